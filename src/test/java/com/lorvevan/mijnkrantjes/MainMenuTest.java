/*
 * Tests navigation with Robolectric. startFromSplash drives the launcher into MainMenuActivity.
 * The helpers read which fragment sits in content_frame and tap list rows through the adapter's
 * own views, idling the main looper so committed fragment transactions have run. The tests check
 * the menu texts and the screen each entry opens, and that a splash stopped before its wait starts
 * nothing. They also check that Back from a channel list returns to the same newspaper rows with
 * an empty back stack, and that a further Back finishes the activity.
 */
package com.lorvevan.mijnkrantjes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.lorvevan.mijnkrantjes.fragments.ChannelFragment;
import com.lorvevan.mijnkrantjes.fragments.MijnKrantFragment;
import com.lorvevan.mijnkrantjes.fragments.NewsPapersFragment;
import com.lorvevan.mijnkrantjes.fragments.ShareFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The splash and the main menu it opens: entries, screens and the back stack. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    static Fragment screen(MainMenuActivity menu) {
        // Returns the fragment now attached to the container that showMenuItem and addToStack
        // replace.
        return menu.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static void tap(ListView list, int position) {
        // The row view comes from the adapter because performItemClick needs a view to pass to the
        // click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        // commit only schedules the transaction, so without idling the previous fragment would
        // still be found.
        AppDriver.idle();
    }

    static void openMenuEntry(MainMenuActivity menu, int position) {
        tap((ListView) menu.findViewById(R.id.menu_frame), position);
    }

    @Test
    public void splashOpensTheMenuWithMijnKrantAndEachEntryOpensItsScreen() {
        MainMenuActivity menu = AppDriver.startFromSplash();
        assertEquals(Arrays.asList("Mijn Krant", "Kranten", "Facebook"),
                AppDriver.rowTexts((ListView) menu.findViewById(R.id.menu_frame)));
        // The first screen is already shown because onCreate opens entry 0 when there is no saved
        // state.
        assertTrue(screen(menu) instanceof MijnKrantFragment);

        openMenuEntry(menu, 1);
        assertTrue(screen(menu) instanceof NewsPapersFragment);
        openMenuEntry(menu, 2);
        assertTrue(screen(menu) instanceof ShareFragment);
        // Going back to entry 0 after the others checks that each entry replaces the screen rather
        // than leaving the previous one.
        openMenuEntry(menu, 0);
        assertTrue(screen(menu) instanceof MijnKrantFragment);
    }

    @Test
    public void leavingTheSplashBeforeItsWaitOpensNothing() {
        ActivityController<MijnKrantjesActivity> splash = Robolectric.buildActivity(MijnKrantjesActivity.class).setup();
        // Stopping before the wait ends models a user leaving the splash early.
        splash.pause().stop();
        // the splash still finishes itself once its wait is over
        AppDriver.waitFor(() -> splash.get().isFinishing());
        // The splash finished without starting the menu.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void backFromAChannelListReturnsToTheNewspapersAsTheyWere() {
        MainMenuActivity menu = AppDriver.startFromSplash();
        openMenuEntry(menu, 1);
        // Captured before the tap so the rows can be compared after Back.
        List<String> papers = AppDriver.rowTexts((ListView) menu.findViewById(android.R.id.list));

        // Row 2 is the third newspaper, whose channel list is expected to hold only "Nieuws".
        tap((ListView) menu.findViewById(android.R.id.list), 2);
        assertTrue(screen(menu) instanceof ChannelFragment);
        assertEquals(Arrays.asList("Nieuws"), AppDriver.rowTexts((ListView) menu.findViewById(android.R.id.list)));

        // Back pops the transaction that stacked the channel list over the newspapers.
        menu.onBackPressed();
        AppDriver.idle();
        assertTrue(screen(menu) instanceof NewsPapersFragment);
        assertEquals(papers, AppDriver.rowTexts((ListView) menu.findViewById(android.R.id.list)));
        // That pop leaves nothing on the back stack.
        assertEquals(0, menu.getSupportFragmentManager().getBackStackEntryCount());

        // With the back stack empty, Back falls through to the activity and finishes it.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }
}
