/*
 * These tests load thumbnails through the ImageDataStore singleton from a LocalServer serving two
 * PNGs whose widths, 20 and 30, show which image reached a view. getImage is called on a view
 * already tagged with the image's URL. The tests cover fetching from the network, reading the
 * cache file after the store is destroyed, pruning, a request made just as the worker finishes,
 * destroying the store during a download, and a view retagged meanwhile. @After destroys the store
 * so the next test starts with nothing in memory.
 */
package com.lorvevan.mijnkrantjes.datastore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.lorvevan.mijnkrantjes.AppDriver;
import com.lorvevan.mijnkrantjes.AppDriver.LocalServer;
import com.lorvevan.mijnkrantjes.R;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Thumbnails: memory, then the cache file, then the network, into the view still tagged for them. */
@RunWith(RobolectricTestRunner.class)
public class ImageDataStoreTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void serve() throws Exception {
        server = new LocalServer();
        server.pages.put("/a.png", AppDriver.png(20, 10));
        server.pages.put("/b.png", AppDriver.png(30, 10));
    }

    @After
    public void stop() {
        server.stop();
        ImageDataStore.getInstance(context).destroy();
    }

    /**
     * The view is tagged with the URL before the request, because the store only fills a view
     * whose tag still names that image.
     */
    private ImageView load(String path) {
        ImageView view = new ImageView(context);
        view.setTag(server.url(path));
        ImageDataStore.getInstance(context).getImage(view, server.url(path));
        return view;
    }

    private static int width(ImageView view) {
        // Returns -1 when the view holds no bitmap, as with the placeholder drawable.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
    }

    @Test
    public void anImageLandsInItsViewComesFromTheCacheFileNextTimeAndIsPruned() {
        ImageView view = load("/a.png");
        AppDriver.waitFor(() -> width(view) == 20);
        // The first load makes one request; after destroy, the second load finds the cache file,
        // so the count stays at 1.
        assertEquals(1, server.hits("/a.png"));

        // a new store has nothing in memory, but the file is still in the cache folder
        ImageDataStore.getInstance().destroy();
        ImageView again = load("/a.png");
        AppDriver.waitFor(() -> width(again) == 20);
        assertEquals(1, server.hits("/a.png"));

        // With these arguments every cached file is removed, leaving the cache directory empty.
        ImageDataStore.getInstance().pruneCache(true, false);
        assertEquals(0, context.getCacheDir().listFiles().length);
    }

    @Test
    public void anImageAskedForAsTheWorkerRunsOutIsStillLoaded() {
        // The worker's queue is empty but its end has not yet reached the UI thread; an image
        // asked for then must still be fetched, not dropped.
        ImageView first = load("/a.png");
        AppDriver.awaitBackgroundTasks();
        // the worker has emptied its queue, but the UI thread has not yet heard that it ended
        ImageView second = load("/b.png");
        AppDriver.waitFor(() -> width(first) == 20 && width(second) == 30);
    }

    @Test
    public void aWorkerStillDownloadingWhenTheStoreIsDestroyedEndsQuietly() {
        // Exceptions thrown on any thread are collected; the old handler is restored in finally
        // even if a step fails.
        List<Throwable> failures = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
        try {
            // The held request keeps the worker mid-download when the store is destroyed;
            // releasing it and draining must end the worker without an uncaught exception.
            server.hold = new CountDownLatch(1);
            load("/a.png");
            AppDriver.waitFor(() -> server.hits("/a.png") == 1);
            ImageDataStore.getInstance().destroy();
            server.hold.countDown();
            AppDriver.drainBackgroundTasks();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(Collections.emptyList(), failures);
    }

    @Test
    public void aViewTaggedForAnotherImageMeanwhileIsLeftAlone() {
        // Retagging the view means the finished image must not be delivered to it.
        ImageView view = load("/a.png");
        view.setTag("http://elders/ander.png");
        // once a view asking for it gets the image from memory, its delivery to the first view has
        // been posted as well
        AppDriver.waitFor(() -> width(load("/a.png")) == 20);
        AppDriver.idle();
        // The single request shows the second load was served from memory; the first view keeps
        // its icon_news_inv placeholder.
        assertEquals(1, server.hits("/a.png"));
        assertEquals(R.drawable.icon_news_inv, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
