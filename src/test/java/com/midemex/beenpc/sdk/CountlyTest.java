/*
 * Drives the Countly singleton end to end against a loopback HTTP server that records each form it
 * receives, the sessions it issues and the keys it replies with. Every test calls init, waits for
 * the new session's conversation, acts, and then polls the recorded forms for the request it
 * expects. onStop in @After must then produce that session's end request. Forms are matched only
 * from mark onwards, so earlier tests' requests are ignored. settle gives the upload thread time
 * to go idle between steps.
 */
package com.midemex.beenpc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;

import analytics.AnalyticsServer;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;
import java.util.function.Predicate;

import openudid.OpenUDID_manager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test starts the game's analytics with init (handshake, then conversation) and stops it with
 * onStop, against the analytics server stand-in on a loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class CountlyTest {
	private static final String APP_KEY = "demo-app-key";
	/**
	 * Static, so one server on a free port (port 0 picks one) serves every test in the class. It
	 * is created on first use.
	 */
	private static AnalyticsServer server;

	private final Application app = RuntimeEnvironment.getApplication();
	private final Countly countly = Countly.sharedInstance();
	private int mark;
	private String sid;
	private long started;

	@Before
	public void startGame() throws Exception {
		if (server == null) {
			server = new AnalyticsServer(0);
		}
		// Index of the first form this test may match; forms from earlier tests stay in the list.
		mark = server.forms.size();
		// Counts the sessions issued before this init, so newSession picks the one this init
		// causes.
		final int issued = server.sessions.size();
		started = System.currentTimeMillis();
		countly.init(app, "http://127.0.0.1:" + server.port() + "/", APP_KEY);
		sid = newSession(issued);
	}

	@After
	public void stopGame() throws Exception {
		countly.onStop();
		await(10000, f -> "1".equals(f.get("end_session")) && sid.equals(f.get("sessionid")));
		settle();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void initSendsEncodedKeyThenConversation() throws Exception {
		final String key = await(10000, f -> "session".equals(f.get("action"))).get("app_key");
		assertFalse(key.contains(APP_KEY));
		// a 4-character prefix, then base64 without '=' of 10 + 16 + APP_KEY.length() bytes
		assertTrue(key.matches("[0-9a-f]{4}[0-9A-Za-z/+]{" + (4 * (26 + APP_KEY.length()) + 2) / 3 + "}"));
		final Map<String, String> talk = sent("conversation");
		assertEquals(OpenUDID_manager.getOpenUDID(), talk.get("device_id"));
		assertEquals(UserData.userid, talk.get("userid"));
		assertEquals("Android", talk.get("device_os"));
		assertTrue(talk.get("resolution").matches("\\d+x\\d+"));
	}

	@Test
	public void timerKeepsSessionAliveAndFlushesEvents() throws Exception {
		countly.recordEvent("tick", 1);
		final Map<String, String> delay =
				await(40000, f -> "delay".equals(f.get("action")) && sid.equals(f.get("sessionid")));
		// The duration is whole seconds since init, within 1.5 s of the test's own clock.
		assertEquals((System.currentTimeMillis() - started) / 1000.0,
				Integer.parseInt(delay.get("session_duration")), 1.5);
		assertEquals("tick", new JSONArray(sent("event").get("event")).getJSONObject(0).get("key"));
	}

	@Test
	public void onStopEndsSessionWithDuration() throws Exception {
		Thread.sleep(1200);
		countly.onStop();
		final Map<String, String> end =
				await(10000, f -> "1".equals(f.get("end_session")) && sid.equals(f.get("sessionid")));
		assertEquals((System.currentTimeMillis() - started) / 1000.0,
				Integer.parseInt(end.get("session_duration")), 1.0);
		assertEquals(OpenUDID_manager.getOpenUDID(), end.get("device_id"));
		countly.onStart(); // back in front, so that @After stops it again
	}

	@Test
	public void eventsGoInBatchesAtOnceOrWithMetrics() throws Exception {
		final Map<String, String> level = Collections.singletonMap("level", "7");
		// These eight plus the two below make 10 events sent as one batch in record order, so gold
		// is at index 8 and boss at index 9.
		for (int i = 0; i < 8; i++) {
			countly.recordEvent("kill", 1);
		}
		countly.recordEvent("gold", 3, 0.5);
		countly.recordEvent("boss", level, 2, 9.5);
		final JSONArray batch = new JSONArray(sent("event").get("event"));
		assertEquals(10, batch.length());
		assertEquals(0.5, batch.getJSONObject(8).getDouble("sum"), 0);
		final JSONObject boss = batch.getJSONObject(9);
		assertEquals(2, boss.getInt("count"));
		assertEquals("7", boss.getJSONObject("segmentation").get("level"));

		// A single-key event is sent at once as the event value. The '&' arriving intact shows it
		// was form-encoded.
		countly.recordEvent("shop&x=1");
		await(10000, f -> "shop&x=1".equals(f.get("event")));

		// Nine events plus the feedback make 10. This batch goes out with the device metrics, and
		// the ';' in the feedback text arrives as '_'.
		for (int i = 0; i < 9; i++) {
			countly.recordEvent("coin", level, 1);
		}
		countly.recordFeedbackEvent("too;hard");
		final Map<String, String> form = await(10000, f -> f.containsKey("metrics"));
		final JSONObject feedback = new JSONArray(form.get("events")).getJSONObject(9);
		assertEquals("too_hard", feedback.getJSONObject("segmentation").get("FeedbackMessage"));
		assertEquals("Android", new JSONObject(form.get("metrics")).get("_os"));
	}

	@Test
	public void crashReportCarriesDeviceDetails() throws Exception {
		final ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 2048 MB total and 512 MB free give memory "1536/2048"; battery level 21 of 50 gives
		// electric "42".
		memory.totalMem = 2048L << 20;
		memory.availMem = 512L << 20;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_SILENT);

		countly.recordCrash(1, "E7", "NullPointerException: a=b & c+d", "at Game.update\nat Game.run");
		final Map<String, String> crash = sent("crash");
		// The encoded key differs on every encoding, so equality shows the crash report reuses the
		// handshake's key string.
		assertEquals(await(10000, f -> "session".equals(f.get("action"))).get("app_key"),
				crash.get("app_key"));
		assertEquals("E7", crash.get("errcode"));
		assertEquals("NullPointerException: a=b & c+d", crash.get("content"));
		assertEquals("at Game.update\nat Game.run", crash.get("log"));
		assertEquals("1", crash.get("fatal"));
		assertEquals("1536/2048", crash.get("memory"));
		assertTrue(crash.get("harddisk").matches("\\d+/\\d+"));
		assertEquals("42", crash.get("electric"));
		// The app is visible after init, so isback is false. Silent mode makes ismute true.
		assertEquals("false", crash.get("isback"));
		assertEquals("true", crash.get("ismute"));
	}

	@Test
	public void payEvent() throws Exception {
		countly.recordPayEvents("u1", "6.99", "card");
		final Map<String, String> pay = sent("pay");
		assertEquals("u1", pay.get("userid"));
		assertEquals("6.99", pay.get("number"));
		assertEquals("card", pay.get("paytype"));
	}

	@Test
	public void taskEndCarriesKeyFromTaskBegin() throws Exception {
		countly.recordTaskBegin("lv3");
		sent("slevel");
		Thread.sleep(200); // the level is played meanwhile; the reply's key is read
		countly.recordTaskEnd("lv3", "win");
		final Map<String, String> end = await(10000, f -> "elevel".equals(f.get("action")));
		// The end request carries the last key the server replied with.
		assertEquals(server.keys.get(server.keys.size() - 1), end.get("key"));
		assertEquals("lv3", end.get("level"));
		assertEquals("win", end.get("status"));
	}

	@Test
	public void userInfoGoesWithNextConversation() throws Exception {
		// The arguments are user id, server, sources, version and level. The next conversation
		// form carries them in the current session.
		countly.setinfo("u9", "s2", "store", "1.2", "7");
		Map<String, String> talk = await(10000, f -> "u9".equals(f.get("userid")));
		assertEquals(sid, talk.get("sessionid"));
		assertEquals("conversation", talk.get("action"));
		assertEquals("s2|store|1.2|7", talk.get("server") + "|" + talk.get("sources") + "|"
				+ talk.get("version") + "|" + talk.get("level"));
		// userlevel changes only the level; the user id set above is kept.
		countly.setSingleInfo("userlevel", "8");
		talk = await(10000, f -> "conversation".equals(f.get("action")) && "8".equals(f.get("level")));
		assertEquals("u9", talk.get("userid"));
	}

	@Test
	public void recoversFromLostSessionBadReplyAndRefusedConnection() throws Exception {
		// A second store over the same preferences reads the upload queue.
		final CountlyStore store = new CountlyStore(app);
		final String handshake = "action=session&app_key=";
		// a non-200 reply: queue cleared, a handshake queued
		final int port = server.port();
		server.stop();
		final HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		busy.createContext("/", exchange -> {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		busy.start();
		countly.recordEvent("x");
		awaitQueued(store, handshake);

		// a refused connection drops only the failing request: the handshake
		busy.stop(0);
		countly.recordEvent("a");
		awaitQueued(store, "action=event&sessionid=" + sid + "&event=a");

		// a restarted server forgets the session: 40002 clears the queue ("b") and queues a handshake
		server = new AnalyticsServer(port);
		// The new server's form list starts empty, so matching restarts at 0.
		mark = 0;
		countly.recordEvent("b");
		awaitQueued(store, handshake);
		// Only the "b" event reached the new server; after its reply, the queue holds just the
		// handshake.
		assertEquals(1, server.forms.size());

		// the next request without the lost session id sends the handshake first
		countly.recordTaskEnd("lv1", "lose");
		// The new server has issued no session before this one.
		sid = newSession(0);
	}

	/** The session issued after the first {@code issued} ones, once its conversation has come. */
	private String newSession(int issued) throws InterruptedException {
		final String id = await(10000, f -> "conversation".equals(f.get("action"))
				&& server.sessions.indexOf(f.get("sessionid")) >= issued).get("sessionid");
		settle();
		return id;
	}

	private void awaitQueued(CountlyStore store, String head) throws InterruptedException {
		// Makes up to 500 polls, 20 ms apart (about 10 s), for a queue holding exactly one request
		// that starts with head.
		for (int i = 0; i < 500; i++) {
			final String[] queue = store.connections();
			if (queue.length == 1 && queue[0].startsWith(head)) {
				settle();
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("queue is not just " + head + "...");
	}

	private Map<String, String> sent(String action) throws InterruptedException {
		return await(10000, f -> action.equals(f.get("action")) && sid.equals(f.get("sessionid")));
	}

	/** Polls the server's record of received forms, from the test's start. */
	private Map<String, String> await(long ms, Predicate<Map<String, String>> wanted)
			throws InterruptedException {
		// The loop's update step sleeps 20 ms between scans until ms milliseconds have passed.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
			// The list is read under its own monitor while the server adds to it from another
			// thread.
			synchronized (server.forms) {
				for (Map<String, String> form : server.forms.subList(mark, server.forms.size())) {
					if (wanted.test(form)) {
						return form;
					}
				}
			}
		}
		throw new AssertionError("the server got no such request");
	}

	/** The upload thread ends just after it handles the last reply. */
	private static void settle() throws InterruptedException {
		Thread.sleep(150);
	}
}
