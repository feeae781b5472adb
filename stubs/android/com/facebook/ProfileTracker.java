// Stand-in for the Facebook SDK's ProfileTracker: told of every new current profile from
// construction until stopTracking().
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
	static final List<ProfileTracker> TRACKING = new ArrayList<>();

	public ProfileTracker() {
		TRACKING.add(this);
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	public void stopTracking() {
		TRACKING.remove(this);
	}
}
