/*
 * Runs the Facebook helper through AppActivity under Robolectric, answering each activity it
 * starts for a result and reading what reached Lua from the Cocos2dxLuaJavaBridge log tag. Each
 * helper call is followed by answer, which delivers a result and idles the main looper so
 * callbacks run. took then reads and clears the log, so each assertion sees only messages since
 * the previous read. call builds the pair of bridge lines expected when a handle gets a value and
 * is then released.
 */
package com.calnodor.clashofwarship.facebook;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import com.facebook.Profile;
import com.facebook.login.LoginManager;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest {
    private ActivityController<AppActivity> app;

    @Before
    public void start() {
        app = Robolectric.buildActivity(AppActivity.class).setup();
        // The log is cleared after setup so tests start without setup output.
        ShadowLog.clear();
    }

    private Intent answer(int code, Intent data) {
        ShadowActivity a = shadowOf(app.get());
        // Takes the pending start-for-result; if the helper started nothing, this fails.
        Intent screen = a.getNextStartedActivityForResult().intent;
        a.receiveResult(screen, code, data);
        // Idling lets callbacks that the result handling posted to the main thread run before the
        // test reads the log.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static Intent user(String id, String name) {
        // The token is "t" plus the id. Leaving name out makes the result carry no name.
        Intent i = new Intent().putExtra("user_id", id).putExtra("token", "t" + id);
        return name == null ? i : i.putExtra("name", name);
    }

    private static Intent extra(String key, String value) {
        return new Intent().putExtra(key, value);
    }

    private static String took(String tag) {
        StringBuilder s = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            s.append(item.msg).append(';');
        }
        // Clears the whole log, not just this tag, so the next read of any tag returns only newer
        // messages.
        ShadowLog.clear();
        return s.toString();
    }

    private static String lua() {
        return took("Cocos2dxLuaJavaBridge");
    }

    private static String call(int handle, String value) {
        return "callLuaFunctionWithString(" + handle + ", " + value + ");releaseLuaFunction(" + handle + ");";
    }

    /** Lua registers its callback before each login, as the handle is released after one call. */
    private static void login(boolean isChangeAccount) {
        AppActivity.setFacebookLoginCallback(7);
        FacebookHelper.login(isChangeAccount);
    }

    @Test
    public void loginGivesIdAndNameOrFalseAndCheckLoginedNeedsProfileAndToken() {
        login(false);
        answer(RESULT_OK, user("u1", "Ann"));
        assertEquals(call(7, "u1#Ann"), lua());
        // A named user reports "id#name" at once, and checkLogined then holds.
        assertTrue(FacebookHelper.checkLogined());

        login(true);
        // Changing account logs out before the login screen is even answered.
        assertFalse(FacebookHelper.checkLogined());
        answer(RESULT_OK, user("u2", null));
        // Without a name nothing reaches Lua yet: the report waits for a profile, and checkLogined
        // stays false until one exists.
        assertEquals("", lua());
        assertFalse(FacebookHelper.checkLogined());
        Profile.setCurrentProfile(new Profile("u2", "Bob"));
        assertEquals(call(7, "u2#Bob"), lua());
        assertTrue(FacebookHelper.checkLogined());

        login(false);
        answer(RESULT_OK, user("u3", null));
        login(false); // a new login while u3's profile is still awaited
        answer(RESULT_CANCELED, null);
        login(false);
        answer(RESULT_OK, extra("error", "denied"));
        // u3's pending login never reports. The cancel and the error each give "false".
        assertEquals(call(7, "false") + call(7, "false"), lua());
        app.pause().stop().destroy(); // stops the tracker that still awaits u3's profile
    }

    @Test
    public void logoutGivesTrue() {
        AppActivity.setFacebookLogoutCallback(8);
        FacebookHelper.logout();
        assertEquals(call(8, "true"), lua());
    }

    private static void share(boolean withLogin) {
        AppActivity.setFacebookShareCallback(5);
        if (withLogin) {
            FacebookHelper.shareWithLogin("n", "c", "d", "https://game.example", "https://game.example/p.png");
        } else {
            FacebookHelper.share("n", "c", "d", "https://game.example", "https://game.example/p.png");
        }
    }

    @Test
    public void shareReportsCodesAndLogsInFirstWithoutToken() {
        share(false);
        answer(RESULT_OK, extra("post_id", "p1"));
        share(false);
        answer(RESULT_OK, null);
        share(false);
        answer(RESULT_CANCELED, null);
        share(false);
        answer(RESULT_OK, extra("error", "offline"));
        // A post id gives 0, an OK result with no data and a cancel both give 2, and an error
        // gives 1.
        assertEquals(call(5, "0") + call(5, "2") + call(5, "2") + call(5, "1"), lua());

        LoginManager.getInstance().logOut();
        share(true);
        // With no token, shareWithLogin first opens the login screen, and only after it succeeds
        // does it open the share screen.
        assertEquals("com.facebook.LOGIN", answer(RESULT_OK, user("u3", "Cy")).getAction());
        assertEquals("com.facebook.SHARE", answer(RESULT_OK, extra("post_id", "p2")).getAction());
        LoginManager.getInstance().logOut();
        share(true);
        answer(RESULT_CANCELED, null);
        // A cancelled login opens no share screen and reports 1.
        assertNull(shadowOf(app.get()).getNextStartedActivityForResult());
        assertEquals(call(5, "0") + call(5, "1"), lua());
    }

    @Test
    public void gameRequestsAreSentFetchedAndDeleted() {
        FacebookHelper.login(false);
        answer(RESULT_OK, user("a", "A"));
        // Both dialogs carry their action type. The askfor dialog is cancelled, so only the send
        // to b is fetched later.
        FacebookHelper.askForLife("help", "b", "o0");
        assertEquals("askfor", answer(RESULT_CANCELED, null).getStringExtra("action_type"));
        FacebookHelper.sendLife("life", "b,c", "o1");
        assertEquals("send", answer(RESULT_OK, null).getStringExtra("action_type"));
        assertEquals("onGameRequestPost:2;onGameRequestPost:0;", took("onGameRequestPost"));

        FacebookHelper.login(false);
        answer(RESULT_OK, user("b", "B"));
        // Discards b's login report, so the next read holds only the fetch callback.
        lua();
        AppActivity.setFacebookGameRequestFetchedCallback(6);
        FacebookHelper.fetchGameRequests();
        shadowOf(Looper.getMainLooper()).idle();
        String fetched = lua();
        // The request id is generated, so it is taken from the first "id" after the opening
        // bracket and reused in the expected text.
        String id = fetched.replaceFirst("^[^\\[]*\\[\\{\"id\":\"(\\d+)\".*$", "$1");
        assertEquals(call(6, "{\"data\":[{\"id\":\"" + id + "\",\"from\":{\"id\":\"a\",\"name\":\"A\"},"
                + "\"action_type\":\"send\",\"object\":{\"id\":\"o1\"}}]}"), fetched);
        FacebookHelper.deleteRequest(id);
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the same id again reports nothing, so exactly one success call is logged.
        FacebookHelper.deleteRequest(id);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("callLuaGlobalFunctionWithString(CallLuaRequestDeletedSuccess, " + id + ");", lua());
    }

    @Test
    public void purchaseAndActivateDeactivateReachAppEventsLogger() {
        AppActivity.sendFacebookPayEvent(0.99f);
        app.pause().resume();
        String p = "com.calnodor.clashofwarship;";
        // Expected order: activateApp, a logger for the package, the purchase in USD, then
        // deactivateApp and activateApp from the pause and resume.
        assertEquals("activateApp " + p + "newLogger " + p + "logPurchase 0.99 USD;deactivateApp " + p
                + "activateApp " + p, took("AppEventsLogger"));
    }

    @Test
    public void clearCookiesEmptiesCookieStore() {
        CookieManager.getInstance().setCookie("https://m.facebook.example", "c_user=1");
        FacebookHelper.clearCookies(app.get());
        assertFalse(CookieManager.getInstance().hasCookies());
    }
}
