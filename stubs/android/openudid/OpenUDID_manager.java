// Stands in for the OpenUDID library: a device id made once and kept in the app's
// SharedPreferences.
package openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenUDID_manager {
	private static final String PREFERENCES = "openudid_prefs";
	private static final String KEY = "openudid";

	private static String openUDID;

	public static void sync(Context context) {
		final SharedPreferences preferences =
				context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// This runs synchronously, so isInitialized is true on return; the OpenUDID library syncs
		// in the background.
		openUDID = preferences.getString(KEY, null);
		if (openUDID == null) {
			openUDID = UUID.randomUUID().toString();
			preferences.edit().putString(KEY, openUDID).commit();
		}
	}

	public static boolean isInitialized() {
		return openUDID != null;
	}

	public static String getOpenUDID() {
		return openUDID;
	}
}
