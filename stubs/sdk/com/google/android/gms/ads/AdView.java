// Stand-in for Google Mobile Ads, which no registry here serves as a jar (see README).
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A banner that shows nothing.
 */
public class AdView extends View {

	public boolean paused = false, destroyed = false;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	/**
	 * Does nothing, whereas Google's loadAd fetches a banner and throws if the size or ad unit id
	 * is unset.
	 */
	public void loadAd(AdRequest request) {
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void destroy() {
		destroyed = true;
	}
}
