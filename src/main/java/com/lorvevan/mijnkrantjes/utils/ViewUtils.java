package com.lorvevan.mijnkrantjes.utils;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * View helpers shared by the screens.
 */
public class ViewUtils {

	/**
	 * Shows a dialog with the icon, title and message, and one button that closes it.
	 */
	public static void alertbox(Activity activity, int icon, String title, String message) {
		// The null listener still lets OK close the dialog; the dialog shows at once.
		new AlertDialog.Builder(activity)
				.setIcon(icon)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
