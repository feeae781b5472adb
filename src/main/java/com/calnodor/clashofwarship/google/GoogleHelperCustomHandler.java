/*
 * Receives Google login results as one string, and logout flags.
 */
package com.calnodor.clashofwarship.google;

public interface GoogleHelperCustomHandler {
	void onLogin(String resultInfo);

	void onLogout(boolean check);

}
