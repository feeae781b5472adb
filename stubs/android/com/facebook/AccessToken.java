// Stand-in for the Facebook SDK's AccessToken: the signed-in user's token, with a current value
// that AccessTokenTrackers are told about when it changes.
package com.facebook;

import java.util.ArrayList;
import java.util.Objects;

public class AccessToken {
	private static AccessToken current;
	private final String token;
	private final String userId;

	public AccessToken(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		AccessToken old = current;
		// Only the same object or both null count as unchanged here; the SDK's AccessToken
		// compares fields.
		if (Objects.equals(old, token)) {
			return;
		}
		current = token;
		for (AccessTokenTracker tracker : new ArrayList<>(AccessTokenTracker.TRACKING)) {
			tracker.onCurrentAccessTokenChanged(old, token);
		}
	}
}
