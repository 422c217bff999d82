/*
 * Shows the user's notifications in a list and places ads around that screen. onCreate checks for
 * a network, reads GUID and the stored screen counter from the "myPrefs" preferences, requests a
 * banner ad and, every seventh screen change, an interstitial, then starts HttpHelper request 8
 * for the notification list. setResponseFromRequest stores the rows in the static arrNotification
 * and binds ListViewAdapter, which turns each row's timestamp into an elapsed time. Tapping a row
 * or the clear button calls notificationRead, which sends a read request for the guid and then
 * detaches the list's adapter. Every navigation away adds one to SCREEN_COUNT before starting the
 * next activity and finishing this one.
 */
package com.torvetra.wimbimed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NotificationActivity extends Activity implements AdapterView.OnItemClickListener,AdMarvelView.AdMarvelViewListener, AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {
	ListViewAdapter lAdapter;
	ListView mainListview;

	AdMarvelInitializedHandler handler;

	Context context;
	WebAPIRequest webAPIRequest;
	SharedPreferences myPrefsNoti;
	SharedPreferences.Editor prefsEditorMain;
	Document doc;
	Date date = null;
	/**
	 * Screen changes since the last interstitial; loaded from SCREEN_COUNT in onCreate only when a
	 * network is available, and written back on each navigation away.
	 */
	int screen_count = 0;
	String guid, uid;

	/**
	 * Static, so the list outlives this activity instance; the adapter reads it on every getCount
	 * and getView call, and the clear button empties it in place.
	 */
	static ArrayList<NotificationData> arrNotification = null;

	/**
	 * Filled by notificationRead with one entry per CountNots element; it is static and only ever
	 * appended to, so entries from earlier calls remain.
	 */
	static ArrayList<NotificationInfo> arrNotificationRead = new ArrayList<NotificationInfo>();
	
	ImageView homeLogo;
	Button btn_home, search,btn_clear;
	
	private AdMarvelInterstitialAds adMarvelInterstitialAds;
	private AdMarvelActivity adMarvelActivity = null;
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	AdMarvelView adMarvelView = null;

	private boolean admarvelInitialized = false;
	
	/**
	 * Back saves the incremented screen counter, opens MenuActivity and finishes; false is
	 * returned for every key, Back included, so the event is reported as not consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

		screen_count++;
		prefsEditorMain = myPrefsNoti.edit();
		prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
		prefsEditorMain.commit();

		Intent int_back = new Intent(NotificationActivity.this, MenuActivity.class);
		startActivity(int_back);
		finish();

		break;
		}
		return false;
		}
	/**
	 * The analytics session runs from onStart to onStop, so each visible period of this screen
	 * counts as one session.
	 */
	public void onStart()
	{
	    super.onStart();
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	public void onStop()
	{
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Id 0 is the empty-list notice shown by setResponseFromRequest; any other id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 0:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			try {
				builder.setMessage("No new notifications...");
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

			} catch (Exception e) {

			}
			dialog = builder.create();

			break;

		default:
			dialog = null;
		}

		return dialog;
	}

	/**
	 * Callback for the HttpHelper request started in onCreate. Only request number 8 is handled.
	 * rows must be non-null, because size() is called on it.
	 */
	public void setResponseFromRequest(ArrayList<NotificationData> rows,
			int requestNumber) {

		switch (requestNumber) {
		case 8:

			arrNotification = rows;

			// Only showDialog depends on this check: the adapter below is built and attached even
			// for an empty list, which then shows no rows.
			if (arrNotification.size() == 0 )
			this.showDialog(0);
				lAdapter = new ListViewAdapter(this);
				mainListview = (ListView) findViewById(R.id.list_notification);

				mainListview.setAdapter(lAdapter);
				mainListview.setOnItemClickListener(this);

			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification);
		myPrefsNoti = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);

		// Without an active network only the toast is shown: no request is sent and none of the
		// buttons get click listeners.
		if (!getConnectionState()) {
			Toast.makeText(this,
					"Please check your internet connection...",
					Toast.LENGTH_LONG).show();
		}

		else {
		webAPIRequest = new WebAPIRequest();

		guid = myPrefsNoti.getString("GUID", "");
		uid = myPrefsNoti.getString("UID","");

		screen_count = myPrefsNoti.getInt("SCREEN_COUNT", 0);

		// Every seventh screen change shows an interstitial ad
		if (screen_count >= 7) {
			
			// A stored count of 7 or more is reset to 0 and saved before the interstitial is
			// requested, so the next one needs seven more navigations away.
			screen_count = 0;
			prefsEditorMain = myPrefsNoti.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			prefsEditorMain.commit();
			getAdds();
		}
		// The banner is requested on every create, whatever the counter says.
		getAdd();

		// When no GUID has been stored, the default "" leaves an empty path segment between the
		// slashes.
		String url = "https://api.example/service.svc/" + "Notifications/v1/" + guid + "/" + "0";

		// Request number 8 is the only case setResponseFromRequest handles, so the two numbers
		// must stay in step.
		HttpHelper hp = new HttpHelper(8, this,
				"Loading...");
		hp.execute(url);
		homeLogo=(ImageView)findViewById(R.id.home_logo);
		// The home logo, home button and search button share one pattern: count the screen change,
		// save it with commit so it is written before this activity finishes, navigate, then
		// finish.
		homeLogo.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {

				screen_count++;
				prefsEditorMain = myPrefsNoti.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();

				Intent int_home = new Intent(NotificationActivity.this,
						MenuActivity.class);
				startActivity(int_home);
				finish();

			}
		});
		btn_home = (Button) findViewById(R.id.btnHome4);
		btn_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				screen_count++;
				prefsEditorMain = myPrefsNoti.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();

				Intent int_back = new Intent(NotificationActivity.this,
						MenuActivity.class);
				startActivity(int_back);
				finish();

			}
		});
		search = (Button) findViewById(R.id.btnsearch4);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				screen_count++;
				prefsEditorMain = myPrefsNoti.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();

				Intent int_search = new Intent(NotificationActivity.this,
						SearchFriendsCategoryActivity.class);
				startActivity(int_search);
				finish();

			}
		});
		btn_clear=(Button)findViewById(R.id.btnclearnote);
		btn_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The list is null until the first response arrives, so a tap before then does
				// nothing; afterwards the shared list is emptied in place and the read request is
				// sent.
				if(arrNotification!=null)
				{
					
				arrNotification.clear();
				notificationRead();
				}
			}
		});
		}

	}
	
	/**
	 * Requests an interstitial with fixed targeting values; this activity is registered as the
	 * static interstitial listener, so onReceiveInterstitialAd displays the ad as soon as it
	 * arrives.
	 */
	public void getAdds() {
		handler = new AdMarvelInitializedHandler();
		
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(this,0,7499117,65280,0);
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("KEYWORDS", "games");
		targetParams.put("GENDER", "female");
		targetParams.put("SIZE", "VIDEOPRE");
		targetParams.put("APP_VERSION", "1.0.0");
		targetParams.put("INT_TYPE", "ScreenChange");
		
		AdMarvelInterstitialAds.setListener(this);
		adMarvelInterstitialAds.requestNewInterstitialAd(this,targetParams,"YOUR_ADMARVEL_PARTNER_ID","YOUR_INTERSTITIAL_SITE_ID");
	}
	/**
	 * Configures the banner view from the layout and requests an ad into it; the banner's
	 * callbacks come back to this activity's AdMarvelViewListener methods.
	 */
	public void getAdd() {
		handler = new AdMarvelInitializedHandler();

		AdMarvelView adMarvelView = (AdMarvelView) findViewById(R.id.ad);
		adMarvelView.setEnableClickRedirect(true);
		adMarvelView.setDisableAnimation(false);
		adMarvelView.setListener(this);
		adMarvelView.setEnableInAppBrowser(true);
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(this,0,7499117,65280,0);
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("KEYWORDS", "games");
		targetParams.put("GENDER", "female");
		targetParams.put("SIZE", "VIDEOPRE");
		targetParams.put("APP_VERSION", "1.0.0");
		targetParams.put("INT_TYPE", "ScreenChange");
		
		AdMarvelInterstitialAds.setListener(this);
		adMarvelView.requestNewAd(targetParams,"YOUR_ADMARVEL_PARTNER_ID","YOUR_BANNER_SITE_ID");
	}
	/**
	 * Reports true whenever getActiveNetworkInfo returns any network at all; it does not look at
	 * that network's connected state.
	 */
	private boolean getConnectionState() {
		context = getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		   NetworkInfo ni = cm.getActiveNetworkInfo();
		   if (ni==null) 
		   {
		     return false;
		   }
		   else
		   {
		   
		   return true;
		   }
	}
	/**
	 * Renders arrNotification rows as their text plus an elapsed-time line; the reference date and
	 * clock time are captured once in the constructor, so every row is measured from when the
	 * adapter was built, not from when it is drawn.
	 */
	class ListViewAdapter extends BaseAdapter {

		ListContent holder;
		int curMin = 0;
		
		private LayoutInflater mInflater;
		int status_day = 0;
		int status_month = 0;
		int status_year = 0;

		int status_hour = 0;
		int status_minute = 0;
		int status_second = 0;

		int Hours = 0;
		int Minutes = 0;
		int Seconds = 0;

		
		int day = 0;
		int month = 0;
		int year = 0;

		String currentDateTimeString = null;

		public ListViewAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			
			// Medium date in US English ("Jan 5, 2013") whatever the device's locale: getView parses
			// it by character position, so only the two layouts handled there work.
			currentDateTimeString = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(
					new Date());
			// Sets the activity's date field, not one of the adapter's; the hour, minute and
			// second taken here are the reference clock time for every row.
			date = new Date();
			Hours = date.getHours();
			Minutes = date.getMinutes();
			Seconds = date.getSeconds();
		}

		@Override
		public int getCount() {
			return arrNotification.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Recycled rows reuse the holder stored in their tag; holder is an adapter field, so
			// it points at whichever row was bound last.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.notification_list,
						null);
				holder = new ListContent();

				holder.noti_text = (TextView) convertView
						.findViewById(R.id.noti_text);

				holder.noti_time = (TextView) convertView
						.findViewById(R.id.noti_time);

				convertView.setTag(holder);

			} else {
				holder = (ListContent) convertView.getTag();
			}
			holder.noti_text.setText(arrNotification.get(position).notification);
			char firstLetter = currentDateTimeString.charAt(0);

			// Date formatted with the month name first ("Jan 5, 2013") or the day first
			if (firstLetter == 'J' || firstLetter == 'F' || firstLetter == 'M' || firstLetter == 'A'
					|| firstLetter == 'J' || firstLetter == 'S' || firstLetter == 'O'|| firstLetter == 'N'|| firstLetter == 'D') {

				// With a one-digit day the comma sits at index 5, so the day is the single
				// character at index 4 and the year starts at index 7; a two-digit day moves the
				// comma to index 6 and the year to index 8.
				if (currentDateTimeString.charAt(5) == ',') {
					day = returnNumber(currentDateTimeString, 4, 5, 1);
					year = returnNumber(currentDateTimeString, 7, 11, 4);

				} else {
					day = returnNumber(currentDateTimeString, 4, 6, 2);
					year = returnNumber(currentDateTimeString, 8, 12, 4);
				}

				month = returnMonth(currentDateTimeString, 0, 3, 3);

				// Notification times are read by position: year at 0-3, month at 5-6, day at 8-9,
				// hour at 11-12, minute at 14-15, second at 17-18; the separator characters are
				// never read, and a value shorter than 19 characters throws.
				status_day = returnNumber(
						arrNotification.get(position).time, 8, 10, 2);
				status_month = returnNumber(
						arrNotification.get(position).time, 5, 7, 2);
				status_year = returnNumber(
						arrNotification.get(position).time, 0, 4, 4);
				status_hour = returnNumber(
						arrNotification.get(position).time, 11, 13, 2);
				status_minute = returnNumber(
						arrNotification.get(position).time, 14, 16, 2);
				status_second = returnNumber(
						arrNotification.get(position).time, 17, 19, 2);

			} else {

				// Day-first layout: a two-digit day at 0-1, a three-letter month at 3-5 and the
				// year at 7-10.
				day = returnNumber(currentDateTimeString, 0, 2, 2);
				month = returnMonth(currentDateTimeString, 3, 6, 3);
				year = returnNumber(currentDateTimeString, 7, 11, 4);

				status_day = returnNumber(
						arrNotification.get(position).time, 8, 10, 2);
				status_month = returnNumber(
						arrNotification.get(position).time, 5, 7, 2);
				status_year = returnNumber(
						arrNotification.get(position).time, 0, 4, 4);
				status_hour = returnNumber(
						arrNotification.get(position).time, 11, 13, 2);
				status_minute = returnNumber(
						arrNotification.get(position).time, 14, 16, 2);
				status_second = returnNumber(
						arrNotification.get(position).time, 17, 19, 2);

			}

			// The notification time goes first (year, month, day, hour, minute, second), then the
			// reference time in the same order.
			String s = Utils.getElapsedTime(status_year, status_month,
					status_day, status_hour, status_minute, status_second, year,
					month, day, Hours, Minutes, Seconds);

			
			holder.noti_time.setText("Checked in " + s);	
				return convertView;

			
		}

		 class ListContent {
			 TextView noti_text;

			 TextView noti_time;
			}
	}
	/**
	 * Parses the characters from start up to end as a decimal int; callers pass size equal to end
	 * minus start, because any unfilled slot stays '\0' and makes parseInt throw. For example, 7,
	 * 11, 4 on a medium date with a one-digit day yields the four-digit year. An index past the
	 * string's end or a non-digit character throws.
	 */
	public int returnNumber(String date, int start, int end, int size) {
		char[] c = new char[size];
		date.getChars(start, end, c, 0);
		String s = new String(c);
		return Integer.parseInt(s);
	}

	/**
	 * Maps an English three-letter month abbreviation, taken from start to end, to 1 through 12;
	 * the match is case-sensitive and anything else returns 0.
	 */
	public int returnMonth(String date, int start, int end, int size) {
		char[] c = new char[size];
		int month = 0;
		date.getChars(start, end, c, 0);
		String s = new String(c);

		if (s.equals("Jan"))
			month = 1;
		if (s.equals("Feb"))
			month = 2;
		if (s.equals("Mar"))
			month = 3;
		if (s.equals("Apr"))
			month = 4;
		if (s.equals("May"))
			month = 5;
		if (s.equals("Jun"))
			month = 6;
		if (s.equals("Jul"))
			month = 7;
		if (s.equals("Aug"))
			month = 8;
		if (s.equals("Sep"))
			month = 9;
		if (s.equals("Oct"))
			month = 10;

		if (s.equals("Nov"))
			month = 11;
		if (s.equals("Dec"))
			month = 12;
		return month;
	}
	/**
	 * Returns the text of the first tagName element under childNode; a missing element, an element
	 * with no children or any other exception gives null instead.
	 */
	String getValueFromNode(Element childNode,String tagName ) 
	{
		String strValue = null;
		try {
			Element node = (Element) childNode.getElementsByTagName(tagName).item(0);
			strValue = node.getChildNodes().item(0).getNodeValue();
		}catch(Exception ex) 
		{
		
		}
		return strValue;
	}
	 /**
	  * Sends the read request for this guid, records one NotificationInfo per CountNots element,
	  * then removes the list's adapter so the list shows no rows; both the clear button and any
	  * row tap call it.
	  */
	 public void notificationRead()
	  {
	  			String noti_url = "https://api.example/service.svc/" + "NotficationRead/v1/"+ guid;
	  			try {
					doc = webAPIRequest.performGet(noti_url);
				} catch (SocketTimeoutException e1) {
					e1.printStackTrace();
					Toast.makeText(
							NotificationActivity.this,
							"We are over capacity, please try again in a few minutes",
							Toast.LENGTH_LONG).show();
				}

	  			try {
						if (doc != null) {

							NodeList nlist = doc
									.getElementsByTagName("CountNots");

							if (arrNotificationRead == null)
								arrNotificationRead = new ArrayList<NotificationInfo>();

							for (int j = 0; j < nlist.getLength(); j++) {
								NotificationInfo noti = new NotificationInfo();

								Element childNode = (Element) nlist.item(j);
								
								// message is static, so each iteration overwrites the same value,
								// and after the loop it holds the last element's CountNots1 text;
								// the objects added to the list carry no per-item data.
								NotificationInfo.message=getValueFromNode(childNode, "CountNots1");
								
								arrNotificationRead.add(noti);

							}
						}
									
							} catch (Exception e) {
								e.printStackTrace();
							}
	  	
		  arrNotificationRead.size();
		  // Detaching the adapter empties the list on screen, though arrNotification itself is
		  // cleared only by the clear button.
		  mainListview.setAdapter(null);
	  }

	
	/**
	 * Any row tap, whatever its position, runs the same read request as the clear button but
	 * leaves arrNotification intact.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		
		
		notificationRead();
		
		
	}

	
	/**
	 * The banner listener callbacks from here through onRequestAd take no action.
	 */
	@Override  
	public void onClickAd(AdMarvelView adView, String url) {

		
	}
	
	@Override
	public void onClose() {
		

	}

	
	@Override
	public void onExpand() {
	

	}

	
	@Override
	public void onFailedToReceiveAd(AdMarvelView adView, int errorCode, com.admarvel.android.ads.Utils.ErrorReason errorReason) {
	
	}

	
	@Override
	public void onReceiveAd(AdMarvelView adMarvelView) {
	}

	
	@Override
	public void onRequestAd(AdMarvelView adView) {

		
	}

	/**
	 * Sets admarvelInitialized only when the network reported is ADMARVEL; other networks leave
	 * the flag as it was.
	 */
	private class AdMarvelInitializedHandler implements AdMarvelInitializeListener {

		@Override
		public void onInitialized(SDKAdNetwork adnetwork) {
			if (adnetwork.equals(SDKAdNetwork.ADMARVEL)) {
				admarvelInitialized = true;
			}
			
		}

	}

	/**
	 * Keeps the launched video activity so onCloseInterstitialAd can finish it.
	 */
	@Override
	public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity videoActivity) {
		Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
		this.adMarvelVideoActivity = videoActivity;
	}

	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity admarvelActivity) {
		Log.e("admarvel", "onAdmarvelActivityLaunched");
		this.adMarvelActivity = admarvelActivity;
	}

	
	/**
	 * Finishes at most one ad activity: the non-video one if it was recorded, otherwise the video
	 * one.
	 */
	@Override
	public void onCloseInterstitialAd() {
		Log.e("admarvel", "onCloseInterstitialAd");
		if (adMarvelActivity != null) {
			adMarvelActivity.finish();
		} else if (adMarvelVideoActivity != null) {
			adMarvelVideoActivity.finish();
		}
	}

	/**
	 * Failures are only logged, and the screen carries on without an interstitial.
	 */
	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,
			String publisherId, int errorCode, com.admarvel.android.ads.Utils.ErrorReason errorReason) {
		Log.e("admarvel", "onFailedToReceiveInterstitialAd; errorCode: "
				+ errorCode + " errorReason: " + errorReason.toString());

	}

	/**
	 * Shows the interstitial as soon as it arrives, through the instance adMarvelInterstitialAds
	 * holds at that moment.
	 */
	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,
			String publisherid, AdMarvelAd adMarvelAd) {
		Log.e("admarvel","onReceiveInterstitialAd");
		adMarvelInterstitialAds.displayInterstitial(this, sdkAdNetwork,publisherid, adMarvelAd);
		sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL);

	}
	
	@Override
	public void onRequestInterstitialAd() {

	}
	
}
