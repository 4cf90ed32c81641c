/*
 * Exercises download by link end to end on MainActivity, VideoDetailsActivity and
 * LikeeVideoDetailsActivity against AppTest's page server. A test types a link, waits for the
 * asynchronous reply and checks the rows of the quality sheet. It then taps a row, inspects the
 * request recorded by Robolectric's DownloadManager shadow and fakes the completion broadcast.
 * Other tests check the toasts and dialogs for empty, YouTube, Blogger and unreadable links, and
 * the Likee path that downloads straight from the page's video_url.
 */
package com.daldelin.whatsappstatussaver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daldelin.whatsappstatussaver.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Download by link through the video API replacement, on MainActivity, VideoDetailsActivity and the Likee screen. */
public class DownloadTest extends AppTest {

    /**
     * Works on any screen that has url and download views. idle drains the click's own work, but
     * network replies still need waitFor.
     */
    static void submit(Activity activity, String link) {
        ((EditText) activity.findViewById(R.id.url)).setText(link);
        click(activity.findViewById(R.id.download));
    }

    static RecyclerView sheet(Activity activity) throws Exception {
        // The field stays null until the first reply is handled, and the sheet shows only after
        // the reply parses, so both are checked.
        waitFor(() -> getField(activity, "bottomSheetDialog") != null
                && ((BottomSheetDialog) getField(activity, "bottomSheetDialog")).isShowing());
        RecyclerView list = ((BottomSheetDialog) getField(activity, "bottomSheetDialog")).findViewById(R.id.recycler);
        // Lets the sheet lay out its rows so that findViewByPosition and tap can find them.
        idle();
        return list;
    }

    static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The request that the screen enqueued last, and its completion broadcast. */
    static DownloadManager.Request lastDownload(Activity activity) throws Exception {
        // Reads the screen's private downloadID; getField needs the field declared on the
        // activity's own class.
        long id = (Long) getField(activity, "downloadID");
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        return downloads.getRequest(id);
    }

    static void completeDownload(Activity activity) throws Exception {
        long id = (Long) getField(activity, "downloadID");
        // Carries the same id, so the receiver's id check passes and it toasts, refreshes and
        // unregisters.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    static String saved(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "all social media Downloads/" + name).getPath();
    }

    static String destination(DownloadManager.Request request) {
        // Passing through File collapses repeated slashes, such as the one left by a destination
        // name that starts with /, so the result compares with saved().
        return new File(shadowOf(request).getDestination().getPath()).getPath();
    }

    @Test
    public void sheetListsThePageVideosAndTheTappedOneIsDownloaded() throws Exception {
        MainActivity activity = launchMain();
        submit(activity, pages + "two");
        RecyclerView list = sheet(activity);
        // The reply lists the page's two sources, and row 1 is the 360p one.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("360p", ((TextView) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.quality)).getText().toString());
        tap(list, 1);
        DownloadManager.Request request = lastDownload(activity);
        assertEquals(pages + "b.webm", shadowOf(request).getUri().toString());
        // Type webm gives the name allvideo.webm.
        assertEquals(saved("allvideo.webm"), destination(request));
        completeDownload(activity);
        assertEquals("Download completed", ShadowToast.getTextOfLatestToast());

        // Watch still plays the reply's first link, a.mp4, not the tapped row. The sheet is
        // dismissed by now, but its views remain reachable.
        click(activity.bottomSheetDialog.findViewById(R.id.watch));
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(pages + "a.mp4", play.getStringExtra("playurl"));
    }

    @Test
    public void badLinksSendNothingOrSayInvalid() throws Exception {
        MainActivity activity = launchMain();
        submit(activity, "");
        assertEquals("Please enter link", ShadowToast.getTextOfLatestToast());
        // An empty link opens no dialog at all.
        assertNull(activity.alertDialog);
        submit(activity, "https://youtu.be/abc");
        assertTrue(activity.alertDialog.isShowing());
        assertTrue(activity.alertDialog.findViewById(R.id.close).isShown());
        // A YouTube link shows the popup and must leave bottomSheetDialog null.
        assertNull(activity.bottomSheetDialog);
        // A page that answers 404 and a page without any video both end in the toast, with the
        // loading dialog closed.
        for (String page : new String[]{"missing", "none"}) {
            ShadowToast.reset();
            submit(activity, pages + page);
            waitForToast("Invalid URL");
            assertFalse(activity.alertDialog.isShowing());
        }
    }

