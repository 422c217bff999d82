/*
 * Calls the app's backend the way the app itself does, building the same URLs its screens build.
 * Sign-up and login go over WebAPIRequest GETs, and a place photo goes up as a POST, is then found
 * in the place's photo list and downloaded back byte for byte. The Facebook SDK's dialog sign-in
 * is run to a valid session, after which a "me" request is checked. signUpByUrl, login and value
 * are shared by the tests; value fails the test when a reply or tag is missing.
 */
package com.torvetra.wimbimed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import net.iharder.Base64;

import org.apache.http.HttpResponse;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.w3c.dom.Document;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

/**
 * The backend stand-in as the app reaches it: WebAPIRequest to the app's fixed hosts through the
 * proxy setting, and the Facebook SDK stand-in's sign-in over HTTPS through the https setting.
 */
public class BackendStandInTest extends AppTest {

	/**
	 * JUnit creates a fresh test instance for each test, so every test gets its own WebAPIRequest.
	 */
	private final WebAPIRequest web = new WebAPIRequest();

	@Test
	public void getSignsUpAndLogsIn() throws Exception {
		// The nanoTime suffix makes the address unique, so the sign-up never meets an account left
		// by an earlier test or run.
		String email = "web" + System.nanoTime() + "@example.com";
		String[] ids = signUpByUrl(email, "secret");

		// as LoginActivity asks: password first, the email with '@'
		Document found = login(email, "secret");
		// The login reply must carry the same guid and uid that the sign-up returned.
		assertEquals(ids[0], value(found, "USERGUID"));
		assertEquals(ids[1], value(found, "UserID"));
		Document wrong = login(email, "wrong");   // "none": a DocumentElement with 0 rows
		assertEquals(1, wrong.getElementsByTagName("DocumentElement").getLength());
		assertEquals(0, wrong.getElementsByTagName("UserTable1").getLength());
	}

	@Test
	public void postedPlacePhotoIsListedAndServed() throws Exception {
		String guid = signUpByUrl("photo" + System.nanoTime() + "@example.com", "secret")[0];
		// the body as PeopleActivity.sendPhotoToServer builds it
		Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The JPEG bytes are kept so the downloaded file can be compared against exactly what was
		// sent.
		photo.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		byte[] jpeg = baos.toByteArray();
		String body = "image=" + Base64.encodeBytes(jpeg) + "&guid=" + guid + "&locationid=101&lat1=0.0009&long1=0.0012";

		HttpResponse res = web.performPost("https://www.placeapp.example/iphone/saveplacephoto.aspx", body);
		// The whole status line text is compared, protocol version included.
		assertEquals("HTTP/1.1 200 OK", res.getStatusLine().toString());

		Document photos = web.performGet("https://www.checkin-service.example/service.svc/LocationPhotos/v1/" + guid + "/101");
		// The first ImageURL is the newest entry, which is this upload; its '~' is dropped before
		// the path is appended to the host.
		String path = value(photos, "ImageURL").replace("~", "");   // newest first
		try (InputStream in = new URL("https://www.photoplaces.example" + path).openStream()) {
			assertArrayEquals(jpeg, in.readAllBytes());
		}
	}

	@Test
	public void facebookSignInReachesGraphOverHttps() throws Exception {
		// Tells the server which account the coming sign-in should return.
		server.facebookSignsInAs("priya.shah@fb.example");
		Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// FORCE_DIALOG_AUTH sends authorize down the dialog path; an error callback throws, so a
		// failed sign-in fails the test.
		facebook.authorize(activity, new String[] { "email" }, Facebook.FORCE_DIALOG_AUTH, new Facebook.DialogListener() {
			public void onComplete(Bundle values) {}
			public void onFacebookError(FacebookError e) { throw new AssertionError(e); }
			public void onError(DialogError e) { throw new AssertionError(e); }
			public void onCancel() {}
		});
		// The session becomes valid only after the token from the dialog flow has been stored.
		waitFor(facebook::isSessionValid);
		// parseJson turns the "me" reply string into JSON; the checked id and email belong to the
		// account chosen above.
		JSONObject me = Util.parseJson(facebook.request("me"));
		assertEquals("100003", me.getString("id"));
		assertEquals("priya.shah@fb.example", me.getString("email"));
	}

	/** adduserv2 as SignupActivity builds it ('@' sent as '~'); gives guid and uid. */
	private String[] signUpByUrl(String email, String password) throws Exception {
		Document in = web.performGet("https://www.service-host.example/service.svc/adduserv2/v1/Ann/Lee/"
				+ email.replace("@", "~") + "/" + password + "/male/111/5-17-1990/6");
		return new String[] { value(in, "guid"), value(in, "uid") };
	}

	private Document login(String email, String password) throws Exception {
		// The password comes before the email in this path, and the email keeps its '@'.
		return web.performGet("https://www.photoplaces.example/service.svc/GetGUIDandUseridByEmailPassword/v1/" + password + "/" + email);
	}

	private static String value(Document doc, String tag) {
		assertNotNull("no reply", doc);
		// Checking that the tag is there first means a missing field fails with its own name
		// rather than a NullPointerException from item(0).
		assertTrue(tag + " missing", doc.getElementsByTagName(tag).getLength() > 0);
		return doc.getElementsByTagName(tag).item(0).getTextContent();
	}
}
