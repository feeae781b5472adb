// Stand-in for the Facebook SDK's AppEventsLogger: logs each app event it is given.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Each call only writes a log line; nothing is sent, unlike the SDK.
 */
public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";

	private AppEventsLogger() {
	}

	public static void activateApp(Context context) {
		Log.i(TAG, "activateApp " + context.getPackageName());
	}

	public static void deactivateApp(Context context) {
		Log.i(TAG, "deactivateApp " + context.getPackageName());
	}

	public static AppEventsLogger newLogger(Context context) {
		Log.i(TAG, "newLogger " + context.getPackageName());
		return new AppEventsLogger();
	}

	public void logPurchase(BigDecimal amount, Currency currency) {
		Log.i(TAG, "logPurchase " + amount + " " + currency.getCurrencyCode());
	}
}
