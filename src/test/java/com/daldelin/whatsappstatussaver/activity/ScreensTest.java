/*
 * Checks the status saver, gallery, share receiver and player screens against files written to
 * external storage and intents built by hand. write() gives each file known bytes and a known
 * modification time, so that newest-first ordering and copied contents can be asserted. grid()
 * fetches the list and idles so that the adapter has loaded before its count is read. Saved files
 * are expected under ViewFilesActivity.downloadDir(), which the status and gallery tests share.
 */
package com.daldelin.whatsappstatussaver.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.daldelin.whatsappstatussaver.R;
import com.daldelin.whatsappstatussaver.wastatus.WaActivity;
import com.universalvideoview.UniversalVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class ScreensTest extends AppTest {

    /**
     * Creates missing parent folders and overwrites any existing file. The time is in
     * milliseconds, so a file written with 2_000_000 counts as newer than one written with
     * 1_000_000.
     */
    static File write(File dir, String name, String text, long modified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes());
        file.setLastModified(modified);
        return file;
    }

    /**
     * The view is looked up first and the looper idled afterwards, so that posted loading has
     * filled the adapter before the caller reads it.
     */
    static RecyclerView grid(android.app.Activity activity) {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        idle();
        return grid;
    }

    @Test
    public void statusSaverListsNewestFirstAndSavesTheTappedStatus() throws Exception {
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp Business/Media/.Statuses");
        write(statuses, "old.jpg", "image", 1_000_000L);
        write(statuses, "new.mp4", "video", 2_000_000L);
        WaActivity activity = Robolectric.buildActivity(WaActivity.class,
                new Intent(app(), WaActivity.class).putExtra("type", "bu")).setup().get();
        RecyclerView grid = grid(activity);
        assertEquals(2, grid.getAdapter().getItemCount());
        tap(grid, 0);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertArrayEquals("video".getBytes(), Files.readAllBytes(new File(ViewFilesActivity.downloadDir(), "new.mp4").toPath()));
        // With no "type" extra the screen lists nothing, because the statuses were written only
        // under the Business folder.
        assertEquals(0, grid(Robolectric.buildActivity(WaActivity.class).setup().get()).getAdapter().getItemCount());
    }

    @Test
    public void galleryListsDownloadsNewestFirstAndPlaysAVideo() throws Exception {
        File image = write(ViewFilesActivity.downloadDir(), "photo.jpg", "image", 3_000_000L);
        File video = write(ViewFilesActivity.downloadDir(), "allvideo.mp4", "video", 1_000_000L);
        for (Class<? extends ViewFilesActivity> screen : new Class[]{ViewFilesActivity.class, GalleryActivity.class}) {
            ViewFilesActivity activity = Robolectric.buildActivity(screen).setup().get();
            RecyclerView grid = grid(activity);
            assertEquals(2, grid.getAdapter().getItemCount());
            tap(grid, 1);
            Intent play = shadowOf(activity).getNextStartedActivity();
            assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
            // The video opens in-app through the "playurl" extra, while the image goes to an
            // external viewer as image/jpeg with its file path.
            assertEquals(video.getAbsolutePath(), play.getStringExtra("playurl"));
            tap(grid, 0);
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("image/jpeg", view.getType());
            assertEquals(image.getAbsolutePath(), view.getData().getPath());
        }
    }

    @Test
    public void sharedLinkOpensTheMatchingScreenWithIt() {
        String[] links = {"https://likee.video/@someone/video/1", "https://vimeo.com/2"};
        Class<? extends android.app.Activity>[] screens = new Class[]{LikeeVideoDetailsActivity.class, MainActivity.class};
        grantStorage();
        for (int i = 0; i < links.length; i++) {
            sharedFile share = Robolectric.buildActivity(sharedFile.class, new Intent(Intent.ACTION_SEND)
                    .setType("text/plain").putExtra(Intent.EXTRA_TEXT, links[i])).setup().get();
            Intent next = shadowOf(share).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertTrue(share.isFinishing());
            android.app.Activity screen = Robolectric.buildActivity(screens[i], next).setup().get();
            assertEquals(links[i], ((EditText) screen.findViewById(R.id.url)).getText().toString());
        }
    }

    @Test
    public void playerPlaysItsUrlAndHidesTheGifOnceStarted() {
        PlayVideoActivity activity = Robolectric.buildActivity(PlayVideoActivity.class,
                new Intent(app(), PlayVideoActivity.class).putExtra("playurl", pages + "a.mp4")).setup().get();
        UniversalVideoView video = activity.findViewById(R.id.videoView);
        assertEquals(pages + "a.mp4", shadowOf(video).getVideoPath());
        View gif = activity.findViewById(R.id.gif1);
        assertEquals(View.VISIBLE, gif.getVisibility());
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.INVISIBLE, gif.getVisibility());
    }
}
