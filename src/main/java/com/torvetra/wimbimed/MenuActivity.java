/*
 * Main menu screen: on launch it checks connectivity, reads the user's GUID and ad counters from
 * the "myPrefs" preferences, wires each menu icon to another screen, and starts background
 * requests for the notification count, the pending friend count and the linked social accounts.
 * Network calls go through WebAPIRequest.performGet inside AsyncTasks, whose onPostExecute parses
 * the XML Document on the UI thread and updates badges and icons. Latitude and longitude come from
 * the last known fix and later LocationListener updates, and feed both the street label and the
 * places search. A stored screen counter, raised on every navigation, decides when a full-screen
 * ad is requested along with the banner.
 */
package com.torvetra.wimbimed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInitializeListener;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.SDKAdNetwork;
import com.flurry.android.FlurryAgent;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Acts as its own location listener and as the listener for both banner and interstitial ads, so
 * LocationManager and the ad SDK invoke the callbacks below.
 */
public class MenuActivity extends Activity implements LocationListener,
		AdMarvelView.AdMarvelViewListener,
		AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {
	/**
	 * These views are looked up in onCreate only on the online branch. When no network is found at
	 * launch, they all stay null.
	 */
	ImageView twitter, facebook, foursquare, gowalla, img_places, img_friends,
			img_profile, img_setting, img_badges, img_notification, addLinks;
	TextView txt_count, txt_count_friends, txt_location, txt_time;
	Button search;
	WebAPIRequest webAPIRequest;
	/**
	 * These lists are static, so they outlive the activity instance and are shared by every
	 * MenuActivity. arrMenuFriends is only ever appended to in this class, never cleared.
	 */
	static ArrayList<MenuData> arrMenu = null,arrMenuFriends = null;
	/**
	 * Replaced with a fresh list on each successful places parse, then passed to
	 * Constant.setPlaces before the results screen opens.
	 */
	static ArrayList<PlacesSearchData> arrSearchPlaces = null;
	ArrayList<AllSportData> arrAllTeams = null;
	ArrayList<LinkData> arrLink = null;
	Context context;
	/**
	 * Start at 0.0 and are filled from the last known fix in onCreate. onLocationChanged
	 * overwrites them while the activity is resumed, and getLocation and getPlaces read whatever
	 * values are current.
	 */
	double latitude, longitude;
	int hours, minutes;
	String uid, guid,noti_count,friend_count, selectedLocation,
			selectedStreet,provider,min,hour;
	Document doc;
	SharedPreferences myPrefsMenu;
	SharedPreferences.Editor prefsEditorMain;
	Location location;
	LocationManager locationManager;
	AdMarvelInitializedHandler handler;
	/**
	 * One slot for each Oauthtable row in the social links response, indexed by row position. An
	 * eleventh row indexes past the end, and the resulting exception ends parsing of that
	 * response.
	 */
	String[] arrOpenid = new String[10];
	int university = 0;

	boolean link_flag_facebook = false;
	boolean link_flag_twitter = false;
	boolean link_flag_foursquare = false;
	boolean link_flag_gowalla = false;
	boolean menu_ad_flag = false;
	String []teamArr = null;
	String []catArr1 = null;
	String []catArr2 = null;
	/**
	 * Stored under SCREEN_COUNT and raised on every navigation from this menu. Once onCreate sees
	 * it at 7 or more, it is reset to 0 and an interstitial is requested.
	 */
	int screen_count = 0;
	Date date = null;

	//Interstitial Ads
	private AdMarvelInterstitialAds adMarvelInterstitialAds;

	// Video Ads
	private AdMarvelActivity adMarvelActivity = null;
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	AdMarvelView adMarvelView = null;
	/**
	 * Set by AdMarvelInitializedHandler when the AdMarvel network reports that it is initialized.
	 */
	private boolean admarvelInitialized = false;

	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();
	}

	/**
	 * The back key finishes the menu. Because false is returned for every key, the event is never
	 * reported as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return false;
	}

	/**
	 * The id is ignored, so any showDialog call gets the same "Provider Not Available" alert,
	 * whose only button just dismisses it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// 1: the provider has no last known location
		return new AlertDialog.Builder(this).setMessage("Provider Not Available")
				.setPositiveButton("Ok", null).create();
	}

	/**
	 * The Flurry session opens in onStart and closes in onStop, so each visible period of the menu
	 * counts as one session.
	 */
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Acts only on request number 4, the number the HttpHelper in onCreate is built with. The
	 * count comes from the static MenuData.notification_count, not from the menuList entries, and
	 * is read only when the list is non-empty. "0" hides the badge and "1" through "10" show the
	 * value; any other string, such as "11", leaves the badge as it was.
	 */
	public void setResponseFromRequest(ArrayList<MenuData> menuList, int requestNumber) {
		if (requestNumber == 4) {
			arrMenu = menuList;
			if (arrMenu.size() > 0) {
				noti_count = MenuData.notification_count;
				if (noti_count.equals("0")) {
					txt_count.setVisibility(View.INVISIBLE);
				}
				if (noti_count.equals("1")) {
					txt_count.setVisibility(View.VISIBLE);
					txt_count.setText(noti_count);
				}
				if (noti_count.equals("2")) {
					txt_count.setVisibility(View.VISIBLE);
					txt_count.setText(noti_count);
				}
				if (noti_count.equals("3")) {
					txt_count.setVisibility(View.VISIBLE);
					txt_count.setText(noti_count);
				}
				if (noti_count.equals("4")) {
					txt_count.setVisibility(View.VISIBLE);
					txt_count.setText(noti_count);
				}
				if (noti_count.equals("5")) {
					txt_count.setVisibility(View.VISIBLE);
					txt_count.setText(noti_count);
				}
				if (noti_count.equals("6")) {
					txt_count.setVisibility(View.VISIBLE);
					txt_count.setText(noti_count);
				}
				if (noti_count.equals("7")) {
					txt_count.setVisibility(View.VISIBLE);
					txt_count.setText(noti_count);
				}
				if (noti_count.equals("8")) {
					txt_count.setVisibility(View.VISIBLE);
					txt_count.setText(noti_count);
				}
				if (noti_count.equals("9")) {
					txt_count.setVisibility(View.VISIBLE);
					txt_count.setText(noti_count);
				}
				if (noti_count.equals("10")) {
					txt_count.setVisibility(View.VISIBLE);
					txt_count.setText(noti_count);
				}

			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_activity);

		// Without an active network nothing below runs: no views are bound, no listeners are set,
		// and locationManager stays null, so onResume and onPause skip location updates.
		if (!getConnectionState()) {
			Toast.makeText(this, "Please check your internet connection...",
					Toast.LENGTH_LONG).show();
		} else {

			myPrefsMenu = getSharedPreferences("myPrefs", MODE_PRIVATE);
			webAPIRequest = new WebAPIRequest();

			// guid is appended to every service URL built in this activity.
			guid = myPrefsMenu.getString("GUID", "");
			uid = myPrefsMenu.getString("UID", "");
			screen_count = myPrefsMenu.getInt("SCREEN_COUNT", 0);
			menu_ad_flag = myPrefsMenu.getBoolean("MENU_AD_FLAG", false);

			// For example, a stored 7 becomes 0 here, and the next seven navigations bring it back
			// to 7. The reset is committed before getAdds runs.
			if(screen_count >= 7) {	
				screen_count = 0;
				prefsEditorMain = myPrefsMenu.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				getAdds();
			}

			gowalla = (ImageView) findViewById(R.id.imgSocialGowalla);
			facebook = (ImageView) findViewById(R.id.imgSocialFacebook);
			twitter = (ImageView) findViewById(R.id.imgSocialTwitter);
			foursquare = (ImageView) findViewById(R.id.imgSocialFoursquare);

			img_places = (ImageView) findViewById(R.id.imgPlaces);
			img_friends = (ImageView) findViewById(R.id.imgFriends);
			img_profile = (ImageView) findViewById(R.id.imgProfiles);
			img_notification = (ImageView) findViewById(R.id.imgNotification);
			img_setting = (ImageView) findViewById(R.id.imgSettings);
			img_badges = (ImageView) findViewById(R.id.imgBadges);
			addLinks = (ImageView) findViewById(R.id.imgAddlinks);
			txt_location = (TextView) findViewById(R.id.txt_location);
			txt_time = (TextView) findViewById(R.id.txt_time);

			// On the first launch no MENU_AD_FLAG is stored, so that launch gets the interstitial
			// and sets the flag; later launches request only the banner. Both this check and the
			// counter check above can fire on the same launch.
			if(!menu_ad_flag){
				menu_ad_flag =  true;
				prefsEditorMain = myPrefsMenu.edit();
				prefsEditorMain.putBoolean("MENU_AD_FLAG", menu_ad_flag);
				prefsEditorMain.commit();
				getAdds();
			} else {
				getBannerAdd();
			}

			// Each menu icon below follows the same pattern. When offline it shows a toast;
			// otherwise it raises and commits screen_count, starts the target screen and finishes
			// this one, so onCreate rebuilds the menu the next time it is started.
			addLinks.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!getConnectionState()) {
						Toast.makeText(MenuActivity.this,
								"Please check your internet connection...",
								Toast.LENGTH_LONG).show();
					} else {
						screen_count++;

						prefsEditorMain = myPrefsMenu.edit();
						prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
						prefsEditorMain.commit();
						Intent int_social = new Intent(MenuActivity.this,
								SocialMediaActivity.class);
						startActivity(int_social);
						finish();
					}
				}
			});


			search = (Button) findViewById(R.id.btnsearch6);
			search.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!getConnectionState()) {
						Toast.makeText(MenuActivity.this,
								"Please check your internet connection...",
								Toast.LENGTH_LONG).show();
					} else {
						screen_count++;

						prefsEditorMain = myPrefsMenu.edit();
						prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
						prefsEditorMain.commit();
						Intent int_friends = new Intent(MenuActivity.this,
								SearchFriendsCategoryActivity.class);
						startActivity(int_friends);
						finish();
					}
				}
			});
			// Bound before the notification and friend count requests below are started, because
			// their results write to these badges.
			txt_count = (TextView) findViewById(R.id.notifycount);
			txt_count_friends = (TextView) findViewById(R.id.notifycount_friends);	 

			img_places.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!getConnectionState()) {
						Toast.makeText(MenuActivity.this,
								"Please check your internet connection...",
								Toast.LENGTH_LONG).show();
					} else {
						// onClick already runs on the UI thread, so getPlaces runs at once. Unlike
						// the other icons, this one does not finish the menu, because
						// GetPlacesTask decides whether to navigate.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								getPlaces();								
							}
						});
						
						screen_count++;

						prefsEditorMain = myPrefsMenu.edit();
						prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
						prefsEditorMain.commit();
					}
				}
			});
			img_badges.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!getConnectionState()) {
						Toast.makeText(MenuActivity.this,
								"Please check your internet connection...",
								Toast.LENGTH_LONG).show();
					} else {
						screen_count++;

						prefsEditorMain = myPrefsMenu.edit();
						prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
						prefsEditorMain.commit();
						Intent int_badges = new Intent(MenuActivity.this,
								BadgesActivity.class);
						startActivity(int_badges);
						finish();
					}
				}
			});
			img_notification.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!getConnectionState()) {
						Toast.makeText(MenuActivity.this,
								"Please check your internet connection...",
								Toast.LENGTH_LONG).show();
					} else {
						screen_count++;

						prefsEditorMain = myPrefsMenu.edit();
						prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
						prefsEditorMain.commit();
						Intent int_noti = new Intent(MenuActivity.this,
								NotificationActivity.class);
						startActivity(int_noti);
						finish();
					}
				}
			});

			img_profile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!getConnectionState()) {
						Toast.makeText(MenuActivity.this,
								"Please check your internet connection...",
								Toast.LENGTH_LONG).show();
					} else {
						screen_count++;

						prefsEditorMain = myPrefsMenu.edit();
						prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
						prefsEditorMain.commit();
						Intent int_profile = new Intent(MenuActivity.this,
								TabSetupActivity.class);
						startActivity(int_profile);
						finish();
					}
				}
			});
			
			img_friends.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!getConnectionState()) {
						Toast.makeText(MenuActivity.this,
								"Please check your internet connection...",
								Toast.LENGTH_LONG).show();
					} else {
						screen_count++;

						prefsEditorMain = myPrefsMenu.edit();
						prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
						prefsEditorMain.commit();
						Intent int_friends = new Intent(MenuActivity.this,
								TabForFriendsActivity.class);
						startActivity(int_friends);
						finish();
					}
				}
			});
			img_setting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!getConnectionState()) {
						Toast.makeText(MenuActivity.this,
								"Please check your internet connection...",
								Toast.LENGTH_LONG).show();
					} else {
						screen_count++;

						prefsEditorMain = myPrefsMenu.edit();
						prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
						prefsEditorMain.commit();						
						Intent int_setting = new Intent(MenuActivity.this,
								SettingActivity.class);
						startActivity(int_setting);
						finish();
					}
				}
			});

			// GPS
			locationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);

			// An empty Criteria with enabledOnly set to false picks the best provider even if the
			// user has turned it off.
			Criteria criteria = new Criteria();
			provider = locationManager.getBestProvider(criteria, false);
			// Declared locally, so the field location keeps its null value. Only latitude and
			// longitude carry the fix forward.
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
				System.out.println("Provider " + provider + " has been selected.");
				latitude = location.getLatitude();
				longitude = location.getLongitude();

			} else {
				// With no last fix, latitude and longitude stay 0.0, and the location label and
				// places search use those coordinates until onLocationChanged fires.
				showDialog(1);
			}

			String url = "https://www.menu-service.example/service.svc/NotificationCount/v1/"
					+ guid;
			// Request number 4 ties this response to the branch checked in setResponseFromRequest.
			HttpHelper hp = new HttpHelper(4, this);
			hp.execute(new String[] { url });
			getFriendsCount();
			getLinks();
			// getLocation and getTime run synchronously here, using the coordinates read above.
			getLocation();
			getTime();
		}

	}

	/**
	 * Reads hour and minute with the Date getters in the device's default time zone, so 14:30
	 * makes the label "Today at 14:30".
	 */
	public void getTime() {
		date = new Date();
		 hours = date.getHours();
		 minutes = date.getMinutes();
		
		
		txt_time.setText("Today at " + hours + ":" + minutes);
	}
	/**
	 * Reverse-geocodes the current coordinates to one address and shows "street,locality". Both
	 * fields are cleared first; if the lookup finds nothing or throws, they stay null and the
	 * label is left unchanged. An address without a thoroughfare shows as "null,City" through
	 * string concatenation.
	 */
	public void getLocation() {
		Geocoder g = new Geocoder(this, Locale.getDefault());
		selectedStreet = null;
		selectedLocation = null;
		try {
			List<Address> result = g.getFromLocation(latitude, longitude, 1);
			List<Address> resultCity = g.getFromLocation(latitude, longitude, 1);

			if (result.size() > 0) {
				selectedStreet = result.get(0).getThoroughfare();
				selectedLocation = resultCity.get(0).getLocality();
				txt_location.setText(selectedStreet+","+selectedLocation);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Appends guid and the current coordinates in Double's default text form, so 40.7 and -74.0
	 * become "/40.7/-74.0", then hands the URL to GetPlacesTask.
	 */
	public void getPlaces() {
		String url = "https://www.menu-service.example/service.svc/GetLocationsWithSpecials/v1/"
				+ guid + "/" + latitude + "/" + longitude;
		new GetPlacesTask().execute(url);
	}

	/**
	 * Requests only the banner into the R.id.ad view, with fixed targeting parameters. Results
	 * come back through the AdMarvelViewListener methods below, all of which are empty.
	 */
	public void getBannerAdd() {
		handler = new AdMarvelInitializedHandler();
		AdMarvelView adMarvelView = (AdMarvelView) findViewById(R.id.ad);
		adMarvelView.setEnableClickRedirect(true);
		adMarvelView.setDisableAnimation(false);
		adMarvelView.setListener(this);
		adMarvelView.setEnableInAppBrowser(true);

		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("KEYWORDS", "games");
		targetParams.put("GENDER", "female");
		targetParams.put("SIZE", "VIDEOPRE");
		targetParams.put("APP_VERSION", "1.0.0");
		targetParams.put("INT_TYPE", "ScreenChange");

		adMarvelView.requestNewAd(targetParams, "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_BANNER_SITE_ID");
	}

	/**
	 * Makes the same banner request as getBannerAdd, plus an interstitial request that uses the
	 * same targeting map. The static setListener registers this activity, so
	 * onReceiveInterstitialAd shows the ad as soon as it arrives.
	 */
	public void getAdds() {
		handler = new AdMarvelInitializedHandler();
		AdMarvelView adMarvelView = (AdMarvelView) findViewById(R.id.ad);
		adMarvelView.setEnableClickRedirect(true);
		adMarvelView.setDisableAnimation(false);
		adMarvelView.setListener(this);
		adMarvelView.setEnableInAppBrowser(true);

		adMarvelInterstitialAds = new AdMarvelInterstitialAds(this, 0, 7499117,
				65280, 0);

		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("KEYWORDS", "games");
		targetParams.put("GENDER", "female");
		targetParams.put("SIZE", "VIDEOPRE");
		targetParams.put("APP_VERSION", "1.0.0");
		targetParams.put("INT_TYPE", "ScreenChange");

		AdMarvelInterstitialAds.setListener(this);
		adMarvelView.requestNewAd(targetParams, "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_BANNER_SITE_ID");
		adMarvelInterstitialAds.requestNewInterstitialAd(this, targetParams,
				"YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_INTERSTITIAL_SITE_ID");
	}

	/**
	 * Counts the device as online whenever any active network is reported; whether that network is
	 * actually connected is not checked. As a side effect it also refreshes the context field.
	 */
	private boolean getConnectionState() {
		context = getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return true;
	}

	/**
	 * Requests the pending friend count; the badge is updated in
	 * GetFriendsCountTask.onPostExecute.
	 */
	public void getFriendsCount() {
		String friend_url= "https://www.menu-service.example/service.svc/PendingFriendsCount/v1/"+ guid;		
		new GetFriendsCountTask().execute(friend_url);
	}
	
	/**
	 * Loads the user's linked social accounts. GetLinkTask swaps in the linked icon and stores a
	 * LINK_FLAG_ entry for each provider it finds.
	 */
	public void getLinks() {

		String link_url= "https://www.menu-service.example/service.svc/SocialLinksList/v1/"+ guid;
		
		new GetLinkTask().execute(link_url);
	}

	/**
	 * Fetches the pending friend count off the UI thread and shows it on txt_count_friends.
	 */
	private class GetFriendsCountTask extends AsyncTask<String, Integer, Document> {

		Document document = null;
		@Override    
		protected Document doInBackground(String... urls) {
			try {
				// A socket timeout leaves document null and shows the over-capacity toast through
				// runOnUiThread, because toasts must be shown from the UI thread, not from this
				// background thread.
				document = webAPIRequest.performGet(urls[0]);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(
								MenuActivity.this,
								"We are over capacity, please try again in a few minutes",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return document; 
		}

		@Override                
		protected void onPostExecute(Document result) {
			if (result != null) {                        
				try { 			

					// Every CountNots element overwrites the static MenuData.friends_count, so the
					// CountNots1 of the last element wins. The MenuData added for each element
					// carries no data of its own.
					NodeList nlist = result.getElementsByTagName("CountNots");

					if (arrMenuFriends == null) {
						arrMenuFriends = new ArrayList<MenuData>();
					}

					for (int j = 0; j < nlist.getLength(); j++) {
						MenuData menu = new MenuData();
						Element childNode = (Element) nlist.item(j);
						MenuData.friends_count = getValueFromNode(childNode, "CountNots1");									
						arrMenuFriends.add(menu);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}			}
			
			// arrMenuFriends and MenuData.friends_count are static, so a count from an earlier
			// response still passes this check when the current request returned null. Values "0"
			// to "10" are handled as in setResponseFromRequest; anything else leaves the badge
			// unchanged.
			if (arrMenuFriends != null && arrMenuFriends.size() > 0 && MenuData.friends_count != null) {
				friend_count = MenuData.friends_count;
				if(friend_count.equals("0")){
					txt_count_friends.setVisibility(View.INVISIBLE);
				}
				if(friend_count.equals("1")){
					txt_count_friends.setVisibility(View.VISIBLE);
					txt_count_friends.setText(friend_count);
				}
				if(friend_count.equals("2")){
					txt_count_friends.setVisibility(View.VISIBLE);
					txt_count_friends.setText(friend_count);
				}
				if(friend_count.equals("3")){
					txt_count_friends.setVisibility(View.VISIBLE);
					txt_count_friends.setText(friend_count);
				}
				if(friend_count.equals("4")){
					txt_count_friends.setVisibility(View.VISIBLE);
					txt_count_friends.setText(friend_count);
				}
				if(friend_count.equals("5")){
					txt_count_friends.setVisibility(View.VISIBLE);
					txt_count_friends.setText(friend_count);
				}
				if(friend_count.equals("6")){
					txt_count_friends.setVisibility(View.VISIBLE);
					txt_count_friends.setText(friend_count);
				}
				if(friend_count.equals("7")){
					txt_count_friends.setVisibility(View.VISIBLE);
					txt_count_friends.setText(friend_count);
				}
				if(friend_count.equals("8")){
					txt_count_friends.setVisibility(View.VISIBLE);
					txt_count_friends.setText(friend_count);
				}
				if(friend_count.equals("9")){
					txt_count_friends.setVisibility(View.VISIBLE);
					txt_count_friends.setText(friend_count);
				}
				if(friend_count.equals("10")){
					txt_count_friends.setVisibility(View.VISIBLE);
					txt_count_friends.setText(friend_count);
				}
			}
		}
	}
	
	/**
	 * Fetches the social link list and marks each provider it recognises.
	 */
	private class GetLinkTask extends AsyncTask<String, Integer, Document> {

		Document document = null;
		@Override    
		protected Document doInBackground(String... urls) {
			try {
				document = webAPIRequest.performGet(urls[0]);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(
								MenuActivity.this,
								"We are over capacity, please try again in a few minutes",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return document; 
		}


		@Override                
		protected void onPostExecute(Document result) {
			try {
				if (result != null) {                        
					// Takes the first DocumentElement. If the response has none, cnode is null and
					// the catch below ends parsing.
					Element cnode = (Element) result.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = cnode.getElementsByTagName("Oauthtable");

					if (arrLink == null) {
						arrLink = new ArrayList<LinkData>();
					}

					for (int j = 0; j < nlist.getLength(); j++) {
						LinkData link = new LinkData();
						Element childNode = (Element) nlist.item(j);
						link.open_id = getValueFromNode(childNode, "openid");
						// Row position j picks the slot, so entries keep their response order in
						// arrOpenid.
						arrOpenid[j] = link.open_id;
						Log.d("ArrayLink", arrOpenid[j]);
						// Each matched provider is stored as true and its icon replaced. Providers
						// absent from the response keep whatever flag is already stored, and their
						// icon is not changed. A row without openid text yields null, which makes
						// this loop throw, and the catch skips the remaining rows.
						if(arrOpenid[j].equals("facebook.com")){							
							link_flag_facebook =  true;
							prefsEditorMain = myPrefsMenu.edit();
							prefsEditorMain.putBoolean("LINK_FLAG_FACEBOOK", link_flag_facebook);
							prefsEditorMain.commit();
								facebook.setImageResource(R.drawable.fb_icon);
						}
						if(arrOpenid[j].equals("gowalla.com")){
							link_flag_gowalla = true;
							prefsEditorMain = myPrefsMenu.edit();
							prefsEditorMain.putBoolean("LINK_FLAG_GOWALLA", link_flag_gowalla);
							prefsEditorMain.commit();
							gowalla.setImageResource(R.drawable.new_gowallaicon);
						}
						if(arrOpenid[j].equals("foursquare.com")){
							link_flag_foursquare = true;
							prefsEditorMain = myPrefsMenu.edit();
							prefsEditorMain.putBoolean("LINK_FLAG_FOURSQUARE", link_flag_foursquare);
							prefsEditorMain.commit();
							foursquare.setImageResource(R.drawable.new_foursquareicon);

						}
						if(arrOpenid[j].equals("twitter.com")){
							link_flag_twitter = true;
							prefsEditorMain = myPrefsMenu.edit();
							prefsEditorMain.putBoolean("LINK_FLAG_TWITTER", link_flag_twitter);
							prefsEditorMain.commit();
							twitter.setImageResource(R.drawable.twitter_icon30x30);	    				    							

						}

						arrLink.add(link);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}
	/**
	 * The banner callbacks are empty, so a received or failed banner changes nothing on this
	 * screen.
	 */
	public void onClickAd(AdMarvelView adMarvelView, String clickUrl) {
	}

	public void onClose() {
	}

	public void onExpand() {
	}

	public void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode,
			com.admarvel.android.ads.Utils.ErrorReason errorReason) {

	}

	public void onReceiveAd(AdMarvelView adMarvelView) {
	}

	public void onRequestAd(AdMarvelView adMarvelView) {
	}

	/**
	 * Keeps a reference to the launched video ad screen so that onCloseInterstitialAd can finish
	 * it.
	 */
	@Override
	public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity videoActivity) {
		Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
		adMarvelVideoActivity = videoActivity;
	}

	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity activity) {
		Log.e("admarvel", "onAdmarvelActivityLaunched");
		adMarvelActivity = activity;
	}

	/**
	 * Finishes whichever ad screen was recorded, preferring the non-video one when both are set.
	 * Neither reference is cleared afterwards.
	 */
	public void onCloseInterstitialAd() {
		Log.e("admarvel", "onCloseInterstitialAd");
		// Closed locally then you have to close the activity
		if (adMarvelActivity != null) {
			adMarvelActivity.finish();
		} else if (adMarvelVideoActivity != null) {
			adMarvelVideoActivity.finish();
		}
	}

	/**
	 * Failures are only logged, with the error code and reason.
	 */
	public void onFailedToReceiveInterstitialAd(
			SDKAdNetwork sdkAdNetwork, String publisherid, int errorCode,
			com.admarvel.android.ads.Utils.ErrorReason errorReason) {
		Log.e("admarvel", "onFailedToReceiveInterstitialAd; errorCode: "
				+ errorCode + " errorReason: " + errorReason.toString());
	}

	/**
	 * Shows the interstitial as soon as it arrives, from whichever network delivered it.
	 */
	public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,
			String publisherid, AdMarvelAd adMarvelAd) {
		Log.e("admarvel", "onReceiveInterstitialAd");

		adMarvelInterstitialAds.displayInterstitial(this, sdkAdNetwork,
				publisherid, adMarvelAd);
		sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL);
	}

	public void onRequestInterstitialAd() {
	}

	/**
	 * Records initialization of the AdMarvel network itself; other SDK networks reporting in leave
	 * the flag unchanged.
	 */
	private class AdMarvelInitializedHandler implements
			AdMarvelInitializeListener {
		public AdMarvelInitializedHandler() {
		}

		public void onInitialized(SDKAdNetwork adnetwork) {
			if (adnetwork.equals(SDKAdNetwork.ADMARVEL)) {
				admarvelInitialized = true;
			}
		}
	}

	/**
	 * Location updates run only while the activity is resumed, at most every 400 ms and after at
	 * least 1 metre of movement. locationManager is null when onCreate took the offline branch, so
	 * nothing is requested then.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (locationManager != null)
			locationManager.requestLocationUpdates(provider, 400, 1, this);
	}

	/**
	 * Removes this listener so no fixes arrive while paused; it uses the same null guard as
	 * onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (locationManager != null)
			locationManager.removeUpdates(this);

	}

	/**
	 * Updates only the stored coordinates. The location label is not refreshed, but a later places
	 * search uses the new values.
	 */
	@Override
	public void onLocationChanged(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

	/**
	 * Shown when a provider is turned off while updates are registered.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		Toast.makeText(this, "Disenabled provider " + provider,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onProviderEnabled(String provider) {
		Toast.makeText(this, "Enabled new provider " + provider,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Returns the text of the first child of the first descendant element named tagName; for
	 * <id>42</id> under childNode it returns "42". A missing element, or one with no children,
	 * throws inside the try, and the method then returns null.
	 */
	String getValueFromNode(Element childNode, String tagName) {
		String strValue = null;
		try {
			Element node = (Element) childNode.getElementsByTagName(tagName)
					.item(0);
			strValue = node.getChildNodes().item(0).getNodeValue();
		} catch (Exception e) {
		}
		return strValue;
	}

	/**
	 * Runs the places search behind a "Loading..." spinner and opens PlacesSearchActivity when
	 * results arrive.
	 */
	private class GetPlacesTask extends AsyncTask<String, Integer, Document> {

		Document document = null;
		ProgressDialog dialog = null;

		@Override
		protected void onPreExecute() {
			// The spinner is indeterminate and cancelable. The user can dismiss it, but the task
			// keeps running and may still navigate.
			dialog = ProgressDialog.show(MenuActivity.this, null, "Loading...",
					true, true);
		}

		@Override
		protected Document doInBackground(String... urls) {
			try {
				document = webAPIRequest.performGet(urls[0]);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(
								MenuActivity.this,
								"We are over capacity, please try again in a few minutes",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return document;
		}

		@Override
		protected void onPostExecute(Document result) {
			if (result != null) {
				try {
					Element cnode = (Element) result.getElementsByTagName(
							"DocumentElement").item(0);
					NodeList nlist = cnode
							.getElementsByTagName("TempLocationTable2");

					// A fresh list for each response, so results from an earlier search never mix
					// in. Fields missing from a row stay null through getValueFromNode.
					arrSearchPlaces = new ArrayList<PlacesSearchData>();

					for (int j = 0; j < nlist.getLength(); j++) {
						PlacesSearchData place_search = new PlacesSearchData();
						Element childNode = (Element) nlist.item(j);
						place_search.id = getValueFromNode(childNode, "id");
						place_search.location_name = getValueFromNode(
								childNode, "LocationName");
						place_search.latitude = getValueFromNode(childNode,
								"lat");
						place_search.longitude = getValueFromNode(childNode,
								"long");
						place_search.address = getValueFromNode(childNode,
								"address");
						place_search.cross_street = getValueFromNode(childNode,
								"crosstreet");
						place_search.city = getValueFromNode(childNode, "city");
						place_search.state = getValueFromNode(childNode,
								"state");
						place_search.phone = getValueFromNode(childNode,
								"phone");
						place_search.distance = getValueFromNode(childNode,
								"distance");
						place_search.here_now = getValueFromNode(childNode,
								"herenow");
						place_search.fancount = getValueFromNode(childNode,
								"FanCount");
						place_search.expr = getValueFromNode(childNode,
								"Expr1");
						place_search.special = getValueFromNode(childNode,
								"Special");

						arrSearchPlaces.add(place_search);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(MenuActivity.this, "Server Error...",
							Toast.LENGTH_LONG).show();
					dialog.dismiss();
					dialog = null;
					return;
				}
			}
			// A null result, for example after a timeout, skips parsing and short-circuits to the
			// "No data available..." toast. A response with no TempLocationTable2 rows gets the
			// same toast.
			if (result != null && arrSearchPlaces.size() > 0) {
				// Passes the list to Constant before starting PlacesSearchActivity, then finishes
				// the menu.
				Constant.setPlaces(arrSearchPlaces);
				Intent int_places = new Intent(MenuActivity.this,
						PlacesSearchActivity.class);
				startActivity(int_places);
				finish();
			} else {
				Toast.makeText(MenuActivity.this, "No data available...",
						Toast.LENGTH_LONG).show();
			}
			dialog.dismiss();
			dialog = null;
		}
	}
}
