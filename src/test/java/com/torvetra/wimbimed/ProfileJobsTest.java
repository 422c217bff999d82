/*
 * Drives the profile screens end to end against the backend. Each test signs users up through the
 * app, sets server state with direct GET calls (check-ins, statuses, friend requests), then opens
 * activities under Robolectric and polls their views until the loaded data shows. The last user
 * signed up is the one the app runs as, because its GUID and UID are what the prefs hold. Tab
 * hosts start no tab content here, so tab builds each tab's activity from the intent its spec
 * records. The helpers count, row, text and bitmap turn views into plain values that waitFor can
 * poll and the assertions can compare.
 */
package com.torvetra.wimbimed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 31-37: profile tabs, status, another user's profile, badges and sites, notifications, profile photo. */
public class ProfileJobsTest extends AppTest {

	@Test
	public void profileTabsShowWallPlacesAndInfo() {
		String[] me = user("Ann");
		// The sport, division and team segments carry %20 for spaces because they sit in the
		// request path; this team is what the Info tab must later list under fans.
		call("SetUsersSportTeamonDivision/v1/" + me[0] + "/Football/North%20Division/Harbor%20City%20Hawks");
		// The status sent with this check-in is expected both in the profile header and as the
		// wall's only row.
		call("checkinWithStatus/v1/" + me[0] + "/103/0.0/0.0/Bowling%20night");
		MenuActivity menu = start(MenuActivity.class);
		// The tap only records the next activity; starting TabSetupActivity with that intent gives
		// the host whatever extras the menu put in.
		menu.findViewById(R.id.imgProfiles).performClick();
		TabSetupActivity host = start(TabSetupActivity.class, next(menu));

		ProfileActivity wall = tab(host, "Wall", ProfileActivity.class);
		// One check-in must show as a count of 1 and 10 points; both are polled in one condition
		// so a header with only one figure loaded does not pass.
		waitFor(() -> text(wall, R.id.chkcount).equals("1") && text(wall, R.id.pointcount).equals("10"));
		waitFor(() -> count(wall, R.id.list_wall) == 1);
		assertEquals("Ann Lee", text(wall, R.id.userDetailsActivityName));
		assertEquals("Bowling night", text(wall, R.id.user_status));
		assertEquals("Bowling night", row(wall, R.id.list_wall, 0, R.id.status));

		// checked in again after the Wall showed its figures: the Places tab shows its own
		call("checkin/v1/" + me[0] + "/101/0.0/0.0");
		// Built after the second check-in, Places must show 2 and 20, the same ten points per
		// check-in as the Wall's 1 and 10.
		PlacesActivity places = tab(host, "Places", PlacesActivity.class);
		waitFor(() -> text(places, R.id.chkcount).equals("2") && text(places, R.id.pointcount).equals("20"));
		// Both check-ins are listed, in the order the two row assertions fix.
		waitFor(() -> count(places, R.id.list_place) == 2);
		assertEquals("Equator Sports Grill", row(places, R.id.list_place, 0, R.id.location));
		assertEquals("Longitude Lanes", row(places, R.id.list_place, 1, R.id.location));
		assertEquals("Ann Lee", text(places, R.id.userDetailsActivityName));

		InfoActivity info = tab(host, "Info", InfoActivity.class);
		waitFor(() -> count(info, R.id.list_info_fans) == 1);
		assertEquals("Harbor City Hawks", row(info, R.id.list_info_fans, 0, R.id.team_name));
		assertEquals("Ann", text(info, R.id.first_name));
		// The saved EMAIL has each '~' turned into '@' before the compare, so the Info tab must
		// show the address with '@'.
		assertEquals(prefs().getString("EMAIL", "").replace('~', '@'), text(info, R.id.email));
	}

	@Test
	public void placesTabListsCheckInsOnAGermanDevice() {
		String[] me = user("Ona");
		call("checkin/v1/" + me[0] + "/103/0.0/0.0");
		// The check-in is made before the locale switch, so only the screen's own formatting runs
		// under German; the row's time text must still begin with the English prefix.
		onGermanDevice(() -> {
			PlacesActivity places = tab(start(TabSetupActivity.class), "Places", PlacesActivity.class);
			waitFor(() -> count(places, R.id.list_place) == 1);
			assertTrue(row(places, R.id.list_place, 0, R.id.time).startsWith("Checked in "));
		});
	}

	@Test
	public void wallOpenedOfflineGoesBackToTheMenu() {
		// offline asserts the no-network toast, then back asserts that the back key leads to the
		// menu.
		back(offline(ProfileActivity.class));
	}

