/*
 * Sends putTail commands to the launcher and checks what they do: ^ starts another installed app
 * or opens its store page, * fills and shows the hint WebView, hideHint hides it, gplay signs in
 * to Play Games or opens the achievements screen, gplay:ach: commands add achievement steps, and
 * isend finishes the activity. Play Games is used only when the activity's gplay field is set
 * before setup(), and installPlayServices makes Play Services count as present.
 */
package ixbevik.masolitaireshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;

import com.google.example.games.basegameutils.GameHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import ixbevik.klondikesolitairehd.GameAppKlondikeSolitaire;
import ixbevik.klondikesolitairehd.StartTest;

@RunWith(RobolectricTestRunner.class)
public class CommandsTest {

	@Test
	public void caretStartsAnotherAppOrOpensItsStorePage() throws Exception {
		SolitairesAndroidHelper activity = StartTest.launcher().setup().get();
		ComponentName other = new ComponentName("com.other.game", "com.other.game.MainActivity");
		// Registers an activity with a MAIN filter under the other package, so the package manager
		// sees that app as installed.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(other);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(other,
				new IntentFilter(Intent.ACTION_MAIN));

		activity.putTail("^com.other.game");
		// The other app is started for a result, so its intent is read with
		// getNextStartedActivityForResult.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(other, started.intent.getComponent());

		// A package that isn't installed opens getMarketUrlStart followed by the package name
		// instead.
		activity.putTail("^com.missing.game");
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(GameAppKlondikeSolitaire.getMarketUrlStart() + "com.missing.game",
				store.getDataString());
	}

	@Test
	public void hintOverlayLoadsUrlOrHtmlAndHides() throws Exception {
		SolitairesAndroidHelper activity = StartTest.launcher().setup().get();
		ShadowWebView hint = shadowOf(activity.wv);

		// A URL after * is loaded, and the WebView is shown.
		activity.putTail("*https://example.com/hint");
		assertEquals(View.VISIBLE, activity.wv.getVisibility());
		assertEquals("https://example.com/hint", hint.getLastLoadedUrl());

		// Any other text after * is loaded as HTML with the app's assets folder as its base, so
		// relative links reach bundled files.
		activity.putTail("*<p>Move the king</p>");
		assertEquals("file:///android_asset/", hint.getLastLoadDataWithBaseURL().baseUrl);
		assertEquals("<p>Move the king</p>", hint.getLastLoadDataWithBaseURL().data);
		// The page's Android object is bound to the level being played.
		JavaScriptInterface bridge = (JavaScriptInterface) hint.getJavascriptInterface("Android");
		assertSame(activity.game.level, bridge.level);

		activity.putTail("hideHint");
		assertEquals(View.GONE, activity.wv.getVisibility());
		// Hiding also loads empty data, which blanks the page.
		assertEquals("", hint.getLastLoadData().data);
	}

	/**
	 * gplay is set before setup(), so that creation runs with Play Games on; without it gameHelper
	 * stays null.
	 */
	static ActivityController<SolitairesAndroidHelper> withPlayGames() throws Exception {
		ActivityController<SolitairesAndroidHelper> controller = StartTest.launcher();
		controller.get().gplay = true;
		return controller.setup();
	}

	/**
	 * Play Services counts as present once the shadow package manager holds a package named
	 * com.google.android.gms.
	 */
	static void installPlayServices(Activity activity) {
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(activity.getPackageManager()).installPackage(playServices);
	}

	@Test
	public void playGamesSignsInThenOpensAchievements() throws Exception {
		ActivityController<SolitairesAndroidHelper> controller = withPlayGames();
		SolitairesAndroidHelper activity = controller.get();
		GameHelper helper = activity.gameHelper;
		// With the activity's gplay set, the game's static flag is on as well, and the helper was
		// started with this activity.
		assertTrue(GameAppKlondikeSolitaire.gplay);
		assertSame(activity, helper.started);
		installPlayServices(activity);

		// The first gplay signs in; once signed in, the next gplay opens achievements for a result
		// under REQUEST_ACHIEVEMENTS.
		activity.putTail("gplay");
		assertTrue(helper.isSignedIn());
		activity.putTail("gplay");
		ShadowActivity.IntentForResult achievements = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(helper.mGamesClient.getAchievementsIntent().getAction(),
				achievements.intent.getAction());
		assertEquals(activity.REQUEST_ACHIEVEMENTS, achievements.requestCode);

		// The result reaches the GameHelper with its request code, and stopping the activity stops
		// the helper.
		shadowOf(activity).receiveResult(achievements.intent, Activity.RESULT_OK, null);
		assertEquals(activity.REQUEST_ACHIEVEMENTS, helper.lastRequestCode);
		controller.pause().stop();
		assertNull(helper.started);
	}

	@Test
	public void playGamesSignInFailsWithoutPlayServices() throws Exception {
		SolitairesAndroidHelper activity = withPlayGames().get();

		// Without Play Services, gplay neither signs in nor starts anything.
		activity.putTail("gplay");
		assertFalse(activity.gameHelper.isSignedIn());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void achievementCommandsIncrementTheirAchievements() throws Exception {
		SolitairesAndroidHelper activity = withPlayGames().get();

		activity.putTail("gplay:ach:win");
		activity.putTail("gplay:ach:5ws");
		activity.putTail("gplay:ach:5ws4");
		activity.putTail("gplay:ach:5ws4");
		// mGamesClient.achievements maps each achievement ID to the steps added to it.
		Map<String, Integer> steps = activity.gameHelper.mGamesClient.achievements;
		assertEquals(5, steps.size());
		assertEquals(Integer.valueOf(1), steps.get("YOUR_ACHIEVEMENT_ID_1"));
		assertEquals(Integer.valueOf(1), steps.get("YOUR_ACHIEVEMENT_ID_4"));
		assertEquals(Integer.valueOf(2), steps.get("YOUR_ACHIEVEMENT_ID_5"));
	}

	@Test
	public void withoutPlayGamesItsCommandsAndCallbacksDoNothing() throws Exception {
		ActivityController<SolitairesAndroidHelper> controller = StartTest.launcher().setup();
		SolitairesAndroidHelper activity = controller.get();
		installPlayServices(activity);

		// Without gplay, every Play Games command, the achievements result and a stop and restart
		// change nothing: there is no helper, the static flag stays off and nothing is started.
		for (String command : new String[] { "gplay", "gplay:ach:win", "gplay:ach:5ws", "gplay:ach:5ws4" })
			activity.putTail(command);
		activity.onActivityResult(activity.REQUEST_ACHIEVEMENTS, Activity.RESULT_OK, null);
		controller.pause().stop().start();
		assertNull(activity.gameHelper);
		assertFalse(GameAppKlondikeSolitaire.gplay);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void isendExitsTheGame() throws Exception {
		SolitairesAndroidHelper activity = StartTest.launcher().setup().get();

		activity.putTail("isend");
		// isend finishes the activity once the main looper has run the work it queued.
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}
}
