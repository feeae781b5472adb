// Stand-in for the Facebook SDK's LoginManager: opens the stand-in's login screen for a result.
// The screens' answers (extras of the result Intent): login RESULT_OK "user_id", "token" and
// "name" (only once the name is known); share RESULT_OK "post_id" (optional); on any screen
// RESULT_OK with "error" (a message) is an error and RESULT_CANCELED a cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	public static final int REQUEST_CODE = 0xFB00;
	private static final LoginManager INSTANCE = new LoginManager();
	private LoginBehavior behavior;

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void setLoginBehavior(LoginBehavior loginBehavior) {
		behavior = loginBehavior;
	}

	public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
		// The profile is set here only from a "name" extra, at once; the SDK instead fetches it
		// from the Graph API after login.
		manager.register(REQUEST_CODE, callback, extras -> {
			AccessToken token = new AccessToken(extras.getString("token"), extras.getString("user_id"));
			AccessToken.setCurrentAccessToken(token);
			if (extras.containsKey("name")) {
				Profile.setCurrentProfile(new Profile(token.getUserId(), extras.getString("name")));
			}
			return new LoginResult(token);
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		FacebookSdk.startScreen(activity, new Intent("com.facebook.LOGIN")
				.putStringArrayListExtra("permissions", new ArrayList<>(permissions))
				.putExtra("login_behavior", String.valueOf(behavior)), REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
	}
}
