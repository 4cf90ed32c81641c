/*
 * Drives MainActivity through its tiles, drawer items, back button, update callback and ad
 * listener, and checks the intents it starts and the views it shows. Each test starts from the
 * activity that launch() creates before it. The helpers next(), screen(), select() and find() idle
 * the main looper, take the next started intent, fire a drawer item and search a view tree for
 * exact text. Started intents queue up and next() takes one at a time, so each click that starts a
 * screen is followed by its own next() before the following check.
 */
package com.daldelin.whatsappstatussaver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daldelin.whatsappstatussaver.R;
import com.daldelin.whatsappstatussaver.wastatus.WaActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.FirebaseDatabase;

import eu.dkaratzas.android.inapp.update.InAppUpdateManager;
import eu.dkaratzas.android.inapp.update.InAppUpdateStatus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class MainActivityTest extends AppTest {
    /**
     * Recreated by launch() before every test, so no test sees another's started intents or
     * dialogs.
     */
    MainActivity activity;

    @Before
    public void launch() {
        activity = launchMain();
    }

    /**
     * Idling first lets posted work run before the queue is read. The result is null when nothing
     * was started, and secondBackWithinTwoSecondsGoesHome relies on that.
     */
    Intent next() {
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Only for intents aimed at a class; getComponent() is null for implicit intents such as
     * ACTION_VIEW, and this would then throw.
     */
    String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Calls the activity's listener directly with the MenuItem looked up in nav_view's menu, so
     * the drawer never has to be opened.
     */
    void select(int item) {
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(item));
        idle();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the argument exactly,
     * or null. Buttons are TextViews, so the "Ok" and "RESTART" lookups land here too. For a view
     * that is not a ViewGroup the loop never runs.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void bannersOpenTheirLinksAndFollowTheirStatus() {
        idle();
        click(activity.findViewById(R.id.linbanners));
        assertEquals("https://banner.example/one", next().getDataString());
        click(activity.findViewById(R.id.linbanners_one));
        Intent second = next();
        assertEquals(Intent.ACTION_VIEW, second.getAction());
        assertEquals("https://banner.example/two", second.getDataString());

        FirebaseDatabase.getInstance().getReference("Banner").child("Status").setValue("0");
        // Database listeners are delivered through a Handler on the main looper, so nothing
        // changes on screen until this idle.
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.linbanners).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linbanners_one).getVisibility());
        FirebaseDatabase.getInstance().getReference("Banner").child("Status").setValue("1");
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linbanners).getVisibility());
    }

    @Test
    public void bannersStayUpWithoutAStatusAndLetGoOfAClosedScreen() {
        // A second activity is set up and then destroyed before the writes, so listeners that it
        // may still hold get the changes. The test passes only if that throws nothing.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        closed.pause().stop().destroy();
        // Setting null removes the node, so both status listeners get a null value, and both
        // banners must stay visible.
        FirebaseDatabase.getInstance().getReference("Banner").child("Status").setValue(null);
        FirebaseDatabase.getInstance().getReference("BannerOne").child("StatusOne").setValue(null);
        // A resource URI in the app's own package gives the image listener a picture it can load.
        FirebaseDatabase.getInstance().getReference("Banner").child("Img").setValue("android.resource://" + activity.getPackageName() + "/drawable/banner_one");
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linbanners).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linbanners_one).getVisibility());
    }

    @Test
    public void pasteFillsAnEmptyFieldAndClearsAFilledOne() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://vimeo.com/1"));
        EditText url = activity.findViewById(R.id.url);
        click(activity.findViewById(R.id.past));
        assertEquals("https://vimeo.com/1", url.getText().toString());
        click(activity.findViewById(R.id.past));
        assertEquals("", url.getText().toString());
    }

    @Test
    public void platformTilesOpenTheirScreens() {
        // tiles and types are parallel arrays, so index i pairs a tile with the "type" extra it
        // must send; for example R.id.vimeo at index 6 expects "vimeo". Every one of them opens
        // VideoDetailsActivity.
        int[] tiles = {R.id.fb, R.id.tiktok, R.id.insta, R.id.twitter, R.id.vk, R.id.dailymotion, R.id.vimeo,
                R.id.dailymotions, R.id.flicker, R.id.imgur, R.id.mashable, R.id.pinterest, R.id.tumblr, R.id.igtv};
        String[] types = {"facebook", "tiktok", "instagram", "twitter", "vk", "dailymotion", "vimeo",
                "dailymotions", "flicker", "imgur", "mashable", "pinterest", "tumblr", "igtv"};
        for (int i = 0; i < tiles.length; i++) {
            click(activity.findViewById(tiles[i]));
            Intent intent = next();
            assertEquals(VideoDetailsActivity.class.getName(), screen(intent));
            assertEquals(types[i], intent.getStringExtra("type"));
        }
        int[] whatsapp = {R.id.whatsapp, R.id.business, R.id.gbwhatsapp, R.id.parallel};
        // The four WhatsApp variants open WaActivity with two-letter codes; R.id.business, for
        // example, sends "bu".
        String[] variants = {"wa", "bu", "gb", "pa"};
        for (int i = 0; i < whatsapp.length; i++) {
            click(activity.findViewById(whatsapp[i]));
            Intent intent = next();
            assertEquals(WaActivity.class.getName(), screen(intent));
            assertEquals(variants[i], intent.getStringExtra("type"));
        }
    }

    @Test
    public void howToShowsItsDialogFromTileAndDrawer() {
        // The same checks run twice, once through the home tile and once through the drawer item
        // with the same id. Each pass reads the dialog that its own step opened.
        for (Runnable open : new Runnable[]{() -> click(activity.findViewById(R.id.howto)), () -> select(R.id.howto)}) {
            open.run();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            View content = dialog.getWindow().getDecorView();
            assertTrue(find(content, "How to Download?") != null);
            // The text must match exactly, including the newline and its spelling.
            assertTrue(find(content, "1. Copy the URL which you would like to download\n"
                    + "2. Past the URL and select Video/ Audio Quality to Download") != null);
            click(find(content, "Ok"));
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void rateShareSendPrivacyAndHomeStartTheirIntents() {
        // The store suffix is shared by every expected link. The rate tile opens the Play Store
        // over http, the share tile sends ACTION_SEND, and the drawer's send item uses the market
        // scheme.
        String store = "details?id=" + activity.getPackageName();
        click(activity.findViewById(R.id.rate));
        assertEquals("http://play.google.com/store/apps/" + store, next().getDataString());
        click(activity.findViewById(R.id.nav_share));
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
        select(R.id.nav_send);
        assertEquals("market://" + store, next().getDataString());
        // The drawer's share item, unlike the tile with the same id, wraps the send intent in a
        // chooser under EXTRA_INTENT.
        select(R.id.nav_share);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
        select(R.id.privacypolicy);
        assertEquals("https://privacy-site.example/p/privacy-policy.html", next().getDataString());
        // Home restarts MainActivity and finishes the current one.
        select(R.id.Home);
        assertEquals(MainActivity.class.getName(), screen(next()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerOpensGalleryAndWhatsAppStatus() {
        select(R.id.gallery);
        assertEquals(ViewFilesActivity.class.getName(), screen(next()));
        select(R.id.whatsappstatus);
        Intent intent = next();
        assertEquals(WaActivity.class.getName(), screen(intent));
        assertEquals("wa", intent.getStringExtra("type"));
    }

    @Test
    public void secondBackWithinTwoSecondsGoesHome() {
        // The first press starts nothing, and a second press right after starts the home screen.
        activity.onBackPressed();
        assertNull(next());
        activity.onBackPressed();
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
        // Advancing the looper clock by 2100 ms goes past the two-second window, so the next press
        // counts as a first press again and the activity keeps running.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertNull(next());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void downloadedUpdateShowsRestartSnackbar() throws Exception {
        // The manager is read from the private field by reflection, so that the completeUpdate
        // calls it counts can be checked afterwards.
        InAppUpdateManager updates = (InAppUpdateManager) getField(activity, "inAppUpdateManager");
        // A default status shows no snackbar. Only a status built with true brings up the
        // downloaded message with its RESTART action, and a tap on RESTART asks the manager once
        // to complete the update.
        activity.onInAppUpdateStatus(new InAppUpdateStatus());
        idle();
        assertNull(find(activity.getWindow().getDecorView(), "RESTART"));
        activity.onInAppUpdateStatus(new InAppUpdateStatus(true));
        idle();
        View decor = activity.getWindow().getDecorView();
        assertTrue(find(decor, "An update has just been downloaded.").isShown());
        click(find(decor, "RESTART"));
        assertEquals(1, updates.getCompleteUpdateCalls());
    }

    @Test
    public void closingTheAdOpensTheScreenOfTheTileThatShowedIt() {
        // The first next() takes the screen that the click itself opened. Closing the interstitial
        // then has to open that same tile's screen again, so the listener must remember the last
        // tile tapped. For example, flicker leads to VideoDetailsActivity and gallery to
        // ViewFilesActivity.
        int[] tiles = {R.id.flicker, R.id.business, R.id.gallery};
        Class<?>[] screens = {VideoDetailsActivity.class, WaActivity.class, ViewFilesActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(activity.findViewById(tiles[i]));
            next();
            activity.sectionInterstitialAd.getAdListener().onAdClosed();
            assertEquals(screens[i].getName(), screen(next()));
        }
    }
}
