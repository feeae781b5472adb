// Stand-in for the Facebook SDK's Profile: the signed-in user's id and name, with a current value
// that ProfileTrackers are told about when it changes.
package com.facebook;

import java.util.ArrayList;
import java.util.Objects;

public class Profile {
	private static Profile current;
	private final String id;
	private final String name;

	public Profile(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public static Profile getCurrentProfile() {
		return current;
	}

	public static void setCurrentProfile(Profile profile) {
		Profile old = current;
		// Only the same object or both null count as unchanged; the SDK's Profile compares fields.
		if (Objects.equals(old, profile)) {
			return;
		}
		current = profile;
		for (ProfileTracker tracker : new ArrayList<>(ProfileTracker.TRACKING)) {
			tracker.onCurrentProfileChanged(old, profile);
		}
	}
}
