package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @Test
    public void netStateIsNoneWifiOrMobileAndWifiWins() {
        Robolectric.buildActivity(AppActivity.class).setup();
        NetWorkStateReceiver.setWifiState(false);
        NetWorkStateReceiver.setMobileState(false);
        assertEquals(0, NetWorkStateReceiver.getNetState());
        NetWorkStateReceiver.setMobileState(true);
        assertEquals(2, NetWorkStateReceiver.getNetState());
        NetWorkStateReceiver.setWifiState(true);
        assertEquals(1, NetWorkStateReceiver.getNetState());
        NetWorkStateReceiver.setMobileState(false);
        assertEquals(1, NetWorkStateReceiver.getNetState());
    }

    @Test
    public void processHelpersFindAndKillOnlyTheExactName() {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                new RunningAppProcessInfo("game:push", 11, null), new RunningAppProcessInfo("game:pushed", 12, null)));
        assertTrue(Utils.isProessRunning("game:push"));
        assertFalse(Utils.isProessRunning("game:pus"));
        Utils.KillProessRunning("game:pus");
        Utils.KillProessRunning("game:push");
        assertTrue(ShadowProcess.wasKilled(11));
        assertFalse(ShadowProcess.wasKilled(12));
    }
}
