/*
 * Carries what the libGDX game knows of its host, all fixed in the constructor: the request
 * handler, the real screen size, the canvas and its offset, the densities, and the desktop and
 * landscape flags.
 */
package ixbevik.klondikesolitairehd;

import com.badlogic.gdx.ApplicationAdapter;

import ixbevik.and.IActivityRequestHandler;

/**
 * The libGDX game. It draws on a virtual canvas of wx by wy placed at px, py, and asks its host
 * for ads, dialogs, preferences and the rest through the IActivityRequestHandler.
 */
public class GameAppKlondikeSolitaire extends ApplicationAdapter {

	public static boolean gplay = false;

	// The game asks its host for interstitials through putTail("showInterstitial").
	public static boolean hasInterstitials = true;

	public final IActivityRequestHandler handler;
	/**
	 * StartTest expects a 1920x1080 screen to give wx 1422, wy 800, px -71, py 0, and a 1024x768
	 * one to give 1280, 960, 0, -80: each offset is minus half of how far the canvas passes 1280
	 * by 800.
	 */
	public final int realwi, realhe, wx, wy, px, py;
	public final float xdpi, ydpi;
	public final boolean desktop, landscape;

	public String locale;
	public int adHeight;
	public KSGame level = new KSGame();

	public GameAppKlondikeSolitaire(IActivityRequestHandler handler, int realwi, int realhe,
			int wx, int wy, int px, int py, float xdpi, float ydpi, boolean desktop,
			boolean landscape) {
		this.handler = handler;
		this.realwi = realwi;
		this.realhe = realhe;
		this.wx = wx;
		this.wy = wy;
		this.px = px;
		this.py = py;
		this.xdpi = xdpi;
		this.ydpi = ydpi;
		this.desktop = desktop;
		this.landscape = landscape;
	}

	// The store page of an app is this address followed by its package name.
	public static String getMarketUrlStart() {
		return "https://play.google.com/store/apps/details?id=";
	}
}
