// Stand-in for the Facebook SDK's ShareDialog: opens the stand-in's share screen for a result.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	public static final int REQUEST_CODE = 0xFB01;
	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public static boolean canShow(Class<?> contentType) {
		// Only links pass; the SDK's dialog also shows photos and videos with the Facebook app.
		return contentType == ShareLinkContent.class;
	}

	public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> callback) {
		manager.register(REQUEST_CODE, callback, extras -> new Sharer.Result(extras.getString("post_id")));
	}

	public void show(ShareLinkContent content) {
		FacebookSdk.startScreen(activity, new Intent("com.facebook.SHARE").putExtras(content.getExtras()),
				REQUEST_CODE);
	}
}
