/*
 * Starts MainActivity the way the launcher does and checks the first screen: action bar, visible
 * toolbar, drawer layout, the privacy item, a sample of tiles and both banners. The first activity
 * it starts must be Dexter's permission screen, and building that screen from the captured intent
 * exposes the storage permissions it requests.
 */
package com.daldelin.whatsappstatussaver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.daldelin.whatsappstatussaver.R;
import com.google.android.material.navigation.NavigationView;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** README's start: MainActivity from the launcher intent. */
public class StartTest extends AppTest {
    /**
     * containsAll lets the request include more permissions, as long as both read and write
     * external storage are among them.
     */
    @Test
    public void launcherShowsMainScreenAndAsksForStorage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        idle();
        assertNotNull(activity.getSupportActionBar());
        assertTrue(activity.findViewById(R.id.toolbar).isShown());
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertNotNull(nav.getMenu().findItem(R.id.privacypolicy));
        for (int id : new int[]{R.id.fb, R.id.tiktok, R.id.whatsapp, R.id.gallery, R.id.howto, R.id.nav_share}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linbanners).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linbanners_one).getVisibility());

        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        assertTrue(Arrays.asList(shadowOf(dexter).getLastRequestedPermission().requestedPermissions).containsAll(
                Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
    }
}
