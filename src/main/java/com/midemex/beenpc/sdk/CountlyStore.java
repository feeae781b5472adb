/*
 * Keeps two ordered string lists, pending requests and queued events, each stored as one JSON
 * array string in private SharedPreferences. Every operation reads the whole array, changes the
 * list in memory and writes it back with a synchronous commit. The methods are synchronized, so
 * these read-modify-write steps don't interleave within one instance. Appends go to the end, so
 * reads return entries oldest first.
 */
package com.midemex.beenpc.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Pending requests and batched events, each kept in order as a JSON array of strings in the app's
 * SharedPreferences, so they outlive the process.
 */
class CountlyStore {
	private static final String PREFERENCES = "COUNTLY_STORE";
	private static final String CONNECTIONS = "CONNECTIONS";
	private static final String EVENTS = "EVENTS";

	private final SharedPreferences preferences_;

	CountlyStore(Context context) {
		preferences_ = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/** Oldest first. */
	synchronized String[] connections() {
		return read(CONNECTIONS).toArray(new String[0]);
	}

	/**
	 * Returns the raw stored JSON text, or "[]" when nothing has been stored yet.
	 */
	synchronized String connectionsString() {
		return preferences_.getString(CONNECTIONS, "[]");
	}

	synchronized boolean isEmptyConnections() {
		return read(CONNECTIONS).isEmpty();
	}

	synchronized void addConnection(String request) {
		final List<String> list = read(CONNECTIONS);
		list.add(request);
		write(CONNECTIONS, list);
	}

	/** Removes the first equal entry. */
	synchronized void removeConnection(String request) {
		final List<String> list = read(CONNECTIONS);
		// Nothing is written when no entry matches. When several entries are equal, only one of
		// them is removed.
		if (list.remove(request)) {
			write(CONNECTIONS, list);
		}
	}

	synchronized void removeAllConnection() {
		write(CONNECTIONS, new ArrayList<String>());
	}

	synchronized void addEvent(String event) {
		final List<String> list = read(EVENTS);
		list.add(event);
		write(EVENTS, list);
	}

	synchronized int eventsCount() {
		return read(EVENTS).size();
	}

	/** Returns the stored events, oldest first, and empties the list. */
	synchronized List<String> takeEvents() {
		final List<String> list = read(EVENTS);
		// Reading and clearing happen under one lock, so an event added through this instance
		// lands either in the returned list or in the next one, never in neither.
		write(EVENTS, new ArrayList<String>());
		return list;
	}

	private List<String> read(String name) {
		final List<String> list = new ArrayList<String>();
		try {
			// A missing key reads as an empty array. A stored value that isn't a JSON array of
			// strings makes the call fail with IllegalStateException.
			final JSONArray array = new JSONArray(preferences_.getString(name, "[]"));
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return list;
	}

	private void write(String name, List<String> list) {
		// commit writes before returning, so an entry added just before the process dies is still
		// read on the next start.
		preferences_.edit().putString(name, new JSONArray(list).toString()).commit();
	}
}
