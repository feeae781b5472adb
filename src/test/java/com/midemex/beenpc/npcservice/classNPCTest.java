/*
 * Opens the NPC page the way the SDK does. AppActivity is set up, the director is given user, key,
 * tag, server, module and URL and starts the activity, and the captured intent launches classNPC.
 * The tests then read the POST made by the page's WebView, check refused arguments, press the
 * title bar's close button and drive the file chooser.
 */
package com.midemex.beenpc.npcservice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import admin.beenpcConstant;
import admin.beenpcSdkDirector;
import admin.beenpcSdkImplBuilder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import shadows.ShadowPostWebView;

@RunWith(RobolectricTestRunner.class)
public class classNPCTest {

	private ActivityController<classNPC> open(String userId, String gameKey, String tag) {
		AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
		// The server id "s 1" contains a space, so the posted body shows how it is encoded.
		beenpcSdkDirector.getInstance(new beenpcSdkImplBuilder()).setGameKey(gameKey).setUserID(userId)
				.setTag(tag).setSvrID("s 1").setModID(null).setUrl("http://127.0.0.1/npc").startActivity(app);
		// Under Robolectric the start is only recorded, so classNPC is built from the captured
		// intent.
		Intent started = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(classNPC.class, started).setup();
	}

	private WebView webView(Activity page) {
		return (WebView) page.findViewById(R.id.beewebview);
	}

	@Test
	public void pageIsPostedWithCheckedValues() {
		classNPC page = open("u&1", "key1", "vip").get();
		ShadowPostWebView web = Shadow.extract(webView(page));
		assertEquals("http://127.0.0.1/npc", web.getLastPostUrl());
		String body = web.getLastPostData();
		// Values are form-encoded: "u&1" becomes u%261 here, and "s 1" becomes s+1 below.
		assertTrue(body, body.startsWith("appkey=key1&userid=u%261&l="));
		assertTrue(body, body.contains("&serverid=s+1&phone_model="));
		assertTrue(body, body.contains("&token=index&operator="));
	}

	@Test
	public void missingOrIllegalValuesAreRefused() {
		// A null user id, a null game key or a tag containing '|' makes opening fail with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> open(null, "key1", ""));
		assertThrows(IllegalArgumentException.class, () -> open("u1", null, ""));
		assertThrows(IllegalArgumentException.class, () -> open("u1", "key1", "a|b"));
	}

	@Test
	public void closeButtonFinishesAndClearsTheUser() {
		ActivityController<classNPC> page = open("u1", "key1", "");
		TitleBar titleBar = new TitleBar(page.get().getWindow().getDecorView());
		// The label carries a trailing space.
		assertEquals("CLOSE ", titleBar.leftButton.getText().toString());
		titleBar.leftButton.performClick();
		assertTrue(page.get().isFinishing());
		page.destroy();
		// Destroying the page resets the SDK instance's user id to an empty string.
		assertEquals("", beenpcConstant.sdkInstance.getUserID());
	}

	@Test
	public void fileChooserHandsThePickedItemToThePage() {
		classNPC page = open("u1", "key1", "").get();
		ShadowActivity shadow = shadowOf(page);
		// A one-element array lets the lambda store what the page passes back.
		Uri[][] received = new Uri[1][];
		ValueCallback<Uri[]> callback = value -> received[0] = value;
		Uri picked = Uri.parse("content://images/1");

		assertTrue(shadowOf(webView(page)).getWebChromeClient().onShowFileChooser(webView(page), callback, null));
		ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
		assertEquals(10000, chooser.requestCode);
		assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertArrayEquals(new Uri[] { picked }, received[0]);

		shadowOf(webView(page)).getWebChromeClient().onShowFileChooser(webView(page), callback, null);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// A cancelled pick hands null to the callback, replacing the array from the earlier pick.
		assertNull(received[0]);
	}
}
