/*
 * Replacement of the app's video API server (video-api.example / api.example,
 * path /videodownloader/system/api.php), small enough to run inside the tests.
 *
 * GET /videodownloader/system/api.php?url=<percent-encoded page link>
 * fetches the page with jsoup and answers
 *   {"links":[{"url":..,"type":..,"size":..,"quality":..}, ...]}
 * with one entry per video of the page (<video src>, <source src> children of
 * a <video>, meta[property=og:video]), deduplicated by absolute URL, in page
 * order. A page that can't be fetched gets 502; a page without video gets 200
 * with {"error":"no video found"} (no "links").
 *
 * HTTPS on 127.0.0.1:443, key from the PKCS12 key store named by the system
 * properties videoapi.keystore and videoapi.keystorePassword.
 */
package videoapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class VideoApiServer {

    public static final String PATH = "/videodownloader/system/api.php";
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 443;

    /*
     * Under Robolectric this class is loaded once per sandbox class loader, so a
     * static field is not "once per JVM". The lock is a string literal (interned,
     * the same object in every class loader) and the "started" mark is a system
     * property, both shared by the whole JVM.
     */
    private static final String RUNNING = "videoapi.VideoApiServer.running";

    private VideoApiServer() {
    }

    /** Starts the server once per JVM; later calls return at once. */
    public static void start() {
        synchronized (RUNNING) {
            if (System.getProperty(RUNNING) != null) {
                return;
            }
            try {
                startServer();
            } catch (RuntimeException e) {
                // Runtime exceptions pass through unchanged. Only checked ones, such as a bad key
                // store, are wrapped.
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException("video API: cannot start: " + e, e);
            }
            // The mark is set only after a successful start, so a failed start leaves later calls
            // free to retry.
            System.setProperty(RUNNING, HOST + ":" + PORT);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("video API listening on https://" + HOST + ":" + PORT + PATH);
        // The server's threads are all daemons, so this endless join is what keeps a standalone
        // run alive.
        Thread.currentThread().join(); // keep running
    }

    private static void startServer() throws Exception {
        String path = System.getProperty("videoapi.keystore");
        String password = System.getProperty("videoapi.keystorePassword");
        if (path == null || password == null) {
            throw new IllegalStateException(
                    "system properties videoapi.keystore and videoapi.keystorePassword are required");
        }
        char[] pass = password.toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(path);
        try {
            keyStore.load(in, pass);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers and random source select the platform defaults. Only the server key
        // is configured.
        ssl.init(kmf.getKeyManagers(), null, null);

        // A backlog of 0 selects the system default.
        final HttpsServer server = HttpsServer.create(new InetSocketAddress(HOST, PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(PATH, new ApiHandler());
        // Daemon handler threads, like the dispatcher, never keep a test JVM from exiting.
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "video-api");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        // The dispatcher thread inherits the daemon flag of the thread that calls
        // start(), so start it from a daemon thread: the server never keeps a JVM alive.
        final RuntimeException[] failure = new RuntimeException[1];
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    server.start();
                } catch (RuntimeException e) {
                    failure[0] = e;
                }
            }
        }, "video-api-start");
        starter.setDaemon(true);
        starter.start();
        // The failure slot is read only after join(), which makes the starter thread's write to it
        // visible here.
        starter.join();
        if (failure[0] != null) {
            // Releases the bound port before rethrowing, so a later start() can try again.
            server.stop(0);
            throw failure[0];
        }
    }

    static final class ApiHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                answer(exchange, queryParam(exchange.getRequestURI().getRawQuery(), "url"));
            } finally {
                // Closing in finally ends the exchange on every path, including when answer
                // throws.
                exchange.close();
            }
        }
    }

    private static void answer(HttpExchange exchange, String url) throws IOException {
        Document page;
        try {
            page = Jsoup.connect(url).timeout(10000).get();
        } catch (IOException e) {
            send(exchange, 502, "text/plain; charset=utf-8", "cannot fetch page: " + e);
            return;
        } catch (RuntimeException e) { // missing or bad URL (jsoup throws IllegalArgumentException)
            send(exchange, 502, "text/plain; charset=utf-8", "bad url: " + e.getMessage());
            return;
        }

        // Absolute URL -> element, in page order (select() keeps document order).
        Map<String, Element> videos = new LinkedHashMap<String, Element>();
        for (Element e : page.select("video[src], video > source[src], meta[property=og:video]")) {
            String attr = "meta".equals(e.tagName()) ? "content" : "src";
            // A blank value is skipped rather than resolved against the page.
            if (e.attr(attr).trim().isEmpty()) {
                continue;
            }
            String abs = e.absUrl(attr);
            // absUrl gives "" when a relative link has no base to resolve against. On a duplicate
            // the first element wins, so its type and quality are the ones reported.
            if (!abs.isEmpty() && !videos.containsKey(abs)) {
                videos.put(abs, e);
            }
        }

        if (videos.isEmpty()) {
            send(exchange, 200, "application/json; charset=utf-8", "{\"error\":\"no video found\"}");
            return;
        }
        StringBuilder json = new StringBuilder("{\"links\":[");
        boolean first = true;
        // size() sends one HEAD request per link, one after another, each taking up to 5 s to
        // connect and 5 s to read. Three slow links can add about 30 s on top of the 10 s page
        // fetch.
        for (Map.Entry<String, Element> v : videos.entrySet()) {
            Element e = v.getValue();
            // The label attribute wins over res, and "" is used when neither is present.
            String quality = e.hasAttr("label") ? e.attr("label") : e.hasAttr("res") ? e.attr("res") : "";
            if (!first) {
                json.append(',');
            }
            first = false;
            json.append("{\"url\":").append(quote(v.getKey()))
                    .append(",\"type\":").append(quote(type(v.getKey(), e.attr("type"))))
                    .append(",\"size\":").append(quote(size(v.getKey())))
                    .append(",\"quality\":").append(quote(quality))
                    .append('}');
        }
        json.append("]}");
        send(exchange, 200, "application/json; charset=utf-8", json.toString());
    }

    /** Extension of the URL's file name, else subtype of the MIME type, else "mp4". */
    static String type(String url, String mimeType) {
        try {
            String path = new URL(url).getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                String ext = name.substring(dot + 1).toLowerCase();
                if (ext.matches("[a-z0-9]+")) {
                    return ext;
                }
            }
        } catch (IOException ignored) {
            // fall through to the MIME type
        }
        // Attribute "video/webm; codecs=vp9" gives "webm". A missing type attribute is "", which
        // falls through to "mp4".
        int slash = mimeType.indexOf('/');
        if (slash >= 0) {
            String sub = mimeType.substring(slash + 1);
            int semi = sub.indexOf(';');
            if (semi >= 0) {
                sub = sub.substring(0, semi);
            }
            sub = sub.trim().toLowerCase();
            if (!sub.isEmpty()) {
                return sub;
            }
        }
        return "mp4";
    }

    /** Content length from a HEAD request, as a decimal string; "" if unknown. */
    static String size(String url) {
        HttpURLConnection http = null;
        try {
            URLConnection c = new URL(url).openConnection();
            // A non-HTTP link, such as file:, cannot answer HEAD and reports no size.
            if (!(c instanceof HttpURLConnection)) {
                return "";
            }
            http = (HttpURLConnection) c;
            http.setRequestMethod("HEAD");
            http.setConnectTimeout(5000);
            http.setReadTimeout(5000);
            int code = http.getResponseCode();
            // This is -1 when the server sends no usable Content-Length. Non-2xx answers are
            // ignored even when they carry a length.
            long length = http.getContentLengthLong();
            return code >= 200 && code < 300 && length >= 0 ? Long.toString(length) : "";
        } catch (IOException e) {
            return "";
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
    }

    /** First value of the query parameter, URL-decoded (UTF-8); null if absent. */
    static String queryParam(String rawQuery, String name) throws UnsupportedEncodingException {
        if (rawQuery == null) {
            return null;
        }
        // Splitting the raw query keeps an encoded "%26" inside a value from cutting it.
        // "url=a%3Fx%3D1%26y%3D2" gives "a?x=1&y=2".
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            if (name.equals(URLDecoder.decode(key, "UTF-8"))) {
                // A bare key such as "url" yields "". URLDecoder also turns "+" into a space.
                return eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), "UTF-8") : "";
            }
        }
        return null;
    }

    /** A JSON string literal. */
    static String quote(String s) {
        StringBuilder b = new StringBuilder(s.length() + 2).append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body)
            throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        // Headers must be set before sendResponseHeaders, after which they are fixed.
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // Passing the exact length sends a fixed Content-Length. A length of 0 would switch the
        // exchange to chunked encoding.
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
