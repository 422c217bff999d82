// Stand-in for the Facebook Android SDK's Facebook session: plain dialog sign-in over HTTP. The
// sign-in, the Graph request and the logout go to the fixed Facebook hosts, which the JVM's proxy
// settings point at the backend stand-in; no single sign-on, no WebView.
package com.facebook.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Facebook {

	// activityCode that asks for the dialog sign-in (the only one this stand-in does)
	public static final int FORCE_DIALOG_AUTH = -1;

	private static final String REDIRECT_URI = "fbconnect://success";
	private static final String OAUTH_URL = "https://m.facebook.com/dialog/oauth";
	private static final String GRAPH_URL = "https://graph.facebook.com/";
	private static final String REST_URL = "https://api.facebook.com/restserver.php";

	private final String appId;
	private String accessToken = null;
	// 0: never expires
	private long accessExpires = 0;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public boolean isSessionValid() {
		return accessToken != null
				&& (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	// Signs in on a background thread, as the dialog would; the listener is called later on
	// the main thread, never inside this call.
	public void authorize(Activity activity, String[] permissions, int activityCode,
			final DialogListener listener) {
		// activityCode is ignored, so the dialog path is always taken; the SDK tries single
		// sign-on first unless it is FORCE_DIALOG_AUTH. onCancel is never called here.
		StringBuilder scope = new StringBuilder();
		if (permissions != null) {
			for (int i = 0; i < permissions.length; i++) {
				if (i > 0) {
					scope.append(',');
				}
				scope.append(encode(permissions[i]));
			}
		}
		final String url = OAUTH_URL + "?client_id=" + encode(appId) + "&redirect_uri=" + REDIRECT_URI
				+ "&type=user_agent&display=touch&scope=" + scope;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				Runnable answer;
				try {
					answer = signIn(url, listener);
				} catch (final IOException e) {
					answer = new Runnable() {
						public void run() {
							listener.onError(new DialogError("Sign-in failed: " + e));
						}
					};
				}
				main.post(answer);
			}
		}).start();
	}

	// Asks the dialog for a token; returns what the listener is to be told on the main thread.
	private Runnable signIn(String url, final DialogListener listener) throws IOException {
		// Unlike the SDK's WebView dialog, one GET with redirects off stands for the whole
		// sign-in, and only a 302 reply counts as an answer.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setInstanceFollowRedirects(false);
		final int code;
		final String location;
		try {
			code = conn.getResponseCode();
			location = conn.getHeaderField("Location");
		} finally {
			conn.disconnect();
		}
		if (code != HttpURLConnection.HTTP_MOVED_TEMP || location == null) {
			return new Runnable() {
				public void run() {
					listener.onError(new DialogError("Sign-in dialog answered " + code));
				}
			};
		}
		final Bundle values = parseUrl(location);
		if (values.containsKey("error") || values.containsKey("error_type")) {
			final String error = values.containsKey("error") ? values.getString("error")
					: values.getString("error_type");
			final String description = values.getString("error_description");
			return new Runnable() {
				public void run() {
					listener.onFacebookError(new FacebookError(
							description == null ? error : error + ": " + description));
				}
			};
		}
		final String token = values.getString("access_token");
		if (token == null) {
			return new Runnable() {
				public void run() {
					listener.onError(new DialogError("No access_token in " + location));
				}
			};
		}
		final String expiresIn = values.getString("expires_in");
		return new Runnable() {
			public void run() {
				accessToken = token;
				if (expiresIn == null || expiresIn.equals("0")) {
					accessExpires = 0;
				} else {
					accessExpires = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
				}
				listener.onComplete(values);
			}
		};
	}

	// The sign-in is done by the dialog; only single sign-on would finish here.
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	// Graph API GET, synchronous, on the caller's thread; returns the reply body.
	public String request(String graphPath) throws MalformedURLException, IOException {
		String url = GRAPH_URL + graphPath + "?format=json";
		if (accessToken != null) {
			url += "&access_token=" + encode(accessToken);
		}
		return get(url);
	}

	// Ends the session at the server and here; returns the server's reply.
	public String logout(Context context) throws MalformedURLException, IOException {
		// The context is unused, so no cookies are cleared here, unlike the SDK's logout, which
		// clears the WebView's cookies.
		String url = REST_URL + "?method=auth.expireSession&format=json";
		if (accessToken != null) {
			url += "&access_token=" + encode(accessToken);
		}
		accessToken = null;
		accessExpires = 0;
		return get(url);
	}

	private static String get(String url) throws MalformedURLException, IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				return "";
			}
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	// The parameters of a redirect URL, from its query and its fragment
	private static Bundle parseUrl(String url) {
		Bundle values = new Bundle();
		int hash = url.indexOf('#');
		int query = url.indexOf('?');
		if (query >= 0 && (hash < 0 || query < hash)) {
			parseParams(url.substring(query + 1, hash < 0 ? url.length() : hash), values);
		}
		if (hash >= 0) {
			parseParams(url.substring(hash + 1), values);
		}
		return values;
	}

	private static void parseParams(String params, Bundle values) {
		for (String pair : params.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			values.putString(decode(name), decode(value));
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
