/*
 * Finds the launcher activity the way Android does, through the launch intent from the manifest,
 * then checks the canvas it gives the game and the views it sets up for the screen that the
 * Robolectric qualifiers describe. Other tests get their activity through launcher(), so they all
 * run the class that the manifest names.
 */
package ixbevik.klondikesolitairehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ixbevik.masolitaireshelper.SolitairesAndroidHelper;

/**
 * The default screen is 1920x1080 dp, landscape, at density 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class StartTest {

	// The activity that the launcher starts, found through the manifest, not yet created.
	@SuppressWarnings("unchecked")
	public static ActivityController<SolitairesAndroidHelper> launcher() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<?> activity = Class.forName(intent.getComponent().getClassName());
		// This only constructs the activity: callers run setup() for create, start and resume, and
		// AdsTest sets fields before that.
		return Robolectric.buildActivity((Class<SolitairesAndroidHelper>) activity, intent);
	}

	@Test
	public void launcherStartsTheGameOnTheVirtualCanvas() throws Exception {
		SolitairesAndroidHelper activity = launcher().setup().get();
		GameAppKlondikeSolitaire game = (GameAppKlondikeSolitaire) activity.getApplicationListener();

		// 1920/1080 is wider than 1.6, so the height stays at 800 and the width becomes
		// 800·1920/1080, truncated to 1422; px = -(1422-1280)/2 = -71.
		assertEquals(1422, game.wx);
		assertEquals(800, game.wy);
		assertEquals(-71, game.px);
		assertEquals(0, game.py);
		assertFalse(activity.isPhone);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(content.getChildAt(0), activity.adView.getParent());
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
		assertEquals(View.GONE, activity.wv.getVisibility());
	}

	// A screen narrower than 1.6 grows the canvas in height; any density above 1 makes a phone.
	@Test
	@Config(qualifiers = "w1024dp-h768dp-land-hdpi")
	public void narrowDenseScreenGetsATallerCanvasAndCountsAsPhone() throws Exception {
		SolitairesAndroidHelper activity = launcher().setup().get();
		GameAppKlondikeSolitaire game = (GameAppKlondikeSolitaire) activity.getApplicationListener();

		// 1024/768 is about 1.33, so the width stays at 1280, wy = 1280·768/1024 = 960, and py =
		// -(960-800)/2 = -80.
		assertEquals(1280, game.wx);
		assertEquals(960, game.wy);
		assertEquals(0, game.px);
		assertEquals(-80, game.py);
		assertTrue(activity.isPhone);
	}
}
