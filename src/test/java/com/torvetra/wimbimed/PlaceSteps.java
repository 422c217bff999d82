/*
 * Walks the UI the way a user would. Each step taps a view, takes the next Intent from
 * Robolectric's single app-wide list of started activities, checks its target class and starts
 * that Intent itself, so screens chain without a real activity stack. Steps share app prefs (GUID,
 * UID), that list and the latest dialog, which is why the list is cleared before some taps.
 * Asynchronous loads are awaited by polling until an adapter exists or an empty note shows. Rows
 * are read through the adapter's getView rather than the list's drawn children.
 */
package com.torvetra.wimbimed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Steps shared by the place and check-in job tests: a new user, the places list that the menu
 * opens, a place's tabs, a check-in on the People tab and the user's own Places tab.
 */
public abstract class PlaceSteps extends AppTest {

	/** Signs up a new user; returns its GUID, UID and email, so a test can switch back to it. */
	static String[] newUser(String first) {
		// The nanoTime suffix keeps each email unique, so repeated sign-ups never collide.
		String email = first.toLowerCase() + System.nanoTime() + "@example.com";
		// Sign-up ends by opening team selection; checking that target confirms sign-up succeeded
		// before prefs are read.
		next(signUp(first, "Tester", email, "secret1"), TeamSelectActivity.class);
		// Index 0 is the GUID, 1 the UID and 2 the email; a missing pref gives an empty string.
		return new String[] { prefs().getString("GUID", ""), prefs().getString("UID", ""), email };
	}

	/** Back to a user made before, as a log-in leaves the prefs. */
	static void use(String[] user) {
		// commit writes at once, so a screen started next reads the swapped user. Other prefs
		// written by a later user stay as they are.
		prefs().edit().putString("GUID", user[0]).putString("UID", user[1]).commit();
	}

	/** Forgets the screens started so far (Robolectric keeps one list for the whole app). */
	static void forgetStarted() {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** The device's fix, on the provider the screens ask for: the last known one, sent to the screens listening. */
	static void deviceAt(double lat, double lon) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// An empty Criteria with enabledOnly false picks the same provider whether or not it is
		// enabled, so the fix lands where the screens listen.
		Location fix = new Location(lm.getBestProvider(new Criteria(), false));
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		// The current time marks the fix as fresh, not stale.
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
	}

