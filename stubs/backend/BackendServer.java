// Stand-in for the app's server (service.svc calls, iphone/*.aspx pages, images) and for the
// sign-in services (Facebook, Foursquare, Twitter). The app's hosts reach it as an HTTP proxy on
// 127.0.0.1; HTTPS arrives as CONNECT and is answered with the keystore made at build time.
package backend;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.net.ssl.*;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {
	static final class Request {
		String method, host, target, path;
		Map<String, String> headers = new HashMap<>(), query;
		byte[] body;
	}
	static final class Response {
		final int status; final String type; final byte[] body; String location;
		Response(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
		Response(int status, String type, String body) { this(status, type, body.getBytes(UTF_8)); }
	}

	final ServerSocket socket;
	final Store store;
	SSLContext tls;
	Map<String, String> fbNext;                                   // the account the Facebook login dialog signs in
	final Map<String, String[]> fsCodes = new HashMap<>();        // Foursquare code -> client id, redirect uri
	final Map<String, String[]> twTokens = new HashMap<>();       // Twitter request token -> secret, callback, verifier

	BackendServer(int port) throws Exception {
		InputStream in = BackendServer.class.getResourceAsStream("data.xml");
		try (InputStream data = in != null ? in : new FileInputStream(System.getProperty("stub.data", "stubs/backend/data.xml"))) {
			store = new Store(data);
		}
		fbNext = store.all("facebook").get(0);
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		daemon(() -> {
			while (!socket.isClosed()) {
				try {
					Socket s = socket.accept();
					daemon(() -> serve(s, null));
				} catch (IOException e) {
				}
			}
		});
	}

	public static BackendServer start(int port) throws Exception { return new BackendServer(port); }

	public void stop() {
		try { socket.close(); } catch (IOException e) { }
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 18089);
		start(port);
		System.out.println("Backend stand-in listening on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}

	/** Test hook: the stand-in Facebook account that the login dialog signs in next. */
	public void facebookSignsInAs(String email) {
		synchronized (store) {
			fbNext = Objects.requireNonNull(store.find("facebook", "email", email), "no stand-in Facebook account " + email);
		}
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r, "backend-stand-in");
		t.setDaemon(true);
		t.start();
	}

	// ---- transport: one request per connection, proxy form, origin form or inside a CONNECT tunnel
	void serve(Socket s, String tunnel) {
		try (s) {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			String line = line(in);
			if (line == null || line.indexOf(' ') == line.lastIndexOf(' ')) return;
			Request r = new Request();
			r.method = line.substring(0, line.indexOf(' '));
			String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
			for (String h = line(in); h != null && !h.isEmpty(); h = line(in))
				if (h.indexOf(':') > 0) r.headers.put(h.substring(0, h.indexOf(':')).trim().toLowerCase(), h.substring(h.indexOf(':') + 1).trim());
			if (r.method.equals("CONNECT")) {
				out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(ISO_8859_1));
				out.flush();
				// the (Socket, host, port) form: the provider may be Conscrypt (Robolectric), which lacks the server-side (Socket, InputStream) form
				SSLSocket t = (SSLSocket) tls().getSocketFactory().createSocket(s, s.getInetAddress().getHostAddress(), s.getPort(), true);
				t.setUseClientMode(false);
				serve(t, target.replaceFirst(":\\d+$", ""));
				return;
			}
			if (target.startsWith("http://") || target.startsWith("https://")) {
				int a = target.indexOf("//") + 2, b = target.indexOf('/', a);
				r.host = target.substring(a, b < 0 ? target.length() : b);
				target = b < 0 ? "/" : target.substring(b);
			} else r.host = r.headers.getOrDefault("host", tunnel == null ? "" : tunnel);
			r.host = r.host.replaceFirst(":\\d+$", "").toLowerCase();
			r.target = target;
			int q = target.indexOf('?');
			r.path = q < 0 ? target : target.substring(0, q);
			r.query = form(q < 0 ? "" : target.substring(q + 1), true);
			if ("100-continue".equalsIgnoreCase(r.headers.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
			r.body = in.readNBytes(Integer.parseInt(r.headers.getOrDefault("content-length", "0")));
			Response res;
			try {
				res = route(r);
			} catch (Exception e) {
				e.printStackTrace();
				res = new Response(500, "text/plain", String.valueOf(e));
			}
			String reason = Map.of(200, "OK", 302, "Found", 400, "Bad Request", 401, "Unauthorized", 404, "Not Found").getOrDefault(res.status, "Internal Server Error");
			out.write(("HTTP/1.1 " + res.status + " " + reason + "\r\nContent-Type: " + res.type + "\r\nContent-Length: " + res.body.length
					+ (res.location != null ? "\r\nLocation: " + res.location : "") + "\r\nConnection: close\r\n\r\n").getBytes(UTF_8));
			out.write(res.body);
			out.flush();
		} catch (Exception e) {
			// the client went away, or its TLS handshake failed
		}
	}

	static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) return b.size() == 0 ? null : b.toString(UTF_8);
			if (c != '\r') b.write(c);
		}
		return b.toString(UTF_8);
	}

	synchronized SSLContext tls() throws Exception {
		if (tls == null) {
			char[] pw = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-tls.jks"))) {
				ks.load(in, pw);
			} catch (IOException e) {
				System.err.println("backend stand-in: no TLS keystore (stub.keystore): " + e);
				throw e;
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pw);
			tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
		}
		return tls;
	}

	/** Percent-decodes; a '+' stays a '+'. */
	static String decode(String s) {
		if (s.indexOf('%') < 0) return s;
		byte[] in = s.getBytes(UTF_8);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i++) {
			int h = i + 2 < in.length && in[i] == '%' ? Character.digit(in[i + 1], 16) : -1, l = h < 0 ? -1 : Character.digit(in[i + 2], 16);
			if (l >= 0) {
				b.write(h * 16 + l);
				i += 2;
			} else b.write(in[i]);
		}
		return b.toString(UTF_8);
	}

	/** name=value pairs split on '&'; plus = a form-encoded '+' means a space. */
	static Map<String, String> form(String s, boolean plus) {
		Map<String, String> m = new HashMap<>();
		for (String p : s.split("&")) {
			int e = p.indexOf('=');
			if (e > 0) m.put(decode(p.substring(0, e)), decode(plus ? p.substring(e + 1).replace('+', ' ') : p.substring(e + 1)));
		}
		return m;
	}

	static Response text(int status, String type, String body) { return new Response(status, type, body); }
	static Response redirect(String to) {
		Response r = new Response(302, "text/html", "<a href=\"" + to + "\">continue</a>");
		r.location = to;
		return r;
	}
	static Response html(int status, String title, String body) {
		return text(status, "text/html; charset=utf-8", "<html><head><title>" + Store.x(title) + "</title></head><body><h1>" + Store.x(title) + "</h1>" + body + "</body></html>");
	}
	static String json(String... kv) {
		StringBuilder b = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2)
			b.append(i > 0 ? "," : "").append('"').append(kv[i]).append("\":\"").append(kv[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		return b.append('}').toString();
	}
	static String fresh() { return UUID.randomUUID().toString().replace("-", ""); }

	// ---- what each request gets
	Response route(Request r) throws Exception {
		synchronized (store) {
			if (r.path.startsWith("/service.svc/")) {
				String xml = store.call(r.target.substring(13));
				return xml == null ? text(404, "text/plain", "No such call") : text(200, "text/xml; charset=utf-8", xml);
			}
			Map<String, String> q = r.query;
			switch (r.path.toLowerCase()) {
			case "/iphone/saveplacephoto.aspx", "/iphone/saveuserphoto.aspx": {
				Map<String, String> f = form(new String(r.body, UTF_8), false);
				byte[] img = null;
				try {
					img = Base64.getMimeDecoder().decode(f.getOrDefault("image", "").replace(' ', '+'));
				} catch (IllegalArgumentException e) {
				}
				boolean ok = img != null && img.length > 0 && (r.path.toLowerCase().contains("place") ? store.savePlacePhoto(f, img) : store.saveUserPhoto(f, img));
				return ok ? text(200, "text/plain", "Image saved") : text(400, "text/plain", "Image not saved");
			}
			case "/iphone/placespecials.aspx": {   // a page for a browser, the offer as an image for any other client
				Map<String, String> p = store.find("place", "id", q.getOrDefault("guid", ""));
				boolean page = r.headers.getOrDefault("user-agent", "").contains("Mozilla");
				if (p == null || p.get("offertitle") == null) return html(404, "No specials", "<p>This place has no specials.</p>");
				if (!page) return new Response(200, "image/png", png(0xC71585));
				return html(200, p.get("name") + " specials", "<h2>" + Store.x(p.get("offertitle")) + "</h2><p>" + Store.x(p.get("offertext")) + "</p><p><i>"
						+ Store.x(p.get("restrictions")) + "</i></p>");
			}
			case "/iphone/forgotpassword.aspx": {
				String email = q.get("email");
				if (email == null || email.isEmpty())
					return html(200, "Forgot password", "<form method=\"get\" action=\"forgotpassword.aspx\">Email: <input type=\"text\" name=\"email\"/>"
							+ "<input type=\"submit\" value=\"Send\"/></form>");
				return html(200, "Forgot password", store.byEmail(email) != null ? "<p>Your password has been sent to " + Store.x(email) + ".</p>"
						: "<p>No account uses " + Store.x(email) + ". <a href=\"forgotpassword.aspx\">Try again</a></p>");
			}
			}
			switch (r.host + r.path) {
			// Facebook's real dialog shows a login and permission page, and it checks that
			// client_id names a registered app. Here any client_id that is present is enough. The
			// account in fbNext is signed in at once with a fresh token, with no page shown and no
			// way to pick another account.
			case "m.facebook.com/dialog/oauth", "www.facebook.com/dialog/oauth": {
				if (q.get("client_id") == null) return html(400, "Facebook", "<p>client_id is missing</p>");
				String token = "fb" + fresh();
				store.fbTokens.put(token, fbNext);
				return redirect(q.getOrDefault("redirect_uri", "fbconnect://success") + "#access_token=" + token + "&expires_in=0");
			}
			// The Graph API returns the fields named in its fields parameter. This stub ignores
			// fields and always answers with the same set of profile fields for the account the
			// token was issued to.
			case "graph.facebook.com/me": {
				Map<String, String> a = store.fbTokens.get(q.get("access_token"));
				if (a == null) return text(400, "application/json", "{\"error\":{\"type\":\"OAuthException\",\"message\":\"Invalid OAuth access token.\"}}");
				return text(200, "application/json", json("id", a.get("id"), "name", a.get("first") + " " + a.get("last"), "first_name", a.get("first"),
						"last_name", a.get("last"), "email", a.get("email"), "birthday", a.get("birthday"), "gender", a.get("gender")));
			}
			case "api.facebook.com/restserver.php":
				if ("auth.expireSession".equals(q.get("method")) && store.fbTokens.remove(q.get("access_token")) != null) return text(200, "application/json", "true");
				return text(400, "application/json", "{\"error_code\":190,\"error_msg\":\"Invalid OAuth 2.0 Access Token\"}");
			// Foursquare's real authenticate page asks the user to log in and allow the app before
			// it redirects. Here a matching client id, a redirect_uri and response_type=code get
			// the redirect with a new code at once.
			case "foursquare.com/oauth2/authenticate": {
				Map<String, String> fs = store.all("foursquare").get(0);
				if (!fs.get("clientid").equals(q.get("client_id")) || q.get("redirect_uri") == null || !"code".equals(q.get("response_type")))
					return html(400, "Foursquare", "<p>Unknown client or bad request</p>");
				String code = fresh();
				fsCodes.put(code, new String[] { q.get("client_id"), q.get("redirect_uri") });
				return redirect(q.get("redirect_uri") + "?code=" + code);
			}
			case "foursquare.com/oauth2/access_token": {
				Map<String, String> fs = store.all("foursquare").get(0), f = form(new String(r.body, UTF_8), true);
				String[] c = fsCodes.get(f.getOrDefault("code", ""));
				if (c == null || !"authorization_code".equals(f.get("grant_type")) || !fs.get("clientid").equals(f.get("client_id"))
						|| !fs.get("secret").equals(f.get("client_secret")) || f.get("redirect_uri") != null && !c[1].equals(f.get("redirect_uri")))
					return text(400, "application/json", "{\"error\":\"invalid_grant\"}");
				fsCodes.remove(f.get("code"));
				return text(200, "application/json", json("access_token", fs.get("login") + "." + fresh()));
			}
			// Twitter checks the OAuth signature, nonce and timestamp of every request and answers
			// 401 when they are wrong. Here only oauth_consumer_key is compared, so any signature
			// passes. The access token also always carries the user id and screen name of the
			// first twitter entry in the start data, whoever authorized.
			case "api.twitter.com/oauth/request_token", "api.twitter.com/oauth/access_token": {
				Map<String, String> tw = store.all("twitter").get(0), o = oauth(r);
				if (!tw.get("key").equals(o.get("oauth_consumer_key"))) return text(401, "text/plain", "Invalid consumer key");
				if (r.path.endsWith("request_token")) {
					String token = "tw" + fresh(), secret = fresh();
					twTokens.put(token, new String[] { secret, o.get("oauth_callback"), null });
					return text(200, "application/x-www-form-urlencoded", "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
				}
				String[] t = twTokens.get(o.getOrDefault("oauth_token", ""));
				if (t == null || t[2] == null || !t[2].equals(o.get("oauth_verifier"))) return text(401, "text/plain", "Invalid or expired token");
				twTokens.remove(o.get("oauth_token"));
				return text(200, "application/x-www-form-urlencoded", "oauth_token=" + tw.get("userid") + "-" + fresh() + "&oauth_token_secret=" + fresh()
						+ "&user_id=" + tw.get("userid") + "&screen_name=" + tw.get("login"));
			}
			case "api.twitter.com/oauth/authorize": {   // the stand-in login allows at once
				String[] t = twTokens.get(q.getOrDefault("oauth_token", ""));
				if (t == null) return html(400, "Twitter", "<p>Invalid request token</p>");
				t[2] = fresh();
				if (t[1] == null || t[1].equals("oob")) return html(200, "Twitter", "<p>PIN: " + t[2] + "</p>");
				return redirect(t[1] + (t[1].contains("?") ? "&" : "?") + "oauth_token=" + q.get("oauth_token") + "&oauth_verifier=" + t[2]);
			}
			}
			byte[] file = store.files.get(decode(r.path));
			return file == null ? text(404, "text/plain", "Not found") : new Response(200, r.path.endsWith(".png") ? "image/png" : "image/jpeg", file);
		}
	}

	/** OAuth 1.0a parameters: the Authorization header, then the query. */
	static Map<String, String> oauth(Request r) {
		Map<String, String> m = new HashMap<>();
		Matcher x = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(r.headers.getOrDefault("authorization", ""));
		while (x.find()) m.put(x.group(1), decode(x.group(2)));
		r.query.forEach(m::putIfAbsent);
		return m;
	}

	/** A 48x48 PNG of one colour. */
	static byte[] png(int rgb) {
		int w = 48;
		byte[] raw = new byte[w * (1 + w * 3)];
		for (int i = 0; i < raw.length; i++) {
			int x = i % (1 + w * 3);
			raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		out.writeBytes(new byte[] { (byte) 137, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}
	static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(ISO_8859_1));
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(type.getBytes(ISO_8859_1));
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
