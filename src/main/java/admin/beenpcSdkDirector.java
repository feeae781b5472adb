/*
 * Wraps a beenpcSdkBuilder in a lazily created singleton so callers can chain setters and then
 * launch. Each setter forwards its value to the builder and returns the shared director, so
 * getInstance(b).setGameKey(k).setUserID(u).startActivity(ctx) stores both values through b and
 * then runs b's launch.
 */
package admin;

import android.content.Context;

public class beenpcSdkDirector {
	
	private static beenpcSdkDirector sdkDirector = null;
	
	private beenpcSdkBuilder sdkBuilder = null;

	private  beenpcSdkDirector(beenpcSdkBuilder sdkBuilder) {
		this.sdkBuilder = sdkBuilder;
	}
	
	/**
	 * Only the builder passed on the first call is kept; later calls return the existing director
	 * and ignore their argument.
	 */
	public static beenpcSdkDirector getInstance(beenpcSdkBuilder sdkBuilder) {
		if (sdkDirector == null) {
			sdkDirector = new beenpcSdkDirector(sdkBuilder);
		}
		return sdkDirector;
	}
	
	/**
	 * Returns the static director rather than this; they are the same object because the
	 * constructor is private and only getInstance creates one.
	 */
	public beenpcSdkDirector setGameKey(String value) {
		sdkBuilder.setGameKey(value);
		return sdkDirector;
	}
	
	public beenpcSdkDirector setUserID(String value) {
		sdkBuilder.setUserID(value);
		return sdkDirector;
	}
	
	public beenpcSdkDirector setUserName(String value) {
		sdkBuilder.setUserName(value);
		return sdkDirector;
	}
	
	public beenpcSdkDirector setTag(String value) {
		sdkBuilder.setTag(value);
		return sdkDirector;
	}
	
	public beenpcSdkDirector setPageID(String value) {
		sdkBuilder.setPageID(value);
		return sdkDirector;
	}
	
	public beenpcSdkDirector setLanguage(String value) {
		sdkBuilder.setLanguage(value);
		return sdkDirector;
	}
	
	public beenpcSdkDirector setSvrID(String value) {
		sdkBuilder.setSvrID(value);
		return sdkDirector;
	}
	
	public beenpcSdkDirector setGameVer(String value) {
		sdkBuilder.setGameVer(value);
		return sdkDirector;
	}
	
	public beenpcSdkDirector setModID(String value) {
		sdkBuilder.setModID(value);
		return sdkDirector;
	}
	
	public beenpcSdkDirector setUrl(String value) {
		sdkBuilder.setUrl(value);
		return sdkDirector;
	}
	
	/**
	 * Returns void, so it ends a setter chain.
	 */
	public void startActivity(Context context) {
		 sdkBuilder.startActivity(context);
	}
}
