// Stand-in for the Facebook SDK's AccessTokenTracker: told of every new current token from
// construction until stopTracking().
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {
	static final List<AccessTokenTracker> TRACKING = new ArrayList<>();

	public AccessTokenTracker() {
		TRACKING.add(this);
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

	public void stopTracking() {
		TRACKING.remove(this);
	}
}
