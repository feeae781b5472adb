/*
 * Checks what QuickMgr hands to the engine and to the analytics agent by reading the last log line
 * under the tags "QuickMgr" and "UMGameAgent", which is where those calls are logged. Each test
 * starts a fresh activity and then clears the log, so last() sees only that test's lines.
 */
package org.cocos2dx.lua;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class QuickMgrTest {
    private AppActivity app;

    @Before
    public void start() {
        app = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowLog.clear();
    }

    /**
     * Reads the newest line for the tag; with no lines for it the index is -1 and get() throws.
     */
    private static String last(String tag) {
        return ShadowLog.getLogsForTag(tag).get(ShadowLog.getLogsForTag(tag).size() - 1).msg;
    }

    /**
     * Takes the next queued start-for-result from app and feeds the given code and extras back as
     * that screen's result.
     */
    private void answer(int code, Intent data) {
        ShadowActivity a = shadowOf(app);
        a.receiveResult(a.getNextStartedActivityForResult().intent, code, data);
    }

    @Test
    public void loginCancelAndLogoutReachOnEnterGame() {
        QuickMgr.rtnActivity().login();
        answer(RESULT_OK, new Intent().putExtra("user_id", "q1").putExtra("token", "qt-secret").putExtra("name", "Q"));
        // RESULT_OK with user_id and token gives onEnterGame(id, token, 0, 0); the name extra does
        // not appear in the call.
        assertEquals("onEnterGame(q1, qt-secret, 0, 0)", last("QuickMgr"));
        // only the engine's own call, the stand-in's log, carries the token
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> !l.tag.equals("QuickMgr") && l.msg.contains("qt-secret")));
        assertTrue(QuickMgr.isLogin());
        QuickMgr.rtnActivity().login();
        answer(RESULT_CANCELED, null);
        // A cancel reports zeros with 1 as the last argument; the logout below reports 2 and
        // clears the login state.
        assertEquals("onEnterGame(0, 0, 0, 1)", last("QuickMgr"));
        QuickMgr.rtnActivity().logout();
        assertEquals("onEnterGame(0, 0, 0, 2)", last("QuickMgr"));
        assertFalse(QuickMgr.isLogin());
    }

    @Test
    public void umengPaySuccessReachesAgent() {
        QuickMgr.rtnActivity().umengPaySuccess(9.99, "gems", 3, 3.33, 1);
        // The five arguments reach the agent unchanged and in order.
        assertEquals("pay(9.99, gems, 3, 3.33, 1)", last("UMGameAgent"));
    }
}