	@Test
	public void statusIsPostedFromEachTabAndAnEmptyOneIsRefused() {
		user("Ben");
		TabSetupActivity host = start(TabSetupActivity.class);
		String[] tags = { "Wall", "Places", "Info" };
		Class<?>[] classes = { ProfileActivity.class, PlacesActivity.class, InfoActivity.class };
		// Each tab first refuses an empty status with a toast, then posts "Go " plus its tag, so
		// three statuses go up in the order Wall, Places, Info.
		for (int i = 0; i < tags.length; i++) {
			Activity a = tab(host, tags[i], classes[i].asSubclass(Activity.class));
			a.findViewById(R.id.btnstatusupdate).performClick();
			assertEquals("Please enter the status...", ShadowToast.getTextOfLatestToast());
			((EditText) a.findViewById(R.id.txtuserstatus)).setText("Go " + tags[i]);
			a.findViewById(R.id.btnstatusupdate).performClick();
			assertEquals("Status updated", ShadowToast.getTextOfLatestToast());
		}
		ProfileActivity wall = tab(host, "Wall", ProfileActivity.class);
		// The header must show the last status posted, and the wall must hold all three.
		waitFor(() -> text(wall, R.id.user_status).equals("Go Info") && count(wall, R.id.list_wall) == 3);
		// The first status posted sits at row 2, so the wall is expected newest first.
		assertEquals("Go Wall", row(wall, R.id.list_wall, 2, R.id.status));
	}

	@Test
	public void keyboardActionOtherThanDoneLeavesTheStatusUnposted() {
		user("Lu");
		TabSetupActivity host = start(TabSetupActivity.class);
		for (Activity a : new Activity[] { tab(host, "Wall", ProfileActivity.class), tab(host, "Places", PlacesActivity.class), tab(host, "Info", InfoActivity.class) }) {
			EditText field = a.findViewById(R.id.txtuserstatus);
			field.setText("Not yet");
			// An IME action other than Done is sent; the field still holding its text is what the
			// test takes as nothing posted.
			field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
			assertEquals("Not yet", field.getText().toString());
		}
	}

	@Test
	public void statusWithReservedCharactersIsShownBackAsTyped() {
		user("Kit");
		TabSetupActivity host = start(TabSetupActivity.class);
		for (Activity a : new Activity[] { tab(host, "Wall", ProfileActivity.class), tab(host, "Places", PlacesActivity.class) }) {
			// The class-name prefix makes each tab's status different, so the wait on the second
			// tab cannot pass on the first tab's status; '/', '?', '#' and '%' all have meaning in
			// a URL.
			String status = a.getLocalClassName() + ": Half price 2/3? #deal 100%";
			((EditText) a.findViewById(R.id.txtuserstatus)).setText(status);
			a.findViewById(R.id.btnstatusupdate).performClick();
			waitFor(() -> text(a, R.id.user_status).equals(status));
		}
	}

