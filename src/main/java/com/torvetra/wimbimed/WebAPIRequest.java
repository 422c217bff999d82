/*
 * Holds the app's two HTTP calls: a GET whose reply is parsed into a DOM Document, and a form POST
 * whose reply is reduced to its status line. Both use the same 30-second connect and read timeouts
 * and disconnect in finally on every path. Only performGet escapes its url first and passes a
 * timeout on to the caller, so callers can report timeouts apart from the other failures that turn
 * into null.
 */
package com.torvetra.wimbimed;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.w3c.dom.Document;

/**
 * The app's HTTP calls to its server. HttpURLConnection follows the JVM's
 * http(s).proxyHost/proxyPort settings, so nothing here names a proxy.
 */
public class WebAPIRequest {

	private static final int TIMEOUT = 30000;

	/**
	 * GET of the url, its reply parsed as XML. Gives null when nothing came back,
	 * the reply is not XML or the call failed; a timeout is thrown.
	 */
	public Document performGet(String url) throws SocketTimeoutException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(escapeIllegal(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A 4xx or 5xx status makes getInputStream throw, which ends as null through the
			// general catch.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(conn.getInputStream());
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * POST of a form body (sent as it is given). Gives the status of the reply,
	 * e.g. "HTTP/1.1 200 OK", or null when the call failed.
	 */
	public HttpResponse performPost(String url, String body) {
		HttpURLConnection conn = null;
		try {
			// Unlike performGet, the url is used without escapeIllegal.
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			byte[] data = body.getBytes("UTF-8");
			// The length counts UTF-8 bytes, not chars: for example, "é" counts as 2.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();

			// The reply body is never read; only the status code and message are kept.
			return new BasicHttpResponse(new BasicStatusLine(
					new ProtocolVersion("HTTP", 1, 1), conn.getResponseCode(), conn.getResponseMessage()));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Callers put raw text (names, passwords, status) in the path, some with only
	 * spaces turned into %20. HttpURLConnection would send a space or other character
	 * that a URL cannot hold as it is, breaking the request line, so those (and only
	 * those) are percent-encoded as UTF-8 here. Escapes already made (%xx) and the
	 * URL's own delimiters are left alone.
	 */
	private static String escapeIllegal(String url) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder(url.length());
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// Letters, digits, the unreserved and reserved URL characters, and % pass through. For
			// example, "a b" becomes "a%20b" and "é" becomes "%C3%A9".
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| "-._~:/?#@!$&'()*+,;=%".indexOf(c) >= 0) {
				sb.append(c);
				continue;
			}
			// a surrogate pair is one character
			int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
			// A lone high surrogate at the very end is encoded by itself, since end stops at i +
			// 1.
			for (byte b : url.substring(i, end).getBytes("UTF-8")) {
				// Masking with 0xF strips the sign extension of a negative byte: 0xC3 is the byte
				// -61, -61 >> 4 is -4, and -4 & 0xF is 12, which becomes 'C'.
				sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)))
						.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
			}
			// The loop's i++ then lands on end, so the second half of a surrogate pair is not
			// encoded a second time.
			i = end - 1;
		}
		return sb.toString();
	}
}
