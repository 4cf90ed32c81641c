/*
 * Base for the Robolectric tests. Before each test it starts the video API replacement, resets
 * Firebase, and clears the screens' shared static fields and Dexter's instance. The first test
 * also starts a local HTTP server for the test pages and keeps its base address in pages. Helpers
 * grant storage permissions, launch the main screen, drain the main looper, poll for conditions,
 * and deliver clicks and real touch sequences to rows. Reflection helpers read or replace fields
 * the tests cannot otherwise reach.
 */
package com.daldelin.whatsappstatussaver.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.karumi.dexter.Dexter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import videoapi.VideoApiServer;

/** Starts what the app needs from stubs/ and serves the pages that the tests link to. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Base address of the page server, built from the loopback address and its port with a
     * trailing slash; set once and reused while the server keeps running.
     */
    static String pages;

    @Before
    public void startHost() throws Exception {
        VideoApiServer.start();
        FirebaseDatabase.resetForTesting();
        // These statics outlive a single activity, so values left by an earlier test are cleared
        // before the next test reads them.
        sharedFile.url = null;
        VideoDetailsActivity.playurl = null;
        // Dexter's static instance is set to null so each test starts without the previous test's
        // instance.
        setField(Dexter.class, null, "instance", null);
        if (pages == null) {
            pages = "http://127.0.0.1:" + servePages() + "/";
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static MainActivity launchMain() {
        grantStorage();
        // setup() drives the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: network replies come from Volley's threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds of 50 ms, about 15 s. Each round runs the main looper so that replies
        // posted from Volley's threads get delivered.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Checked once more after the loop, so a timeout fails with "timed out".
        assertTrue("timed out", condition.call());
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /** A finger tap on a RecyclerView row, as RecyclerTouchListener sees it. */
    static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        // The row's center in the list's coordinates, which findChildViewUnder resolves back to
        // this row. The row must already be laid out, or findViewByPosition gives null.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A DOWN and then an UP 20 ms later at the same point reads as a single tap to
        // GestureDetector.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static Object getField(Object target, String name) throws Exception {
        // Looks only at fields declared on the object's runtime class, not inherited ones.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        // A null target sets a static field, as startHost does for Dexter.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** Pages with videos, a Likee page, and the media they name; any other path answers 404. */
    private static int servePages() throws Exception {
        // Port 0 lets the system pick a free port, which is returned at the end.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = null;
            if (path.equals("/two")) {
                body = "<html><body><video><source src=\"/a.mp4\" type=\"video/mp4\" label=\"720p\">"
                        + "<source src=\"/b.webm\" type=\"video/webm\" label=\"360p\"></video></body></html>";
            } else if (path.equals("/none")) {
                body = "<html><body><p>no video here</p></body></html>";
            } else if (path.startsWith("/likee")) {
                // Only the exact path /likee gets a video_url naming clip_4.mp4; any other /likee
                // path, such as /likee-empty, gets an empty one.
                String video = path.equals("/likee") ? pages + "clip_4.mp4" : "";
                body = "<html><body><video src=\"/a.mp4\"></video><script>window.data = {\"video_url\":\"" + video
                        + "\"};</script></body></html>";
            } else if (path.endsWith(".mp4") || path.endsWith(".webm")) {
                body = path.endsWith(".mp4") ? "mp4 bytes" : "webm media bytes";
            }
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", path.contains(".") ? "application/octet-stream" : "text/html");
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            if (head) {
                // A HEAD reply carries the body's length in its header, while sendResponseHeaders
                // with -1 sends no body.
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, head ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(head ? new byte[0] : bytes);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }
}
