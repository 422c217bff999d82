/*
 * Friend features are tested end to end, with several users signed up through the app. user
 * creates an account, and as switches who is signed in by rewriting the GUID and UID prefs.
 * befriend sends a request by name search and then confirms it from the other user's request
 * screen. list waits until a background load has set an adapter, row builds a view from that
 * adapter, and dialogText reads the newest alert dialog still showing. The tests cover friends'
 * check-ins, all friends, confirming and ignoring requests, name and Facebook search, the mail
 * invite, and the Info tab's friend lists.
 */
package com.torvetra.wimbimed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 24-30: friends' check-ins, all friends, requests, find by name / Facebook, invite, a user's friends. */
public class FriendJobsTest extends AppTest {

	@Test
	public void friendsCheckinsListAndOpenThePlace() {
		// The user created last stays signed in, so that user is the one opening the screens that
		// come next.
		String[] b = user("Bea"), a = user("Abe");
		start(FriendsActivity.class);
		// With no friends yet, the screen answers with a dialog instead of a list.
		waitFor(() -> String.valueOf(dialogText()).startsWith("It doesn't look like you have any friends that have checked-in yet."));
		befriend(a, b);
		as(b);
		// These prefs are what the check-in screen reads, so the standard check-in below records
		// the friend at place 102.
		prefs().edit().putString("LOC_ID", "102").putString("PLACE_NAME", "Meridian Stadium").putString("LATITUDE", "-0.0021")
				.putString("LONGITUDE", "0.0015").putBoolean("FRIEND_FLAG", false).commit();
		CheckinCategoryActivity checkin = start(CheckinCategoryActivity.class);
		checkin.findViewById(R.id.standard_checkin).performClick();
		assertEquals(StandardCheckinActivity.class.getName(), next(checkin).getComponent().getClassName());

		as(a);
		MenuActivity menu = start(MenuActivity.class);
		menu.findViewById(R.id.imgFriends).performClick();
		// The menu's intent opens the friends tab host, and the Friends tab's own intent then
		// starts the list screen.
		FriendsActivity friends = start(FriendsActivity.class, tab(start(TabForFriendsActivity.class, next(menu)), "Friends"));
		ListView list = list(friends, R.id.list_friends);
		assertEquals(1, list.getCount());
		View row = row(list, 0);
		assertEquals("Bea " + b[3], text(row, R.id.txt_name));
		assertEquals("Meridian Stadium", text(row, R.id.txt_location));
		assertEquals("100 Stadium Drive", text(row, R.id.txt_address));
		assertTrue(text(row, R.id.txt_time).startsWith("Checked in "));
		// The loop body is empty because each call removes one recorded start; once the record is
		// empty, the next intent found is the one the row click makes.
		while (shadowOf(friends).getNextStartedActivity() != null) {
			// the screens before left their starts here
		}
		list.performItemClick(row, 0, 0);
		// The click's work ends on a background task, so peek is used to wait because it leaves
		// the intent on the record for next to take.
		waitFor(() -> shadowOf(friends).peekNextStartedActivity() != null);
		Intent place = next(friends);
		assertEquals(TabForPlaceActivity.class.getName(), place.getComponent().getClassName());
		// The place screen is handed the extra 14 under "friends", and the prefs below carry the
		// friend's place and guid.
		assertEquals(14, place.getIntExtra("friends", 0));
		assertEquals("102", prefs().getString("LOC_ID_FRIENDS", ""));
		assertEquals("Meridian Stadium", prefs().getString("PLACE_NAME_FRIENDS", ""));
		assertEquals(b[0], prefs().getString("GUID_FRIENDS", ""));
		assertEquals("1", prefs().getString("SPECIAL_FRIENDS", ""));
	}

	@Test
	public void friendsCheckinsListUnderAGermanLocale() {
		String[] b = user("Kai"), a = user("Lea");
		befriend(a, b);
		as(b);
		prefs().edit().putString("LOC_ID", "102").putString("PLACE_NAME", "Meridian Stadium").putString("LATITUDE", "-0.0021")
				.putString("LONGITUDE", "0.0015").commit();
		start(CheckinCategoryActivity.class).findViewById(R.id.standard_checkin).performClick();
		as(a);
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			ListView list = list(start(FriendsActivity.class), R.id.list_friends);
			// Even under the German locale the time label still begins with the English prefix;
			// finally restores the default.
			assertTrue(text(row(list, 0), R.id.txt_time).startsWith("Checked in "));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void friendsBackKeyWithNoNetwork() {
		// With no active network, the back key must still go to the menu.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		FriendsActivity friends = start(FriendsActivity.class);
		friends.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MenuActivity.class.getName(), next(friends).getComponent().getClassName());
	}

