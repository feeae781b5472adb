// Stand-in for the Facebook SDK's CallbackManager: hands a screen's answer to the callback
// registered on this manager for the screen's request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the SDK's interface, which declares only onActivityResult, this stub adds register and
 * Answer, through which each manager ties its request code to a callback.
 */
public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	<T> void register(int requestCode, FacebookCallback<T> callback, Answer<T> answer);

	/** Reads the success value out of the extras of a screen's RESULT_OK answer. */
	interface Answer<T> {
		T read(Bundle extras);
	}

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				private final Map<Integer, FacebookCallback<?>> callbacks = new HashMap<>();
				private final Map<Integer, Answer<?>> answers = new HashMap<>();

				@Override
				public <T> void register(int requestCode, FacebookCallback<T> callback, Answer<T> answer) {
					callbacks.put(requestCode, callback);
					answers.put(requestCode, answer);
				}

				@Override
				@SuppressWarnings("unchecked")
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					FacebookCallback<Object> callback = (FacebookCallback<Object>) callbacks.get(requestCode);
					if (callback == null) {
						return false;
					}
					Bundle extras = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
					if (resultCode != Activity.RESULT_OK) {
						callback.onCancel();
					} else if (extras.containsKey("error")) {
						callback.onError(new FacebookException(extras.getString("error")));
					} else {
						callback.onSuccess(answers.get(requestCode).read(extras));
					}
					return true;
				}
			};
		}
	}
}
