// Stand-in for the Facebook SDK's GraphRequest: asks the stand-in's in-memory Graph and answers
// on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {
	private final AccessToken token;
	private final String path;
	private final HttpMethod method;
	private final Callback callback;
	private Bundle parameters;

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public GraphRequest(AccessToken token, String path, Bundle parameters, HttpMethod method, Callback callback) {
		this.token = token;
		this.path = path;
		this.parameters = parameters;
		this.method = method;
		this.callback = callback;
	}

	public static GraphRequest newGraphPathRequest(AccessToken token, String path, Callback callback) {
		return new GraphRequest(token, path, null, HttpMethod.GET, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		// The answer is read at once on the calling thread; the SDK runs the request in the
		// background.
		final GraphResponse response = Graph.answer(token, method, path, parameters == null ? null : parameters.getString("fields"));
		new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
	}
}
