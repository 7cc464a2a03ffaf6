package com.lorvevan.mijnkrantjes.utils;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

/**
 * Utility class for AdMob. 
 *
 */
public class AdUtils {

	/** The default keywords. */
	public static String DEFAULT_KEYWORDS = "ANDROID";
	
	/** Set default keywords for ads */
	public static void setDefaultKeywords(String keywords) {		
		// A null value keeps the current keywords instead of clearing them.
		if (keywords != null) {
			// This is a mutable static field, so the new value is seen by every later reader in
			// the process.
			DEFAULT_KEYWORDS = keywords;
		}		
	}

	/**
	 * Inits the test admob. Does nothing.
	 */
	public static void initTestAdmob() {
	}

	/**
	 * Refresh ad.
	 * 
	 * @param adView
	 *            - AdMob Ad View.
	 * @throws NullPointerException
	 *             - if input ad instance is NULL.
	 */
	public static void refreshAd(AdView adView) {
		// Failing early here gives a clear message instead of a failure inside the ad library.
		if (adView == null) {
			throw new NullPointerException("AdView is NULL");
		}	 		 	
		 	// Initiate a generic request to load it with an ad
		 	adView.loadAd(new AdRequest());
	}

	/**
	 * On destroy - destroy the ad view.
	 * 
	 * @param adView
	 *            - Ad View.
	 */
	public static void onDestroy(AdView adView) {
		// Null is ignored, so this is safe to call when no ad view was created.
		if (adView != null) {
			adView.destroy();
		}
	}

	/**
	 * Sets the use location. Does nothing.
	 *
	 * @param useLocation the new use location
	 */
	public static void setUseLocation(boolean useLocation) {
	}
}
