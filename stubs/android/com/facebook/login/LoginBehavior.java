// Stand-in for the Facebook SDK's LoginBehavior.
package com.facebook.login;

public enum LoginBehavior {
	/**
	 * The SDK declares further behaviours; only this one exists here.
	 */
	WEB_VIEW_ONLY
}
