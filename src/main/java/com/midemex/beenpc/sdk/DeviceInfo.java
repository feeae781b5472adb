/*
 * Collects device, OS, screen, carrier and locale values from Build, resources and
 * TelephonyManager, and packs six of them into a URL-encoded JSON metrics object. Each getter
 * reads fresh values on every call.
 */
package com.midemex.beenpc.sdk;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

import openudid.OpenUDID_manager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device values sent with the conversation, crash and metrics requests.
 */
class DeviceInfo {
	/** The OpenUDID once it is initialised, else a placeholder that the upload loop replaces. */
	static String getUDID() {
		return OpenUDID_manager.isInitialized() ? OpenUDID_manager.getOpenUDID() : "REPLACE_UDID";
	}

	static String getOS() {
		return "Android";
	}

	static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	static String getDevice() {
		return Build.MODEL;
	}

	static String getResolution(Context context) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Gives the display's pixel size, width first, for example "720x1280".
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}

	static String getCarrier(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.getNetworkOperatorName();
	}

	static String getLocale(Context context) {
		final Locale locale = context.getResources().getConfiguration().locale;
		// Joins language and country with an underscore, as in "en_US". A locale without a country
		// leaves a trailing underscore.
		return locale.getLanguage() + "_" + locale.getCountry();
	}

	/** The values above as one JSON object, URL-encoded for a form body. */
	static String getMetrics(Context context) {
		try {
			final JSONObject metrics = new JSONObject();
			metrics.put("_device", getDevice());
			metrics.put("_os", getOS());
			metrics.put("_os_version", getOSVersion());
			metrics.put("_carrier", getCarrier(context));
			metrics.put("_resolution", getResolution(context));
			metrics.put("_locale", getLocale(context));
			// The JSON text is URL-encoded so its quotes, colons and commas survive inside the
			// form body.
			return UploadUtils.encode(metrics.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
