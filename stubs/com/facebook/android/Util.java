// Stand-in for the Facebook Android SDK's Util: plain, only the JSON reading of a server reply.
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	private Util() {
	}

	// The reply as a JSONObject; a reply that carries an "error" throws FacebookError.
	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		// Unlike the SDK, replies with error_code or error_msg pass without throwing.
		if (json.has("error")) {
			JSONObject error = json.optJSONObject("error");
			if (error == null) {
				throw new FacebookError(json.getString("error"));
			}
			String type = error.optString("type");
			String message = error.optString("message");
			throw new FacebookError(type.length() == 0 ? message : type + ": " + message);
		}
		return json;
	}
}