    @Test
    public void videoDetailsShowsItsTypeAndDownloadsFromTheSheet() throws Exception {
        VideoDetailsActivity activity = Robolectric.buildActivity(VideoDetailsActivity.class,
                new Intent(app(), VideoDetailsActivity.class).putExtra("type", "tiktok")).setup().get();
        assertEquals("tiktok", ((TextView) activity.findViewById(R.id.heading)).getText().toString());
        submit(activity, pages + "two");
        RecyclerView list = sheet(activity);
        // Set from the first link as soon as the sheet appears.
        assertEquals(pages + "a.mp4", VideoDetailsActivity.playurl);
        tap(list, 0);
        assertEquals(saved("allvideo.mp4"), destination(lastDownload(activity)));
    }

    @Test
    public void likeePageVideoIsDownloadedWithoutTheWatermarkMark() throws Exception {
        LikeeVideoDetailsActivity activity = Robolectric.buildActivity(LikeeVideoDetailsActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        assertEquals(0, grid.getAdapter().getItemCount());
        submit(activity, pages + "likee");
        // The test expects a download to be enqueued without any sheet tap.
        waitFor(() -> shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount() == 1);
        DownloadManager.Request request = lastDownload(activity);
        // The request names clip.mp4, while the page's video_url names clip_4.mp4.
        assertEquals(pages + "clip.mp4", shadowOf(request).getUri().toString());
        assertEquals(saved("allvideo.mp4"), destination(request));
        // The shadowed DownloadManager writes no file, so the test creates it itself and the
        // refresh after completion has one entry to list. mkdirs must return true, so the folder
        // must not exist beforehand.
        assertTrue(ViewFilesActivity.downloadDir().mkdirs() && new File(ViewFilesActivity.downloadDir(), "allvideo.mp4").createNewFile());
        completeDownload(activity);
        assertEquals("Download completed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void likeeSaysInvalidForALinkOrPageItCannotRead() throws Exception {
        LikeeVideoDetailsActivity activity = Robolectric.buildActivity(LikeeVideoDetailsActivity.class).setup().get();
        for (String link : new String[]{"not a link", pages + "none"}) {
            ShadowToast.reset();
            submit(activity, link);
            waitForToast("Invalid URL");
            assertFalse(activity.alertDialog.isShowing());
        }
    }

    @Test
    public void likeePageWithoutVideoUrlFallsBackToTheSheet() throws Exception {
        LikeeVideoDetailsActivity activity = Robolectric.buildActivity(LikeeVideoDetailsActivity.class).setup().get();
        submit(activity, pages + "likee-empty");
        // An empty video_url leads to the API sheet instead, with a single row.
        assertEquals(1, sheet(activity).getAdapter().getItemCount());
        assertEquals(pages + "a.mp4", VideoDetailsActivity.playurl);
    }

    @Test
    public void likeeRejectsEmptyYouTubeAndBloggerLinksAndGoesBack() throws Exception {
        LikeeVideoDetailsActivity activity = Robolectric.buildActivity(LikeeVideoDetailsActivity.class).setup().get();
        Dialog ads = ShadowDialog.getLatestDialog();
        // A dialog is showing right after launch, and the test waits for it to close before
        // typing.
        waitFor(() -> !ads.isShowing());
        submit(activity, "");
        assertEquals("Please enter link", ShadowToast.getTextOfLatestToast());
        assertNull(activity.alertDialog);
        submit(activity, "https://www.youtube.com/watch?v=1");
        AlertDialog youtube = activity.alertDialog;
        assertTrue(youtube.isShowing());
        click(youtube.findViewById(R.id.close));
        assertFalse(youtube.isShowing());
        submit(activity, "https://someone.blogspot.com/video");
        // The Blogger link opens a new dialog, distinct from the closed YouTube popup, and
        // MainActivityTest.find locates its text.
        assertTrue(activity.alertDialog != youtube && activity.alertDialog.isShowing());
        assertTrue(MainActivityTest.find(activity.alertDialog.getWindow().getDecorView(), "Blogger videos can't be downloaded here.") != null);
        click(activity.findViewById(R.id.backBtn));
        assertTrue(activity.isFinishing());
    }
}
