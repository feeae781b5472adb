/*
 * Builds each recorded event as a JSON object with key, count, optional sum, optional segmentation
 * and a timestamp in seconds, and appends its text to the store. Later it hands out all stored
 * events as one URL-encoded JSON array and empties the store.
 */
package com.midemex.beenpc.sdk;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Events waiting to be sent in a batch. They are kept in the CountlyStore.
 */
class EventQueue {
	private final CountlyStore store_;

	EventQueue(CountlyStore store) {
		store_ = store;
	}

	int size() {
		return store_.eventsCount();
	}

	/**
	 * The queued events as one JSON array, URL-encoded for a form body. The queue is emptied.
	 */
	String events() {
		// The stored entries are already JSON object texts, so joining them with commas inside
		// brackets builds the array without reparsing. An empty store gives "[]".
		return UploadUtils.encode("[" + TextUtils.join(",", store_.takeEvents()) + "]");
	}

	void recordEvent(String key, int count) {
		add(key, null, count, null);
	}

	void recordEvent(String key, int count, double sum) {
		add(key, null, count, sum);
	}

	void recordEvent(String key, Map<String, String> segmentation, int count) {
		add(key, segmentation, count, null);
	}

	void recordEvent(String key, Map<String, String> segmentation, int count, double sum) {
		add(key, segmentation, count, sum);
	}

	/**
	 * sum is boxed so that null leaves the field out, while 0.0 is still sent.
	 */
	private void add(String key, Map<String, String> segmentation, int count, Double sum) {
		try {
			final JSONObject event = new JSONObject();
			event.put("key", key);
			event.put("count", count);
			if (sum != null) {
				event.put("sum", sum.doubleValue());
			}
			if (segmentation != null) {
				event.put("segmentation", new JSONObject(segmentation));
			}
			// Seconds since the epoch, taken when the event is recorded rather than when it is
			// sent.
			event.put("timestamp", System.currentTimeMillis() / 1000);
			store_.addEvent(event.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
