// Stands in for the analytics server that com.midemex.beenpc.sdk posts its form requests to.
// Run alone: java stubs/server/analytics/AnalyticsServer.java <port>
// It prints each request and its reply. The sessions and task keys it issued live in memory, so a
// restart forgets them.
package analytics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AnalyticsServer {
	private static final List<String> SESSION_ACTIONS = Arrays.asList("conversation", "delay",
			"event", "pay", "crash", "slevel", "end_session", "events");

	/** Every form received, values URL-decoded, oldest first. */
	public final List<Map<String, String>> forms = Collections.synchronizedList(new ArrayList<>());
	public final List<String> sessions = Collections.synchronizedList(new ArrayList<>());
	public final List<String> keys = Collections.synchronizedList(new ArrayList<>());
	private final HttpServer server;

	public static void main(String[] args) throws IOException {
		System.out.println("listening on port " + new AnalyticsServer(Integer.parseInt(args[0])).port());
	}

	/** Listens on 127.0.0.1; port 0 takes a free one. */
	public AnalyticsServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String reply;
		try {
			final Map<String, String> form = new LinkedHashMap<>();
			for (String pair : body.split("&")) {
				final int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			forms.add(form);
			reply = answer(form);
		} catch (IllegalArgumentException e) {
			reply = null; // not a valid form encoding
		}
		System.out.println(body + "\n  -> " + (reply == null ? "HTTP 400" : reply));
		final byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(reply == null ? 400 : 200, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/** The JSON reply, or null for a form the server does not take (HTTP 400). */
	private String answer(Map<String, String> form) {
		String action = form.get("action");
		if (action == null) {
			if ("1".equals(form.get("end_session"))) {
				action = "end_session";
			} else if (form.containsKey("events")) {
				action = "events";
			} else {
				return null;
			}
		}
		if (action.equals("session")) {
			return reply("0", action, "sessionid", issue(sessions));
		}
		if (action.equals("elevel")) {
			return reply(keys.contains(form.get("key")) ? "0" : "40001", action);
		}
		if (!SESSION_ACTIONS.contains(action)) {
			return null;
		}
		if (!sessions.contains(form.get("sessionid"))) {
			return reply("40002", action);
		}
		return action.equals("slevel") ? reply("0", action, "key", issue(keys)) : reply("0", action);
	}

	private static String issue(List<String> issued) {
		final String id = UUID.randomUUID().toString().replace("-", "");
		issued.add(id);
		return id;
	}

	private static String reply(String errcode, String action, String... more) {
		final StringBuilder json = new StringBuilder("{\"errcode\":\"" + errcode + "\",\"action\":\"" + action + "\"");
		for (int i = 0; i < more.length; i += 2) {
			json.append(",\"").append(more[i]).append("\":\"").append(more[i + 1]).append('"');
		}
		return json.append('}').toString();
	}
}
