/*
 * Check-in tests driven through the app's screens, with each result read back the way a user would
 * see it. They cover a plain check-in from the People tab, status check-ins from the Leaders,
 * People and Map tabs, a camera photo uploaded along with a check-in, and, at special places,
 * standard check-ins and official ones with a typed or scanned code. Results are confirmed through
 * the card shown, the people list and the history screen's check-in and point counts. The
 * elapsed-time label is tested under the default and German locales, and Utils.getElapsedTime is
 * also called directly with fixed times.
 */
package com.torvetra.wimbimed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.LocalTime;
import java.util.Locale;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 17, 18, 21 and 22: check-ins, read back through the app's own screens. */
public class CheckinJobsTest extends PlaceSteps {

	@Test
	public void checkInWithoutStatusShowsCardAndThenHereInHistoryAndCounts() {
		// A new user starts with no history, so after one check-in the counts read 1 and 10.
		newUser("Cody");
		TabForPlaceActivity place = openPlace("Longitude Lanes");
		PeopleActivity p = people(place);
		View card = checkIn(p, "");
		assertEquals("Strike Cat", text(card, R.id.mascot));
		assertEquals("Unlocked: Your first check-in", text(card, R.id.badge_text));
		assertEquals("Unlocked: First check-in at Longitude Lanes", text(card, R.id.site_text));
		// After the check-in, the button's image is the checkedin drawable.
		assertEquals(R.drawable.checkedin, shadowOf(((ImageView) p.findViewById(R.id.check_in)).getDrawable()).getCreatedFromResId());

		// A newly opened People tab has to list the user who just checked in.
		assertTrue(texts(people(place).findViewById(R.id.list_people), R.id.user_name).contains("Cody Tester"));
		PlacesActivity h = history();
		// The history lists the newest place first.
		assertEquals("Longitude Lanes", texts(h.findViewById(R.id.list_place), R.id.location).get(0));
		assertEquals("1", text(h, R.id.chkcount));
		// A plain check-in adds 10 points, while the official check-in below adds 30.
		assertEquals("10", text(h, R.id.pointcount));
	}

	@Test
	public void peopleTabShowsHowLongAgoACheckInOfThisMinuteWas() throws InterruptedException {
		newUser("Finn");
		while (LocalTime.now().getSecond() > 45) Thread.sleep(250);   // check-in and reading in one minute
		TabForPlaceActivity place = openPlace("Longitude Lanes");
		checkIn(people(place), "");
		// Waiting just over a second means the label has at least one elapsed second to show, so
		// it matches the seconds form.
		Thread.sleep(1100);
		ListView list = people(place).findViewById(R.id.list_people);
		int i = texts(list, R.id.user_name).indexOf("Finn Tester");
		// The actual label is used as the assertion message, so a failure shows what was
		// displayed.
		assertTrue(text(row(list, i), R.id.time), text(row(list, i), R.id.time).matches("Checked in \\d+ seconds ago"));
	}

