/*
 * Lua function handles are stored as ints, with -1 meaning none is registered. On each event the
 * handler converts the value to text, calls its Lua function through the cocos2d-x bridge, and
 * then releases the handle.
 */
package com.calnodor.clashofwarship.google;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Forwards login and logout to Lua, each to its registered handle.
 */
public class GoogleHelperHandlerForLua implements GoogleHelperCustomHandler {
    /**
     * -1 means no Lua function is registered for that event.
     */
    private int currentLoginCallbackHandler = -1;
    private int currentLogOutCallbackHandler = -1;
    private int currentOnGameRequestFetchedCallbackHandler = -1;
    private int currentShareCallbackHandler = -1;
    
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
	public void onLogin( String resInfo) {
		Log.d("HelloFacebook", "onLogin");
		if (currentLoginCallbackHandler != -1) {
			// A null resInfo reaches Lua as the text "null". A failed Google login arrives here as
			// the string "false".
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(currentLoginCallbackHandler, "" + resInfo);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(currentLoginCallbackHandler);
		}
	}

	@Override
	public void onLogout(boolean check) {
		if (currentLogOutCallbackHandler != -1) {
			// check reaches Lua as "true" or "false".
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(currentLogOutCallbackHandler, "" + check);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(currentLogOutCallbackHandler);
		}
	}

}
