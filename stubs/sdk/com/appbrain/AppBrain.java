// Stand-in for the AppBrain SDK, which no registry serves (see README): no network; its remote
// settings are those a test puts.
package com.appbrain;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppBrain {

	private static final Settings settings = new Settings();

	/**
	 * Empty here, whereas AppBrain's initApp sets the SDK up.
	 */
	public static void initApp(Context context) {
	}

	public static Settings getSettings() {
		return settings;
	}

	public static class Settings {

		public final Map<String, String> values = new HashMap<String, String>();

		public String get(String key, String defaultValue) {
			return values.containsKey(key) ? values.get(key) : defaultValue;
		}
	}
}
