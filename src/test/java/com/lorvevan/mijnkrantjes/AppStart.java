package com.lorvevan.mijnkrantjes;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app as Android would, with Robolectric as its host, and prints what the
 * screen shows after the splash. Not a test (its name keeps it out of the plain test run); the
 * README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MainMenuActivity menu = AppDriver.startFromSplash();
        System.out.println("== " + menu.getTitle() + ": main menu");
        for (String entry : AppDriver.rowTexts((ListView) menu.findViewById(R.id.menu_frame))) {
            System.out.println("  * " + entry);
        }
        System.out.println("== first screen");
        // android.R.id.list is looked up in the whole activity, so it finds the list of the screen
        // now in content_frame.
        for (String row : AppDriver.rowTexts((ListView) menu.findViewById(android.R.id.list))) {
            System.out.println("  - " + row);
        }
        // Printed only while a dialog is showing.
        if (AppDriver.dialogText() != null) {
            System.out.println("== dialog: " + AppDriver.dialogText());
        }
    }
}
