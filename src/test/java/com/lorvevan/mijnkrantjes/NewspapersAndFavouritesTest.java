/*
 * These Robolectric tests start the app from its splash screen and drive three screens through the
 * main menu: the newspaper list, one paper's channel list with a star checkbox on each row, and
 * the Mijn Krant list of favourites. The helpers build on MainMenuTest (openMenuEntry, tap,
 * screen) and AppDriver (rowTexts, idle, dialogText). After each star tap, the tests query
 * ChannelProvider through the content resolver to check what was stored. Every test begins with
 * AppDriver.startFromSplash, so each one drives its own activity.
 */
package com.lorvevan.mijnkrantjes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvevan.mijnkrantjes.adapter.ChannelListAdapter;
import com.lorvevan.mijnkrantjes.datastore.ChannelProvider;
import com.lorvevan.mijnkrantjes.fragments.ChannelFragment;
import com.lorvevan.mijnkrantjes.rss.Channel;
import com.lorvevan.mijnkrantjes.utils.NewsPaperUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Newspapers, their channels, and favourites starred there and kept by ChannelProvider. */
@RunWith(RobolectricTestRunner.class)
public class NewspapersAndFavouritesTest {

    /**
     * These are the only channel types a newspaper may declare; the first test checks every value
     * from getChannelTypes against this list.
     */
    private static final List<String> KINDS = Arrays.asList("rss", "atom", "rssatom", "twitter", "rssextra");

    /**
     * The view is looked up again on every call, so it always belongs to whichever screen is
     * showing, whether newspapers, channels or favourites.
     */
    private static ListView list(MainMenuActivity menu) {
        return (ListView) menu.findViewById(android.R.id.list);
    }

    /**
     * Menu entry 1 is the newspaper list, and position indexes R.array.newspapers; position 16 is
     * the paper stored under the title "NOS".
     */
    private static void openPaper(MainMenuActivity menu, int position) {
        MainMenuTest.openMenuEntry(menu, 1);
        MainMenuTest.tap(list(menu), position);
        assertTrue(MainMenuTest.screen(menu) instanceof ChannelFragment);
    }

    private static CheckBox star(MainMenuActivity menu, int row) {
        // This builds a fresh row view from the adapter, with no convertView, instead of reading a
        // laid-out child, so the checkbox shows what the adapter binds for that row now; clicking
        // it runs the adapter's listener.
        return (CheckBox) list(menu).getAdapter().getView(row, null, list(menu)).findViewById(R.id.channel_bstar);
    }

    /**
     * Counts the rows matching the selection and sort order; the cursor is closed in finally even
     * if getCount throws.
     */
    private static int favourites(MainMenuActivity menu, String where, String[] args, String sortOrder) {
        Cursor c = menu.getContentResolver().query(ChannelProvider.CONTENT_URI, null, where, args, sortOrder);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }


    @Test
    public void newspapersShowEveryTitleWithItsLogoAndChannelsThatLineUp() throws Exception {
        MainMenuActivity menu = AppDriver.startFromSplash();
        MainMenuTest.openMenuEntry(menu, 1);
        List<String> titles = Arrays.asList(menu.getResources().getStringArray(R.array.newspapers));
        // The list shows all 18 titles, in the same order as the string array.
        assertEquals(18, titles.size());
        assertEquals(titles, AppDriver.rowTexts(list(menu)));

        for (int i = 0; i < titles.size(); i++) {
            String title = titles.get(i);
            ImageView logo = (ImageView) list(menu).getAdapter().getView(i, null, list(menu))
                    .findViewById(R.id.newspaper_item_bimage);
            int expected = NewsPaperUtils.getNewsPaperLogo(title);
            // Every paper except "Fokke & Sukke" must map to its own logo rather than the generic
            // news_icon.
            assertTrue(title, title.equals("Fokke & Sukke") || expected != R.drawable.news_icon);
            // Checks that the row's drawable was created from exactly that resource id.
            assertEquals(title, expected, shadowOf(logo.getDrawable()).getCreatedFromResId());

            // The links, titles and types are parallel lists, one entry per channel at the same
            // index, so all three must be non-empty and of equal length.
            List<String> links = NewsPaperUtils.getChannels(menu.getResources(), title);
            assertTrue(title, links.size() > 0);
            assertEquals(title, links.size(), NewsPaperUtils.getChannelTitles(menu.getResources(), title).size());
            List<String> types = NewsPaperUtils.getChannelTypes(menu.getResources(), title);
            assertEquals(title, links.size(), types.size());
            assertTrue(title, KINDS.containsAll(types));
        }
    }

