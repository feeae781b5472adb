/*
 * Callbacks the game implements to receive Facebook results, which FacebookHelper delivers on the
 * GL thread; onLogin gets id#name or false, and result codes are 0 success, 1 failed, 2 cancelled.
 */
package com.calnodor.clashofwarship.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public interface FacebookHelperCustomHandler {
	public void onLogin(String userData);
	public void onLogout(boolean success);
	public void onShare(int resultCode);
	public void onGameRequestPost(int resultCode);
    public void onGameRequestFetched(String data);
    public void onRequestDeleted(String requestId, boolean success);
	public void setToken(String token);
	public void setUser(JSONObject user);
	public void setFriends(JSONArray user);
}
