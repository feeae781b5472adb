/*
 * Wraps Facebook login for the game. The Activity-taking constructor stores itself as the static
 * instance, creates a CallbackManager and registers a login callback that reports every outcome
 * through the native onEnterGame. login starts the read-permission flow, and the Activity must
 * forward onActivityResult here for that callback to fire. logout also reports through
 * onEnterGame. The remaining hooks are empty apart from umengPaySuccess, which forwards a payment
 * to Umeng game analytics.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Arrays;

public class QuickMgr {

    private Activity mActivity;
    private  static  QuickMgr sInstance = null;

    private CallbackManager mCallbackManager;

    /**
     * Returns the last instance built with an Activity, or null before one exists.
     */
    public static QuickMgr rtnActivity(){
        return sInstance;
    }

    /**
     * Sets no fields and does not become the static instance.
     */
    public QuickMgr() {
    }
    public QuickMgr(Activity activity){
        mActivity = activity;
        sInstance = this;

        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new
                FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        String lUserId = accessToken.getUserId();
                        String lToken = accessToken.getToken();
                        Log.e("-> FaceBookMgr --->>> ","login success");
                        // Status "0" marks success; the third argument is "0" in every call in
                        // this class.
                        onEnterGame(lUserId,lToken ,"0", "0");
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error both send zeroed ids with status "1", so native code
                        // cannot tell them apart.
                        onEnterGame("0", "0", "0", "1");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        onEnterGame("0", "0", "0", "1");
                    }
                });
    }

    public void login() {

        Log.e("======>FaceBookMgr login :=================> ","login");

        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile","user_friends"));
    }
    public void logout() {
        LoginManager.getInstance().logOut();
        // Status "2" reports logout, with ids zeroed.
        onEnterGame("0", "0", "0", "2");
    }

    public static boolean isLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // True whenever a token is cached; expiry is not checked.
        return accessToken != null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Without this forwarding, the callbacks registered in the constructor never run.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Implemented in native code; status "0" means success, "1" cancel or error, "2" logout.
     */
    private native void onEnterGame(String uid, String token, String platform, String status);

    public  void registerSuccess(String uid, String username){
    }

    public  void loginSuccess(String uid, String username){
    }

    public void updateRoleInfo(Boolean isCreateRole, String roleId, String roleName, String roleLevel, String roleServerId,
                               String roleServerName, String roleBalance, String roleVipLevel, String rolePartyName) {
    }

    public  void paySuccess(String orderAmount, String cpOrderNo, String goodsId, String goodsName, String currency,
            String roleId, String roleName, String roleLevel, String roleServerId, String roleServerName) {
    }

    public void umengPaySuccess(double amount,String item,int count,double price,int usage)
    {
        UMGameAgent.pay(amount, item, count, price, usage);
    }
}