	@Test
	public void peopleTabShowsCheckInTimesInAGermanLocale() throws InterruptedException {
		newUser("Greta");
		while (LocalTime.now().getSecond() > 45) Thread.sleep(250);   // check-in and reading in one minute
		TabForPlaceActivity place = openPlace("Longitude Lanes");
		checkIn(people(place), "");
		Thread.sleep(1100);   // a check-in of this very second shows no time
		Locale before = Locale.getDefault();
		// The default locale changes only for reading the list and is restored in finally, so
		// later tests in the JVM keep the usual one.
		Locale.setDefault(Locale.GERMANY);
		try {
			ListView list = people(place).findViewById(R.id.list_people);
			String time = text(row(list, texts(list, R.id.user_name).indexOf("Greta Tester")), R.id.time);
			// Even under the German locale the label has to be one of the English forms.
			assertTrue(time, time.matches("Checked in \\d+ (seconds ago|Minute ago|Hour Ago)"));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void checkInTimesBorrowAWholeMinuteAndHourAtTheirStart() {
		// The two times differ by 1 min 23 s: 12:00:29 minus 11:59:06 needs a borrow of 60 minutes
		// because the minutes are 0 against 59, and the result is labelled in whole minutes.
		assertEquals("1 Minute ago", Utils.getElapsedTime(2026, 12, 15, 12, 0, 29, 2026, 12, 15, 11, 59, 6));
		// From 23:10 to 00:50 the next day is 100 minutes; the hour field must borrow a day
		// because 0 is less than 23, and the label rounds down to 1 hour.
		assertEquals("1 Hour Ago", Utils.getElapsedTime(2026, 12, 16, 0, 50, 0, 2026, 12, 15, 23, 10, 0));
	}

	@Test
	public void checkInWithStatusOnLeadersTabPostsTheStatus() {
		newUser("Dora");
		LeadersActivity leaders = tab(openPlace("Compass Park Field"), "Leaders", LeadersActivity.class);
		((EditText) leaders.findViewById(R.id.txt_status)).setText("Go Falcons, go!");
		((EditText) leaders.findViewById(R.id.txt_status)).onEditorAction(EditorInfo.IME_ACTION_NEXT);   // no key event comes with it
		leaders.findViewById(R.id.check_in).performClick();
		ListView card = leaders.findViewById(R.id.list_leaders_data);
		// The check-in's reply arrives on a background task, so the card list becomes visible only
		// once it has come back.
		waitFor(() -> card.getVisibility() == View.VISIBLE);
		// Each place has its own mascot on the card.
		assertEquals("Falcon", text(row(card, 0), R.id.mascot));

		PlacesActivity h = history();
		assertEquals("Go Falcons, go!", text(h, R.id.user_status));
		assertEquals("Compass Park Field", texts(h.findViewById(R.id.list_place), R.id.location).get(0));
		assertEquals("1", text(h, R.id.chkcount));
	}

	@Test
	public void checkInWithStatusOnPeopleAndMapTabsPostsItAsTyped() {
		newUser("Tess");
		PeopleActivity p = people(openPlace("Tropic Arena"));
		((EditText) p.findViewById(R.id.txt_status)).onEditorAction(EditorInfo.IME_ACTION_NEXT);   // no key event comes with it
		// The status contains '/', '?', '#' and '%', and the history must show it back unchanged.
		checkIn(p, "Half price 2/3? #deal 100%");
		assertEquals("Half price 2/3? #deal 100%", text(history(), R.id.user_status));

		MapLocationActivity map = tab(openPlace("Compass Park Field"), "Map", MapLocationActivity.class);
		EditText status = map.findViewById(R.id.txt_status);
		status.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		// The Map tab's status also adds '&', which must likewise come back exactly as typed.
		status.setText("Wings 2/3? #gameday 50% & fries");
		map.findViewById(R.id.check_in).performClick();
		waitFor(() -> map.findViewById(R.id.list_map).getVisibility() == View.VISIBLE);
		assertEquals("Wings 2/3? #gameday 50% & fries", text(history(), R.id.user_status));
	}

	@Test
	public void checkInWithCameraPhotoUploadsItToThePlacePhotos() {
		newUser("Ella");
		TabForPlaceActivity place = openPlace("Tropic Arena");
		// Counting the photos first makes the check relative, so photos uploaded to this place by
		// other tests do not matter.
		int before = photos(place).getCount();
		PeopleActivity p = people(place);
		p.findViewById(R.id.imgCamera).performClick();
		inDialog(R.id.fromCamera).performClick();
		// Robolectric only records the capture request; receiveResult below answers it with a
		// 64x48 bitmap in the "data" extra.
		Intent capture = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		shadowOf(p).receiveResult(capture, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
		// The chosen photo's preview is visible before the check-in is sent.
		assertEquals(View.VISIBLE, p.findViewById(R.id.imgSelectedPhoto).getVisibility());
		checkIn(p, "");
		// The upload ends separately from the check-in, and its completion toast shows when it is
		// done.
		waitFor(() -> ShadowToast.showedToast("Image Uploaded ..."));
		assertEquals(before + 1, photos(place).getCount());
	}

	@Test
	public void specialPlaceStandardCheckInShowsOfferThenResult() {
		newUser("Gus");
		CheckinCategoryActivity category = category("Equator Sports Grill");
		View offer = row(category.findViewById(R.id.listview_category), 0);
		assertEquals("Game Day Wings", text(offer, R.id.special_title));
		assertEquals("Half-price wings during every home game.", text(offer, R.id.special_text));
		assertEquals("One plate per customer. Dine-in only.", text(offer, R.id.special_restriction));
		assertEquals("Equator Sports Grill", text(category, R.id.address));
		GeoPoint pin = ((MapView) category.findViewById(R.id.mapView_checkin)).getMapCenter();
		// getMapCenter is in microdegrees, so 900 and 1200 are 0.0009 and 0.0012 degrees.
		assertEquals(900, pin.getLatitudeE6());
		assertEquals(1200, pin.getLongitudeE6());

		category.findViewById(R.id.standard_checkin).performClick();
		// The standard check-in button starts StandardCheckinActivity; the test starts it with
		// that same intent to read the result.
		StandardCheckinActivity result = start(StandardCheckinActivity.class, next(category, StandardCheckinActivity.class));
		assertEquals("Equator Sports Grill", text(result, R.id.welcome_standard));
		View card = row(result.findViewById(R.id.listview_standard), 0);
		assertEquals("Grizzly", text(card, R.id.mascot_standard));
		assertEquals("Unlocked: First check-in at Equator Sports Grill", text(card, R.id.site_text_standard));
		// The standard check-in appears in the history as one check-in.
		assertEquals("1", text(history(), R.id.chkcount));
	}

	@Test
	public void officialCheckInWithTypedCodeAwardsItsPoints() {
		newUser("Hugo");
		CheckinCategoryActivity category = category("Harbor Point Pub");
		typeCode(category, "HARBOR30");
		OfficialCheckinActivity result = start(OfficialCheckinActivity.class, next(category, OfficialCheckinActivity.class));
		assertEquals("Harbor Point Pub", text(result, R.id.welcome));
		View card = row(result.findViewById(R.id.listview_official), 0);
		// The spaces inside this label are part of the text on screen.
		assertEquals("Verified Check-in   30", text(card, R.id.points));
		assertEquals("Two for One Drinks", text(card, R.id.special_title));
		assertEquals("30 points for a verified check-in at Harbor Point Pub", text(card, R.id.points_desc));
		PlacesActivity h = history();
		// The verified check-in gives 30 points in total, so no plain check-in's 10 points were
		// added alongside it.
		assertEquals("30", text(h, R.id.pointcount));
		assertEquals("Harbor Point Pub", texts(h.findViewById(R.id.list_place), R.id.location).get(0));
	}

	@Test
	public void specialPlaceCheckInFromLeadersTabCountsOnlyTheOfficialOne() {
		newUser("Hana");
		// Reaching the category screen from the Leaders tab must not record a check-in of its own.
		CheckinCategoryActivity category = category(tab(openPlace("Harbor Point Pub"), "Leaders", LeadersActivity.class));
		typeCode(category, "HARBOR30");
		next(category, OfficialCheckinActivity.class);
		PlacesActivity h = history();
		assertEquals("1", text(h, R.id.chkcount));
		assertEquals("30", text(h, R.id.pointcount));
	}

	@Test
	public void officialCheckInWithScannedQrCode() {
		newUser("Ines");
		CheckinCategoryActivity category = category("Harbor Point Pub");
		scanCode(category, "http://qr.example.co/HARBOR30");
		next(category, OfficialCheckinActivity.class);
		PlacesActivity h = history();
		assertEquals("30", text(h, R.id.pointcount));
		assertEquals("1", text(h, R.id.chkcount));
	}

	@Test
	public void scannedCodeThatDoesNotMatchSaysSoAndABareCodeChecksIn() {
		newUser("Ivan");
		CheckinCategoryActivity category = category("Harbor Point Pub");
		scanCode(category, "NOTACODE");
		assertEquals("QR Code doesn't match", alert());
		// After a mismatch nothing is started, so the user stays on the category screen and can
		// try again.
		assertNull(shadowOf(category).getNextStartedActivity());
		scanCode(category, "HARBOR30");
		next(category, OfficialCheckinActivity.class);
		assertEquals("30", text(history(), R.id.pointcount));
	}

	@Test
	public void wrongOfficialCodeSaysQrCodeDoesNotMatch() {
		newUser("Jan");
		CheckinCategoryActivity category = category("Harbor Point Pub");
		typeCode(category, "NOTACODE");
		assertEquals("QR Code doesn't match", alert());
		assertNull(shadowOf(category).getNextStartedActivity());
		// A wrong code records no check-in.
		assertEquals("0", text(history(), R.id.chkcount));
	}
}
