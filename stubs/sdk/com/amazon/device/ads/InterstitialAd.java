// Stand-in for the Amazon Mobile Ads SDK, which no registry serves (see README).
package com.amazon.device.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A full-screen ad: an empty dialog, and its dismissal is reported to the listener.
 */
public class InterstitialAd implements Ad {

	private final Context context;

	private AdListener listener;

	/**
	 * A public load counter that Amazon's own InterstitialAd does not have.
	 */
	public int loads = 0;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean loadAd() {
		loads++;
		return AdRegistration.answer(this, listener);
	}

	public boolean showAd() {
		Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				listener.onAdDismissed(InterstitialAd.this);
			}
		});
		dialog.show();
		return true;
	}
}
