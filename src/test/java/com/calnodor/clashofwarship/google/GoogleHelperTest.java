/*
 * Checks the Google helper's sign-in and sign-out reports: the strings Lua gets through the
 * Cocos2dxLuaJavaBridge log and the calls a GoogleSignListener receives, which heard records in
 * order. answer always returns RESULT_OK, so the result data alone decides success or failure.
 * Each test builds its own AppActivity, whose onCreate initialises the GoogleHelper singleton
 * again before the listener is attached.
 */
package com.calnodor.clashofwarship.google;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoogleHelperTest {
    private final StringBuilder heard = new StringBuilder();

    private void answer(AppActivity app, Intent data) {
        ShadowActivity a = shadowOf(app);
        // Answers the started sign-in intent with the given data, then idles the main looper so
        // the result handling and its callbacks run.
        a.receiveResult(a.getNextStartedActivityForResult().intent, RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GoogleHelper.GoogleSignListener listener() {
        return new GoogleHelper.GoogleSignListener() {
            public void googleLoginSuccess() { heard.append("success;"); }
            public void googleLoginFail() { heard.append("fail;"); }
            public void googleLogoutSuccess() { heard.append("logout;"); }
            // Logout failures are not expected here, so they are ignored.
            public void googleLogoutFail() { }
        };
    }

    private static String lua() {
        StringBuilder lua = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            lua.append(item.msg).append(';');
        }
        return lua.toString();
    }

    @Test
    public void signInGivesIdNameEmailOrFalseAndTellsListener() {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The listener is set and the log cleared after setup, so only this test's calls are
        // recorded.
        GoogleHelper.getInstance().setGoogleSignListener(listener());
        ShadowLog.clear();
        AppActivity.setGoogleLoginCallback(3);
        AppActivity.googleSignIn(false);
        answer(app, new Intent().putExtra("id", "g1").putExtra("name", "Gil").putExtra("email", "gil@mail.example"));
        // Lua handles are one-shot, so a new one is registered for the second sign-in.
        AppActivity.setGoogleLoginCallback(4);
        AppActivity.googleSignIn(true);
        // An empty result intent carries no account, which gives "false" to Lua and fail to the
        // listener.
        answer(app, new Intent());
        assertEquals("callLuaFunctionWithString(3, g1#Gil#gil@mail.example);releaseLuaFunction(3);"
                + "callLuaFunctionWithString(4, false);releaseLuaFunction(4);", lua());
        assertEquals("success;fail;", heard.toString());
    }

    @Test
    public void signOutGivesTrueToLuaAndListenerAndConnectedSignInClearsAccountFirst() {
        Robolectric.buildActivity(AppActivity.class).setup();
        GoogleHelper.getInstance().setGoogleSignListener(listener());
        ShadowLog.clear();
        AppActivity.setGoogleLogoutCallback(5);
        AppActivity.googleSignOut();
        assertEquals("callLuaFunctionWithString(5, true);releaseLuaFunction(5);", lua());
        assertEquals("logout;", heard.toString());

        // By now setup has connected the helper's client. Signing in with isChangeAccount true
        // must disconnect it once the looper runs.
        GoogleApiClient client = GoogleHelper.getInstance().mGoogleApiClient;
        assertTrue(client.isConnected());
        AppActivity.googleSignIn(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(client.isConnected());
    }
}