	static void noNetwork() {
		// A null active network reads as offline to the app's connectivity checks.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Menu "imgPlaces": the list of places that it opens. */
	static PlacesSearchActivity places() {
		MenuActivity menu = start(MenuActivity.class);
		// Cleared before the tap, so the wait below sees only the Intent this tap starts and not
		// one left by an earlier step.
		forgetStarted();
		menu.findViewById(R.id.imgPlaces).performClick();
		waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		return start(PlacesSearchActivity.class, next(menu, PlacesSearchActivity.class));
	}

	/** Taps the named place in the places list; returns the place tabs it opens. */
	static TabForPlaceActivity openPlace(String name) {
		PlacesSearchActivity list = places();
		ListView places = list.findViewById(R.id.list_search_places);
		// If the name is not listed, i is -1 and the tap below gets no row.
		int i = texts(places, R.id.place_name).indexOf(name);
		// getChildAt counts only drawn rows, so the index is shifted by the first visible
		// position; for example position 7 with row 2 first on screen is child 5.
		places.performItemClick(places.getChildAt(i - places.getFirstVisiblePosition()), i, i);   // a row the list has drawn
		return start(TabForPlaceActivity.class, next(list, TabForPlaceActivity.class));
	}

	/** Starts a tab with the Intent that the tab host gave it. */
	static <T extends Activity> T tab(TabActivity host, String tag, Class<T> cls) {
		Intent intent = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		// Fails before starting if the tab would open a different class.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	/** The People tab, once its list of the people here has loaded. */
	static PeopleActivity people(TabForPlaceActivity place) {
		PeopleActivity p = tab(place, "People", PeopleActivity.class);
		ListView list = p.findViewById(R.id.list_people);
		// Either outcome ends the wait: the list of people loaded, or the note shown when there is
		// none.
		waitFor(() -> list.getAdapter() != null || p.findViewById(R.id.txt_note).getVisibility() == View.VISIBLE);
		return p;
	}

	/** The Map tab, once the place's photos have loaded; the grid shows them. */
	static GridView photos(TabForPlaceActivity place) {
		MapLocationActivity m = tab(place, "Map", MapLocationActivity.class);
		GridView grid = m.findViewById(R.id.place_photo_grid);
		// Ends on either the loaded grid or the no-check-ins view.
		waitFor(() -> grid.getAdapter() != null || m.findViewById(R.id.no_checkins).getVisibility() == View.VISIBLE);
		return grid;
	}

	/** Types the status (may be empty) and taps "check_in" on the People tab; returns the result card. */
	static View checkIn(PeopleActivity p, String status) {
		((EditText) p.findViewById(R.id.txt_status)).setText(status);
		p.findViewById(R.id.check_in).performClick();
		ListView list = p.findViewById(R.id.list_people);
		// The check-in result card replaces the people list; its row 0 gains a mascot view once
		// loaded.
		waitFor(() -> list.getAdapter() != null && row(list, 0).findViewById(R.id.mascot) != null);
		return row(list, 0);
	}

	/** The user's own Places tab (profile tabs), once name, history, points and count have loaded. */
	static PlacesActivity history() {
		PlacesActivity h = tab(start(TabSetupActivity.class), "Places", PlacesActivity.class);
		// Name, history, check-in count and points load separately, so all four are awaited.
		waitFor(() -> ((ListView) h.findViewById(R.id.list_place)).getAdapter() != null && !text(h, R.id.userDetailsActivityName).isEmpty()
				&& !text(h, R.id.chkcount).isEmpty() && !text(h, R.id.pointcount).isEmpty());
		return h;
	}

	/** Check-in at a special place on its People tab: the offer screen that it leads to. */
	static CheckinCategoryActivity category(String place) {
		return category(people(openPlace(place)));
	}

	/** Taps "check_in" on a special place's tab: the offer screen that it leads to. */
	static CheckinCategoryActivity category(Activity tab) {
		tab.findViewById(R.id.check_in).performClick();
		// The check-in tap must start the category screen, which is then started from that Intent.
		return start(CheckinCategoryActivity.class, next(tab, CheckinCategoryActivity.class));
	}

	/** "official_checkin", then the manual code dialog: types the code and taps ok. */
	static void typeCode(CheckinCategoryActivity category, String code) {
		category.findViewById(R.id.official_checkin).performClick();
		// Chooses the manual code path in the dialog rather than the QR scanner.
		inDialog(R.id.openOfficial).performClick();
		((EditText) inDialog(R.id.input_qr)).setText(code);
		inDialog(R.id.ok).performClick();
	}

	/** Official check-in by the QR scanner: the scanner hands back that text. */
	static void scanCode(CheckinCategoryActivity category, String contents) {
		category.findViewById(R.id.official_checkin).performClick();
		inDialog(R.id.openQR).performClick();
		Intent scan = shadowOf(category).getNextStartedActivityForResult().intent;
		// Action string of the ZXing scanner's scan Intent.
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		// Cleared before the result is delivered, so a later next() sees only the screen the scan
		// result opens.
		forgetStarted();
		shadowOf(category).receiveResult(scan, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
	}

	static String alert() {
		// Null until an alert dialog has been shown; otherwise the latest alert's message as a
		// string.
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** The latest dialog's view with that id. */
	static View inDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails if the latest dialog has already been dismissed.
		assertTrue(d.isShowing());
		return d.findViewById(id);
	}

	static Intent next(Activity from, Class<?> to) {
		Intent intent = next(from);
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The row that the list's own adapter makes for that position. */
	static View row(AdapterView<?> list, int position) {
		// A null convertView makes the adapter build a fresh row, so any position can be read even
		// if it is off screen, though it is not the view the list shows.
		return list.getAdapter().getView(position, null, list);
	}

	static List<String> texts(AdapterView<?> list, int id) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// One text per adapter position, in adapter order, so list indexes match positions.
			l.add(text(row(list, i), id));
		}
		return l;
	}

	static String text(View parent, int id) {
		// Throws if the view with that id is not a TextView.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
