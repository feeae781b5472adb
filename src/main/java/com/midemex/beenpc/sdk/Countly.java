/*
 * Public singleton that connects a ConnectionQueue, a CountlyStore and an EventQueue and tracks
 * session time. init must run before any recording, because it creates the store and event queue
 * and queues the handshake. onStart and onStop count visible activities, beginning the session on
 * the first start and ending it on the last stop. A Timer started in the constructor calls onTimer
 * to report elapsed whole seconds, carrying fractions over in unsentSessionLength_. Keyed events
 * are batched and sent once ten are held, while crash, pay and task calls are queued at once.
 */
package com.midemex.beenpc.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import openudid.OpenUDID_manager;

public class Countly {
	public static final String TAG = "BeeNPC_Countly";
	public static final boolean LOG = false;
	protected static final String SDK_VERSION = "1.0.0.1";
	protected static final int MAX_CONNECTIONS_ALLOWED = 100;
	protected static final int HALF_CONNECTIONS_CLEANED = 35;
	protected static final int TIMER_DURATION_SHORT = 20; // seconds
	protected static final int TIMER_DURATION_LONG = 30; // seconds
	protected static final int TIMER_DURATION_DELAY = 20; // seconds
	protected static final int TIMER_DURATION = 30; // seconds
	/**
	 * endSession sends this value whenever the counted duration is zero or less.
	 */
	protected static final int SESSION_DURATION_WHEN_TIME_ADJUSTED = 15; // seconds

	private static Countly sharedInstance_;

	private ConnectionQueue queue_;
	private Timer timer_;
	private EventQueue eventQueue_;
	private CountlyStore countlyStore_;
	public boolean isVisible_;
	/**
	 * The epoch time in seconds, as a double, at which session time was last counted.
	 */
	private double lastTime_;
	/**
	 * The fraction of a second left after the whole seconds are reported; for example, 30.7 s
	 * elapsed sends 30 and keeps 0.7 for the next report.
	 */
	private double unsentSessionLength_;
	/**
	 * The number of onStart calls not yet matched by onStop.
	 */
	private int activityCount_;
	private boolean enableLogging_;

	// singleton
	public static Countly sharedInstance() {
		// The constructor starts the timer here, but onTimer does nothing until init or
		// onStartHelper sets isVisible_.
		if (sharedInstance_ == null) {
			sharedInstance_ = new Countly();
		}

		return sharedInstance_;
	}

	private Countly() {
		queue_ = new ConnectionQueue();
		timer_ = new Timer();

		timer_.schedule(new TimerTask() {
			@Override
			public void run() {
				onTimer();
			}
		}, TIMER_DURATION_DELAY * 1000,TIMER_DURATION_LONG * 1000);

		isVisible_ = false;
		unsentSessionLength_ = 0;
		activityCount_ = 0;
	}

	public void init(Context context, String serverURL, String appKey) {
		// Queued entries that need the OpenUDID wait until it reports itself initialised.
		OpenUDID_manager.sync(context);

		countlyStore_ = new CountlyStore(context);
		queue_.setContext(context);
		queue_.setServerURL(serverURL);
		// Clears the store attached by an earlier init; on the first call none is attached, so
		// this does nothing.
		queue_.storeclear();
		queue_.setCountlyStore(countlyStore_);
		eventQueue_ = new EventQueue(countlyStore_);
		// The POST sender reads this URL.
		UploadUtils.UPLOAD_URL = serverURL;
		// 生成辅助加密码
		String skeycode = AuthCode.authcodeEncode(appKey, "AUTHCODE_KEY_PLACEHOLDER");
		// The handshake carries the AuthCode-encoded key, which ConnectionQueue also keeps for
		// crash reports and repeat handshakes.
		queue_.Loginevent(skeycode);
		isVisible_ = true;
		// Counts as one started activity, so a matching onStop is needed before the count can
		// reach zero and end the session.
		onStart();
	}

	public void onStart() {
		activityCount_++;
		// Only the first of nested starts begins a session; with two activities started and one
		// stopped, the session stays open.
		if (activityCount_ == 1) {
			onStartHelper();
		}
	}

	public void onStop() {
		activityCount_--;
		if (activityCount_ == 0) {
			onStopHelper();
		}
	}

	public synchronized void onStartHelper() {
		lastTime_ = System.currentTimeMillis() / 1000.0;
		queue_.beginSession();
		isVisible_ = true;
	}

	public synchronized Countly setLoggingEnabled(boolean enableLogging) {
		enableLogging_ = enableLogging;
		return this;
	}

	public synchronized boolean isLoggingEnabled() {
		return enableLogging_;
	}

