// Stands in for Google Play services' sign-in API. The sign-in screen answers with extras
// "id" (the account id; without it the sign-in failed), "name" and "email".
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
	private GoogleApiClient client;

	public Intent getSignInIntent(GoogleApiClient client) {
		this.client = client;
		return new Intent(ACTION_SIGN_IN);
	}

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		String id = data == null ? null : data.getStringExtra("id");
		if (id == null) {
			return new GoogleSignInResult(new Status(12501, data == null ? "no answer" : "no account id"), null);
		}
		GoogleSignInAccount account = new GoogleSignInAccount(id, data.getStringExtra("name"), data.getStringExtra("email"));
		if (client != null) {
			client.setDefaultAccount(account);
		}
		return new GoogleSignInResult(new Status(0, "signed in"), account);
	}
}
