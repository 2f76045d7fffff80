/*
 * Stand-in for the ads SDK's banner view, not the SDK itself: an empty view that the layouts hold.
 * It shows no ad and opens no connection.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/** The real SDK fetches an ad here; the stand-in has none to fetch. */
	public void loadAd(AdRequest request) {
	}
}
