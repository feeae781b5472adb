/*
 * Wraps Google Sign-In for a cocos2d-x activity as a lazily created singleton. init must run
 * first: it stores the activity and builds the sign-in options and the API client, which onStart
 * and onStop then connect and disconnect. signIn starts the sign-in activity for a result, and
 * handleSignInResult takes the resulting GoogleSignInResult. It packs the account into one string
 * and posts it to the registered custom handler on the GL thread, then notifies the optional
 * listener. Logout follows the same path through onLogout.
 */
package com.calnodor.clashofwarship.google;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GoogleHelper implements GoogleApiClient.ConnectionCallbacks {
	public GoogleSignInOptions gso;
	public GoogleApiClient mGoogleApiClient;

	/**
	 * Static, although the class is a singleton. signIn, signOut and the sign-in result path all
	 * dereference it, so they throw NullPointerException if init has not run.
	 */
	private static Cocos2dxActivity _activity;
	private GoogleHelperCustomHandler _googleHelperCustomHandler;

	private GoogleHelper() {
	}

	public void init(Cocos2dxActivity activity) {
		_activity = activity;

		// Requests the email and the id so that handleSignInResult can build its id#name#email
		// string.
		gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
				.requestId().build();

		mGoogleApiClient = new GoogleApiClient.Builder(_activity)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
					@Override
					public void onConnected(Bundle connectionHint) {
					}

					@Override
					public void onConnectionSuspended(int cause) {
					}
				}).build();

	}

	/**
	 * The request code the sign-in activity is started with.
	 */
	public int requestCode = 1001;

	public void signIn(boolean isChangeAccount) {
		// clear the default account if already connected
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			// When already connected, clears the remembered default account and disconnects once
			// that finishes. The sign-in intent below is requested without waiting for this
			// result.
			mGoogleApiClient.clearDefaultAccountAndReconnect()
					.setResultCallback(new ResultCallback<Status>() {
						@Override
						public void onResult(Status status) {
							mGoogleApiClient.disconnect();
							System.out.print(" --- mGoogleApiClient.disconnect() --- ");
						}
					});
		}
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		_activity.startActivityForResult(signInIntent, requestCode);
	}

	/**
	 * Tells the handler about a logout, with true, and the listener of its success. It does not
	 * change the state of the Google client.
	 */
	public void signOut() {
		System.out.print("1-----------google signOut -------------");
		onLogout(true);

		if (googleSignListener != null) {
			googleSignListener.googleLogoutSuccess();
		}
	}

	public void handleSignInResult(GoogleSignInResult result) {
		System.out.print("-----------google handleSignInResult : " + result.getStatus());
		if (result.isSuccess()) {
			GoogleSignInAccount acct = result.getSignInAccount();
			String resInfo = acct.getId() + "#" + acct.getDisplayName() + "#" + acct.getEmail();
			onLogin(resInfo);

			if (googleSignListener != null) {
				googleSignListener.googleLoginSuccess();
			}
		} else {
			// Failure reaches the handler as the literal string "false" instead of account data.
			onLogin("false");

			if (googleSignListener != null) {
				googleSignListener.googleLoginFail();
			}
		}
	}

	private void onLogin(final String resInfo) {
		// The handler runs on the engine's GL thread. The handler field is read when the runnable
		// executes, not when it is posted.
		_activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (_googleHelperCustomHandler != null) {
					_googleHelperCustomHandler.onLogin(resInfo);
				}
			}
		});
	}

	private void onLogout(final boolean check) {
		_activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (_googleHelperCustomHandler != null) {
					System.out.print("2-----------_googleHelperCustomHandler onLogout -------------" + check);
					_googleHelperCustomHandler.onLogout(check);
				}
			}
		});
	}

	@Override
	public void onConnected(Bundle connectionHint) {
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	public interface GoogleSignListener {
		void googleLoginSuccess();

		void googleLoginFail();

		void googleLogoutSuccess();

		void googleLogoutFail();
	}

	private GoogleSignListener googleSignListener;

	public void setGoogleSignListener(GoogleSignListener googleSignListener) {
		this.googleSignListener = googleSignListener;
	}

	public void setGoogleHelperCustomHandler(GoogleHelperCustomHandler handler) {
		_googleHelperCustomHandler = handler;
	}

	/**
	 * Initialization-on-demand holder: the instance is created on the first call, and class
	 * loading makes that thread-safe.
	 */
	public static GoogleHelper getInstance() {
		return GoogleHelperHolder.INSTANCE;
	}

	private static class GoogleHelperHolder {
		public static final GoogleHelper INSTANCE = new GoogleHelper();
	}

	/**
	 * Does nothing until init has built the client.
	 */
	public void onStart() {
		if (mGoogleApiClient != null) {
			mGoogleApiClient.connect();
		}
	}

	public void onStop() {
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}
}