	@Test
	public void allFriendsListAndOpenAFriendsProfile() {
		String[] b = user("Cal"), a = user("Dee");
		start(ViewAllFriendsActivity.class);
		// Before any friendship the list screen shows this dialog and no rows.
		waitFor(() -> String.valueOf(dialogText()).startsWith("It doesn't look like you have any friends yet."));
		befriend(a, b);
		as(a);
		ViewAllFriendsActivity all = start(ViewAllFriendsActivity.class, tab(start(TabForFriendsActivity.class), "All"));
		ListView list = list(all, R.id.list_viewall);
		assertEquals(1, list.getCount());
		assertEquals("Cal " + b[3], text(row(list, 0), R.id.user_name));
		list.performItemClick(row(list, 0), 0, 0);
		Intent profile = next(all);
		assertEquals(TabSetupActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(b[0], prefs().getString("GUID_VIEWALL", ""));
		assertEquals(b[1], prefs().getString("UID_VIEWALL", ""));
		// The Wall tab of the profile is given the extra 13 under "viewAll".
		assertEquals(13, tab(start(TabSetupActivity.class, profile), "Wall").getIntExtra("viewAll", 0));
	}

	@Test
	public void friendRequestsConfirmAndIgnore() {
		String[] a = user("Eve"), b = user("Fay"), c = user("Gus");
		// Two different users send requests to the same user, so the request list holds two rows.
		assertEquals("Friend request sent...", add(search(b, a[3])));
		assertEquals("Friend request sent...", add(search(c, a[3])));
		as(a);
		FriendRequestActivity requests = start(FriendRequestActivity.class, tab(start(TabForFriendsActivity.class), "Requests"));
		ListView list = list(requests, R.id.list_req);
		assertEquals(2, list.getCount());
		// The row is found by first name because the order of the requests is not fixed here.
		row(list, find(list, "Fay")).findViewById(R.id.img_confirm).performClick();
		waitFor(() -> "Friend request confirmed...".equals(dialogText()));
		// Dismissing the dialog matters because dialogText counts only a showing dialog, and later
		// waits need it cleared.
		ok();
		waitFor(() -> list.getCount() == 1);
		assertEquals("Gus", text(row(list, 0), R.id.user_name));
		row(list, 0).findViewById(R.id.img_ignore).performClick();
		waitFor(() -> "Friend request ignored...".equals(dialogText()));
		ok();
		waitFor(() -> list.getCount() == 0);
		// The note is shown once no requests are left.
		assertEquals(View.VISIBLE, requests.findViewById(R.id.txt_note).getVisibility());

		// Only the confirmed request became a friendship; the ignored one added nothing.
		ListView friends = list(start(ViewAllFriendsActivity.class), R.id.list_viewall);
		assertEquals(1, friends.getCount());
		assertEquals("Fay " + b[3], text(row(friends, 0), R.id.user_name));
	}

	@Test
	public void friendRequestConfirmedElsewhereIsNotShownConfirmedAgain() {
		String[] a = user("Hu"), b = user("Ivy"), c = user("Jon");
		add(search(b, a[3]));
		add(search(c, a[3]));
		as(a);
		FriendRequestActivity requests = start(FriendRequestActivity.class);
		ListView list = list(requests, R.id.list_req);
		row(list, find(list, "Ivy")).findViewById(R.id.img_confirm).performClick();
		waitFor(() -> "Friend request confirmed...".equals(dialogText()));
		ok();
		waitFor(() -> list.getCount() == 1);
		// confirm opens a second request screen for the same user and confirms the other request
		// there, so the first screen's list is now out of date.
		confirm(a, c);   // Jon's request is confirmed on another screen
		ok();
		row(list, 0).findViewById(R.id.img_confirm).performClick();   // the first screen still lists it: the server has no such request now
		// The new screen's load runs after the stale confirm's reply, so by the time its list
		// shows both friendships that reply has already been handled.
		assertEquals(2, list(start(ViewAllFriendsActivity.class), R.id.list_viewall).getCount());   // tasks run in turn: that reply has come
		// The stale confirm shows no dialog.
		assertEquals(null, dialogText());
	}

	@Test
	public void findByNameAndAddFriend() {
		String[] b = user("Hal"), a = user("Ida");
		SearchFriendsCategoryActivity category = start(SearchFriendsCategoryActivity.class);
		category.findViewById(R.id.img_username).performClick();
		assertEquals(SearchUsernameActivity.class.getName(), next(category).getComponent().getClassName());

		// A name that no user has gives a toast instead of a list.
		search(a, "nobody" + System.nanoTime());
		assertEquals("No data available...", ShadowToast.getTextOfLatestToast());
		SearchUsernameActivity found = search(a, b[3]);
		ListView list = found.findViewById(R.id.list_username);
		assertEquals(1, list.getCount());
		assertEquals("Hal", text(row(list, 0), R.id.user_name));
		assertEquals("Friend request sent...", add(found));
		// A second tap on the same result gives a different message, since the request is already
		// pending.
		assertEquals("Friend request has been sent...", add(found));
		confirm(b, a);
		// Once the request is confirmed, adding the same user again reports that the two are
		// already friends.
		assertEquals("We are already friends...", add(search(a, b[3])));

		list.performItemClick(row(list, 0), 0, 0);
		Intent profile = next(found);
		assertEquals(TabSetupActivity.class.getName(), profile.getComponent().getClassName());
		// Opening a search result passes 21 under "viewAll" and stores the user's guid in
		// GUID_SEARCH.
		assertEquals(21, profile.getIntExtra("viewAll", 0));
		assertEquals(b[0], prefs().getString("GUID_SEARCH", ""));
	}

	@Test
	public void facebookFriendsListAndAdd() {
		String[] b = user("Jo"), c = user("Kim"), a = user("Lu");
		linkFacebook(b, "omar.reyes@fb.example");
		linkFacebook(c, "priya.shah@fb.example");
		SearchFriendsCategoryActivity category = start(SearchFriendsCategoryActivity.class);
		category.findViewById(R.id.img_facebook).performClick();
		assertEquals(SearchFacebookActivity.class.getName(), next(category).getComponent().getClassName());

		// The signed-in user links an account last; the list shows that account's friends who are
		// matched to app users.
		SearchFacebookActivity search = linkFacebook(a, "nora.quill@fb.example");
		ListView list = search.findViewById(R.id.list_facebook);
		// Nora's friends in the order the stand-in lists them: Omar (Jo), Priya (Kim), then any other app user
		assertEquals("Jo", text(row(list, 0), R.id.user_name));
		assertEquals("Kim", text(row(list, 1), R.id.user_name));
		row(list, 1).findViewById(R.id.image_add).performClick();
		// This screen confirms with a toast, not a dialog.
		assertEquals("Friend request sent", ShadowToast.getTextOfLatestToast());

		as(c);
		// The user who was added sees exactly one request, from the user who sent it.
		ListView requests = list(start(FriendRequestActivity.class), R.id.list_req);
		assertEquals(1, requests.getCount());
		assertEquals("Lu", text(row(requests, 0), R.id.user_name));
	}

	@Test
	public void inviteByMailOpensTheShareChooser() {
		user("Mo");
		SearchFriendsCategoryActivity category = start(SearchFriendsCategoryActivity.class);
		category.findViewById(R.id.img_email).performClick();
		Intent chooser = next(category);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("Help find sports fans like you!"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("is where sports fans unite!"));
		// The attached stream points to a picture file the app writes before sharing, so the file
		// must be non-empty.
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);   // the picture is written
	}

