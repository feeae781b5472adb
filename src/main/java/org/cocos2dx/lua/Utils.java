/*
 * Queries ActivityManager for running processes to check, log or kill one by name. Every method
 * uses the static context, so initContext must run before any of them.
 */
package org.cocos2dx.lua;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class Utils {

   static Context context = null;

    public static void initContext(Context i_context) {
        context = i_context;
    }

    /**
     * Scans the whole list without stopping early and returns true if any entry matches.
     */
    public static boolean isProessRunning(String processName) {
        boolean isRunning = false;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On recent Android versions getRunningAppProcesses lists only the calling app's own
        // processes.
        List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : lists) {
            if (info.processName.equals(processName)) {
                isRunning = true;
            }
        }
        return isRunning;
    }

    /**
     * Logs the name and pid of each running process.
     */
    public static void allServiceProcess() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> serviceList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo running : serviceList) {
            Log.e("Service PackageName","package=" + running.processName+ ", pid=" + running.pid);
        }
    }

    /**
     * Kills every matching entry; killProcess takes effect only on processes the caller is allowed
     * to kill, such as its own app's.
     */
    public static void KillProessRunning(String processName) {
        Log.e("Service kill","KillProessRunning begin");
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : lists) {
            if (info.processName.equals(processName)) {
                int pid = info.pid;
                android.os.Process.killProcess(pid);
                Log.e("Service kill","kill package=" + info.processName+ ", pid=" + info.pid);
            }
        }
    }
}
