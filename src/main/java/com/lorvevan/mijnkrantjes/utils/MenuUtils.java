package com.lorvevan.mijnkrantjes.utils;

import android.view.Menu;

/**
 * This class holds the menu info for every menu of the app so it can be displayed for every activity
 *
 */
public class MenuUtils {

	
	/** Define constant menu items. */

	public static final int MENU_ABOUT = Menu.FIRST;
	
	/**
	 * Menu IDs count up from Menu.FIRST; new items need the next free offset so the IDs stay
	 * unique.
	 */
	public static final int MENU_REFRESH = Menu.FIRST + 1;
	
}
