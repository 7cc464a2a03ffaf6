package com.lorvevan.mijnkrantjes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvevan.mijnkrantjes.AppDriver.LocalServer;
import com.lorvevan.mijnkrantjes.datastore.ChannelProvider;
import com.lorvevan.mijnkrantjes.fragments.MessageDetailFragment;
import com.lorvevan.mijnkrantjes.fragments.ReadMoreFragment;
import com.lorvevan.mijnkrantjes.fragments.RssFeedFragment;
import com.lorvevan.mijnkrantjes.rss.Channel;
import com.lorvevan.mijnkrantjes.social.SocialManager;
import com.lorvevan.mijnkrantjes.utils.DateUtils;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** A favourite's feed read from 127.0.0.1, its messages, the article behind one, and sharing them. */
@RunWith(RobolectricTestRunner.class)
public class ReadingAndSharingTest {

    /**
     * A new server is made for each test; pages maps a request path to its body, hits counts
     * requests per path, and hold can be set to a latch that keeps requests waiting until it is
     * counted down.
     */
    private LocalServer server;
    /**
     * Set by openFavourite or directly by a test; it stays null if a test fails before the app
     * starts, which stop() checks for.
     */
    private MainMenuActivity menu;

    @Before
    public void serve() throws Exception {
        server = new LocalServer();
        // Two items: the first has an escaped HTML description containing "%", "#" and a non-ASCII
        // letter, a pubDate, and a media thumbnail served as /1.png; the second has only a title
        // and a link.
        server.pages.put("/feed", ("<rss xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Lokaal</title>"
                + "<item><title>Eerste</title><link>" + server.url("/artikel/1") + "</link>"
                + "<description>&lt;p&gt;Het eerste bericht: 100% #1 caf\u00e9&lt;/p&gt;</description>"
                + "<pubDate>Sat, 12 Dec 2026 08:00:00 GMT</pubDate><media:thumbnail url=\"" + server.url("/1.png") + "\"/></item>"
                + "<item><title>Tweede</title><link>" + server.url("/artikel/2") + "</link></item>"
                + "</channel></rss>").getBytes(StandardCharsets.UTF_8));
        // A well-formed channel with no items, used to get the "no messages" dialog.
        server.pages.put("/leeg", "<rss><channel><title>Leeg</title></channel></rss>".getBytes(StandardCharsets.UTF_8));
        // The thumbnail is 20 pixels wide, so a bitmap of that width shows the served image
        // arrived.
        server.pages.put("/1.png", AppDriver.png(20, 10));
    }

    @After
    public void stop() {
        server.stop();
        // The Facebook session lives in a singleton, beyond the app data that each test starts without.
        if (menu != null) {
            SocialManager.instance().isAuthorized(menu);
            SocialManager.instance().logout(menu);
        }
    }

