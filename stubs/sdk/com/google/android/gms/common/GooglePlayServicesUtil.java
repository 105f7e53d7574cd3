// Stand-in for Google Play services, which no registry here serves as a jar (see README).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtil {

	private static final String[] STATES = { "SUCCESS", "SERVICE_MISSING",
			"SERVICE_VERSION_UPDATE_REQUIRED", "SERVICE_DISABLED" };

	// Play services are there when their package is installed on the device.
	public static int isGooglePlayServicesAvailable(Context context) {
		// Never yields the update-required or disabled codes, which Google's check returns for an
		// outdated or disabled install.
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services: " + STATES[errorCode]).create();
	}
}
