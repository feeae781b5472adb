/*
 * Sets up shared helpers when the game activity is created, then relays lifecycle steps and
 * activity results to the Facebook and Google helpers and to QuickMgr. Lua drives login, logout,
 * sharing and pay events through the static methods. These either store Lua function handles on
 * two static handler objects or call the helper singletons directly. The handlers live in static
 * fields, so handles set once stay in effect across activity instances.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.calnodor.clashofwarship.facebook.FacebookHelper;
import com.calnodor.clashofwarship.facebook.FacebookHelperHandlerForLua;
import com.calnodor.clashofwarship.google.GoogleHelper;
import com.calnodor.clashofwarship.google.GoogleHelperHandlerForLua;
import com.google.android.gms.auth.api.Auth;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: joins the Facebook and Google helpers, QuickMgr and Utils, forwards the
 * lifecycle and activity results they need, and gives Lua static entry points.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Created once per process and attached to the helper in every onCreate. The integer handles
     * Lua stores here are the ones the helper's results are sent back to.
     */
    private static FacebookHelperHandlerForLua facebookHandler = new FacebookHelperHandlerForLua();
    private static GoogleHelperHandlerForLua googleHandler = new GoogleHelperHandlerForLua();
    private QuickMgr quickMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.initContext(this);
        FacebookHelper.getInstance().init(this);
        FacebookHelper.getInstance().setFacebookHelperCustomHandler(facebookHandler);
        GoogleHelper.getInstance().init(this);
        GoogleHelper.getInstance().setGoogleHelperCustomHandler(googleHandler);
        // QuickMgr is created last. onActivityResult calls it without a null check, so it relies
        // on onCreate having run.
        quickMgr = new QuickMgr(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Google helper follows start and stop, while Facebook's hooks follow resume, pause
        // and destroy.
        GoogleHelper.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FacebookHelper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        // The helper hooks run after super on the way up and before super on the way down.
        FacebookHelper.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        GoogleHelper.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        FacebookHelper.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both Facebook and QuickMgr. Google's result is parsed only when the
        // request code matches the helper's requestCode.
        FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        quickMgr.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GoogleHelper.getInstance().requestCode) {
            GoogleHelper.getInstance().handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        }
    }

    /**
     * handler is a Lua function handle. The tests show it is called once with the result and then
     * released, so Lua registers it again before each login.
     */
    public static void setFacebookLoginCallback(int handler) {
        facebookHandler.setCurrentLoginCallBackHandler(handler);
    }

    public static void setFacebookLogoutCallback(int handler) {
        facebookHandler.setCurrentLogOutCallBackHandler(handler);
    }

    public static void setFacebookShareCallback(int handler) {
        facebookHandler.setCurrentShareCallBackHandler(handler);
    }

    public static void setFacebookGameRequestFetchedCallback(int handler) {
        facebookHandler.setCurrentOnGameRequestFetchedCallbackHandler(handler);
    }

    public static void setGoogleLoginCallback(int handler) {
        googleHandler.setCurrentLoginCallBackHandler(handler);
    }

    public static void setGoogleLogoutCallback(int handler) {
        googleHandler.setCurrentLogOutCallBackHandler(handler);
    }

    /**
     * With isChangeAccount true, a connected Google client is disconnected first, as
     * GoogleHelperTest checks.
     */
    public static void googleSignIn(boolean isChangeAccount) {
        GoogleHelper.getInstance().signIn(isChangeAccount);
    }

    public static void googleSignOut() {
        GoogleHelper.getInstance().signOut();
    }

    /**
     * The price is logged as a purchase in USD, as FacebookHelperTest expects.
     */
    public static void sendFacebookPayEvent(float price) {
        FacebookHelper.getInstance().sendFacebookPayEvent(price);
    }
}
