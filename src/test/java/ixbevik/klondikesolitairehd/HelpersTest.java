/*
 * Runs the same IActivityRequestHandler checks on two hosts: the activity that the manifest
 * launches, a SolitairesAndroidHelper, and OlderVersionActivity, built the way subclasses of
 * AndroidAppHelper are. Each test loops over both(), so the two must agree on dialogs, toasts and
 * URLs, banner visibility, texture rescaling, cache clearing and preference batches. Robolectric
 * stands in for the Android framework, and idleMainLooper runs any work that a host queued for the
 * UI thread before the assertions read its result.
 */
package ixbevik.klondikesolitairehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

import ixbevik.and.IActivityRequestHandler;
import ixbevik.masolitaireshelper.SolitairesAndroidHelper;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	// What a subclass of the older helper does when it is created.
	public static class OlderVersionActivity extends AndroidAppHelper {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			cacheDir = getCacheDir().getAbsolutePath();
			// Sets the adView field, which adsViewSetFollowsPhoneOrTablet reads by reflection.
			adView = new AdView(this);
			// The arguments, in order: a real size of 800x480, a 1280x800 canvas at 0,0, 160 dpi
			// both ways, not desktop, and landscape; the libGDX view becomes the whole content.
			setContentView(initializeForView(new GameAppKlondikeSolitaire(this, 800, 480, 1280, 800,
					0, 0, 160, 160, false, true)));
		}
	}

	static SolitairesAndroidHelper launcher() throws Exception {
		return StartTest.launcher().setup().get();
	}

	static AndroidAppHelper olderVersion() {
		return Robolectric.buildActivity(OlderVersionActivity.class).setup().get();
	}

	/**
	 * Builds a new pair on every call, launcher first, so each test starts from fresh activities.
	 */
	static List<IActivityRequestHandler> both() throws Exception {
		return Arrays.asList(launcher(), olderVersion());
	}

	@Test
	public void questionDialogAnswersOnceThenMinusOne() throws Exception {
		// For each host and each button: getAnswer gives -1 before the click, the button's number
		// (1 for positive, 2 for negative) once the looper has run, and then -1 again, so each
		// answer is read only once.
		for (IActivityRequestHandler activity : both()) {
			for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
				activity.askQuestion("New game?", "Yes", "No");
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// A dialog that can't be cancelled ignores Back and outside touches, so only its
				// buttons close it.
				assertFalse(shadowOf(dialog).isCancelable());
				assertEquals(-1, activity.getAnswer());

				dialog.getButton(button).performClick();
				ShadowLooper.idleMainLooper();
				assertEquals(button == AlertDialog.BUTTON_POSITIVE ? 1 : 2, activity.getAnswer());
				assertEquals(-1, activity.getAnswer());
			}
		}
	}

	@Test
	public void otherTextIsToastAndOpenUrlOpensTheBrowser() throws Exception {
		for (IActivityRequestHandler activity : both()) {
			// Text that matches none of putTail's commands is shown as a toast.
			activity.putTail("Well done");
			assertEquals("Well done", ShadowToast.getTextOfLatestToast());

			activity.openUrl("https://example.com/rules");
			// Both hosts are activities, so the cast holds; getNextStartedActivity returns the
			// intent that openUrl fired.
			Intent browser = shadowOf((Activity) activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals("https://example.com/rules", browser.getDataString());
		}
	}

	@Test
	public void adsViewSetFollowsPhoneOrTablet() throws Exception {
		for (IActivityRequestHandler activity : both()) {
			View adView = ReflectionHelpers.getField(activity, "adView");
			ReflectionHelpers.setField(activity, "isPhone", true);
			// With showOnPhone false and showAlways true, a phone gets INVISIBLE (the banner keeps
			// its space), and a tablet gets VISIBLE with adsVisible set.
			activity.adsViewSet(false, true);
			ShadowLooper.idleMainLooper();
			assertEquals(View.INVISIBLE, adView.getVisibility());

			ReflectionHelpers.setField(activity, "isPhone", false);
			activity.adsViewSet(false, true);
			ShadowLooper.idleMainLooper();
			assertEquals(View.VISIBLE, adView.getVisibility());
			assertTrue(ReflectionHelpers.<Boolean>getField(activity, "adsVisible"));
		}
	}

	/**
	 * inJustDecodeBounds makes decodeStream fill only outWidth and outHeight from the header,
	 * without building a bitmap.
	 */
	static int[] pngSize(File png) throws Exception {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		try (FileInputStream in = new FileInputStream(png)) {
			BitmapFactory.decodeStream(in, null, o);
		}
		return new int[] { o.outWidth, o.outHeight };
	}

	// texture.png, packed as an asset, is 64x32. Native graphics decode the stream itself, as a device does.
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void rescaleAndCacheTextureWritesAScaledPng() throws Exception {
		for (IActivityRequestHandler activity : both()) {
			File png = new File(((Activity) activity).getCacheDir(), "scaled.png");
			// A float scale divides both sides and the result is truncated: 1.6 turns 64x32 into
			// 40x20, and 2 turns it into 32x16; the same file is overwritten each round.
			for (float scale : new float[] { 1.6f, 2f }) {
				activity.rescaleAndCacheTexture("texture.png", png.getPath(), scale);
				assertEquals((int) (64 / scale), pngSize(png)[0]);
				assertEquals((int) (32 / scale), pngSize(png)[1]);
			}
			// Integer sizes are used exactly as given, so 48x10 and 32x10 both come out even
			// though neither keeps the 2:1 shape.
			for (int width : new int[] { 48, 32 }) {
				activity.rescaleAndCacheTexture("texture.png", png.getPath(), width, 10);
				assertEquals(width, pngSize(png)[0]);
				assertEquals(10, pngSize(png)[1]);
			}
		}
	}

	/**
	 * Writes one character, creating parent folders such as cards, and sets the modification time
	 * back by age milliseconds.
	 */
	static File file(File dir, String name, long age) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		new FileWriter(f).append("x").close();
		f.setLastModified(System.currentTimeMillis() - age);
		return f;
	}

	@Test
	public void clearCacheEmptiesTheCacheTwoLevelsDeep() throws Exception {
		for (IActivityRequestHandler activity : both()) {
			File cache = ((Activity) activity).getCacheDir();
			file(cache, "a.png", 0);
			file(cache, "cards/b.png", 0);

			// With 0 days, even files written just now are deleted, and the cards folder goes too,
			// leaving the cache empty.
			activity.clearCache(0);
			assertEquals(0, cache.list().length);
		}
	}

	@Test
	public void clearCacheFolderDeletesWhatIsOlderThanTheDays() throws Exception {
		SolitairesAndroidHelper launcher = launcher();
		AndroidAppHelper older = olderVersion();
		long twoDays = 2 * 24 * 3600 * 1000L;
		// Each helper's clearCacheFolder takes a folder and a number of days, and returns how many
		// files it deleted.
		for (BiFunction<File, Integer, Integer> clear : Arrays.<BiFunction<File, Integer, Integer>>asList(
				launcher::clearCacheFolder, older::clearCacheFolder)) {
			File dir = new File(launcher.getCacheDir(), "old");
			File keep = file(dir, "new.png", 0);
			file(dir, "old.png", twoDays);
			file(dir, "cards/old.png", twoDays);

			// One day removes the two files set back two days and returns 2, while new.png and the
			// now-empty cards folder stay.
			assertEquals(2, (int) clear.apply(dir, 1));
			assertTrue(keep.exists());
			assertTrue(new File(dir, "cards").exists());
			// A null folder, or a plain file given as the folder, returns 0.
			assertEquals(0, (int) clear.apply(null, 1));
			assertEquals(0, (int) clear.apply(keep, 0));
		}
		File old = file(launcher.getCacheDir(), "old.png", twoDays);
		launcher.clearCache(launcher, 1);
		assertFalse(old.exists());
		// This recreates the same path, so old still names it for the check after
		// older.clearCache.
		file(launcher.getCacheDir(), "old.png", twoDays);
		older.clearCache(older, 1);
		assertFalse(old.exists());
	}

	@Test
	public void preferencesAreWrittenOnlyInsideAnOpenBatch() throws Exception {
		for (IActivityRequestHandler activity : both()) {
			SharedPreferences prefs = ((Activity) activity).getSharedPreferences("game", 0);
			// No batch is open yet, so this write is dropped.
			activity.putPreferences("early", "dropped");
			activity.openEditPreferences("game");
			activity.putPreferences("old", 1);
			activity.commitPreferences();
			// The second batch starts with clearPreferences, so "old", committed in the first
			// batch, is not among the final four keys.
			activity.openEditPreferences("game");
			activity.clearPreferences();
			activity.putPreferences("name", "Ann");
			activity.putPreferences("wins", 3);
			activity.putPreferences("sound", true);
			activity.putPreferences("speed", 1.5f);
			activity.commitPreferences();
			// The commit closed the batch: this put, the clear and the commit after it change
			// nothing, or the count would not be 4.
			activity.putPreferences("late", "dropped");
			activity.clearPreferences();
			activity.commitPreferences();

			assertEquals("Ann", prefs.getString("name", null));
			assertEquals(3, prefs.getInt("wins", 0));
			assertTrue(prefs.getBoolean("sound", false));
			assertEquals(1.5f, prefs.getFloat("speed", 0), 0);
			assertEquals(4, prefs.getAll().size());
			// Both hosts share this preferences file, so it is emptied before the next host's
			// round.
			prefs.edit().clear().commit();
		}
	}

	@Test
	public void streamsAndFilesAreReadLineByLine() throws Exception {
		// Each line read is followed by \n: an empty stream gives "", \r\n becomes \n, and a last
		// line without an ending gains one.
		assertEquals("", SolitairesAndroidHelper.convertStreamToString(new ByteArrayInputStream(new byte[0])));
		assertEquals("a\nb\n", SolitairesAndroidHelper.convertStreamToString(
				new ByteArrayInputStream("a\r\nb".getBytes())));

		File f = new File(launcher().getCacheDir(), "level.txt");
		new FileWriter(f).append("one\ntwo").close();
		assertEquals("one\ntwo\n", SolitairesAndroidHelper.getStringFromFile(f.getPath()));
	}
}
