/*
 * Keeps the helper activity and a level, both fixed at construction; CommandsTest checks that the
 * level is the game's current one.
 */
package ixbevik.masolitaireshelper;

import ixbevik.klondikesolitairehd.KSGame;

/**
 * The "Android" object that the hint WebView's pages see, bound to the level being played.
 */
public class JavaScriptInterface {

	public final SolitairesAndroidHelper helper;
	public final KSGame level;

	public JavaScriptInterface(SolitairesAndroidHelper helper, KSGame level) {
		this.helper = helper;
		this.level = level;
	}
}
