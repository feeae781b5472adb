// Stands in for the cocos2d-x Lua bridge: there is no Lua, so each call is logged.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	private static final String TAG = "Cocos2dxLuaJavaBridge";

	/**
	 * These return nothing here; the engine's bridge methods return an int.
	 */
	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(TAG, "callLuaFunctionWithString(" + luaFunctionId + ", " + value + ")");
	}

	public static void releaseLuaFunction(int luaFunctionId) {
		Log.i(TAG, "releaseLuaFunction(" + luaFunctionId + ")");
	}

	public static void callLuaGlobalFunctionWithString(String name, String value) {
		Log.i(TAG, "callLuaGlobalFunctionWithString(" + name + ", " + value + ")");
	}
}
