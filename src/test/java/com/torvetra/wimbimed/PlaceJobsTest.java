/*
 * Drives the app's place screens end to end under Robolectric. Most tests sign up fresh users,
 * give the device a location fix, start the menu or the places list, and follow each tap through
 * the Intent that screen starts. Then they assert on the text, visibility and drawables the
 * screens show. State is shared through the inherited steps: the prefs holding the current user's
 * GUID and UID, the app-wide list of started activities, and the latest dialog. So order matters:
 * a user comes before a screen, and a fix before places are looked up. The two helpers at the end
 * read a tab's content Intent and the resource id behind an ImageView's drawable.
 */
package com.torvetra.wimbimed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12-16, 19, 20 and 23: the menu, the places list, a place's tabs, its photos, leaders and specials. */
public class PlaceJobsTest extends PlaceSteps {

	/** The device's geocoder: knows the street at Longitude Lanes only. */
	@Implements(Geocoder.class)
	public static class StreetGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			Address a = new Address(Locale.US);
			a.setThoroughfare("Bowling Street");
			a.setLocality("Null Harbor");
			// Exact double equality holds only when the fix was set with these same literals; any
			// other point, such as 0.0062, 0.0048, gets an empty list and therefore no street.
			return lat == 0.0030 && lon == -0.0025 ? List.of(a) : List.of();
		}
	}

	/**
	 * Both menu badges need something pending. So the first user links Facebook, a second user
	 * sends it a friend request, and the test then switches back to the first user.
	 */
	@Test
	@Config(shadows = StreetGeocoder.class)
	public void menuShowsCountsLinksPlaceAndTimeAndOpensItsScreens() {
		// ann holds GUID, UID and email; the email in ann[2] is what the second user types into
		// the username search to find the first.
		String[] ann = newUser("Menna");
		server.facebookSignsInAs("ruth.okafor@fb.example");   // the stand-in account kept for linking
		start(FacebookOAuthActivity.class);
		waitFor(() -> "Successfully linked to Facebook...".equals(alert()));
		newUser("Bert");
		SearchUsernameActivity search = start(SearchUsernameActivity.class);
		((EditText) search.findViewById(R.id.addFriendInputEditText)).setText(ann[2]);
		search.findViewById(R.id.addFriendSearchButton).performClick();
		ListView found = search.findViewById(R.id.list_username);
		// Search results arrive asynchronously, and the adapter exists only once they do, so row 0
		// can't be read before this.
		waitFor(() -> found.getAdapter() != null);
		row(found, 0).findViewById(R.id.image_add).performClick();
		waitFor(() -> "Friend request sent...".equals(alert()));

		// Only GUID and UID are swapped back, so the menu loads the first user's counts and links.
		use(ann);
		deviceAt(0.0030, -0.0025);
		MenuActivity menu = start(MenuActivity.class);
		// The counts and the Facebook link flag come from separate loads, so all three are awaited
		// together before any assertion.
		waitFor(() -> menu.findViewById(R.id.notifycount).getVisibility() == View.VISIBLE
				&& menu.findViewById(R.id.notifycount_friends).getVisibility() == View.VISIBLE && prefs().getBoolean("LINK_FLAG_FACEBOOK", false));
		assertEquals("1", text(menu, R.id.notifycount));
		assertEquals("1", text(menu, R.id.notifycount_friends));
		assertEquals(R.drawable.fb_icon, resId(menu, R.id.imgSocialFacebook));
		assertNotEquals(R.drawable.twitter_icon30x30, resId(menu, R.id.imgSocialTwitter));
		// The text joins the shadow geocoder's thoroughfare and locality with a comma, so this
		// passes only because the fix matches StreetGeocoder's exact point.
		assertEquals("Bowling Street,Null Harbor", text(menu, R.id.txt_location));
		assertTrue(text(menu, R.id.txt_time).startsWith("Today at "));

		// icons[i] must pair with screens[i]; both arrays keep the same length and order.
		int[] icons = { R.id.imgFriends, R.id.imgProfiles, R.id.imgNotification, R.id.imgSettings, R.id.imgBadges, R.id.imgAddlinks, R.id.btnsearch6 };
		Class<?>[] screens = { TabForFriendsActivity.class, TabSetupActivity.class, NotificationActivity.class, SettingActivity.class,
				BadgesActivity.class, SocialMediaActivity.class, SearchFriendsCategoryActivity.class };
		for (int i = 0; i < icons.length; i++) {
			menu.findViewById(icons[i]).performClick();
			// Each click's started Intent is consumed here, so the next click's check sees only
			// its own screen.
			next(menu, screens[i]);
		}
	}

	/**
	 * With no fix at start the menu alerts. The fix given afterwards must still be used once the
	 * places icon is tapped.
	 */
	@Test
	public void menuWithoutAFixSaysSoAndLooksUpPlacesWhereTheDeviceThenIs() {
		newUser("Mira");
		MenuActivity menu = start(MenuActivity.class);
		assertEquals("Provider Not Available", alert());
		deviceAt(0.0062, 0.0048);
		// The simulated update is processed before the tap, so the lookup sees the new fix.
		idle();
		menu.findViewById(R.id.imgPlaces).performClick();
		waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		ListView list = start(PlacesSearchActivity.class, next(menu, PlacesSearchActivity.class)).findViewById(R.id.list_search_places);
		// Compass Park Field is first because it is nearest to 0.0062, 0.0048; the next test shows
		// it 0 feet away.
		assertEquals("Compass Park Field", texts(list, R.id.place_name).get(0));
	}

	@Test
	public void menuOpenedWithoutNetworkSaysSoAndCanBeLeft() {
		noNetwork();
		// Built with a controller rather than start() so the test can drive pause, stop and
		// destroy and see that the offline menu tears down without failing.
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
		assertEquals("Please check your internet connection...", ShadowToast.getTextOfLatestToast());
		menu.pause().stop().destroy();
	}

	@Test
	public void placesNearMeAreListedNearestFirst() {
		newUser("Nina");
		deviceAt(0.0062, 0.0048);
		ListView list = places().findViewById(R.id.list_search_places);
		List<String> names = texts(list, R.id.place_name);
		// Expected order is by distance from the fix; a change in place data or in the sort
		// changes this list.
		assertEquals(List.of("Compass Park Field", "Equator Sports Grill", "Longitude Lanes", "Meridian Stadium", "Harbor Point Pub", "Tropic Arena"), names);
		// 0 because the fix sits on that place itself.
		assertEquals("Feet away: 0", text(row(list, 0), R.id.place_size));
		assertEquals("3 Compass Road", text(row(list, 0), R.id.place_address));
		assertTrue(text(row(list, 0), R.id.place_fans).startsWith("Fans here : "));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.img_special).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.img_special).getVisibility());
	}

	/**
	 * Places are handed to the list through Constant.setPlaces rather than fetched, so row
	 * formatting is checked on fixed data.
	 */
	@Test
	public void placesListShowsWholeFeetAndRowsWithoutDistanceOrSpecial() {
		newUser("Pia");
		PlacesSearchData near = new PlacesSearchData(), bare = new PlacesSearchData();
		near.location_name = "Near";
		near.distance = "12.75";
		near.special = "1";
		bare.location_name = "Bare";
		Constant.setPlaces(new ArrayList<>(List.of(near, bare)));
		ListView list = start(PlacesSearchActivity.class).findViewById(R.id.list_search_places);
		// "12.75" becomes "Feet away: 12": the fraction is dropped, not rounded. The row with no
		// distance keeps only the label.
		assertEquals(List.of("Feet away: 12", "Feet away: "), texts(list, R.id.place_size));
		// The row with no special value hides the special icon.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.img_special).getVisibility());
	}

	@Test
	public void searchPlacesByKeywordOrSayNoData() {
		newUser("Sami");
		PlacesSearchActivity a = places();
		ListView list = a.findViewById(R.id.list_search_places);
		EditText keyword = a.findViewById(R.id.txtuserstatus);
		keyword.setText("Lanes");
		a.findViewById(R.id.btnsearch).performClick();
		// The keyword search answers asynchronously; the wait ends once exactly one place remains.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(List.of("Longitude Lanes"), texts(list, R.id.place_name));

		keyword.setText("Nowhere at all");
		keyword.onEditorAction(EditorInfo.IME_ACTION_NEXT);   // no key event comes with it
		// Both actions arrive without a key event, and the empty result is awaited only after
		// DONE.
		keyword.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitFor(() -> list.getAdapter().getCount() == 0);
		// An empty answer both empties the list and shows this toast.
		assertEquals("No data available...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappedPlaceOpensItsTabs() {
		newUser("Otto");
		TabForPlaceActivity tabs = openPlace("Longitude Lanes");
		// Tapping a row stores the place in prefs for the tabs to read.
		assertEquals("Longitude Lanes", prefs().getString("PLACE_NAME", ""));
		assertEquals("103", prefs().getString("LOC_ID", ""));
		assertEquals("0.0030", prefs().getString("LATITUDE", ""));
		assertEquals("-0.0025", prefs().getString("LONGITUDE", ""));
		// The call's default is true, so a missing key fails; the tap must write false.
		assertEquals(false, prefs().getBoolean("FRIEND_FLAG", true));
		assertEquals(MapLocationActivity.class.getName(), intentOf(tabs, "Map").getComponent().getClassName());
		assertEquals(LeadersActivity.class.getName(), intentOf(tabs, "Leaders").getComponent().getClassName());

		PeopleActivity p = people(tabs);
		assertEquals("Longitude Lanes", text(p, R.id.txt_placeName));
		assertEquals("12 Bowling Street", text(p, R.id.txt_placeAddress));
		GeoPoint pin = ((MapView) p.findViewById(R.id.mapView_people)).getMapCenter();
		// The map center is in microdegrees: 0.0030 × 1e6 = 3000 and -0.0025 × 1e6 = -2500.
		assertEquals(3000, pin.getLatitudeE6());
		assertEquals(-2500, pin.getLongitudeE6());
	}

	@Test
	public void whoIsHereListsUsersCheckedIn() {
		newUser("Hana");
		// Checks in with an empty status so that the user appears at the place.
		checkIn(people(openPlace("Tropic Arena")), "");
		// A second user views the place, so the list is seen from another account that has not
		// checked in.
		newUser("Ivo");
		ListView places = places().findViewById(R.id.list_search_places);
		View tropic = row(places, texts(places, R.id.place_name).indexOf("Tropic Arena"));
		assertEquals(View.VISIBLE, tropic.findViewById(R.id.four_count).getVisibility());   // here now
		ListView here = people(openPlace("Tropic Arena")).findViewById(R.id.list_people);
		List<String> names = texts(here, R.id.user_name);
		assertTrue(names.contains("Hana Tester"));
		assertTrue(!names.contains("Ivo Tester"));
		// Time and name rows share a position, so the index found among names picks that user's
		// time.
		assertTrue(texts(here, R.id.time).get(names.indexOf("Hana Tester")).startsWith("Checked in"));
	}

	@Test
	public void peopleTabOpenedWithoutNetworkGoesBackToMenu() {
		noNetwork();
		// Started straight away with no network and no place chosen.
		PeopleActivity p = start(PeopleActivity.class);
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back from the People tab must start the menu.
		next(p, MenuActivity.class);
	}

	@Test
	public void placePhotosGridOpensGallery() {
		newUser("Finn");
		TabForPlaceActivity tabs = openPlace("Longitude Lanes");
		MapLocationActivity map = tab(tabs, "Map", MapLocationActivity.class);
		map.findViewById(R.id.imgCamera).performClick();
		inDialog(R.id.fromGallery).performClick();
		Intent pick = shadowOf(map).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// nanoTime makes the URI unique, so this stream can't clash with one registered earlier in
		// the run.
		Uri photo = Uri.parse("content://media/external/images/media/" + System.nanoTime());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 64×48 PNG built in memory is served by the shadow content resolver for that URI.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(map.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		// Delivers the pick result to the Map tab as if the gallery had returned the photo.
		shadowOf(map).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(View.VISIBLE, map.findViewById(R.id.imgSelectedPhoto).getVisibility());
		map.findViewById(R.id.check_in).performClick();
		// Upload finishes asynchronously; both the toast and the visible list must appear before
		// the grid is read.
		waitFor(() -> ShadowToast.showedToast("Image Uploaded ...") && map.findViewById(R.id.list_map).getVisibility() == View.VISIBLE);

		GridView grid = photos(tabs);
		int n = grid.getAdapter().getCount();
		assertTrue(n >= 1);
		// The clicked view comes from the adapter's getView, not a drawn child.
		grid.performItemClick(row(grid, 0), 0, 0);
		// The gallery in the dialog holds as many photos as the grid, n.
		assertEquals(n, ((Gallery) inDialog(R.id.gallery)).getAdapter().getCount());
		assertEquals(View.VISIBLE, inDialog(R.id.img_photo).getVisibility());
	}

	@Test
	public void leadersBoardShowsTeamsAndTopCheckIns() {
		start(SettingActivity.class).findViewById(R.id.imglogout).performClick();   // this device has no team picked yet
		newUser("Lena");
		TeamSelectActivity teams = start(TeamSelectActivity.class);
		((EditText) teams.findViewById(R.id.searchData)).setText("Oak Hill");
		((ListView) teams.findViewById(R.id.list_edit)).performItemClick(null, 0, 0);
		waitFor(() -> "Updated on server...".equals(alert()));

		// This place leads to the check-in category screen, which offers both standard and
		// official check-ins.
		TabForPlaceActivity place = openPlace("Meridian Stadium");
		CheckinCategoryActivity standard = category(tab(place, "Leaders", LeadersActivity.class));
		standard.findViewById(R.id.standard_checkin).performClick();
		ListView card = start(StandardCheckinActivity.class, next(standard, StandardCheckinActivity.class)).findViewById(R.id.listview_standard);
		// The standard check-in is done once its list has loaded.
		waitFor(() -> card.getAdapter() != null);
		// A fresh Leaders tab gives a new category screen for the official check-in.
		CheckinCategoryActivity official = category(tab(place, "Leaders", LeadersActivity.class));
		typeCode(official, "MERIDIAN75");
		next(official, OfficialCheckinActivity.class);

		LeadersActivity leaders = tab(place, "Leaders", LeadersActivity.class);
		assertTrue(texts(leaders.findViewById(R.id.list_leaders), R.id.team_name).contains("Oak Hill Owls"));
		assertTrue(texts(leaders.findViewById(R.id.list_leaders), R.id.team_category).contains("Baseball"));
		// After both check-ins the user's first name shows in the top-five and the standard leader
		// lists.
		assertTrue(texts(leaders.findViewById(R.id.list_top_five), R.id.team_name).contains("Lena"));
		assertTrue(texts(leaders.findViewById(R.id.list_stand_leader), R.id.team_name_stand).contains("Lena"));
		assertEquals(View.VISIBLE, leaders.findViewById(R.id.txt_top5official).getVisibility());
	}

	@Test
	public void placeSpecialsOpenInBrowserAndAsImage() {
		String[] user = newUser("Sven");
		PeopleActivity p = people(openPlace("Equator Sports Grill"));
		View special = p.findViewById(R.id.special_image);
		assertEquals(View.VISIBLE, special.getVisibility());
		special.performClick();
		// The special image starts a browser VIEW Intent, read here as the next started one.
		Intent browser = next(p);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The URL carries the place's guid 101 and the user's GUID from user[0].
		assertEquals("https://www.placeapp.example/iphone/placeSpecials.aspx?guid=101&user=" + user[0], browser.getDataString());

		// OffersLogo is started directly with the location_id and guid extras it reads.
		OffersLogo offers = start(OffersLogo.class, new Intent(RuntimeEnvironment.getApplication(), OffersLogo.class)
				.putExtra("location_id", "101").putExtra("guid", user[0]));
		ImageView image = offers.findViewById(R.id.response_image);
		// The image loads asynchronously, so the drawable is null until it arrives.
		waitFor(() -> image.getDrawable() != null);
		assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	static Intent intentOf(TabForPlaceActivity tabs, String tag) {
		// The tab host's spec for that tag holds the Intent it would start for the tab.
		return shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}

	static int resId(Activity a, int id) {
		// Tests compare icons by resource id, because the drawable's shadow records the id it was
		// created from.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
