/*
 * Follows a scheduled notification from PushService.addNotification through the service start it
 * requests, the foreground notification the service posts, the delayed user notification and its
 * removal. A second, far-off notification must not be posted at once, and cleanAllNotification
 * must clear every posted notification and kill the LocalNotify process.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calnodor.clashofwarship.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    @Test
    public void notificationIsPostedAfterDelayAndCleaned() throws Exception {
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Robolectric only records the start Intent, so the service is built by hand from that
        // Intent below.
        PushService.addNotification(7, 1, "ticker", "Title", "Text");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        PushService service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1).get();
        assertEquals(13655437, shadowOf(service).getLastForegroundNotificationId());
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertEquals("19300352", foreground.getChannelId());
        assertEquals(R.drawable.push_small, foreground.getSmallIcon().getResId());

        ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Polls up to 50 times at 100 ms, five seconds in all, for the delayed notification; if it
        // never comes, n is null and the next line fails.
        for (int i = 0; i < 50 && notes.getNotification(7) == null; i++) {
            Thread.sleep(100);
        }
        Notification n = notes.getNotification(7);
        assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.push_small, n.getSmallIcon().getResId());
        assertNotNull(n.getLargeIcon());

        PushService.cleanOnlyNotification(7);
        assertNull(notes.getNotification(7));
        // One notification remains, the service's foreground one, so cleanOnlyNotification removed
        // only id 7.
        assertEquals(1, notes.size());
        // A delay of 3000000 against the 1 above, so id 8 must still be absent just after the
        // service handles the request.
        PushService.addNotification(8, 3000000, "ticker", "In 35 days", "Text");
        Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 2);
        assertNull(notes.getNotification(8));
        // cleanAllNotification must also kill the process with the ":LocalNotify" suffix, so one
        // is listed here with pid 21.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                new RunningAppProcessInfo("com.calnodor.clashofwarship:LocalNotify", 21, null)));
        PushService.cleanAllNotification();
        assertEquals(0, notes.size());
        assertTrue(ShadowProcess.wasKilled(21));
    }
}
