/*
 * Checks the launcher's ads: which banner shows, how the ad commands passed to putTail behave on
 * the UI thread and on another thread, the interstitial falling back from Amazon to AdMob, and the
 * banners being paused, resumed and destroyed along with the activity. AdRegistration's app key
 * decides whether an Amazon load succeeds, so a test sets it to "" part-way through to make the
 * next Amazon load fail.
 */
package ixbevik.masolitaireshelper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.amazon.device.ads.AdRegistration;
import com.appbrain.AppBrain;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import ixbevik.klondikesolitairehd.StartTest;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * Clears the remote settings so that a value such as amazon=false does not carry over into the
	 * next test.
	 */
	@After
	public void clearRemoteSettings() {
		AppBrain.getSettings().values.clear();
	}

	/**
	 * Sets the ad codes on the activity before setup(), so that its creation already sees them.
	 */
	static SolitairesAndroidHelper start(String amazonCode, String adMobIntCode) throws Exception {
		ActivityController<SolitairesAndroidHelper> controller = StartTest.launcher();
		controller.get().amazonCode = amazonCode;
		controller.get().adMobIntCode = adMobIntCode;
		return controller.setup().get();
	}

	// The game calls putTail from its own thread, so the activity posts the work to the UI thread.
	static void fromGameThread(SolitairesAndroidHelper activity, String tail) throws Exception {
		// Drains pending UI work first, so a later idle check sees only what this putTail queued;
		// join lets the call finish before the caller asserts.
		shadowOf(getMainLooper()).idle();
		Thread game = new Thread(() -> activity.putTail(tail));
		game.start();
		game.join();
	}

	@Test
	public void amazonBannerShowsUntilItFailsThenAdMob() throws Exception {
		// With an Amazon key, the Amazon banner is visible and no AdMob AdView exists yet.
		SolitairesAndroidHelper activity = start("amazon-key", "");
		assertEquals(View.VISIBLE, activity.amazonAdView.getVisibility());
		assertNull(activity.adView);

		// While the ad is expanded, adRefresh leaves it alone.
		activity.onAdExpanded(activity.amazonAdView);
		AdRegistration.setAppKey("");
		activity.putTail("adRefresh");
		assertNull(activity.adView);

		// Once the ad collapses, adRefresh reloads it, and because that load fails the activity
		// switches to AdMob.
		activity.onAdCollapsed(activity.amazonAdView);
		activity.putTail("adRefresh");
		assertAdMobShows(activity);
	}

	/**
	 * AdMob has taken over: Amazon is disabled and hidden, and the AdMob banner is visible.
	 */
	static void assertAdMobShows(SolitairesAndroidHelper activity) {
		assertFalse(activity.amazonAdEnabled);
		assertEquals(View.GONE, activity.amazonAdView.getVisibility());
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
	}

	@Test
	public void hideAndShowRestoreOnlyTheActiveBanner() throws Exception {
		SolitairesAndroidHelper activity = start("amazon-key", "");

		activity.putTail("ads:hide");
		assertEquals(View.GONE, activity.amazonAdView.getVisibility());
		// A second ads:hide, sent from the game thread, must leave no work queued on the main
		// looper.
		fromGameThread(activity, "ads:hide");
		assertTrue(shadowOf(getMainLooper()).isIdle());

		activity.putTail("ads:show");
		assertEquals(View.VISIBLE, activity.amazonAdView.getVisibility());
		// Only the active Amazon banner comes back; ads:show creates no AdMob banner.
		assertNull(activity.adView);
		fromGameThread(activity, "ads:show");
		assertTrue(shadowOf(getMainLooper()).isIdle());
	}

	@Test
	public void remoteSettingAmazonFalseMovesToAdMob() throws Exception {
		// The remote setting amazon=false moves the activity to AdMob after either init or
		// adRefresh, even with an Amazon key.
		AppBrain.getSettings().values.put("amazon", "false");
		for (String command : new String[] { "init", "adRefresh" }) {
			SolitairesAndroidHelper activity = start("amazon-key", "");
			fromGameThread(activity, command);
			ShadowLooper.idleMainLooper();
			assertAdMobShows(activity);
		}
	}

	@Test
	public void loadedAmazonInterstitialShowsAndReloadsWhenDismissed() throws Exception {
		SolitairesAndroidHelper activity = start("amazon-key", "admob-interstitial");
		// The activity's Amazon interstitial, read by reflection so its loads can be counted.
		com.amazon.device.ads.InterstitialAd amazon = ReflectionHelpers.getField(activity,
				"amazonInterstitialAd");

		activity.putTail("showInterstitial");
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		// The reload fails, so the next one is the AdMob interstitial.
		AdRegistration.setAppKey("");
		ad.dismiss();
		ShadowLooper.idleMainLooper();
		// Two loads by now: one before the ad was shown and the reload when it was dismissed.
		assertEquals(2, amazon.loads);
		activity.putTail("showInterstitial");
		// The second request opens no new dialog, because the reload failed; instead the AdMob
		// interstitial is shown once.
		assertSame(ad, ShadowDialog.getLatestDialog());
		assertEquals(1, ((InterstitialAd) ReflectionHelpers.getField(activity, "admobInterstitialAd")).shows);
	}

	@Test
	public void amazonInterstitialFailureFallsBackToAdMobAtMostThreeTimes() throws Exception {
		SolitairesAndroidHelper activity = start("", "admob-interstitial");
		InterstitialAd admob = ReflectionHelpers.getField(activity, "admobInterstitialAd");

		Dialog before = ShadowDialog.getLatestDialog();
		// With no Amazon key every Amazon interstitial fails, so out of four requests AdMob shows
		// three and no dialog opens.
		for (int i = 0; i < 4; i++)
			activity.putTail("showInterstitial");
		assertEquals(3, admob.shows);
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void noInterstitialWithoutAdMobCodeOrWhenAdsAreOff() throws Exception {
		SolitairesAndroidHelper activity = start("", "");
		// Without an AdMob code there is no AdMob interstitial, and showInterstitial must still
		// return normally.
		assertNull(ReflectionHelpers.getField(activity, "admobInterstitialAd"));
		activity.putTail("showInterstitial");

		activity = start("amazon-key", "");
		// With viewAds off, showInterstitial opens no dialog, even with an Amazon key.
		activity.viewAds = false;
		Dialog before = ShadowDialog.getLatestDialog();
		activity.putTail("showInterstitial");
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void resumeChecksPlayServicesBeforeTheBanner() throws Exception {
		ActivityController<SolitairesAndroidHelper> controller = StartTest.launcher();
		controller.get().amazonCode = "amazon-key";
		SolitairesAndroidHelper activity = controller.setup().get();
		// After the Amazon banner fails to load, the AdMob banner is created and a dialog is
		// showing.
		activity.onAdFailedToLoad(null, null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		controller.pause();
		assertTrue(activity.adView.paused);
		controller.resume();
		// While Play Services is not installed, resuming leaves the AdMob banner paused.
		assertTrue(activity.adView.paused);

		CommandsTest.installPlayServices(activity);
		Dialog before = ShadowDialog.getLatestDialog();
		// Once the com.google.android.gms package is installed, a resume resumes the banner and
		// opens no new dialog.
		controller.pause().resume();
		assertFalse(activity.adView.paused);
		assertSame(before, ShadowDialog.getLatestDialog());

		// Destroying the activity destroys both banners.
		controller.pause().stop().destroy();
		assertTrue(activity.adView.destroyed);
		assertTrue(activity.amazonAdView.destroyed);
	}
}
