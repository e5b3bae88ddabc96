/*
 * Starts a JDK HttpServer once per JVM on a free loopback port and answers every path with status
 * 200. /logo.png gets an 8×8 PNG, /busy gets an error object, and any other path gets the
 * two-entry JSON, whose logo fields point back at the server. Every request first waits on gate,
 * so a test can hold replies back and look at the loading state. startLunch points the app at the
 * server and waits for the list. waitFor is the polling loop that every test uses to let the main
 * looper and background threads progress.
 */
package angel.top10vpn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Test helper: the site's API on a loopback port, serving two entries and their logo (and a reply
 * without results at /busy), and the wait for the app's background work.
 */
final class LoopbackApi {
    /**
     * The entries mix integer and decimal ratings and a plain and a time-stamped created_at, so
     * tests can check how each form is shown. "LOGO" is replaced with the server's logo URL when
     * the server starts.
     */
    static final String ENTRIES = """
        {"results": [
          {"id": 1, "name": "Alpha VPN", "description": "Fast and simple", "logo": "LOGO", "os": ["android"],
           "our_rating": 9, "overall_rating": 4, "google_play_url": "https://play.google.com/store/apps/details?id=alpha",
           "created_at": "2020-01-02", "checkmarks": [{"text": "No logs"}], "reviews": []},
          {"id": 2, "name": "Beta VPN", "description": "Many servers", "logo": "LOGO", "os": ["android", "ios"],
           "our_rating": 8.7, "overall_rating": 4.5, "google_play_url": "https://play.google.com/store/apps/details?id=beta",
           "created_at": "2021-03-05T10:00:00Z", "checkmarks": [{"text": "Kill switch"}, {"text": "Split tunnelling"}],
           "reviews": [
             {"title": "Great", "comment": "Works well", "user": "ann", "user_overall_rating": 4.5, "created_at": "2021-03-05T10:00:00Z"},
             {"title": "Fine", "comment": "A bit slow", "user": "bob", "user_overall_rating": 3, "created_at": "2020-11-28"}]}
        ]}""";
    /** Requests wait until this opens, so that a test can see the screen while loading. */
    static CountDownLatch gate = new CountDownLatch(0);
    /**
     * Set on the first call and never cleared, so every test in one JVM shares a single server
     * that is never stopped.
     */
    private static String url;

    static String url() throws IOException {
        if (url == null) {
            // Port 0 lets the system pick a free port; a backlog of 0 means the system default.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            ByteArrayOutputStream logo = new ByteArrayOutputStream();
            // A blank 8×8 RGB image is enough to give the logo views a drawable.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", logo);
            // Built once, before the handler is registered, so every request is served the same
            // bytes.
            byte[] entries = ENTRIES.replace("LOGO", url + "logo.png").getBytes(StandardCharsets.UTF_8);
            server.createContext("/", exchange -> {
                try {
                    // The default latch has count 0, so await returns at once. A test that
                    // installs CountDownLatch(1) holds each reply until countDown, or for 10 s at
                    // most, after which the reply is sent anyway.
                    gate.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                String path = exchange.getRequestURI().getPath();
                // Any path other than the two special ones, including the base URL itself, gets
                // the entries.
                byte[] body = path.equals("/logo.png") ? logo.toByteArray()
                        : path.equals("/busy") ? "{\"error\": \"busy\"}".getBytes(StandardCharsets.UTF_8) : entries;
                // The JVM's URL.getContent() (User's logo task) needs a type, and gives a stream for this one.
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                // /busy also gets 200, so the app's handling of it depends on the content, not the
                // status. Passing the exact length sends a Content-Length, so the client knows
                // where the body ends.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            // Requests are handled on the server's own thread, apart from Robolectric's main
            // looper.
            server.start();
        }
        return url;
    }
    /** Lunch pointed at this API, with its list loaded. */
    static Lunch startLunch() throws Exception {
        Global.baseUrl = url();
        Lunch lunch = Robolectric.buildActivity(Lunch.class).setup().get();
        // The failure tests show that the adapter stays null when loading fails, so a non-null
        // adapter means the rows are in.
        waitFor(() -> lunch.list.getAdapter() != null);
        return lunch;
    }
    /** Runs the main looper and lets background threads work until done holds, for 12 s at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so one that is already true costs nothing.
        // Each round advances the main looper's clock by 100 ms, which runs posted callbacks such
        // as onPostExecute. It then sleeps 20 ms of real time so the HTTP and image threads can
        // progress. After 100 rounds it returns without error, and the caller's assertion reports
        // the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
