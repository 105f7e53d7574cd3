/*
 * Runs a libGDX solitaire game inside an Android activity and serves the game's platform requests:
 * dialogs, preferences, texture rescaling, cache clearing, and ad and Google Play games commands.
 * preconfigureOnCreate computes a landscape virtual resolution, creates the game, adds its view,
 * starts Amazon banners and interstitials when viewAds is set, and then calls onCreateDefault to
 * add a hidden WebView. The AdListener callbacks move the banner between Amazon and AdMob. They
 * share amazonAdEnabled, amazonAdLoaded and adsHidden with putTail, the string-command dispatcher
 * the game uses for most requests. Preference writes only take effect between openEditPreferences
 * and commitPreferences.
 */
package ixbevik.masolitaireshelper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;
import com.appbrain.AppBrain;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.surfaceview.FixedResolutionStrategy;
import com.badlogic.gdx.files.FileHandle;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.example.games.basegameutils.GameHelper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ixbevik.and.IActivityRequestHandler;
import ixbevik.klondikesolitairehd.GameAppKlondikeSolitaire;

public class SolitairesAndroidHelper extends AndroidApplication
		implements IActivityRequestHandler, AdListener, GameHelper.GameHelperListener {

	/**
	 * AdMob banner. It stays null until initAdmob first calls addAdView, so every method that
	 * touches it checks for null first.
	 */
	public AdView adView;

	private InterstitialAd admobInterstitialAd;

	/**
	 * True while the Amazon banner is the active one. The Amazon failure path clears it and
	 * onAdLoaded sets it. putTail("ads:show") reads it to choose which banner to restore.
	 */
	boolean amazonAdEnabled;

	private com.amazon.device.ads.InterstitialAd amazonInterstitialAd;

	/**
	 * Absolute path whose contents clearCache(int) deletes. It must be set before that call.
	 */
	public String cacheDir;

	/**
	 * Gates every GameHelper call. gameHelper is only created in onCreateDefault when this is
	 * true, so it must already be true by then.
	 */
	public boolean gplay = false;

	protected GameHelper gameHelper;

	/**
	 * True after the Amazon banner loads or collapses, and false after it fails or expands.
	 * "adRefresh" only reloads while this is true.
	 */
	public boolean amazonAdLoaded = false;

	public AdLayout amazonAdView = null;

	RelativeLayout globalLayout = null;

	/**
	 * Holds -1 until a dialog button stores 1 or 2. getAnswer reads it and resets it.
	 */
	public int answer = -1;

	/**
	 * Gates AppBrain initialisation, the Amazon banner and interstitial setup, and the
	 * "showInterstitial" command.
	 */
	public boolean viewAds = true;

	/**
	 * Set in preconfigureOnCreate. It decides which flag adsViewSet obeys.
	 */
	public boolean isPhone = false;

	/**
	 * Built when the activity is constructed, so it is bound to that thread's Looper. Runnables
	 * posted to it change the AdMob banner on the UI thread.
	 */
	public final Handler adsHandler = new Handler();
	public final Runnable unshowAdsRunnable = new Runnable() {
		public void run() {
			unshowAds();
		}
	};
	public final Runnable showAdsRunnable = new Runnable() {
		public void run() {
			showAds();
		}
	};

	/**
	 * Records the visibility last requested through adsViewSet.
	 */
	public boolean adsVisible = true;

	/**
	 * Counts AdMob interstitials shown by this activity instance. "showInterstitial" stops at 3.
	 */
	int admobInterstitialShows = 0;

	/**
	 * Set by "ads:hide" and cleared by "ads:show". While it is true, the load callbacks never make
	 * a banner visible.
	 */
	public boolean adsHidden = false;

	public final int REQUEST_ACHIEVEMENTS = 1;

	public void onSignInFailed() {
		Gdx.app.log("test", "GPlaySignInFailed");
	}

	public void onSignInSucceeded() {
		Gdx.app.log("test", "GPlaySignInSucceded");
	}

	/**
	 * Forwards the result to GameHelper only when gplay is set, because gameHelper is never
	 * created otherwise.
	 */
	@Override
	public void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		if (gplay)
			gameHelper.onActivityResult(requestCode, responseCode, intent);
	}

	/**
	 * Called at the end of preconfigureOnCreate, after the game view and banners are in the
	 * layout. The WebView added here is 75% of the screen width, so a 1920 px wide screen gives
	 * 1440 px. It is attached with params, stays hidden, and does not take focus or touches.
	 */
	public void onCreateDefault(RelativeLayout view, GameAppKlondikeSolitaire game) {

		// Google Play Services
		if (gplay) {
			gameHelper = new GameHelper(this);
			gameHelper.setup(this, GameHelper.CLIENT_GAMES);
		}

		//all AppBrain features
		
		globalLayout = view;

		// The "adRefresh" and "init" commands read AppBrain settings.
		if (viewAds)
			AppBrain.initApp(this);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// wv and game are assigned here, and putTail's "*" and "hideHint" commands depend on both.
		// The first bridge carries a null level; a "*" HTML command replaces it.
		wv = new WebView(this);
		this.game = game;
		wv.addJavascriptInterface(new JavaScriptInterface(this, null), "Android");
		wv.loadData("", "text/html", "utf-8");
		wv.setVisibility(View.GONE);

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) (metrics.widthPixels * 0.75f),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.gravity = Gravity.TOP;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = (int) (metrics.widthPixels * 0.75f);
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		params.windowAnimations = 0;
		view.addView(wv, params);

	}

	/**
	 * GameHelper lifecycle calls are forwarded only when Play games support is on.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (gplay)
			gameHelper.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (gplay)
			gameHelper.onStart(this);
	}

	/**
	 * Hands the parsed URI to whatever activity handles ACTION_VIEW for it.
	 */
	@Override
	public void openUrl(String open) {
		// Open URL Browser
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(open));
		startActivity(browserIntent);
	}

	/**
	 * Returns at once. The dialog is posted to the UI thread, and the caller must poll getAnswer.
	 * The dialog cannot be cancelled, so it only closes through one of the two buttons, which
	 * store 1 or 2.
	 */
	@Override
	public void askQuestion(final String question, final String answer1,
			final String answer2) {
		final SolitairesAndroidHelper helper = this;
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(helper);
				builder.setMessage(question)
						.setCancelable(false)
						.setPositiveButton(answer1,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// The write holds the helper's monitor, the same lock the
										// synchronized getAnswer takes, so the polling thread sees
										// the new value.
										synchronized (helper) { answer = 1; }
									}
								})
						.setNegativeButton(answer2,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										synchronized (helper) { answer = 2; }
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	/**
	 * Consumes the answer. After a click, the first call returns 1 or 2 and later calls return -1
	 * until another click.
	 */
	@Override
	public synchronized int getAnswer() {
		int an = answer;
		answer = -1;
		return an;
	}

	@Override
	public String getUrlString(String ur) {
		return "";
	}

	// Rescale given texture and cache it for later use, preferably do it only
	// for large sizes
	@Override
	public void rescaleAndCacheTexture(String filename, String newfilename,
			float scale) {
		AssetManager m = getAssets();
		try {
			InputStream is = m.open(filename);
			Bitmap tb = BitmapFactory.decodeStream(is);
			is.close();
			tb = Bitmap.createScaledBitmap(tb, (int) (tb.getWidth() / scale),
					(int) (tb.getHeight() / scale), true);
			OutputStream out = new BufferedOutputStream(new FileOutputStream(
					newfilename));
			tb.compress(Bitmap.CompressFormat.PNG, 9, out);
			out.close();
			// Recycling releases the bitmap's pixel memory before the next texture is decoded. The
			// gc request adds to that.
			tb.recycle();
			System.gc();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same pipeline as the scale variant, but the output is exactly x by y pixels and may change
	 * the aspect ratio.
	 */
	@Override
	public void rescaleAndCacheTexture(String filename, String newfilename,
			int x, int y) {
		AssetManager m = getAssets();
		try {
			InputStream is = m.open(filename);
			Bitmap tb = BitmapFactory.decodeStream(is);
			is.close();
			tb = Bitmap.createScaledBitmap(tb, x, y, true);
			OutputStream out = new BufferedOutputStream(new FileOutputStream(
					newfilename));
			tb.compress(Bitmap.CompressFormat.PNG, 9, out);
			out.close();
			tb.recycle();
			System.gc();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reached through showAdsRunnable on the UI thread. It only affects the AdMob banner.
	 */
	public void showAds() {
		if (adView != null) {
			adView.setVisibility(View.VISIBLE);
			adView.setEnabled(true);
		}
	}

	/**
	 * INVISIBLE keeps the banner's layout space, unlike hideView, which uses GONE.
	 */
	public void unshowAds() {
		if (adView != null) {
			adView.setVisibility(View.INVISIBLE);
			adView.setEnabled(false);
		}
	}

	// Switch ads view, true - visible, false- hidden.
	@Override
	public void adsViewSet(boolean showOnPhone, boolean showAlways) {
		// On a phone only showOnPhone counts, and elsewhere only showAlways counts. For example, a
		// tablet calling (false, true) shows the banner.
		if (isPhone) {
			if (showOnPhone) {
				adsHandler.post(showAdsRunnable);
				adsVisible = true;
			} else {
				adsHandler.post(unshowAdsRunnable);
				adsVisible = false;
			}
		} else {
			if (showAlways) {
				adsHandler.post(showAdsRunnable);
				adsVisible = true;
			} else {
				adsHandler.post(unshowAdsRunnable);
				adsVisible = false;
			}
		}
	}

	// Init Amazon Ads
	protected void initAmazon(DisplayMetrics metrics, RelativeLayout view) {
		// With no Amazon key, this runs the same steps as a failed Amazon load and starts AdMob.
		if (amazonCode.equals("")) {
			amazonAdLoaded = false;
			if (amazonAdEnabled)
				amazonAdEnabled = false;
			if (!adsHidden)
				showView(adView);
			hideView(amazonAdView);
			initAdmob();
		} else {
			AdRegistration.setAppKey(amazonCode);
			amazonAdView = new AdLayout(this, AdSize.SIZE_320x50);
			// Amazon's load timeout in milliseconds.
			amazonAdView.setTimeout(1000);

			// The 321x51 dp slot is converted to pixels with the screen density. At density 2 that
			// gives 642x102 px.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					(int) (321 * metrics.density), (int) (51 * metrics.density));

			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

			// This activity receives onAdLoaded and onAdFailedToLoad, which switch between the two
			// banner providers.
			amazonAdView.setListener(this);
			view.addView(amazonAdView, lp);

			amazonAdEnabled = true;
			amazonAdView.loadAd(new AdTargetingOptions());
		}
	}

	// Add AdMob view
	public void addAdView() {
		// Requires globalLayout, which preconfigureOnCreate sets before any ad path can call this.
		Gdx.app.log("test", "addingAdView");
		adView = new AdView(this);
		adView.setAdUnitId(adMobCode);
		adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
		adView.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		globalLayout.addView(adView, adParams);
	}

	// Show view
	public void showView(View v) {
		if (v != null) {
			v.setEnabled(true);
			v.setVisibility(View.VISIBLE);
		}
	}

	// Hide view
	public void hideView(View v) {
		if (v != null) {
			v.setEnabled(false);
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * Real screen size after any swap, so realwi is the longer side in landscape.
	 */
	public int realhe;
	public int realwi;
	public WebView wv;
	GameAppKlondikeSolitaire game;
	
	@Override
	public void putTail(final String tail) {
		if (tail.equals("ads:hide")) {
			if (adsHidden == false) {
				adsHidden = true;
				runOnUiThread(new Runnable() {
					public void run() {
						hideView(amazonAdView);
						hideView(adView);
					}
				});
			}
		} else if (tail.equals("ads:show")) {
			Gdx.app.log("test", "show");
			if (adsHidden == true) {
				adsHidden = false;
				runOnUiThread(new Runnable() {
					public void run() {
						if (amazonAdEnabled)
							showView(amazonAdView);
						else
							showView(adView);
					}
				});
			}
		} else if (tail.equals("adRefresh")) {
			// The AppBrain remote setting "amazon" defaults to "true". When it is "false", the
			// Amazon failure path runs on the UI thread with null arguments, which that handler
			// never reads, and this switches to AdMob.
			String amazon = AppBrain.getSettings().get("amazon", "true");
			if (amazon != null && amazon.equals("false"))
				runOnUiThread(new Runnable() {
					public void run() {
						onAdFailedToLoad(null, null);
					}
				});
			else if (amazonAdEnabled && amazonAdLoaded)
				amazonAdView.loadAd(new AdTargetingOptions());
		} else if (tail.equals("init")) {
			// Makes the same remote check at startup without reloading anything.
			String amazon = AppBrain.getSettings().get("amazon", "true");
			if (amazon != null && amazon.equals("false"))
				runOnUiThread(new Runnable() {
					public void run() {
						onAdFailedToLoad(null, null);
					}
				});

		} else if (tail.equals("showInterstitial")) {
			if (viewAds)
				runOnUiThread(new Runnable() {
					public void run() {
						if (amazonIntLoaded && amazonInterstitialAd != null) {
							amazonInterstitialAd.showAd();
							// Cleared so the same Amazon interstitial is not shown twice.
							// MyCustomAdListener loads the next one on dismissal and sets the flag
							// again when it arrives.
							amazonIntLoaded = false;
						} else {
							// A loaded Amazon interstitial is always preferred. AdMob
							// interstitials are shown at most 3 times per activity instance,
							// counted in admobInterstitialShows.
							if (admobInterstitialShows < 3)
								if (admobInterstitialAd != null)
									if (admobInterstitialAd.isLoaded()) {
										admobInterstitialAd.show();
										admobInterstitialShows++;
									}
						}
					}
				});
		} else if (tail.equals("isend")) {
			Gdx.app.log("test", "justExit");
			// Ends the libGDX application.
			Gdx.app.exit();
		} else {
			// tail must be non-empty here, because the UI-thread code reads charAt(0) first.
			final SolitairesAndroidHelper helper = this;
			runOnUiThread(new Runnable() {
				@SuppressLint("SetJavaScriptEnabled")
				public void run() {
					// With tail "^p", launchable activities are scanned for a class name starting
					// with "p". The first match starts with request code 1 << 28, which is
					// 268435456, and "p" is also used as the intent's package name. If nothing
					// matches, the store page at getMarketUrlStart() plus "p" is opened.
					if (tail.charAt(0) == '^') {
						String tail2 = tail.substring(1);
						final PackageManager pm = getPackageManager();
						final List<ResolveInfo> launchablePrograms = pm
								.queryIntentActivities(new Intent(
										Intent.ACTION_MAIN), 0);
						for (int i = 0; i < launchablePrograms.size(); i++) {
							Gdx.app.log("test",
									launchablePrograms.get(i).activityInfo.name);
							if (launchablePrograms.get(i).activityInfo.name
									.startsWith(tail2)) {
								Intent intent = new Intent();
								intent.setClassName(tail2,
										launchablePrograms.get(i).activityInfo.name);
								startActivityForResult(intent, 1 << 28);
								return;
							}
						}
						Intent browserIntent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse(GameAppKlondikeSolitaire
										.getMarketUrlStart() + tail2));
						startActivity(browserIntent);
						return;
					} else if (tail.charAt(0) == '*') {// Create webview
						wv.setVisibility(View.VISIBLE);
						wv.getSettings().setJavaScriptEnabled(true);
						String s1 = tail.substring(1);
						if (s1.startsWith("http")) {
							wv.loadUrl(s1);
							wv.setBackgroundColor(Color.TRANSPARENT);
						} else {
							// The new bridge carries game.level and replaces the "Android"
							// binding. It becomes visible to scripts with the page loaded just
							// below.
							wv.addJavascriptInterface(
									new JavaScriptInterface(helper, game.level),
									"Android");
							wv.getSettings().setJavaScriptEnabled(true);
							wv.setBackgroundColor(Color.TRANSPARENT);
							wv.setVerticalScrollBarEnabled(true);
							wv.loadDataWithBaseURL("file:///android_asset/", s1,
									"text/html", "UTF-8", "UTF-8");
						}
					} else if (tail.equals("hideHint")) {
						// Blanks the page as well as hiding it, so a later "*" command starts from
						// an empty page.
						wv.loadData("", "text/html", "utf-8");
						wv.setVisibility(View.GONE);
					} else if (tail.equals("gplay:ach:win")) {
						try {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (gplay == false)
										return;
									gameHelper.mGamesClient
											.incrementAchievement(
													"YOUR_ACHIEVEMENT_ID_1", 1);
									gameHelper.mGamesClient
											.incrementAchievement(
													"YOUR_ACHIEVEMENT_ID_2", 1);
									gameHelper.mGamesClient
											.incrementAchievement(
													"YOUR_ACHIEVEMENT_ID_3", 1);
								}
							});
						} catch (Exception e) {

						}
					} else if (tail.equals("gplay:ach:5ws")) {
						try {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (gplay == false)
										return;
									gameHelper.mGamesClient
											.incrementAchievement(
													"YOUR_ACHIEVEMENT_ID_4", 1);
								}
							});
						} catch (Exception e) {

						}
					} else if (tail.equals("gplay:ach:5ws4")) {
						try {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (gplay == false)
										return;
									gameHelper.mGamesClient
											.incrementAchievement(
													"YOUR_ACHIEVEMENT_ID_5", 1);
								}
							});
						} catch (Exception e) {

						}
					} else if (tail.equals("gplay")) {
						try {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (gplay == false)
										return;
									if (gameHelper.isSignedIn() == false) {
										gameHelper.beginUserInitiatedSignIn();
									} else {
										startActivityForResult(
												gameHelper.mGamesClient
														.getAchievementsIntent(),
												REQUEST_ACHIEVEMENTS);
									}
								}
							});
						} catch (Exception e) {

						}
					} else
						Toast.makeText(getApplicationContext(), tail,
								Toast.LENGTH_LONG).show();

				}
			});
		}
	}

	/**
	 * Reads line by line and appends "\n" after each line, so non-empty output always ends in a
	 * newline and "\r\n" endings become "\n". An empty stream gives "". The platform default
	 * charset is used. Closing the reader also closes is.
	 */
	public static String convertStreamToString(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}

	/**
	 * Throws if the file cannot be opened, and propagates any read error as well.
	 */
	public static String getStringFromFile(String filePath) throws Exception {
		File fl = new File(filePath);
		FileInputStream fin = new FileInputStream(fl);
		String ret = convertStreamToString(fin);
		// Make sure you close all streams.
		fin.close();
		return ret;
	}

	@Override
	public void getText(String question, String answer1, String answer2) {
	}

	/**
	 * Returns null for every call.
	 */
	public String getAnswerS() {
		return null;
	}

	@Override
	public void clearCache(int numDays) {
		try {
			FileHandle fh = Gdx.files.absolute(cacheDir);
			FileHandle[] fhs = fh.list();
			Log.v("SolitaireHD", "clearing cache" + cacheDir);
			for (FileHandle fh2 : fhs) {
				if (fh2.isDirectory()) {
					for (FileHandle fh3 : fh2.list())
						fh3.delete();
				}
				fh2.delete();
			}
		} catch (Exception e) {
			Log.e("SolitaireHD",
					String.format("Failed to clean the cache, error %s",
							e.getMessage()));
		}
	}

	/**
	 * Deletes recursively, bottom-up, and returns the count of deleted files and directories. The
	 * cutoff is now minus numDays days; numDays 3 removes entries modified more than 259,200,000
	 * ms ago, and 0 removes anything older than the current instant. The int times long product is
	 * computed as a long. A directory is only counted when File.delete succeeds, which needs it to
	 * be empty.
	 */
	public int clearCacheFolder(final File dir, final int numDays) {

		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {

					// first delete subdirectories recursively
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}

					// then delete the files and subdirectories in this dir
					// only empty directories can be deleted, so subdirs have
					// been done first
					if (child.lastModified() < new Date().getTime() - numDays
							* DateUtils.DAY_IN_MILLIS) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				Log.e("SolitaireHD",
						String.format("Failed to clean the cache, error %s",
								e.getMessage()));
			}
		}
		return deletedFiles;
	}

	/**
	 * Applies the age-based cleanup to the app's internal cache directory and discards the count.
	 */
	public void clearCache(final Context context, final int numDays) {

		clearCacheFolder(context.getCacheDir(), numDays);

	}

	/**
	 * Returns the name unchanged.
	 */
	@Override
	public String getString(String name) {
		return name;
	}

	public void swarmSend(String what, int p1, int p2, String p3) {

	}

	/**
	 * Null outside an edit session. All putPreferences and clearPreferences calls are silently
	 * dropped while it is null.
	 */
	SharedPreferences.Editor editpref = null;

	@Override
	public void putPreferences(String key, String value) {
		if (editpref != null)
			editpref.putString(key, value);
	}

	@Override
	public void putPreferences(String key, Integer value) {
		if (editpref != null)
			editpref.putInt(key, value);
	}

	@Override
	public void putPreferences(String key, Boolean value) {
		if (editpref != null)
			editpref.putBoolean(key, value);
	}

	@Override
	public void putPreferences(String key, Float value) {
		if (editpref != null)
			editpref.putFloat(key, value);
	}

	@Override
	public void clearPreferences() {
		if (editpref != null)
			editpref.clear();
	}

	@Override
	public void commitPreferences() {
		if (editpref != null) {
			editpref.commit();
			editpref = null;
		}
	}

	@Override
	public void openEditPreferences(String key) {
		// key names the preferences file.
		editpref = getSharedPreferences(key, Context.MODE_PRIVATE).edit();
	}

	@Override
	public void gc() {
		System.gc();
	}

	@Override
	public int getAdHeight() {
		return 0;
	}

	@Override
	public void onAdExpanded(Ad arg0) {
		amazonAdLoaded = false;

	}

	@Override
	public void onAdCollapsed(Ad arg0) {
		amazonAdLoaded = true;
	}

	/**
	 * Reuses the existing banner view, so repeated calls only issue new requests. The emulator and
	 * the listed device IDs receive test ads instead of live ones.
	 */
	public void initAdmob() {
		if (adView == null)
			addAdView();
		adView.setVisibility(1);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("56EF49E6265B6111539681F55E543CB6")
				.addTestDevice("4AFBFA5BF101B217C9588266C42BD41A")
				.addTestDevice("3261DA61FE63AB4A0285615DF2BC989F").build();

		adView.loadAd(adRequest);
	}

	@Override
	public void onAdFailedToLoad(Ad arg0, AdError arg1) {
		Gdx.app.log("test", "FailedToLoadAmazonAds. Trying adMob.");
		amazonAdLoaded = false;
		if (amazonAdEnabled)
			amazonAdEnabled = false;
		if (!adsHidden)
			showView(adView);
		hideView(amazonAdView);
		initAdmob();
	}

	@Override
	public void onAdLoaded(Ad arg0, AdProperties arg1) {
		amazonAdLoaded = true;
		if (!amazonAdEnabled)
			amazonAdEnabled = true;
		hideView(adView);
		if (!adsHidden)
			showView(amazonAdView);

	}

	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (resultCode == ConnectionResult.SERVICE_MISSING
					|| resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
					|| resultCode == ConnectionResult.SERVICE_DISABLED) {
				Dialog dialog = GooglePlayServicesUtil
						.getErrorDialog(
								GooglePlayServicesUtil
										.isGooglePlayServicesAvailable(this),
								this, 1);
				if (dialog != null)
					dialog.show();
			}
		} else {
			if (adView != null)
				adView.resume();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null)
			adView.destroy();

		if (amazonAdView != null)
			amazonAdView.destroy();
	}

	/**
	 * adMobCode is the banner unit used by addAdView. An empty amazonCode sends banners to AdMob,
	 * and an empty adMobIntCode turns off AdMob interstitials.
	 */
	public String adMobCode = "YOUR_ADMOB_AD_UNIT_ID", amazonCode = "", adMobIntCode = "", mopubCode = "";

	/**
	 * Must run from onCreate: the window title is removed before setContentView is called at the
	 * end. The steps are: compute sizes, create the game, add its view, start ads, then add the
	 * WebView.
	 */
	public GameAppKlondikeSolitaire preconfigureOnCreate() {
		GameAppKlondikeSolitaire game;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		RelativeLayout layout = new RelativeLayout(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useWakelock = false;

		// Find the real resolution
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		realwi = width;
		realhe = height;
		// Now we need to know the ideal position and ratio
		int wx, wy, px, py;

		boolean landscape = true;

		if (landscape) {
			// The game lays out a 1280x800 virtual screen, ratio 1.6. On 1920x1080 (ratio 1.778)
			// wx = 1422, wy = 800, px = -71, py = 0, so the extra width falls outside the design
			// area. On 1280x1024 (ratio 1.25) wx = 1280, wy = 1024, py = -112.
			if (height > width) {
				int ow = width;
				width = height;
				height = ow;
			}
			// real resolution update
			realwi = width;
			realhe = height;
			float prop1 = 1.6f;
			float prop2 = ((float) width / (float) height);
			if (prop2 >= prop1) {
				wx = (int) (1280 * prop2 / prop1);
				wy = 800;
				px = (1280 - wx) / 2;
				py = 0;
			} else {
				wx = 1280;
				wy = (int) (800 * prop1 / prop2);
				px = 0;
				py = (800 - wy) / 2;
			}

			// A landscape height of at most 600 px counts as a phone. The density check below also
			// counts any screen with density above 1 as a phone.
			isPhone = realhe <= 600;
			// Rendering uses the real screen size, and the virtual layout is passed to the game
			// separately.
			cfg.resolutionStrategy = new FixedResolutionStrategy(realwi, realhe);
		} else {
			if (width > height) {
				int ow = width;
				width = height;
				height = ow;
			}
			// real resolution update
			realwi = width;
			realhe = height;
			if (height > 1200 && height <= 1280 && width == 800) {
				wx = 800;
				wy = 1280;
				px = 0;
				py = (1280 - height) / 2;
			} else {
				float prop1 = (float) 800 / (float) 1280;
				float prop2 = (float) width / (float) height;
				if (prop2 >= prop1) {
					wx = 800;
					wy = (int) (1280 * prop1 / prop2);
					px = 0;
					py = (1280 - wy) / 2;
				} else {
					wx = (int) (800 * prop2 / prop1);
					wy = 1280;
					px = (800 - wx) / 2;
					py = 0;
				}
			}
			isPhone = realwi <= 600;
			cfg.resolutionStrategy = new FixedResolutionStrategy(realwi, realhe);
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (isPhone == false && metrics.density > 1.f) {
			isPhone = true;
		}

		game = new GameAppKlondikeSolitaire(this, realwi,
				realhe, wx, wy, px, py, metrics.xdpi, metrics.ydpi, false,
				landscape);

		game.locale = Locale.getDefault().getLanguage();
		// 50 dp in pixels, which is 100 at density 2, is passed to the game as the banner height.
		float ppx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());
		game.adHeight = (int) ppx;
		View gameView = initializeForView(game, cfg);
		// Must be set before initAmazon, because the AdMob fallback adds its banner to
		// globalLayout.
		globalLayout = layout;
		layout.addView(gameView);
		if (viewAds) {

			// Banners are added before onCreateDefault, so the WebView is a later child and draws
			// above them.
			initAmazon(metrics, layout);
			initAmazonInterstitial();
		}
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		onCreateDefault(layout, game);
		setContentView(layout);
		// Copies the instance flag into the game's static field.
		GameAppKlondikeSolitaire.gplay = this.gplay;
		return game;
	}

	/**
	 * Set by MyCustomAdListener when the Amazon interstitial loads, and cleared when it is shown.
	 */
	private boolean amazonIntLoaded = false;

	@Override
	public void onAdDismissed(Ad ad) {
	}

	public void initAdmobInterstitial() {
		// With no unit ID, admobInterstitialAd stays null and "showInterstitial" skips AdMob. Each
		// call creates and loads a new interstitial.
		if (adMobIntCode.equals(""))
			return;
		admobInterstitialAd = new InterstitialAd(this);
		admobInterstitialAd.setAdUnitId(adMobIntCode);
		AdRequest adRequest = new AdRequest.Builder().build();
		admobInterstitialAd.loadAd(adRequest);
	}

	public void initAmazonInterstitial() {	// Create the interstitial.
		// The Amazon interstitial is created only when the game's static hasInterstitials is true.
		if(GameAppKlondikeSolitaire.hasInterstitials){
			AdRegistration.setAppKey(amazonCode);
			amazonInterstitialAd = new com.amazon.device.ads.InterstitialAd(this);
			amazonInterstitialAd.setListener(new MyCustomAdListener());
			amazonInterstitialAd.loadAd();
		}

	}

	/**
	 * A separate listener keeps interstitial events away from the activity's own banner callbacks,
	 * which would otherwise swap banners.
	 */
	class MyCustomAdListener extends DefaultAdListener {

		// Set a boolean when the interstitial has loaded.
		@Override
		public void onAdLoaded(Ad ad, AdProperties adProperties) {
			// Verify that the loaded ad is the Amazon interstitial
			if (ad == amazonInterstitialAd) {
				amazonIntLoaded = true;
			}
		}

		// If the Amazon interstitial fails, fall back to an AdMob interstitial.
		@Override
		public void onAdFailedToLoad(Ad ad, AdError error) {

			// Every Amazon interstitial failure starts a fresh AdMob interstitial request.
			initAdmobInterstitial();
		}

		// Load a new ad when the previous one is dismissed
		@Override
		public void onAdDismissed(Ad ad) {
			// Requests the next Amazon interstitial so a later "showInterstitial" has one ready.
			if (amazonInterstitialAd != null)
				amazonInterstitialAd.loadAd();
		}
	}

}
