// Stands in for Google Play services' API client: connecting always succeeds.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	private final List<ConnectionCallbacks> callbacks;
	private boolean connected;
	private GoogleSignInAccount defaultAccount;

	private GoogleApiClient(List<ConnectionCallbacks> callbacks) {
		this.callbacks = callbacks;
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public static final class Builder {
		private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

		public Builder(Context context) {
		}

		public <O> Builder addApi(Api<O> api, O options) {
			// The API and its options are ignored.
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			callbacks.add(listener);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(callbacks);
		}
	}

	public void connect() {
		connected = true;
		// Callbacks run at once on the calling thread with a null hint, while Play services
		// connects asynchronously.
		for (ConnectionCallbacks c : callbacks) {
			c.onConnected(null);
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		connected = false;
	}

	/** Called by the sign-in API when an account signs in through this client. */
	public void setDefaultAccount(GoogleSignInAccount account) {
		defaultAccount = account;
	}

	public PendingResult<Status> clearDefaultAccountAndReconnect() {
		Status status = new Status(0, defaultAccount == null ? "no default account" : "cleared " + defaultAccount.getId());
		defaultAccount = null;
		disconnect();
		connect();
		return new PendingResult<>(status);
	}
}
