/*
 * Drives AppActivity's network and process helpers through Robolectric shadows.
 * netStateAfterBroadcast sets the shadow ConnectivityManager's wifi and mobile entries, sends the
 * connectivity broadcast and reads NetWorkStateReceiver.getNetState() once the receiver has run.
 * The process test fills the shadow ActivityManager's process list and checks that Utils matches
 * process names whole.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private static int netStateAfterBroadcast(AppActivity app, boolean wifi, boolean mobile) {
        ShadowConnectivityManager manager = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        manager.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_WIFI, 0, true, wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        manager.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_MOBILE, 0, true, mobile ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Robolectric delivers the broadcast through the main looper, so idle() runs the receiver
        // before the state is read; without it the previous state would come back.
        shadowOf(Looper.getMainLooper()).idle();
        return NetWorkStateReceiver.getNetState();
    }

    @Test
    public void netStateFollowsConnectivityBroadcastAndWifiWins() {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Both connected gives 1, the same value the wifi case would give, so wifi takes
        // precedence; mobile alone gives 2 and neither gives 0.
        assertEquals(1, netStateAfterBroadcast(app, true, true));
        assertEquals(2, netStateAfterBroadcast(app, false, true));
        assertEquals(0, netStateAfterBroadcast(app, false, false));
    }

    @Test
    public void processHelpersFindAndKillOnlyTheExactName() {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                new RunningAppProcessInfo("game:push", 11, null), new RunningAppProcessInfo("game:pushed", 12, null)));
        // "game:pus" is a prefix of both names and "game:push" a prefix of "game:pushed", so these
        // checks show that a prefix never counts as a match.
        assertTrue(Utils.isProessRunning("game:push"));
        assertFalse(Utils.isProessRunning("game:pus"));
        Utils.KillProessRunning("game:pus");
        Utils.KillProessRunning("game:push");
        // Only pid 11 is killed: the "game:pus" call matched nothing, and "game:push" did not also
        // reach "game:pushed".
        assertTrue(ShadowProcess.wasKilled(11));
        assertFalse(ShadowProcess.wasKilled(12));
    }
}
