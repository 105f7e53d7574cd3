// Stand-in for the Play Games sign-in helper and its games client, which no registry serves
// (see README): no network; a sign-in succeeds when Play services are available.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.HashMap;
import java.util.Map;

public class GameHelper {

	public static final int CLIENT_GAMES = 1;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	public static class GamesClient {

		// Steps added to each achievement id.
		public final Map<String, Integer> achievements = new HashMap<String, Integer>();

		public void incrementAchievement(String id, int numSteps) {
			achievements.merge(id, numSteps, Integer::sum);
		}

		public Intent getAchievementsIntent() {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}
	}

	public GamesClient mGamesClient = new GamesClient();

	private final Activity activity;

	private GameHelperListener listener;

	private boolean signedIn = false;

	// What the activity handed on: the activity while started, the last request code.
	public Activity started;
	public int lastRequestCode = -1;

	public GameHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * clientsToUse is ignored here, whereas the real setup builds the API clients it names.
	 */
	public void setup(GameHelperListener listener, int clientsToUse) {
		this.listener = listener;
	}

	public void onStart(Activity activity) {
		started = activity;
	}

	public void onStop() {
		started = null;
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		lastRequestCode = requestCode;
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public void beginUserInitiatedSignIn() {
		// Decided at once from Play services availability, with the listener called synchronously,
		// whereas the real helper runs an asynchronous sign-in flow that may show its own screens.
		signedIn = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
		if (signedIn)
			listener.onSignInSucceeded();
		else
			listener.onSignInFailed();
	}
}
