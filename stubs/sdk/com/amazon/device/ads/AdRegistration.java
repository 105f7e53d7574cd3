// Stand-in for the Amazon Mobile Ads SDK, which no registry serves (see README).
package com.amazon.device.ads;

public class AdRegistration {

	private static String appKey = "";

	public static void setAppKey(String key) {
		appKey = key;
	}

	// A load is answered at once, with no network: no ad without an app key, a blank ad with one.
	static boolean answer(Ad ad, AdListener listener) {
		if (appKey == null || appKey.isEmpty()) {
			listener.onAdFailedToLoad(ad, new AdError());
			return false;
		}
		listener.onAdLoaded(ad, new AdProperties());
		return true;
	}
}
