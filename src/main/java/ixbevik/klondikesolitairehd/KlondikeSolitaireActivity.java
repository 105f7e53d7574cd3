/*
 * After the helper's own onCreate, stores the absolute cache directory path in cacheDir and then
 * runs preconfigureOnCreate.
 */
package ixbevik.klondikesolitairehd;

import android.os.Bundle;

import ixbevik.masolitaireshelper.SolitairesAndroidHelper;

/**
 * The launcher activity: the game hosted by SolitairesAndroidHelper.
 */
public class KlondikeSolitaireActivity extends SolitairesAndroidHelper {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cacheDir = getCacheDir().getAbsolutePath();
		preconfigureOnCreate();
	}
}
