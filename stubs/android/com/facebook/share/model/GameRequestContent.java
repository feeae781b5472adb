// Stand-in for the Facebook SDK's GameRequestContent: a game request's message, recipients
// (comma-separated ids), action and object, kept as the request screen's extras.
package com.facebook.share.model;

import android.os.Bundle;

import java.util.Locale;

public class GameRequestContent {
	private final Bundle extras;

	public enum ActionType {
		/**
		 * Only SEND and ASKFOR exist here; the Facebook SDK's ActionType also has TURN.
		 */
		SEND, ASKFOR
	}

	private GameRequestContent(Bundle extras) {
		this.extras = extras;
	}

	public Bundle getExtras() {
		return new Bundle(extras);
	}

	public static class Builder {
		private final Bundle extras = new Bundle();

		public Builder setMessage(String message) {
			extras.putString("message", message);
			return this;
		}

		public Builder setTo(String to) {
			extras.putString("to", to);
			return this;
		}

		public Builder setActionType(ActionType actionType) {
			extras.putString("action_type", actionType.name().toLowerCase(Locale.ROOT));
			return this;
		}

		public Builder setObjectId(String objectId) {
			extras.putString("object_id", objectId);
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent(new Bundle(extras));
		}
	}
}
