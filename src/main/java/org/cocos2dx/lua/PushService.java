/*
 * Posts local notifications from a started service. addNotification packs an id, a delay and texts
 * into an Intent and starts this service, as a foreground service on Android O and later. onCreate
 * registers the notification channel and, on O and later, enters the foreground with a bare
 * notification. onStartCommand then schedules a task on one static Timer that posts the
 * notification after the delay and repeats daily. cleanOnlyNotification cancels one shown id, and
 * cleanAllNotification cancels all shown ones and kills the process named by processName.
 */
package org.cocos2dx.lua;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.calnodor.clashofwarship.R;

import java.util.Timer;
import java.util.TimerTask;

public class PushService extends Service {

    static String processName = "com.calnodor.clashofwarship:LocalNotify";
    /**
     * A single Timer is shared by every start of the service and created lazily in onStartCommand,
     * so all scheduled tasks run on its one background thread.
     */
    static Timer timer = null;
    /**
     * The same channel id serves the channel created in onCreate and every notification built on O
     * and later.
     */
    private String channel_id = "19300352";


    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can be started but not bound.
        return null;
    }

    public static void cleanAllNotification() {
        // Any exception is swallowed, so a failure here is invisible to the caller.
        try {
            NotificationManager mn = (NotificationManager) AppActivity.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mn.cancelAll();
            // Besides clearing every shown notification, kills the process named by processName if
            // it is listed as running.
            if (Utils.isProessRunning(processName)) {
                Utils.KillProessRunning(processName);
            }
        } catch (Exception e) {

        }
    }

    public static void cleanOnlyNotification(int notify_id)
    {
        try {
            NotificationManager mn = (NotificationManager) AppActivity.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes only a notification already shown with this id; a task scheduled by
            // onStartCommand is not touched and can post it again.
            mn.cancel(notify_id);
        } catch (Exception e) {
        }
    }

    public static void addNotification(int notifyID,
                                       int delayTime,
                                       String tickerText,
                                       String contentTitle,
                                       String contentText
    ) {
        Log.e("添加本地推送：", "delayTime: "+delayTime+" conetnet: "+contentText);
        try {
            // The extras use the keys that onStartCommand reads back; delayTime is in seconds.
            Intent intent = new Intent(AppActivity.getContext(), PushService.class);
            intent.putExtra("notifyID", notifyID);
            intent.putExtra("delayTime", delayTime);
            intent.putExtra("tickerText", tickerText);
            intent.putExtra("contentTitle", contentTitle);
            intent.putExtra("contentText", contentText);
            Context context = AppActivity.getContext();
            // From O on, startForegroundService obliges the service to call startForeground soon
            // after it starts, which onCreate does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                context.startForegroundService(intent);
            }
            else
            {
                context.startService(intent);
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onCreate() {
        Log.e("addNotification","===========create=======");
        super.onCreate();

        Context context = this;
        if (context != null){
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // Creating a channel whose id already exists on a later onCreate updates that
                // channel instead of adding another.
                NotificationChannel mChannel = new NotificationChannel(channel_id, "fcmpush_kg_channel", importance);
                manager.createNotificationChannel(mChannel);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A placeholder notification with only a small icon, posted to meet the foreground
            // requirement.
            Notification notification = new Notification.Builder(this, channel_id).setSmallIcon(R.drawable.push_small).build();
            this.startForeground(13655437, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("开始本地推送：", "XXXXXXXXX");
        // A null intent schedules nothing and returns the incoming flags unchanged.
        if (intent != null) {
            // Missing extras default to 0, so an absent delay makes the first post happen at once.
            final int notify_id = intent.getIntExtra("notifyID", 0);   //消息编号
            final int delay = intent.getIntExtra("delayTime", 0);
            // Seconds to milliseconds, e.g. 30 gives 30000.
            final long delayTime = delay * 1000L;

            // 1000 × 60 × 60 × 24 = 86,400,000 ms fits in an int, so nothing overflows before
            // widening to long.
            final long period = 1000 * 60 * 60 * 24;//一天执行一次
            if (timer == null) {
                timer = new Timer();
            }
            // Each call adds another repeating task and earlier ones keep running, so calling
            // addNotification twice with one id posts that id twice a day, each post replacing the
            // shown one.
            timer.schedule(new TimerTask() {//被调用的任务
                @Override
                public void run() {
                    NotificationManager mn = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    Intent notificationIntent = new Intent(PushService.this, AppActivity.class);
                    // Request code 0 and no flags: tapping the notification opens AppActivity.
                    PendingIntent contentIntent = PendingIntent.getActivity(PushService.this, 0, notificationIntent, 0);
                    Notification notification;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The texts are read from the captured intent each time the task runs.
                        notification = new Notification.Builder(PushService.this, channel_id).setContentTitle(intent.getStringExtra("contentTitle"))
                                .setSmallIcon(R.drawable.push_small)
                                .setLargeIcon(BitmapFactory.decodeResource(PushService.this.getResources(), R.drawable.push))
                                .setColor(Color.parseColor("#000000"))
                                .setContentText(intent.getStringExtra("contentText"))
                                .setAutoCancel(true)
                                .setContentIntent(contentIntent).build();

                        mn.notify(notify_id, notification);
                    } else{
                        // The pre-O path uses the compat builder and also sets the ticker and the
                        // default sound, vibration and lights, which the O path leaves out.
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(PushService.this);

                        builder.setContentIntent(contentIntent);
                        builder.setSmallIcon(R.drawable.push_small);
                        builder.setColor(Color.parseColor("#000000"));
                        builder.setLargeIcon(BitmapFactory.decodeResource(PushService.this.getResources(), R.drawable.push));

                        builder.setTicker(intent.getStringExtra("tickerText"));
                        builder.setContentText(intent.getStringExtra("contentText"));
                        builder.setContentTitle(intent.getStringExtra("contentTitle"));
                        builder.setAutoCancel(true);//点击跳转后是否清除消息
                        builder.setDefaults(Notification.DEFAULT_ALL);

                        notification = builder.build();
                        mn.notify(notify_id, notification);
                    }
                }
            }, delayTime,
                    period);
            // START_NOT_STICKY: if the process is killed, the service is not recreated until
            // started again, and its pending timer tasks are gone.
            flags = START_NOT_STICKY;
        }
        return flags;
    }

    @Override
    public void onDestroy() {
        Log.e("addNotification","===========destroy=======");
        super.onDestroy();
    }

}