    /** Stores a favourite whose link is the local feed, starts the app and taps it in Mijn Krant. */
    private PullToRefreshListView openFavourite(String path) {
        // The favourite is inserted through the provider before the app starts, so Mijn Krant
        // lists it at row 0.
        Channel channel = new Channel("rss", "Lokaal", server.url(path));
        channel.setNewsPaperTitle("NOS");
        channel.setFavorite(true);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ChannelProvider.CONTENT_URI, channel.parseValues());
        menu = AppDriver.startFromSplash();
        MainMenuTest.tap((ListView) menu.findViewById(android.R.id.list), 0);
        assertTrue(MainMenuTest.screen(menu) instanceof RssFeedFragment);
        return (PullToRefreshListView) menu.findViewById(R.id.listview);
    }

    /**
     * The adapter counts the pull-to-refresh header row too, so a count above 1 means at least one
     * message has been loaded.
     */
    private static void awaitMessages(PullToRefreshListView feed) {
        AppDriver.waitFor(() -> feed.getRefreshableView().getAdapter() != null
                && feed.getRefreshableView().getAdapter().getCount() > 1);
    }

    private void openFirstMessage(PullToRefreshListView feed) {
        awaitMessages(feed);
        ListView list = feed.getRefreshableView();
        // Position 1 is the first message, because position 0 is the header.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));
        // idle lets the fragment transaction run before the screen is checked.
        AppDriver.idle();
        assertTrue(MainMenuTest.screen(menu) instanceof MessageDetailFragment);
    }


    /** A finger pulling the list down from its top and letting go. */
    private static void pullDown(View view) {
        // The finger goes down at y 10, moves through 10, 40 and 60 to 1000, and lifts at 1000: a
        // drag of 990 pixels, with 50 ms between events.
        int[] ys = {10, 40, 60, 1000};
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (int y : ys) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time += 50, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 50, ys[3], 0));
    }

    @Test
    public void feedListsItsMessagesWithThumbnailsAndLoadsAgainOnPull() {
        PullToRefreshListView feed = openFavourite("/feed");
        awaitMessages(feed);
        ListView list = feed.getRefreshableView();
        assertEquals(Arrays.asList("Eerste", "Tweede"), AppDriver.rowTexts(list));

        // the first row after the pull header holds the message with a thumbnail
        ImageView thumbnail = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.bimage);
        // The thumbnail loads in the background, so the test waits for a bitmap 20 pixels wide
        // instead of asserting at once.
        AppDriver.waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 20);

        // The first load fetched the feed once; the pull must fetch it a second time and finish
        // refreshing, and the same two messages must be listed.
        assertEquals(1, server.hits("/feed"));
        pullDown(feed);
        AppDriver.waitFor(() -> server.hits("/feed") == 2 && !feed.isRefreshing());
        assertEquals(Arrays.asList("Eerste", "Tweede"), AppDriver.rowTexts(feed.getRefreshableView()));
    }

    @Test
    public void aFeedWithoutItemsSaysSo() {
        openFavourite("/leeg");
        String text = menu.getString(R.string.nomessages_dialogtext);
        // The feed loads in the background, so the test waits for the dialog text instead of
        // checking it once.
        AppDriver.waitFor(() -> text.equals(AppDriver.dialogText()));
    }

    @Test
    public void aTappedMessageShowsItsDetailAndReadMoreOpensTheArticle() {
        openFirstMessage(openFavourite("/feed"));

        // pubDate "Sat, 12 Dec 2026 08:00:00 GMT" is the instant 2026-12-12T08:00:00Z; formatting
        // it with the app's own DATE_FORMATTER keeps the check independent of the default time
        // zone.
        assertEquals(DateUtils.DATE_FORMATTER.format(Date.from(Instant.parse("2026-12-12T08:00:00Z"))),
                ((TextView) menu.findViewById(R.id.messagedetail_bdate)).getText().toString());
        assertEquals("Eerste", ((TextView) menu.findViewById(R.id.messagedetail_btitle)).getText().toString());
        WebView description = (WebView) menu.findViewById(R.id.messagedetail_bwebdescription);
        // handed over as HTML, not as a URL-encoded data address that "%" and "#" would cut short
        assertEquals("<p>Het eerste bericht: 100% #1 caf\u00e9</p>", shadowOf(description).getLastLoadDataWithBaseURL().data);

        // Read more opens the article at the item's link, /artikel/1, in a visible WebView under
        // the same title.
        menu.findViewById(R.id.messagedetail_breadmorebutton).performClick();
        AppDriver.idle();
        assertTrue(MainMenuTest.screen(menu) instanceof ReadMoreFragment);
        assertEquals("Eerste", ((TextView) menu.findViewById(R.id.readmore_btitle)).getText().toString());
        WebView article = (WebView) menu.findViewById(R.id.readmore_bwebdescription);
        assertEquals(View.VISIBLE, article.getVisibility());
        assertEquals(server.url("/artikel/1"), shadowOf(article).getLastLoadedUrl());
    }

    /**
     * Opening menu entry 2 rebuilds the share screen, so the checkbox shows the current session
     * state.
     */
    private CheckBox facebookCheckbox() {
        MainMenuTest.openMenuEntry(menu, 2);
        return (CheckBox) menu.findViewById(R.id.share_fb);
    }

    @Test
    public void theFacebookCheckboxSignsInAndOut() {
        menu = AppDriver.startFromSplash();
        CheckBox signedIn = facebookCheckbox();
        assertFalse(signedIn.isChecked());
        signedIn.performClick();
        assertTrue(SocialManager.instance().isAuthorized(menu));

        // Leaving for entry 0 and coming back checks that the shown state comes from the session,
        // not from the old checkbox.
        MainMenuTest.openMenuEntry(menu, 0);
        CheckBox shown = facebookCheckbox();
        assertTrue(shown.isChecked());
        shown.performClick();
        assertFalse(SocialManager.instance().isAuthorized(menu));
        MainMenuTest.openMenuEntry(menu, 0);
        assertFalse(facebookCheckbox().isChecked());
    }

    @Test
    public void sharingAlertsWhileSignedOutAndPostsWhileSignedIn() {
        openFirstMessage(openFavourite("/feed"));
        // While signed out, sharing shows the nofacebook alert on both the detail screen and the
        // read-more screen.
        String signedOut = menu.getString(R.string.nofacebook);
        menu.findViewById(R.id.sharebtn).performClick();
        assertEquals(signedOut, AppDriver.dialogText());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        menu.findViewById(R.id.messagedetail_breadmorebutton).performClick();
        AppDriver.idle();
        menu.findViewById(R.id.sharebtn).performClick();
        assertEquals(signedOut, AppDriver.dialogText());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // After signing in, the test goes back through Mijn Krant and the feed; sharing from the
        // detail screen and then from read more must log one post each.
        facebookCheckbox().performClick();
        MainMenuTest.openMenuEntry(menu, 0);
        MainMenuTest.tap((ListView) menu.findViewById(android.R.id.list), 0);
        openFirstMessage((PullToRefreshListView) menu.findViewById(R.id.listview));
        menu.findViewById(R.id.sharebtn).performClick();
        AppDriver.waitFor(() -> posts() == 1);
        menu.findViewById(R.id.messagedetail_breadmorebutton).performClick();
        AppDriver.idle();
        assertTrue(MainMenuTest.screen(menu) instanceof ReadMoreFragment);
        menu.findViewById(R.id.sharebtn).performClick();
        AppDriver.waitFor(() -> posts() == 2);
    }

    @Test
    public void leavingWhileTheFeedLoadsOrAPostRunsClosesItsDialogAndALatePageErrorStillShows() {
        // The held request keeps the feed loading, so the loading dialog is still showing when
        // back is pressed; after the request is released and background work drained, that dialog
        // must be closed.
        server.hold = new CountDownLatch(1);
        openFavourite("/feed");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        menu.onBackPressed();
        server.hold.countDown();
        AppDriver.drainBackgroundTasks();
        assertFalse(loading.isShowing());

        // Signs in, then leaves the detail screen and the read-more screen while each is posting,
        // keeping both screens' WebViews for the error check below.
        facebookCheckbox().performClick();
        MainMenuTest.openMenuEntry(menu, 0);
        MainMenuTest.tap((ListView) menu.findViewById(android.R.id.list), 0);
        PullToRefreshListView feed = (PullToRefreshListView) menu.findViewById(R.id.listview);
        openFirstMessage(feed);
        WebView description = (WebView) menu.findViewById(R.id.messagedetail_bwebdescription);
        leaveWhilePosting();

        openFirstMessage((PullToRefreshListView) menu.findViewById(R.id.listview));
        menu.findViewById(R.id.messagedetail_breadmorebutton).performClick();
        AppDriver.idle();
        WebView article = (WebView) menu.findViewById(R.id.readmore_bwebdescription);
        leaveWhilePosting();

        // the pages of screens already left report an error
        for (WebView page : new WebView[] {description, article}) {
            // An error code of -2 with a description; the toast joins the loading_error text and
            // the description with a newline.
            shadowOf(page).getWebViewClient().onReceivedError(page, -2, "geen verbinding", server.url("/artikel/1"));
            assertEquals(menu.getString(R.string.loading_error) + "\ngeen verbinding", ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Sharing while signed in shows a posting dialog; pressing back before the post finishes and
     * then draining the background tasks must close it.
     */
    private void leaveWhilePosting() {
        menu.findViewById(R.id.sharebtn).performClick();
        Dialog posting = ShadowDialog.getLatestDialog();
        assertTrue(posting.isShowing());
        menu.onBackPressed();
        AppDriver.drainBackgroundTasks();
        assertFalse(posting.isShowing());
    }

    /** The answers to wall posts that SocialManager logged: the id of each post. */
    private static int posts() {
        int posts = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mijnKrant")) {
            // Counting entries rather than checking for one lets a wait tell the first post from
            // the second.
            posts += item.msg.startsWith("{\"id\":") ? 1 : 0;
        }
        return posts;
    }
}
