// Stand-in for the Facebook SDK's FacebookSdk: keeps the app's context and name, and opens the
// stand-in's screens (login, share, game request) for a result.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class FacebookSdk {
	private static Context context;
	private static String applicationName;

	public static void sdkInitialize(Context applicationContext) {
		context = applicationContext;
	}

	public static void setApplicationName(String name) {
		applicationName = name;
	}

	/**
	 * startScreen has no counterpart in the SDK; the managers here open their screens through it.
	 */
	public static void startScreen(Activity activity, Intent screen, int requestCode) {
		Log.i("FacebookSdk", applicationName + ": " + screen.getAction() + " " + screen.getExtras());
		activity.startActivityForResult(screen, requestCode);
	}
}
