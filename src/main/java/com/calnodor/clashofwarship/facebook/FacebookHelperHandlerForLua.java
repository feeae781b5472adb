/*
 * Passes social-login events from Java to Lua scripts in the cocos2d-x engine. Lua registers a
 * function handle for login, logout, share or game-request fetch. The matching event method calls
 * that function once with a string, releases the handle and sets the field back to -1, so a later
 * event is dropped until a new handle is registered. Request deletion instead calls a fixed global
 * Lua function, and only when it succeeded. User and friend data passed in are stored in fields
 * but not read in this class.
 */
package com.calnodor.clashofwarship.facebook;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookHelperHandlerForLua implements FacebookHelperCustomHandler {
	    /**
	     * -1 means no Lua function is registered. Any other value is a handle from the Lua bridge,
	     * which the matching event method releases after its single call.
	     */
	    private int currentLoginCallbackHandler = -1;
	    private int currentLogOutCallbackHandler = -1;
	    private int currentOnGameRequestFetchedCallbackHandler = -1;
	    private int currentShareCallbackHandler = -1;
	    
	    /**
	     * Overwrites the field without releasing a handle that may still be stored there.
	     */
	    public void setCurrentLoginCallBackHandler(int handler){
	    	currentLoginCallbackHandler = handler;
	    }
	    public void setCurrentLogOutCallBackHandler(int handler){
	    	currentLogOutCallbackHandler = handler;
	    }	    
	    public void setCurrentOnGameRequestFetchedCallbackHandler(int handler){
	    	currentOnGameRequestFetchedCallbackHandler = handler;
	    }
	    public void setCurrentShareCallBackHandler(int handler){
	    	currentShareCallbackHandler = handler;
	    }	

	@Override
	public void onLogin( String userid) {
		Log.d("HelloFacebook", "onLogin");
		if (currentLoginCallbackHandler != -1) {
			// Concatenating with an empty string turns a null user id into the text "null" instead
			// of passing null to Lua.
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(currentLoginCallbackHandler, "" + userid);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(currentLoginCallbackHandler);
			// Reset so the released handle is never called again.
			currentLoginCallbackHandler = -1;
		}
	}

	@Override
	public void onLogout(boolean check) {
		if (currentLogOutCallbackHandler != -1) {
			// The boolean reaches Lua as the text "true" or "false".
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(currentLogOutCallbackHandler, "" + check);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(currentLogOutCallbackHandler);
			currentLogOutCallbackHandler = -1;
		}
	}

	@Override
	public void onShare(int code) {
		if (currentShareCallbackHandler != -1) {
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(currentShareCallbackHandler, "" + code);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(currentShareCallbackHandler);
			currentShareCallbackHandler = -1;
		}
	}
	@Override
	public void setToken(String accessToken){
		
	}
	private JSONObject myInfo = null;
	@Override	
	public void setUser(JSONObject user){
		myInfo = user;
		Log.d("HelloFacebook", "setUser");
	}
	@Override
	public void onGameRequestPost(int code){
		Log.d("onGameRequestPost", "onGameRequestPost:" + code);
	}
	
	@Override
	public void onGameRequestFetched(String data){
		Log.d("onGameRequestFetched", "data:" + data);
		if (currentOnGameRequestFetchedCallbackHandler != -1) {
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(currentOnGameRequestFetchedCallbackHandler, data);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(currentOnGameRequestFetchedCallbackHandler);
			currentOnGameRequestFetchedCallbackHandler = -1;
		}
	}

	@Override
	public void onRequestDeleted(String requestID, boolean flag) {
		// A failed deletion reports nothing to Lua.
		if(flag == false) return;
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("CallLuaRequestDeletedSuccess",requestID);
	}
	private JSONArray _friends = null;
	@Override
	public void setFriends(JSONArray friends) {
		Log.d("HelloFacebook", "setFriends");
		_friends = friends;
	}
}
