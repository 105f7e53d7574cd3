// Stand-in for Google Mobile Ads, which no registry here serves as a jar (see README).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Loaded after loadAd when it has an ad unit id; a show is only counted.
 */
public class InterstitialAd {

	private String adUnitId;

	private boolean loaded = false;

	public int shows = 0;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		// Loaded at once here, whereas Google's loadAd fetches asynchronously and isLoaded turns
		// true only later.
		loaded = adUnitId != null && !adUnitId.isEmpty();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		shows++;
	}
}
