// Stand-in for the Facebook SDK's GameRequestDialog: opens the stand-in's request screen for a
// result; once the user sends, the request is made in the stand-in's Graph.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Graph;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
	public static final int REQUEST_CODE = 0xFB02;
	private final Activity activity;
	private Bundle shown;

	public static class Result {
		private final String requestId;

		public Result(String requestId) {
			this.requestId = requestId;
		}

		public String getRequestId() {
			return requestId;
		}
	}

	public GameRequestDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager manager, FacebookCallback<Result> callback) {
		// The screen's extras are ignored: the result comes from the content last passed to show,
		// not from the dialog's reply as in the Facebook SDK.
		manager.register(REQUEST_CODE, callback, extras -> new Result(Graph.createRequest(
				shown.getString("to"), shown.getString("action_type"), shown.getString("object_id"))));
	}

	public void show(GameRequestContent content) {
		shown = content.getExtras();
		FacebookSdk.startScreen(activity, new Intent("com.facebook.GAME_REQUEST").putExtras(shown),
				REQUEST_CODE);
	}
}
