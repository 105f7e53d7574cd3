// Stand-in for the Amazon Mobile Ads SDK, which no registry serves (see README).
package com.amazon.device.ads;

import android.content.Context;
import android.view.View;

/**
 * A banner that shows nothing.
 */
public class AdLayout extends View implements Ad {

	private AdListener listener;

	public boolean destroyed = false;

	public AdLayout(Context context, AdSize size) {
		super(context);
	}

	/**
	 * Ignored here; the real AdLayout uses it as the load timeout.
	 */
	public void setTimeout(int milliseconds) {
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean loadAd(AdTargetingOptions options) {
		return AdRegistration.answer(this, listener);
	}

	public void destroy() {
		destroyed = true;
	}
}
