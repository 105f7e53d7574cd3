// Stand-in for the old Google AdMob SDK, which no registry serves (see README): a view that shows
// nothing.
package com.google.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	/**
	 * Takes only a context, unlike the old SDK's AdView, which takes an activity, an ad size and
	 * an ad unit id.
	 */
	public AdView(Context context) {
		super(context);
	}
}