    @Test
    public void aStarredChannelIsStoredShownStarredAndDeletedWhenUnstarred() {
        MainMenuActivity menu = AppDriver.startFromSplash();
        // NOS has two channels, Algemeen at row 0 and Sport at row 1.
        openPaper(menu, 16);
        assertEquals(Arrays.asList("Algemeen", "Sport"), AppDriver.rowTexts(list(menu)));
        assertFalse(star(menu, 1).isChecked());
        star(menu, 1).performClick();

        // The column names are written out as literal strings, so this selection only works while
        // the provider's columns keep these names.
        String where = "KEY_NEWSPAPER_TITLE = ? AND KEY_CHANNEL_TITLE = ? AND KEY_CHANNEL_ISFAVORITE = 1";
        String[] sport = {"NOS", "Sport"};
        // The three queries check one exact match, the whole table with a bare "ASC" sort, and the
        // whole table with no arguments; each gives 1, so the tap stored exactly one row.
        assertEquals(1, favourites(menu, where, sport, null));
        assertEquals(1, favourites(menu, null, null, "ASC"));
        assertEquals(1, favourites(menu, null, null, null));

        // Going back and tapping the paper again rebuilds the channel screen, so the star states
        // below come from the stored favourites, not from the earlier views.
        menu.onBackPressed();
        AppDriver.idle();
        MainMenuTest.tap(list(menu), 16);
        assertFalse(star(menu, 0).isChecked());
        CheckBox starred = star(menu, 1);
        assertTrue(starred.isChecked());
        // Unstarring must delete the row, not just clear its favourite flag, because the selection
        // matches only rows where the flag is 1.
        starred.performClick();
        assertEquals(0, favourites(menu, where, sport, null));
    }

    @Test
    public void mijnKrantListsFavouritesAcrossPapersAndDropsUnstarredOnes() {
        MainMenuActivity menu = AppDriver.startFromSplash();
        // With no favourites stored, startup shows this hint; it is dismissed because the later
        // checks expect no dialog while favourites exist.
        String hint = menu.getString(R.string.nochannel_dialogtext);
        assertEquals(hint, AppDriver.dialogText());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        openPaper(menu, 16);
        // This stars NOS's Algemeen, then the channel at row 1 of paper 0, which is also titled
        // Sport; Mijn Krant then lists both papers' favourites.
        star(menu, 0).performClick();
        openPaper(menu, 0);
        star(menu, 1).performClick();

        MainMenuTest.openMenuEntry(menu, 0);
        assertEquals(Arrays.asList("Algemeen", "Sport"), AppDriver.rowTexts(list(menu)));
        assertEquals(null, AppDriver.dialogText());

        // After unstarring in Mijn Krant, idle lets the list refresh: Algemeen drops out, Sport
        // stays, and one row is left in the store.
        star(menu, 0).performClick();
        AppDriver.idle();
        assertEquals(Arrays.asList("Sport"), AppDriver.rowTexts(list(menu)));
        assertEquals(1, favourites(menu, null, null, "ASC"));
        assertEquals(null, AppDriver.dialogText());

        // Unstarring the last favourite empties the list and brings back the no-channel hint.
        star(menu, 0).performClick();
        AppDriver.idle();
        assertEquals(0, list(menu).getAdapter().getCount());
        assertEquals(hint, AppDriver.dialogText());
    }

    @Test
    public void theAdaptersBackgroundSaveChangesTheListOnlyOnTheUiThread() {
        MainMenuActivity menu = AppDriver.startFromSplash();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        openPaper(menu, 16);
        star(menu, 0).performClick();
        MainMenuTest.openMenuEntry(menu, 0);
        ChannelListAdapter adapter = (ChannelListAdapter) list(menu).getAdapter();

        // The adapter's save task is started directly on the one listed favourite; once the
        // background work has run, the store has no favourite rows left.
        adapter.startSaveOrUpdateChannelTask(menu.getContentResolver(), (Channel) adapter.getItem(0));
        AppDriver.awaitBackgroundTasks();
        assertEquals(0, favourites(menu, null, null, null));
        // the list the ListView lays out has not changed behind its back
        assertEquals(1, adapter.getCount());

        // Only after the posted UI-thread work runs does the adapter drop the item and show the
        // no-channel hint.
        AppDriver.idle();
        assertEquals(0, adapter.getCount());
        assertEquals(menu.getString(R.string.nochannel_dialogtext), AppDriver.dialogText());
    }
}
