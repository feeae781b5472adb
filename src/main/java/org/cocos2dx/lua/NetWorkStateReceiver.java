/*
 * Keeps two static flags recording whether Wi-Fi and mobile data are connected. The flags are
 * refreshed from ConnectivityManager whenever a broadcast arrives or NetWorkChangeCall is invoked
 * directly, and getNetState folds them into one state code.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkStateReceiver extends BroadcastReceiver
{
    /**
     * Static, so every caller sees the last refresh; both flags stay false until NetWorkChangeCall
     * first runs.
     */
    public static boolean WIFI = false;
    public static boolean MOBILE = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        NetWorkChangeCall(context);
    }

    public static boolean getWifiState(){
        return WIFI;
    }
    public static boolean getMobileState(){
        return MOBILE;
    }
    public static void setWifiState(boolean value){
        WIFI = value;
    }
    public static void setMobileState(boolean value){
        MOBILE = value;
    }

    // 0为没网络 1为wifi 2为手机网络
    public static int getNetState(){
        // Wi-Fi is checked first, so when both flags are true the result is 1, not 2.
        if(getWifiState() == true)
            return 1;
        if(getMobileState() == true)
            return 2;
        return 0;
    }

    public static void NetWorkChangeCall(Context context){
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A null NetworkInfo, as returned for a network type the device lacks, counts as
        // disconnected.
        setWifiState(wifi != null && wifi.isConnected());
        setMobileState(mobile != null && mobile.isConnected());
    }

}
