// Stand-in for Facebook's Graph API server, kept in memory: game requests made on the stand-in's
// request screen, read with GET "me/apprequests" and removed with DELETE "<request id>".
package com.facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Graph {
	private static final Map<String, JSONObject> requests = new LinkedHashMap<>();
	private static final Map<String, List<String>> recipients = new HashMap<>();
	private static int lastId;

	/** Records a request from the current user to each of the comma-separated ids; returns its id. */
	public static String createRequest(String to, String actionType, String objectId) {
		AccessToken token = AccessToken.getCurrentAccessToken();
		Profile profile = Profile.getCurrentProfile();
		String id = String.valueOf(++lastId);
		try {
			requests.put(id, new JSONObject().put("id", id)
					.put("from", new JSONObject().put("id", token == null ? null : token.getUserId())
							.put("name", profile == null ? null : profile.getName()))
					.put("action_type", actionType)
					.put("object", new JSONObject().put("id", objectId)));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		recipients.put(id, Arrays.asList(to.split("\\s*,\\s*")));
		return id;
	}

	static GraphResponse answer(AccessToken token, HttpMethod method, String path, String fields) {
		try {
			if (token == null) {
				return error("An active access token is required for " + path);
			}
			if (method == HttpMethod.GET && path.equals("me/apprequests")) {
				JSONArray data = new JSONArray();
				for (Map.Entry<String, JSONObject> request : requests.entrySet()) {
					if (recipients.get(request.getKey()).contains(token.getUserId())) {
						data.put(pick(request.getValue(), fields));
					}
				}
				return new GraphResponse(new JSONObject().put("data", data), null);
			}
			if (method == HttpMethod.DELETE && requests.remove(path) != null) {
				recipients.remove(path);
				return new GraphResponse(new JSONObject().put("success", true), null);
			}
			return error("Unknown " + method + " " + path);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject pick(JSONObject request, String fields) throws JSONException {
		if (fields == null) {
			return request;
		}
		JSONObject picked = new JSONObject();
		for (String field : fields.split(",")) {
			// Text from the first brace on is dropped, so "from{name}" returns the whole from
			// object, unlike the Graph API, which returns only the named subfields.
			String name = field.replaceFirst("\\{.*", "");
			picked.putOpt(name, request.opt(name));
		}
		return picked;
	}

	private static GraphResponse error(String message) {
		return new GraphResponse(null, new FacebookRequestError(message));
	}
}
