/*
 * Checks that a full Robolectric start of AppActivity publishes it through
 * AppActivity.getContext() and Utils.context, gives QuickMgr an activity, and connects
 * GoogleHelper's client, which the stop then disconnects.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;

import com.calnodor.clashofwarship.google.GoogleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startJoinsHelpersAndGoogleClientFollowsStartAndStop() {
        // setup() drives create, start, resume and visible, so everything the start step does has
        // run before the assertions.
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        assertSame(app.get(), AppActivity.getContext());
        assertSame(app.get(), Utils.context);
        assertNotNull(QuickMgr.rtnActivity());
        assertTrue(GoogleHelper.getInstance().mGoogleApiClient.isConnected());
        app.pause().stop();
        assertFalse(GoogleHelper.getInstance().mGoogleApiClient.isConnected());
    }
}