	@Test
	public void inviteByMailSentAfterTheScreenWasRecreated() {
		ActivityController<SearchFriendsCategoryActivity> category = Robolectric.buildActivity(SearchFriendsCategoryActivity.class).setup();
		// The chooser is started from the first instance, before that instance is recreated.
		category.get().findViewById(R.id.img_email).performClick();
		category.recreate().get().onActivityResult(1, Activity.RESULT_OK, null);   // the chooser's result (PHOTO_SENT_TO_MAIL) reaches the new screen, which goes on
	}

	@Test
	public void infoTabAndViewFriendsListAUsersFriends() {
		String[] b = user("Ned"), a = user("Ola");
		InfoActivity own = start(InfoActivity.class);
		own.findViewById(R.id.imgFriends).performClick();
		// A user with no friends gets a toast instead of a list.
		waitFor(() -> "No data available...".equals(ShadowToast.getTextOfLatestToast()));
		befriend(a, b);
		as(a);
		InfoActivity info = start(InfoActivity.class, tab(start(TabSetupActivity.class), "Info"));
		info.findViewById(R.id.imgFriends).performClick();
		ListView list = list(info, R.id.list_viewAllFriends);
		assertEquals("Ned " + b[3], text(row(list, 0), R.id.user_name));
		list.performItemClick(row(list, 0), 0, 0);
		Intent profile = next(info);
		assertEquals(12, profile.getIntExtra("viewAll", 0));
		assertEquals(b[0], prefs().getString("GUID_VIEW", ""));

		// B's profile tabs: the Wall shows B as a friend, the Info tab lists B's friends
		TabSetupActivity tabs = start(TabSetupActivity.class, profile);
		ProfileActivity wall = start(ProfileActivity.class, tab(tabs, "Wall"));
		// The add button hides once the profile loads and shows the two users as friends; the
		// request-sent marker stays hidden as well.
		waitFor(() -> wall.findViewById(R.id.img_add_friend).getVisibility() == View.INVISIBLE);
		assertEquals(View.INVISIBLE, wall.findViewById(R.id.img_req_sent).getVisibility());
		InfoActivity theirs = start(InfoActivity.class, tab(tabs, "Info"));
		theirs.findViewById(R.id.imgFriends).performClick();
		assertEquals("Ola " + a[3], text(row(list(theirs, R.id.list_viewAllFriends), 0), R.id.user_name));

		// ViewFriendsActivity lists them the same way, and opens the tabs the profile screens read
		prefs().edit().putString("GUID_INFO", b[0]).putString("UID_INFO", b[1]).commit();
		ViewFriendsActivity view = start(ViewFriendsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ViewFriendsActivity.class).putExtra("INFO", 12));
		ListView viewList = list(view, R.id.list_viewall);
		assertEquals("Ola " + a[3], text(row(viewList, 0), R.id.user_name));
		viewList.performItemClick(row(viewList, 0), 0, 0);
		Intent again = next(view);
		// Opening a row from this screen passes 12 under "viewAll" to the Places tab too.
		assertEquals(12, tab(start(TabSetupActivity.class, again), "Places").getIntExtra("viewAll", 0));
		assertEquals(a[0], prefs().getString("GUID_VIEW", ""));
	}

	// ---- helpers

	/** Signs a new user up through the app; returns guid, uid, first and (unique) last name. */
	private static String[] user(String first) {
		// A nanoTime last name keeps both the name and the email unique, so searching by last name
		// finds exactly one user.
		String last = "F" + System.nanoTime();
		// signUp clears the prefs first, so the GUID and UID read below are the new user's.
		signUp(first, last, last.toLowerCase() + "@example.com", "secret1");
		return new String[] { prefs().getString("GUID", ""), prefs().getString("UID", ""), first, last };
	}

	/** The given user is the signed-in one. */
	private static void as(String[] u) {
		// Token is removed together with the ids, so nothing from the previous user stays behind.
		prefs().edit().putString("GUID", u[0]).putString("UID", u[1]).remove("Token").commit();
	}

	/** a asks b by name, b confirms. */
	private static void befriend(String[] a, String[] b) {
		// The search uses the other user's unique last name, so the first row is that user.
		assertEquals("Friend request sent...", add(search(a, b[3])));
		confirm(b, a);
	}

	private static void confirm(String[] me, String[] from) {
		as(me);
		FriendRequestActivity requests = start(FriendRequestActivity.class);
		ListView list = list(requests, R.id.list_req);
		// The request row is matched by the sender's first name, and find fails if no row has it.
		row(list, find(list, from[2])).findViewById(R.id.img_confirm).performClick();
		waitFor(() -> "Friend request confirmed...".equals(dialogText()));
	}

	private static SearchUsernameActivity search(String[] me, String text) {
		as(me);
		SearchUsernameActivity search = start(SearchUsernameActivity.class);
		((EditText) search.findViewById(R.id.addFriendInputEditText)).setText(text);
		search.findViewById(R.id.addFriendSearchButton).performClick();
		// Returns only after the results have arrived and an adapter has been set.
		list(search, R.id.list_username);
		return search;
	}

	/** Taps the add button of the first result; returns the dialog the screen answers with. */
	private static String add(SearchUsernameActivity search) {
		ListView list = search.findViewById(R.id.list_username);
		row(list, 0).findViewById(R.id.image_add).performClick();
		// The screen first shows a "Loading..." dialog, so the wait continues until the answer
		// replaces it.
		waitFor(() -> dialogText() != null && !dialogText().equals("Loading..."));
		String text = dialogText();
		// The dialog is dismissed so that later calls to dialogText do not see this one.
		ok();
		return text;
	}

	/** The user opens "find Facebook friends", signing in to the given stand-in Facebook account. */
	private static SearchFacebookActivity linkFacebook(String[] u, String email) {
		// The server has to know the account before the screen starts its sign-in.
		server.facebookSignsInAs(email);
		as(u);
		SearchFacebookActivity search = start(SearchFacebookActivity.class);
		ListView list = search.findViewById(R.id.list_facebook);
		// The screen ends either with a filled list or with a dialog starting "No"; the wait
		// accepts both.
		waitFor(() -> list.getAdapter() != null || String.valueOf(dialogText()).startsWith("No"));   // "No data…", "None of your…"
		return search;
	}

	private static Intent tab(TabActivity host, String tag) {
		// Robolectric's TabSpec shadow gives the intent the tab would start, and the test then
		// starts that activity itself.
		return shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}

	private static ListView list(Activity activity, int id) {
		ListView list = activity.findViewById(id);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row from its current data on every
		// call.
		return list.getAdapter().getView(position, null, list);
	}

	private static int find(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			if (text(row(list, i), R.id.user_name).equals(name)) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The message of the alert dialog showing last, or null. */
	private static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog that has been dismissed counts as none, so after ok() this returns null.
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	private static void ok() {
		// Presses the positive button and then runs what its handler queued.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}
}
