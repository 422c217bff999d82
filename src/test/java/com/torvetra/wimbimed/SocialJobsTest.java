/*
 * Drives the settings menu and the social-link screens for Facebook, Foursquare and Twitter. A
 * test signs a user up, reaches the network's screen (a faked Facebook sign-in, or an OAuth
 * WebView fed its redirect callback), and confirms the success dialog with ok, which returns the
 * screen Ok opens. shareSettings then ticks and saves a sharing option and reopens the screen to
 * check what the server kept, and unlinked checks the token pref and the server's SocialLinksList
 * after unlinking. Dialogs are found by their message among all shown dialogs, because several can
 * be open at once.
 */
package com.torvetra.wimbimed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.NodeList;

/** Jobs 38-45: the settings menu, the social links hub, and linking, sharing and unlinking each network. */
public class SocialJobsTest extends AppTest {

	/**
	 * The email that the test server's Facebook sign-in reports; linkFacebook expects it back in
	 * the activity's email field.
	 */
	static final String FB = "ruth.okafor@fb.example";

	@Test
	public void settingsMenuOpensEachScreen() {
		user();
		MenuActivity menu = start(MenuActivity.class);
		menu.findViewById(R.id.imgSettings).performClick();
		assertEquals(SettingActivity.class.getName(), screen(next(menu)));

		SettingActivity settings = start(SettingActivity.class);
		int[] items = { R.id.imgteams, R.id.imgphoto, R.id.imglink, R.id.btnsearch7, R.id.btnHome7, R.id.imglogout };
		Class<?>[] screens = { TeamEditActivity.class, ImageSelectActivity.class, SocialMediaActivity.class,
				SearchFriendsCategoryActivity.class, MenuActivity.class, LoginCategoryActivity.class };
		for (int i = 0; i < items.length; i++) {
			// Each item must open its screen; the last, imglogout, leads to the login screen.
			settings.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), screen(next(settings)));
		}
		// After logout the GUID pref is left empty.
		assertEquals("", prefs().getString("GUID", ""));
	}

	@Test
	public void socialHubOpensLinkOrSettingsScreen() {
		user();
		// Before any link, every network in the hub opens its sign-in screen.
		assertEquals(List.of(FacebookOAuthActivity.class.getName(), FourSquareActivity.class.getName(),
				TwitterOAuthActivity.class.getName()), hub());

		ok(facebookSignIn(), "Successfully linked to Facebook...");
		start(MenuActivity.class);
		// The flag is awaited after the menu opens; only then does the hub's Facebook entry open
		// the settings screen.
		waitFor(() -> prefs().getBoolean("LINK_FLAG_FACEBOOK", false));
		assertEquals(List.of(FacebookSettingsActivity.class.getName(), FourSquareActivity.class.getName(),
				TwitterOAuthActivity.class.getName()), hub());
	}

	@Test
	public void linkFacebook() throws Exception {
		user();
		FacebookOAuthActivity activity = facebookSignIn();
		assertEquals(FacebookSettingsActivity.class.getName(), screen(ok(activity, "Successfully linked to Facebook...")));
		assertEquals(FB, activity.email);
		// "100005" is the id that the faked sign-in gives; it is compared as it stands.
		assertEquals("100005", activity.fb_id);
		// The saved Token pref must equal the access token that Constant.facebook holds.
		assertEquals(Constant.facebook.getAccessToken(), prefs().getString("Token", ""));
		assertFalse(ShadowToast.showedToast("Some error occured..."));
		assertTrue(links().contains("facebook.com"));
	}

	@Test
	public void facebookSettingsAndUnlink() throws Exception {
		user();
		Intent intent = ok(facebookSignIn(), "Successfully linked to Facebook...");
		FacebookSettingsActivity activity = shareSettings(FacebookSettingsActivity.class, intent, R.id.SaveFacebook, R.id.shareCheckins, R.id.shareBadges);
		activity.findViewById(R.id.UnlinkFacebook).performClick();
		assertFalse(prefs().getBoolean("LINK_FLAG_FACEBOOK", true));
		// Unlinking ends the Facebook session as well as clearing the flag.
		assertFalse(Constant.facebook.isSessionValid());
		unlinked(activity, "Facebook link removed", "Token", "facebook.com");
	}

	@Test
	public void linkFoursquare() throws Exception {
		user();
		FourSquareActivity activity = oauth(FourSquareActivity.class);
		assertEquals(FourSquareSettingActivity.class.getName(), screen(ok(activity, "Successfully linked to FourSquare...")));
		// The saved Foursquare token must carry the prefix the test server issues.
		assertTrue(prefs().getString("FourToken", "").startsWith("nora.4sq."));
		// arrSocialData is filled in the background, so it is polled before the server's link list
		// is read.
		waitFor(() -> activity.arrSocialData != null);
		assertTrue(links().contains("foursquare.com"));
	}

	@Test
	public void foursquareSettingsAndUnlink() throws Exception {
		user();
		Intent intent = ok(oauth(FourSquareActivity.class), "Successfully linked to FourSquare...");
		// Foursquare has one share box, so 0 is passed for the box that must stay unticked.
		FourSquareSettingActivity activity = shareSettings(FourSquareSettingActivity.class, intent, R.id.SaveFoursquare, R.id.shareCheckinsFour, 0);
		activity.findViewById(R.id.UnlinkFoursquare).performClick();
		assertFalse(prefs().getBoolean("LINK_FLAG_FOURSQUARE", true));
		unlinked(activity, "Foursquare link removed", "FourToken", "foursquare.com");
	}

	@Test
	public void linkTwitter() throws Exception {
		user();
		TwitterOAuthActivity activity = oauth(TwitterOAuthActivity.class);
		assertEquals(TwitterSettingsActivity.class.getName(), screen(ok(activity, "Successfully linked to Twitter...")));
		assertTrue(prefs().getString("TwitterToken", "").startsWith("200001-"));
		waitFor(() -> activity.arrSocialData != null);
		assertTrue(links().contains("twitter.com"));
	}

	@Test
	public void twitterSettingsAndUnlink() throws Exception {
		user();
		Intent intent = ok(oauth(TwitterOAuthActivity.class), "Successfully linked to Twitter...");
		TwitterSettingsActivity activity = shareSettings(TwitterSettingsActivity.class, intent, R.id.SaveTwitter, R.id.shareStatus, R.id.shareCheckins);
		activity.findViewById(R.id.UnlinkTwitter).performClick();
		assertFalse(prefs().getBoolean("LINK_FLAG_TWITTER", true));
		unlinked(activity, "Twitter link removed", "TwitterToken", "twitter.com");
	}

	private static void user() {
		signUp("Sam", "Link", "sam" + System.nanoTime() + "@example.com", "secret1");
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** Taps the hub's three networks; the screens they open. */
	private static List<String> hub() {
		SocialMediaActivity hub = start(SocialMediaActivity.class);
		List<String> opened = new ArrayList<>();
		// Each network must be visible before its tap; the screens are collected in Facebook,
		// Foursquare, Twitter order.
		for (int id : new int[] { R.id.facebook_link, R.id.foursquare_link, R.id.twitter_link }) {
			assertTrue(hub.findViewById(id).isShown());
			hub.findViewById(id).performClick();
			opened.add(screen(next(hub)));
		}
		return opened;
	}

	private static FacebookOAuthActivity facebookSignIn() {
		// The server is told whom the sign-in returns before the screen starts.
		server.facebookSignsInAs(FB);
		return start(FacebookOAuthActivity.class);
	}

	/** Opens an OAuth screen and hands its WebViewClient the callback that the sign-in page redirects to. */
	private static <T extends Activity> T oauth(Class<T> cls) throws Exception {
		T activity = start(cls);
		// The WebView is taken as the first child of the content view.
		WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the 302's Location header, the callback URL, can be read.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		String callback = page.getHeaderField("Location");
		page.disconnect();
		// The callback is handed to onPageFinished as though the WebView had loaded it, and idle
		// runs the work that follows.
		shadowOf(web).getWebViewClient().onPageFinished(web, callback);
		idle();
		return activity;
	}

	/** Waits for the dialog with this message, taps its Ok; the screen that Ok opens. */
	private static Intent ok(Activity activity, String message) {
		waitFor(() -> dialog(message) != null);
		// The lookup is done again instead of reusing the polled result; the dialog is still
		// showing at that point.
		dialog(message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return next(activity);
	}

	private static AlertDialog dialog(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// A dialog counts only while it is showing, so an earlier dialog with the same text
			// that has been dismissed is skipped.
			if (d instanceof AlertDialog && d.isShowing() && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/** Ticks a box and saves; the screen reopened shows it ticked and the other (if any) not. */
	private static <T extends Activity> T shareSettings(Class<T> cls, Intent intent, int save, int on, int off) {
		// The screen is reopened with the same intent after saving, so the ticks shown come from
		// what was saved, not from the first screen's state.
		T activity = loaded(start(cls, intent));
		((CheckBox) activity.findViewById(on)).setChecked(true);
		activity.findViewById(save).performClick();
		waitFor(() -> "Updated on server...".equals(ShadowToast.getTextOfLatestToast()));
		activity = loaded(start(cls, intent));
		assertTrue(((CheckBox) activity.findViewById(on)).isChecked());
		// 0 means no second box.
		if (off != 0) {
			assertFalse(((CheckBox) activity.findViewById(off)).isChecked());
		}
		return activity;
	}

	/** Waits until the screen's loading dialog (the last one shown) is gone. */
	private static <T extends Activity> T loaded(T activity) {
		// Must be called right after the screen starts, while its loading dialog is the latest one
		// shown.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		return activity;
	}

	private static void unlinked(Activity settings, String message, String tokenKey, String provider) throws Exception {
		assertEquals(SocialMediaActivity.class.getName(), screen(ok(settings, message)));
		// The default is null, so the key must still be present with an empty value; a removed key
		// fails the check.
		assertEquals("", prefs().getString(tokenKey, null));
		assertFalse(links().contains(provider));
	}

	/** The user's linked networks, as SocialLinksList lists them. */
	private static List<String> links() throws Exception {
		// performGet returns an XML document; the text of each openid element names a linked
		// provider.
		NodeList ids = new WebAPIRequest().performGet("https://www.linkhub.example/service.svc/SocialLinksList/v1/"
				+ prefs().getString("GUID", "")).getElementsByTagName("openid");
		List<String> found = new ArrayList<>();
		for (int i = 0; i < ids.getLength(); i++) {
			found.add(ids.item(i).getTextContent());
		}
		return found;
	}
}