	@Test
	public void friendsFriendProfileShowsThemAndTakesAFriendRequest() {
		// Al is created last, so the app runs as Al; Bo is Al's friend and Cy is only Bo's friend.
		String[] cy = user("Cy"), bo = user("Bo"), me = user("Al");
		befriend(me, bo);
		befriend(bo, cy);
		// From Al's Info tab, the friends list leads to Bo's profile tabs.
		TabSetupActivity boTabs = openFriend(tab(start(TabSetupActivity.class), "Info", InfoActivity.class), "Bo Lee");
		ProfileActivity boWall = tab(boTabs, "Wall", ProfileActivity.class);
		// Bo is already a friend, so the add button must stay invisible, and no request-sent mark
		// shows either.
		waitFor(() -> boWall.findViewById(R.id.img_add_friend).getVisibility() == View.INVISIBLE);
		assertEquals("Bo Lee", text(boWall, R.id.userDetailsActivityName));
		assertEquals(View.INVISIBLE, boWall.findViewById(R.id.img_req_sent).getVisibility());

		// From Bo's friends, Cy's profile is opened; Cy is not Al's friend, so the add button must
		// become visible.
		TabSetupActivity cyTabs = openFriend(tab(boTabs, "Info", InfoActivity.class), "Cy Lee");
		ProfileActivity cyWall = tab(cyTabs, "Wall", ProfileActivity.class);
		waitFor(() -> cyWall.findViewById(R.id.img_add_friend).getVisibility() == View.VISIBLE);
		assertEquals("Cy Lee", text(cyWall, R.id.userDetailsActivityName));
		cyWall.findViewById(R.id.img_add_friend).performClick();
		// After the tap, the request-sent mark replaces the add button (GONE, not INVISIBLE).
		waitFor(() -> "Friend request sent successfully...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, cyWall.findViewById(R.id.img_req_sent).getVisibility());
		assertEquals(View.GONE, cyWall.findViewById(R.id.img_add_friend).getVisibility());

		PlacesActivity cyPlaces = tab(cyTabs, "Places", PlacesActivity.class);
		// Cy's Places tab, opened after the request, shows the sent mark and hides its own add
		// button.
		waitFor(() -> cyPlaces.findViewById(R.id.img_req_sent_place).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, cyPlaces.findViewById(R.id.img_add_friend_place).getVisibility());
	}

	@Test
	public void badgeEarnedByACheckInIsListedAndOpens() {
		String[] me = user("Di");
		call("checkin/v1/" + me[0] + "/103/0.0/0.0");
		MenuActivity menu = start(MenuActivity.class);
		menu.findViewById(R.id.imgBadges).performClick();
		BadgesActivity badges = start(BadgesActivity.class, next(menu));
		// One check-in earns exactly one badge.
		waitFor(() -> count(badges, R.id.listview_badges) == 1);
		assertEquals("Rookie", row(badges, R.id.listview_badges, 0, R.id.badge_name));

		// click hands back the intent that the row tap started, and the detail screen is opened
		// with it.
		BadgeDetailActivity detail = start(BadgeDetailActivity.class, click(badges, R.id.listview_badges, 0));
		assertEquals("Rookie", text(detail, R.id.txtbadgename));
		assertEquals("Your first check-in", text(detail, R.id.txtbadge));
		// The badge image must be a bitmap 48 pixels wide.
		assertEquals(48, bitmap(detail, R.id.imgbadge).getWidth());
	}

	@Test
	public void badgesOpenedOfflineLeaveByTheBackKey() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the screen only toasts; the back key is then sent through
		// onKeyDown, not dispatchKeyEvent as in back.
		shadowOf(cm).setActiveNetworkInfo(null);
		BadgesActivity badges = start(BadgesActivity.class);
		assertEquals("Please check your internet connection...", ShadowToast.getTextOfLatestToast());
		badges.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MenuActivity.class.getName(), next(badges).getComponent().getClassName());
	}

	@Test
	public void sitesOpenFromBadgesAndFromAFriendsInfo() {
		// Ed is signed up last, so the app runs as Ed; Fay and Ed each check in at a different
		// venue.
		String[] fay = user("Fay"), me = user("Ed");
		befriend(me, fay);
		call("checkin/v1/" + fay[0] + "/103/0.0/0.0");
		call("checkin/v1/" + me[0] + "/105/0.0/0.0");
		BadgesActivity badges = start(BadgesActivity.class);
		badges.findViewById(R.id.badges_type).performClick();
		BadgesTypeActivity sites = start(BadgesTypeActivity.class, next(badges));
		waitFor(() -> count(sites, R.id.listview_badges) == 1);
		assertEquals("Compass Park Field", row(sites, R.id.listview_badges, 0, R.id.badge_name));
		assertEquals("First check-in at Compass Park Field", row(sites, R.id.listview_badges, 0, R.id.txtbadge));
		// The intent from tapping a site row carries the site's name as badge_name.
		assertEquals("Compass Park Field", click(sites, R.id.listview_badges, 0).getStringExtra("badge_name"));

		sites.findViewById(R.id.badges).performClick();
		// The badges button on the sites screen returns to Ed's badge list, which still holds the
		// single first-check-in badge.
		BadgesActivity back = start(BadgesActivity.class, next(sites));
		waitFor(() -> count(back, R.id.listview_badges) == 1);
		assertEquals("Rookie", row(back, R.id.listview_badges, 0, R.id.badge_name));

		// Fay's own Info tab, reached from Ed's friend list, opens her sites, which list her venue
		// and not Ed's.
		InfoActivity fayInfo = tab(openFriend(tab(start(TabSetupActivity.class), "Info", InfoActivity.class), "Fay Lee"), "Info", InfoActivity.class);
		fayInfo.findViewById(R.id.imgSites).performClick();
		BadgesTypeActivity faySites = start(BadgesTypeActivity.class, next(fayInfo));
		waitFor(() -> count(faySites, R.id.listview_badges) == 1);
		assertEquals("Longitude Lanes", row(faySites, R.id.listview_badges, 0, R.id.badge_name));
	}

	@Test
	public void notificationsAreListedThenMarkedReadAndCleared() {
		String[] gil = user("Gil"), me = user("Hal");
		// Gil's GUID sends a request to Hal's UID while the app runs as Hal, giving Hal one unread
		// notification.
		call("sendFriendRequestuserid/v1/" + gil[0] + "/" + me[1]);
		MenuActivity menu = start(MenuActivity.class);
		// The menu's badge count must reach 1 before the list is opened.
		waitFor(() -> text(menu, R.id.notifycount).equals("1"));
		menu.findViewById(R.id.imgNotification).performClick();
		NotificationActivity notes = start(NotificationActivity.class, next(menu));
		waitFor(() -> count(notes, R.id.list_notification) == 1);
		assertEquals("Gil Lee sent you a friend request", row(notes, R.id.list_notification, 0, R.id.noti_text));
		click(notes, R.id.list_notification, 0);   // a tap marks them read
		// After the tap the list has no adapter, which is how the screen shows that nothing is
		// left.
		assertNull(((ListView) notes.findViewById(R.id.list_notification)).getAdapter());

		// Hal confirms with Hal's GUID and Gil's UID; Gil's later check-in is then the only new
		// notification, as the earlier one was marked read.
		call("FriendConfirmUserId/v1/" + me[0] + "/" + gil[1]);
		call("checkin/v1/" + gil[0] + "/103/0.0/0.0");
		NotificationActivity again = start(NotificationActivity.class);
		waitFor(() -> count(again, R.id.list_notification) == 1);
		assertEquals("Gil Lee checked in at Longitude Lanes", row(again, R.id.list_notification, 0, R.id.noti_text));
		// The clear button empties the list at once, with no wait.
		again.findViewById(R.id.btnclearnote).performClick();
		assertNull(((ListView) again.findViewById(R.id.list_notification)).getAdapter());

		start(NotificationActivity.class);
		// Opened a third time, the screen has nothing to list and shows an alert with this message
		// instead; both the dialog and its text are polled.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "No new notifications...".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	@Test
	public void notificationsAreListedOnAGermanDevice() {
		String[] gil = user("Gil"), me = user("Hal");
		call("sendFriendRequestuserid/v1/" + gil[0] + "/" + me[1]);
		onGermanDevice(() -> {
			NotificationActivity notes = start(NotificationActivity.class);
			waitFor(() -> count(notes, R.id.list_notification) == 1);
			// A pending friend request is listed under a German locale, and its time text must
			// still begin with the English prefix.
			assertTrue(row(notes, R.id.list_notification, 0, R.id.noti_time).startsWith("Checked in "));
		});
	}

	@Test
	public void notificationsOpenedOfflineGoBackToTheMenu() {
		back(offline(NotificationActivity.class));
	}

	@Test
	public void profilePhotoIsPickedSavedAndShownOnTheProfile() {
		user("Ivy");
		SettingActivity settings = start(SettingActivity.class);
		settings.findViewById(R.id.imgphoto).performClick();
		ImageSelectActivity select = start(ImageSelectActivity.class, next(settings));
		select.findViewById(R.id.btnsavephoto).performClick();
		// Saving before any picture is chosen is refused with a toast.
		assertEquals("Please select image...", ShadowToast.getTextOfLatestToast());

		// from the gallery: the picture is scaled to 90x90
		select.findViewById(R.id.btndisk).performClick();
		Intent gallery = next(select);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(select.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));   // each open gives a new stream, as a provider does
		shadowOf(select).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		// The 120 by 60 picture read from the content stream is shown 90 wide, as the comment
		// above states.
		assertEquals(90, bitmap(select, R.id.imgcam).getWidth());

		// from the camera: that one is saved
		select.findViewById(R.id.btncamera).performClick();
		Intent camera = next(select);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap shot = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
		shot.eraseColor(Color.BLUE);
		shadowOf(select).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
		// The camera's bitmap comes in the "data" extra and is shown unscaled, 64 wide; this, the
		// last picture set, is the one uploaded.
		assertEquals(64, bitmap(select, R.id.imgcam).getWidth());
		select.findViewById(R.id.btnsavephoto).performClick();
		waitFor(() -> "Image Uploaded ...".equals(ShadowToast.getTextOfLatestToast()));

		ProfileActivity wall = tab(start(TabSetupActivity.class), "Wall", ProfileActivity.class);
		// The wall's photo loads in the background, so it is polled until the ImageView holds a
		// bitmap.
		waitFor(() -> bitmap(wall, R.id.userDetailsActivityPhoto) != null);
		// The wall must show the uploaded picture at its camera size of 64 by 32.
		assertEquals(64, bitmap(wall, R.id.userDetailsActivityPhoto).getWidth());
		assertEquals(32, bitmap(wall, R.id.userDetailsActivityPhoto).getHeight());
	}

	// ---- helpers

	/** Signs a user up through the app; its GUID/UID stay in the prefs. Returns {guid, uid}. */
	private static String[] user(String first) {
		// System.nanoTime in the address gives each call a new email, so several sign-ups in one
		// test do not collide.
		signUp(first, "Lee", first.toLowerCase() + System.nanoTime() + "@example.com", "secret1");
		// Read right after signUp, the prefs hold this user's IDs; the GUID is used for the acting
		// user and the UID for the target in the call paths.
		return new String[] { prefs().getString("GUID", ""), prefs().getString("UID", "") };
	}

	/** The backend call that the app makes for this (check-in, friend request, ...). */
	private static void call(String path) {
		try {
			new WebAPIRequest().performGet("https://www.appservice.example/service.svc/" + path);
		} catch (Exception e) {
			// Checked exceptions become an AssertionError, so a failed backend call fails the test
			// where it is made.
			throw new AssertionError(e);
		}
	}

	private static void befriend(String[] from, String[] to) {
		// The sender's GUID sends to the receiver's UID, then the receiver's GUID confirms the
		// sender's UID; both calls are needed for a friendship.
		call("sendFriendRequestuserid/v1/" + from[0] + "/" + to[1]);
		call("FriendConfirmUserId/v1/" + to[0] + "/" + from[1]);
	}

	/** Starts the activity of a tab as the tab host would (Robolectric records tabs, starts none). */
	private static <T extends Activity> T tab(TabSetupActivity host, String tag, Class<T> cls) {
		// Fails early if the tag opens a different class than the caller expects.
		Intent intent = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup runs the activity through create, start and resume, and idle then runs the work it
		// posted.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** Runs the steps with the device set to German (dates as "15.12.2026"). */
	private static void onGermanDevice(Runnable steps) {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			steps.run();
		} finally {
			// The old default is put back in finally, so a failed assertion does not leave the
			// later tests on German.
			Locale.setDefault(before);
		}
	}

	/** The screen, opened with no network: it says so. */
	private static <T extends Activity> T offline(Class<T> cls) {
		// The null network lasts for the rest of the test; the toast is checked right after start.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		T activity = start(cls);
		assertEquals("Please check your internet connection...", ShadowToast.getTextOfLatestToast());
		return activity;
	}

	/** The back key leaves for the menu. */
	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The next started activity must be the menu.
		assertEquals(MenuActivity.class.getName(), next(a).getComponent().getClassName());
	}

	/** Info tab "imgFriends", then a tap on the named friend: that friend's profile tabs. */
	private static TabSetupActivity openFriend(InfoActivity info, String name) {
		info.findViewById(R.id.imgFriends).performClick();
		// The friend list loads in the background, so rows are read only once there is at least
		// one.
		waitFor(() -> count(info, R.id.list_viewAllFriends) > 0);
		int pos = 0;
		while (!row(info, R.id.list_viewAllFriends, pos, R.id.user_name).equals(name)) pos++;
		Intent intent = click(info, R.id.list_viewAllFriends, pos);
		// The tap must put 12 in the viewAll extra; the intent is then used to open that friend's
		// tabs.
		assertEquals(12, intent.getIntExtra("viewAll", 0));
		return start(TabSetupActivity.class, intent);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int count(Activity a, int list) {
		ListAdapter adapter = ((ListView) a.findViewById(list)).getAdapter();
		// -1 when the list has no adapter yet, so polls like count == 1 keep waiting instead of
		// failing.
		return adapter == null ? -1 : adapter.getCount();
	}

	private static String row(Activity a, int list, int pos, int id) {
		ListView l = a.findViewById(list);
		// Each row is built fresh with getView and a null convertView, so rows can be read without
		// layout or scrolling.
		return ((TextView) l.getAdapter().getView(pos, null, l).findViewById(id)).getText().toString();
	}

	/** Taps a list row; gives the activity that it started, if any. */
	private static Intent click(Activity a, int list, int pos) {
		ListView l = a.findViewById(list);
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
		idle();
		// Returns null when the tap started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	private static Bitmap bitmap(Activity a, int id) {
		Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		// Null when there is no drawable or it is not a BitmapDrawable, which lets callers poll
		// until a photo loads.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}
}
