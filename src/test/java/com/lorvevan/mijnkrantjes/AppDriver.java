package com.lorvevan.mijnkrantjes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Drives the app as a user would: from the launcher through the splash into the main menu, and
 * serves feeds and images from 127.0.0.1.
 */
public class AppDriver {

    /** Starts the launcher activity and follows the Intent it starts after its wait. */
    public static MainMenuActivity startFromSplash() {
        ActivityController<MijnKrantjesActivity> splash = Robolectric.buildActivity(MijnKrantjesActivity.class).setup();
        final Intent[] next = new Intent[1];
        // Polled, since the splash starts the menu only after its wait.
        waitFor(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null);
        assertEquals(MainMenuActivity.class.getName(), next[0].getComponent().getClassName());
        // The system destroys the finished splash.
        splash.pause().stop().destroy();
        // Built from the splash's Intent, so the menu gets the same extras.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, next[0]).setup().get();
        // Runs the posted fragment commit, so the first screen is in place on return.
        idle();
        return menu;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background tasks go on. */
    public static void waitFor(BooleanSupplier condition) {
        // A 15-second limit. The 20 ms sleep lets background threads run before the main looper
        // runs what they posted.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** Waits until every AsyncTask started so far has run, leaving what they posted unrun. */
    public static void awaitBackgroundTasks() {
        CountDownLatch drained = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this runs only after every task
        // queued on it before; tasks started on another executor are not waited for.
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        try {
            assertTrue("background tasks ended in time", drained.await(15, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until every AsyncTask started so far has run, then runs what they posted. */
    public static void drainBackgroundTasks() {
        awaitBackgroundTasks();
        idle();
    }

    /** The message of the alert dialog now showing, or null when none shows. */
    public static String dialogText() {
        // A dismissed dialog counts as none.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing()
                ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** The texts that each row of the list shows, its TextViews joined by " | ". */
    public static List<String> rowTexts(ListView list) {
        ListAdapter adapter = list.getAdapter();
        assertNotNull("list has an adapter", adapter);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows without an item are skipped.
            if (adapter.getItem(i) != null) {
                rows.add(texts(adapter.getView(i, null, list)));
            }
        }
        return rows;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder joined = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = texts(group.getChildAt(i));
                if (text.length() > 0) {
                    // Empty texts are skipped, so separators stand only between texts: "A", "" and
                    // "B" give "A | B".
                    joined.append(joined.length() > 0 ? " | " : "").append(text);
                }
            }
        }
        return joined.toString();
    }

    /** A PNG image of the given size, as a site would serve it. */
    public static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new TYPE_INT_RGB image is all black.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** A web server on 127.0.0.1 serving the given bodies by path, counting the requests. */
    public static class LocalServer {
        public final Map<String, byte[]> pages = new ConcurrentHashMap<String, byte[]>();
        public final Map<String, AtomicInteger> hits = new ConcurrentHashMap<String, AtomicInteger>();
        /** Every answer waits until this is counted down. */
        public volatile CountDownLatch hold = new CountDownLatch(0);
        private final HttpServer server;

        public LocalServer() throws IOException {
            // Port 0 lets the system pick a free port; url reads the one chosen.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                // Counted before the hold, so a test sees that a request arrived while its answer
                // is still held.
                hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
                try {
                    // With no executor set, every exchange runs on the server's one thread, so
                    // while one answer is held the later requests wait too.
                    hold.await();
                } catch (InterruptedException e) {
                    // An interrupted wait still answers.
                    Thread.currentThread().interrupt();
                }
                byte[] body = pages.get(path);
                // Length -1 sends the 404 without a body.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
                exchange.close();
            });
            server.start();
        }

        public String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }

        public int hits(String path) {
            AtomicInteger count = hits.get(path);
            return count == null ? 0 : count.get();
        }

        public void stop() {
            server.stop(0);
        }
    }
}
