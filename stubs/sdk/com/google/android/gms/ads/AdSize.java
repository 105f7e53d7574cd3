// Stand-in for Google Mobile Ads, which no registry here serves as a jar (see README).
package com.google.android.gms.ads;

public class AdSize {

	/**
	 * Carries no size, whereas Google's BANNER is 320 by 50.
	 */
	public static final AdSize BANNER = new AdSize();
}