	public synchronized void onStopHelper() {
		// Batched events are queued before the end-of-session request, so they are sent first.
		if (eventQueue_.size() > 0) {
			queue_.recordEvents(eventQueue_.events());
		}

		final double currTime = System.currentTimeMillis() / 1000.0;
		unsentSessionLength_ += currTime - lastTime_;

		// Send total session time rounded to a full second.
		int duration = (int) unsentSessionLength_;
		queue_.endSession(duration);
		unsentSessionLength_ -= duration;
		isVisible_ = false;
	}

	public void recordCrash(int crashlevel, String errcode, final String errevents, final String slog) {
		queue_.recordCrash(crashlevel, errcode, errevents, slog);
	}

	public void recordTaskBegin(final String staskid) {
		queue_.recordTaskBeginEvents(staskid);
	}

	public void recordTaskEnd(final String staskid, String status) {
		queue_.recordTaskEndEvents(staskid, status);
	}

	public void recordFeedbackEvent(final String fbMessage) {
		final HashMap<String, String> map = new HashMap<String, String>();
		// Semicolons become underscores. The message is batched and goes out with device metrics
		// once ten events are held.
		map.put("FeedbackMessage", fbMessage.replaceAll(";", "_"));
		recordEventWithMetrics("feedback", map, 1);
	}

	// 登记用户信息
	public synchronized void setinfo(String userid, String serverid, String sources,
			String appver, String userlevel) {
		UserData.userid = userid;
		UserData.server = serverid;
		UserData.sources = sources;
		UserData.appver = appver;
		UserData.userlevel = userlevel;

		// Restarts timing and re-queues the conversation report, so the server receives the new
		// user values.
		lastTime_ = System.currentTimeMillis() / 1000.0;
		queue_.beginSession();
		isVisible_ = true;
	}

	// 登记单个对象
	public void setSingleInfo(String paramID, String paramValue) {
		// An unknown paramID changes nothing, but a conversation report is still queued.
		if (paramID.equals("userid")) {
			UserData.setUserInfoUserID(paramValue);
		} else if (paramID.equals("serverid")) {
			UserData.setUserInfoServerID(paramValue);
		} else if (paramID.equals("sources")) {
			UserData.setUserInfoSources(paramValue);
		} else if (paramID.equals("appver")) {
			UserData.setUserInfoAppver(paramValue);
		} else if (paramID.equals("userlevel")) {
			UserData.setUserInfoUserLevel(paramValue);
		}

		queue_.beginSession();
	}

	public void recordEvent(final String key) {
		// Sent at once without batching; only this overload encodes the key here.
		queue_.recordEvents(UploadUtils.encode(key));
	}
	
	public void recordPayEvents(String userid, String amount,String ptype){
		queue_.recordPayEvents(userid, amount, ptype);
	}

	public void recordEvent(final String key, final int count) {
		eventQueue_.recordEvent(key, count);
		// Ten batched events trigger a flush; smaller batches wait for onTimer or onStopHelper.
		if (eventQueue_.size() >= 10) {
			queue_.recordEvents(eventQueue_.events());
		}
	}

	public void recordEvent(final String key, final int count, final double sum) {
		eventQueue_.recordEvent(key, count, sum);
		if (eventQueue_.size() >= 10) {
			queue_.recordEvents(eventQueue_.events());
		}
	}

	public void recordEvent(final String key,
			final Map<String, String> segmentation, final int count) {
		eventQueue_.recordEvent(key, segmentation, count);
		if (eventQueue_.size() >= 10) {
			queue_.recordEvents(eventQueue_.events());
		}
	}

	public void recordEventWithMetrics(final String key,
			final Map<String, String> segmentation, final int count) {
		eventQueue_.recordEvent(key, segmentation, count);
		if (eventQueue_.size() >= 10) {
			// The same threshold applies, but the flush also attaches device metrics.
			queue_.recordEventsWithMetrics(eventQueue_.events());
		}
	}

	public void recordEvent(final String key,
			final Map<String, String> segmentation, final int count,
			final double sum) {
		eventQueue_.recordEvent(key, segmentation, count, sum);
		if (eventQueue_.size() >= 10) {
			queue_.recordEvents(eventQueue_.events());
		}
	}

	/**
	 * Runs every 30 s, only while visible. It keeps the session alive, sending the whole seconds
	 * since the last report, and flushes batched events.
	 */
	private synchronized void onTimer() {
		if (isVisible_) {
			final double currTime = System.currentTimeMillis() / 1000.0;
			unsentSessionLength_ += currTime - lastTime_;
			lastTime_ = currTime;

			final int duration = (int) unsentSessionLength_;
			queue_.updateSession(duration);
			unsentSessionLength_ -= duration;

			if (eventQueue_.size() > 0) {
				queue_.recordEvents(eventQueue_.events());
			}
		}
	}

}
