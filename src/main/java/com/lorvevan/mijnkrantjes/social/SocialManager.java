package com.lorvevan.mijnkrantjes.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.lorvevan.mijnkrantjes.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Use this class to post messages to Facebook
 *
 */
public class SocialManager {

	/** The instance. */
	private static SocialManager instance = new SocialManager();
	
	/** The facebook. */
	Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	
	/** The shared preferences. */
	private SharedPreferences sharedPreferences;

	/**
	 * Instantiates a new social manager.
	 */
	private SocialManager() {

	}

	/**
	 * Gets the single instance of SocialManager.
	 *
	 * @return single instance of SocialManager
	 */
	public static SocialManager instance() {
		// Every caller shares this one instance, so the Facebook session and the stored
		// preferences are common to the whole app.
		return instance;
	}

	/**
	 * Log in current user for Facebook.
	 *
	 * @param activity the activity
	 */
	public void login(final Activity activity) {
		// This also stores the preferences for later use by logout and the dialog callback, so
		// login or isAuthorized must run before logout.
		sharedPreferences = activity.getSharedPreferences("mijnKrantjes", Context.MODE_PRIVATE);
		String access_token = sharedPreferences.getString("fb_access_token", null);
		long expires = sharedPreferences.getLong("fb_access_expires", 0);
		// A saved token and expiry are restored before the session check, so a stored session
		// avoids showing the authorize dialog again.
		if (access_token != null) {
			facebook.setAccessToken(access_token);
		}
		// Zero is the default when no expiry is stored, so it is treated as "nothing saved".
		if (expires != 0) {
			facebook.setAccessExpires(expires);
		}
		if (!facebook.isSessionValid()) {
			String[] fb_perms = activity.getResources().getStringArray(
					R.array.fb_permissions);
			// The dialog result only arrives after onActivityResult passes the activity result to
			// authorizeCallback.
			facebook.authorize(activity, fb_perms, new Facebook.DialogListener() {

				// Cancelling saves nothing, so the next login shows the dialog again.
				public void onCancel() {
				}

				public void onComplete(Bundle values) {
					// Save the access token, for later use
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("fb_access_token", facebook.getAccessToken());
					editor.putLong("fb_access_expires", facebook.getAccessExpires());
					// Saving the token and expiry lets a later login skip the dialog until the
					// session becomes invalid.
					editor.commit();
				}

				// Errors are only logged; the user is not told.
				public void onError(DialogError error) {
					Log.e("mijnKrantjes", error.getMessage());
				}

				public void onFacebookError(FacebookError error) {
					Log.e("mijnKrantjes", error.getMessage());
				}

			});
		}
	}

	/**
	 * Activity result.
	 *
	 * @param requestCode the request code
	 * @param resultCode the result code
	 * @param data the data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * Log out from current session of Facebook.
	 *
	 * @param activity the activity
	 */
	public void logout(Activity activity) {
		// This uses the preferences stored by an earlier login or isAuthorized call and fails on
		// null if neither has run.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("fb_access_token");
		editor.remove("fb_access_expires");
		editor.commit();
		try {
			// Logout errors are only printed; the saved token has already been removed by then.
			facebook.logout(activity.getApplicationContext());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks if is authorized.
	 *
	 * @param activity the activity
	 * @return true, if is authorized
	 */
	public boolean isAuthorized(Activity activity) {
		sharedPreferences = activity.getSharedPreferences("mijnKrantjes", Context.MODE_PRIVATE);
		String access_token = sharedPreferences.getString("fb_access_token", null);
		long expires = sharedPreferences.getLong("fb_access_expires", 0);
		// Only the stored values are checked, not whether the token has expired, so this can
		// return true for a stale session.
		if (access_token != null && !access_token.equals("") && expires != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gets the shared preferences.
	 *
	 * @return the shared preferences
	 */
	public SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}

	/**
	 * Sets the shared preferences.
	 *
	 * @param sharedPreferences the new shared preferences
	 */
	public void setSharedPreferences(SharedPreferences sharedPreferences) {
		this.sharedPreferences = sharedPreferences;
	}

	/**
	 * Post to wall.
	 *
	 * @param message the message
	 * @param picture the picture
	 * @param description the description
	 * @param link the link
	 * @param name the name
	 */
	public void postToWall(String message, String picture, String description, String link, String name) {
		try {
			Bundle params = new Bundle();
			params.putString("message", message);
			params.putString("name", name);
			params.putString("link", link);
			params.putString("description", description);
			params.putString("picture", picture);
			// The request runs on the calling thread and blocks it; failures are printed and not
			// passed back to the caller.
			String response = facebook.request("me/feed", params, "POST");
			Log.d("mijnKrant", response);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
