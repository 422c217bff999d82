/*
 * Shows the latest check-ins of the friends of the user whose GUID is stored in preferences. A
 * background request fetches the list, and its rows come back through setResponseFromRequest into
 * the static arrFriend list. ListViewAdapter draws those rows and turns each check-in timestamp
 * and today's date into an elapsed-time label. Tapping a row runs GetInfoTask, which fetches that
 * place's details, saves them to preferences and opens the place screen. Every navigation away
 * from this screen adds one to a persisted SCREEN_COUNT, and onCreate requests an interstitial ad
 * once that count reaches seven.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

public class FriendsActivity extends Activity implements AdapterView.OnItemClickListener, AdMarvelView.AdMarvelViewListener, AdMarvelInterstitialAds.AdMarvelInterstitialAdListener
{

	Button  home, search;
	/**
	 * Created in getAdds; its onInitialized callback only flips admarvelInitialized when the
	 * reporting network is ADMARVEL.
	 */
	AdMarvelInitializedHandler handler;
	public MenuItem itemFriends, itemRequests, itemViewall;
	ListViewAdapter lAdapter;
	ListView mainListview;
	ImageView headLogo, find_friends;
	SharedPreferences myPrefsFriends;
	/**
	 * firstName through user_guid are overwritten by getView for every row it draws, the temp_
	 * fields are filled by onItemClick, and active is set in GetInfoTask.onPostExecute.
	 */
	String guid, uid,user_id,user_guid,firstName,lastName,time,location,
	address, latitude, longitude, temp_fname, 
	temp_lname, temp_time, temp_address, temp_location, temp_user_id, temp_loc_id,
	temp_user_guid, temp_latitude, temp_longitude, active;
	/**
	 * Static, so every instance of this activity shares it; it is replaced whole on each response
	 * and read by both the adapter and onItemClick by position.
	 */
	static ArrayList<FriendsData>arrFriend = null;
    /**
     * Created lazily and never cleared, so parsed place entries from earlier taps stay in it.
     */
    ArrayList<LocationInfoData> arrLocationInfo = null;
    double lati,longi;
    Date date;
    /**
     * Only assigned in onCreate when a network was available, and GetInfoTask uses it without a
     * null check.
     */
    WebAPIRequest webAPIRequest = null;
    SharedPreferences.Editor prefsEditorMain = null;
    private AdMarvelInterstitialAds adMarvelInterstitialAds;
    /**
     * Loaded from preferences in onCreate on the connected path only; every exit path adds one and
     * commits it before leaving.
     */
    int screen_count=0;
    Context context;	
    private AdMarvelActivity adMarvelActivity = null;
    private AdMarvelVideoActivity adMarvelVideoActivity = null;
    AdMarvelView adMarvelView = null;
    private boolean admarvelInitialized = false;  
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back counts as a screen change like the buttons do; the method returns false for every
    	// key, back included.
    	switch(keyCode){
    	case KeyEvent.KEYCODE_BACK:
    		screen_count = screen_count+1;
    		prefsEditorMain = myPrefsFriends.edit();
     		prefsEditorMain.putInt("SCREEN_COUNT",  screen_count);    		 
    		prefsEditorMain.commit();
			Intent int_back = new Intent(this, MenuActivity.class);
			startActivity(int_back);
			finish();
			break;
		}
		return false;
    }
    
	/**
	 * Only id 0, the "no friends yet" notice shown by setResponseFromRequest for an empty list,
	 * builds a dialog; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch(id) {
		
		case 0:
			AlertDialog.Builder data = new AlertDialog.Builder(this);
			try {
				data.setMessage("It doesn't look like you have any friends that have checked-in yet. Please click on find friends to locate your friends");		
				data.setPositiveButton("Ok",new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				});
			}
			catch (Exception e)
			{}			
			dialog = data.create();
			break;			
		default:
			dialog = null;
		}
		return dialog;
	}
	
	/**
	 * Accepts only request number 14, the number onCreate gives its HttpHelper. A non-empty list
	 * gets a fresh adapter and the item click listener; an empty list shows dialog 0 and leaves
	 * the list view unset.
	 */
	public void setResponseFromRequest(ArrayList<FriendsData> rows, int requestNumber)
	{
		  if (requestNumber == 14)
          {
			  FriendsActivity.arrFriend = rows;

			if (arrFriend.size() > 0) 
			{
				lAdapter = new ListViewAdapter(this);
				mainListview = (ListView) findViewById(R.id.list_friends);
				mainListview.setAdapter(lAdapter);
				mainListview.setOnItemClickListener(this);
			} 
			else 
				showDialog(0);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Opens an analytics session that onStop closes, so the two stay paired across each
		// visible period.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.friends_tab);
		myPrefsFriends = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		// With no active network, only a toast appears: no click listeners are attached, no
		// request is sent and webAPIRequest stays null.
		if(!getConnectionState()) {
			Toast.makeText(FriendsActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();	
		} else {
			webAPIRequest = new WebAPIRequest();
		
		// show an interstitial ad after every seven screen changes
		screen_count = myPrefsFriends.getInt("SCREEN_COUNT", 0);		
		// Example: after seven recorded screen changes the stored value is 7, so it is reset to 0
		// and committed before the ad request, and the next ad comes seven changes later.
		if(screen_count >= 7) {			
			screen_count = 0;
			prefsEditorMain = myPrefsFriends.edit();
     		prefsEditorMain.putInt("SCREEN_COUNT",  screen_count);    		 
    		prefsEditorMain.commit();
			getAdds();
		}	
		
		home = (Button) findViewById(R.id.btnHome6);
		find_friends = (ImageView) findViewById(R.id.img_find_friends);
		find_friends.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Connectivity is checked again at click time because it may have dropped since
				// onCreate.
				if(!getConnectionState()) {
					Toast.makeText(FriendsActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();	
				} else {
				screen_count = screen_count+1;
	    		prefsEditorMain = myPrefsFriends.edit();
	     		prefsEditorMain.putInt("SCREEN_COUNT",  screen_count);    		 
	    		prefsEditorMain.commit();
				Intent int_find = new Intent(FriendsActivity.this, SearchFriendsCategoryActivity.class);
				startActivity(int_find);
				finish();
				}
			}
		});
		
		// Home, search and the header logo all follow the same steps: add one to the count,
		// commit, start the target and finish, so this screen is not left on the back stack.
		home.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				screen_count = screen_count+1;
	    		prefsEditorMain = myPrefsFriends.edit();
	     		prefsEditorMain.putInt("SCREEN_COUNT",  screen_count);    		 
	    		prefsEditorMain.commit();
				Intent int_back = new Intent(FriendsActivity.this, MenuActivity.class);
				startActivity(int_back);
				finish();
			}
		});
		
		search = (Button) findViewById(R.id.btnsearch6);
		search.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				screen_count = screen_count+1;
	    		prefsEditorMain = myPrefsFriends.edit();
	     		prefsEditorMain.putInt("SCREEN_COUNT",  screen_count);    		 
	    		prefsEditorMain.commit(); 
				Intent int_search = new Intent(FriendsActivity.this, SearchFriendsCategoryActivity.class);
				startActivity(int_search);
				finish();
			}
		});
		
		headLogo = (ImageView) findViewById(R.id.head_logo);
		headLogo.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				screen_count = screen_count+1;
	    		prefsEditorMain = myPrefsFriends.edit();
	     		prefsEditorMain.putInt("SCREEN_COUNT",  screen_count);    		 
	    		prefsEditorMain.commit();
				Intent int_home = new Intent(FriendsActivity.this, MenuActivity.class);
				startActivity(int_home);
				finish();
			}

		});
		
		// Both default to empty strings when missing; only guid goes into the request URL.
		guid = myPrefsFriends.getString("GUID","");
		uid = myPrefsFriends.getString("UID", "");
		String url = "https://www.checkin-service.example/service.svc/GetFriendsLocations/v1/" + guid;	
		// 14 is the request number setResponseFromRequest checks for, and "Loading..." is passed
		// to the helper along with it.
		HttpHelper hp = new HttpHelper(14, this, "Loading...");
		hp.execute(url);
		}
		
	}
	
	/**
	 * Builds fixed targeting parameters and asks for one interstitial; display happens later in
	 * onReceiveInterstitialAd.
	 */
	public void getAdds() {
		handler = new AdMarvelInitializedHandler();
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(FriendsActivity.this, 0, 7499117, 65280,0);
		Map<String,String> targetParams = new HashMap<String,String>();		 
		targetParams.put("KEYWORDS", "games");
		targetParams.put("GENDER", "female");
		targetParams.put("SIZE", "VIDEOPRE");
		targetParams.put("APP_VERSION", "1.0.0");
		targetParams.put("INT_TYPE", "ScreenChange");      
		// The listener is set through a static method, so this activity receives the interstitial
		// callbacks.
		AdMarvelInterstitialAds.setListener(this);
		adMarvelInterstitialAds.requestNewInterstitialAd(this, targetParams, "YOUR_PARTNER_ID", "YOUR_SITE_ID");
	}
	
	/**
	 * Returns true whenever the system reports any active network, without checking whether it is
	 * connected; it also stores the application context in the context field.
	 */
	private boolean getConnectionState()
	{
		context = getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if ( ni == null ) {
			return false;
		} else 
			return true;
	}
	/**
	 * Copies characters bDay up to eDay into a buffer of bufLength and parses them as an int, so
	 * bufLength must equal eDay - bDay. Example: "Jan 5, 2012" with 4, 5, 1 gives "5", which is 5.
	 */
	public int returnNumber(String date, int bDay,
            int eDay,
            int bufLength){

		char[] c = new char[bufLength];
		date.getChars(bDay, eDay, c, 0);
		String s = new String(c);
		return Integer.parseInt(s);

	}
	
	

	/**
	 * Maps an English three-letter month abbreviation taken from bDay to eDay to 1 through 12;
	 * anything else, for example different case, gives 0.
	 */
	public int returnMonth(String date, int bDay,
            int eDay,
            int bufLength){

		char[] c = new char[bufLength];
		date.getChars(bDay, eDay, c, 0);
		String s = new String(c);
		int i = 0;
		if(s.equals("Jan"))
			i = 1;
		if(s.equals("Feb"))
			i = 2;
		if(s.equals("Mar"))
			i = 3;
		if(s.equals("Apr"))
			i = 4;
		if(s.equals("May"))
			i = 5;
		if(s.equals("Jun"))
			i = 6;
		if(s.equals("Jul"))
			i = 7;
		if(s.equals("Aug"))
			i = 8;
		if(s.equals("Sep"))
			i = 9;
		if(s.equals("Oct"))
			i = 10;
		if(s.equals("Nov"))
			i = 11;
		if(s.equals("Dec"))
			i = 12;
		return i;
	}
	
	/**
	 * Reads rows straight from the static arrFriend and computes each row's elapsed-time label
	 * when the row is drawn.
	 */
	class ListViewAdapter extends BaseAdapter 
	{
		private LayoutInflater mInflater;
		int curMin=0, status_day = 0, status_month = 0, status_year = 0, status_hour = 0,
		status_minute = 0, status_second = 0, Hours = 0,Minutes= 0,Seconds =0, day = 0, month = 0, year = 0;
		String currentDateTimeString = null;
		ListContent holder;
		public ListViewAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
			// The current date and clock time are captured once here, so every label measures
			// against the moment the adapter was built, not the moment a row is drawn.
			currentDateTimeString = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(new Date());
			date = new Date();
			Hours = date.getHours();
			Minutes = date.getMinutes();
			Seconds = date.getSeconds();
			
		}

		public int getCount()
		{
			return arrFriend.size();
		}

		/**
		 * Returns the position, not the FriendsData; onItemClick looks the row up in arrFriend
		 * itself.
		 */
		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled row keeps its ListContent in the view tag, so the lookups run only when a
			// row is first inflated.
			if (convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.friends_list, null);
				holder = new ListContent();
				holder.first_name = (TextView) convertView.findViewById(R.id.txt_name);
				holder.time = (TextView) convertView.findViewById(R.id.txt_time);
				holder.location = (TextView) convertView.findViewById(R.id.txt_location);
				holder.address = (TextView) convertView.findViewById(R.id.txt_address);
				convertView.setTag(holder);
			} else 
				holder = (ListContent) convertView.getTag();			
			
	            	// Writes into the activity's fields instead of locals, so after drawing they
	            	// hold whichever row was drawn last.
	            	firstName = arrFriend.get(position).first_name;	            	
	            	lastName = arrFriend.get(position).last_name;
	            	time = arrFriend.get(position).time;
	            	location = arrFriend.get(position).location;
	            	address = arrFriend.get(position).address;
	            	latitude = arrFriend.get(position).lat;	            	
	            	longitude = arrFriend.get(position).longi; 
	            	user_guid = arrFriend.get(position).guid;
	            	user_id = arrFriend.get(position).uid;	            	
	            	holder.first_name.setText(firstName + " " + lastName);
	            	holder.location.setText(location);
	            	holder.address.setText(address);
	            	// the current date string is in US form ("Jan 5, 2012"); the other branch reads one that starts with the day ("05 Jan 2012")
	            	char firstLetter = currentDateTimeString.charAt(0);
	            	// Takes this branch when the date starts with a month letter; the else branch
	            	// reads the day-first form described above.
	            	if(firstLetter == 'J' || firstLetter == 'F' || firstLetter == 'M' || firstLetter == 'A' || firstLetter == 'J' || firstLetter == 'S' || firstLetter == 'O' || firstLetter == 'N' || firstLetter == 'D') {	            	
	            		// A comma at index 5 means a one-digit day: in "Jan 5, 2012" the day is at
	            		// index 4 and the year at 7 to 10, while in "Jan 15, 2012" the day is at 4
	            		// to 5 and the year at 8 to 11.
	            		if(currentDateTimeString.charAt(5) == ',') {
	            			day = returnNumber(currentDateTimeString, 4, 5, 1);
	            			year = returnNumber(currentDateTimeString, 7, 11, 4);
	            		}
	            		else {
	            			day = returnNumber(currentDateTimeString, 4, 6, 2);
	            			year = returnNumber(currentDateTimeString, 8, 12, 4);
	            		}
	            		month = returnMonth(currentDateTimeString, 0, 3, 3);            		
	            		// The friend's time is read at fixed positions: year 0-3, month 5-6, day
	            		// 8-9, hour 11-12, minute 14-15, second 17-18. For "2012-01-05 14:30:00"
	            		// that gives 2012, 1, 5, 14, 30, 0.
	            		status_day = returnNumber(arrFriend.get(position).time, 8, 10, 2);
	    				status_month = returnNumber(arrFriend.get(position).time, 5, 7, 2);
	    				status_year = returnNumber(arrFriend.get(position).time, 0, 4, 4);
	    				status_hour = returnNumber(arrFriend.get(position).time, 11, 13, 2);
		    			status_minute = returnNumber(arrFriend.get(position).time, 14, 16, 2);
		    			status_second = returnNumber(arrFriend.get(position).time, 17, 19, 2);
	            		
	            	} else {
	            		day = returnNumber(currentDateTimeString, 0, 2, 2);
	            		month = returnMonth(currentDateTimeString, 3, 6, 3);
	            		year = returnNumber(currentDateTimeString, 7, 11, 4);
	            		status_day = returnNumber(arrFriend.get(position).time, 8, 10, 2);
	            		status_month = returnNumber(arrFriend.get(position).time, 5, 7, 2);
	    				status_year = returnNumber(arrFriend.get(position).time, 0, 4, 4);
	    				status_hour = returnNumber(arrFriend.get(position).time, 11, 13, 2);
		    			status_minute = returnNumber(arrFriend.get(position).time, 14, 16, 2);
		    			status_second = returnNumber(arrFriend.get(position).time, 17, 19, 2);
		           	}		            	
	    			
	    			// Passes the check-in time first and the current time second; the returned
	    			// text is placed between "Checked in " and " @".
	    			String s = Utils.getElapsedTime(status_year, status_month, status_day, status_hour, status_minute, 
	    					status_second,year, month, day, Hours, Minutes, Seconds);
	    			holder.time.setText("Checked in " + s + " @");
			return convertView;
		}
		
		class ListContent
		{
			TextView first_name;
			TextView last_name;
			TextView time;
			TextView location;
			TextView address;
		}
	}

	/**
	 * Copies the tapped friend's fields into the task, which then still has them after arrFriend
	 * or the activity fields change.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{
		if(!getConnectionState()) {
			Toast.makeText(FriendsActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();	
		} else {
		temp_fname = arrFriend.get(pos).first_name;
		temp_lname = arrFriend.get(pos).last_name;
		temp_time =  arrFriend.get(pos).time;
		temp_address = arrFriend.get(pos).address;
		temp_location = arrFriend.get(pos).location;
		temp_latitude = arrFriend.get(pos).lat;
		temp_longitude = arrFriend.get(pos).longi;
		temp_user_guid = arrFriend.get(pos).guid;
		temp_user_id = arrFriend.get(pos).uid;
		temp_loc_id = arrFriend.get(pos).location_id;
		// The place lookup URL combines the friend's guid with that check-in's location_id.
		String  info_url = "https://www.checkin-service.example/service.svc/PlaceinfoonIDverified/v1/" + arrFriend.get(pos).guid +"/"+arrFriend.get(pos).location_id;  
		new GetInfoTask(temp_fname, temp_lname, temp_time, temp_address, temp_location, temp_latitude, 
				temp_longitude, temp_user_guid, temp_user_id, temp_loc_id).execute(info_url);		
		}
	}
	
	/**
	 * Fetches place details on a background thread, then on the UI thread records the chosen place
	 * and moves to the place screen.
	 */
	private class GetInfoTask extends AsyncTask<String, Integer, Document> {
		Document document = null;
		String firstName,lastName, timeStamp,userAddress,userLocation,locLat,	locLong,userGuid,userUid,locId;
		
		public  GetInfoTask(String fname, String lname, String time, String address, String location, String lat, 
				String longi, String u_guid, String u_uid, String locationId) {
			
			firstName = fname;
			lastName = lname;
			timeStamp = time;
			userAddress = address;
			userLocation = location;
			locLat = lat;
			locLong = longi;
			userGuid = u_guid;
			userUid = u_uid;
			locId = locationId;
			
		}

		@Override
		protected Document doInBackground(String... urls) {
			
				try {
					document = webAPIRequest.performGet(urls[0]);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(FriendsActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
						}
					});
				}
			
			return document;
		}

		@Override
		protected void onPostExecute(Document result) {
			
			if(result != null) {
				try {
					// Expects DocumentElement as root with LocationTable entries; any parse error
					// is only logged, and the screen change below happens anyway.
					Element rootNode = (Element) result.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = rootNode.getElementsByTagName("LocationTable");
					if (arrLocationInfo == null)
						arrLocationInfo = new ArrayList<LocationInfoData>();
					for (int j = 0; j < nlist.getLength(); j++)
					{
						LocationInfoData  loc_info = new  LocationInfoData();
						Element childNode = (Element) nlist.item(j);
						// active is read back through the class name in onPostExecute, so it is a
						// static field, and each entry overwrites the value from the entry before
						// it.
						loc_info.active = getValueFromNode(childNode, "Active");
						arrLocationInfo.add(loc_info);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// Uses the Active value of the last parsed entry from any call, and "0" if no entry
			// has ever been parsed.
			if(arrLocationInfo != null && arrLocationInfo.size() > 0) {
				active = LocationInfoData.active;				
			} else 
				active = "0";
			// Saves the tapped place and friend under the _FRIENDS keys and counts this as a
			// screen change; commit finishes before the next screen starts.
			screen_count = screen_count+1;
			prefsEditorMain = myPrefsFriends.edit();
			prefsEditorMain.putString("PLACE_NAME_FRIENDS",  userLocation);
			prefsEditorMain.putString("PLACE_ADDRESS_FRIENDS",  userAddress);
			prefsEditorMain.putString("LOC_ID_FRIENDS",  locId);
			prefsEditorMain.putString("LATITUDE_FRIENDS",  locLat);
			prefsEditorMain.putString("LONGITUDE_FRIENDS",  locLong);
			prefsEditorMain.putString("GUID_FRIENDS",  userGuid);
			prefsEditorMain.putString("UID_FRIENDS",  userUid);	
			prefsEditorMain.putString("SPECIAL_FRIENDS", active);
			prefsEditorMain.putInt("SCREEN_COUNT",  screen_count);    		 
			prefsEditorMain.commit();
			Intent int_places = new Intent(FriendsActivity.this, TabForPlaceActivity.class);
			// The extra "friends" = 14 is passed along to TabForPlaceActivity with the intent.
			int_places.putExtra("friends", 14);
			startActivity(int_places);				
			finish();
		}
		
	}
	
	/**
	 * Returns the text of the first child of the first tagName element under childNode; a missing
	 * element or empty element raises an exception that is caught, so the result is null.
	 */
	String getValueFromNode(Element childNode, String tagName){
		
		String strValue = null;
		
		try{
			Element node = (Element)childNode.getElementsByTagName(tagName).item(0);
			strValue = node.getChildNodes().item(0).getNodeValue();
		}catch(Exception e){
			
		}
		return strValue;
	}
	/**
	 * Banner callbacks are required by AdMarvelViewListener; this screen does nothing with them.
	 */
	@Override
	public void onClickAd(AdMarvelView arg0, String arg1) {
		
	}
	@Override
	public void onClose() {
		
	}
	@Override
	public void onExpand() {
		
	}
	@Override
	public void onFailedToReceiveAd(AdMarvelView arg0, int arg1,
			com.admarvel.android.ads.Utils.ErrorReason arg2) {
		
	}
	@Override
	public void onReceiveAd(AdMarvelView arg0) {
		
	}
	@Override
	public void onRequestAd(AdMarvelView arg0) {
		
	}
	
	private class AdMarvelInitializedHandler implements AdMarvelInitializeListener{            
        @Override
        public void onInitialized(SDKAdNetwork adnetwork) {
            if(adnetwork.equals(SDKAdNetwork.ADMARVEL)){
                admarvelInitialized = true;
            }
        }
    }
    
    
    /**
     * Keeps the video ad activity so onCloseInterstitialAd can finish it.
     */
    @Override
    public void onAdMarvelVideoActivityLaunched(
            AdMarvelVideoActivity videoActivity) {
        Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
        adMarvelVideoActivity = videoActivity;
        
        
    }
    
    @Override
    public void onAdmarvelActivityLaunched(AdMarvelActivity activity) {
        Log.e("admarvel", "onAdmarvelActivityLaunched");
        adMarvelActivity = activity;
    }
    
    /**
     * Finishes the ad screen that was launched, checking the non-video activity first; if neither
     * was recorded nothing happens.
     */
    @Override
    public void onCloseInterstitialAd() {
        Log.e("admarvel", "onCloseInterstitialAd");
        if(adMarvelActivity != null)
            adMarvelActivity.finish();
        else if(adMarvelVideoActivity != null)
            adMarvelVideoActivity.finish();        
    }
    
    @Override
    public void onFailedToReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,
            String publisherId, int errorCode, com.admarvel.android.ads.Utils.ErrorReason errorReason) {
        Log.e("admarvel", "onFailedToReceiveInterstitialAd; errorCode: "
                + errorCode + " errorReason: " + errorReason.toString());
        
    }
    
    /**
     * Displays the interstitial as soon as it arrives, using the same network and publisher id the
     * callback reports.
     */
    @Override
    public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,
            String publisherid, AdMarvelAd adMarvelAd) {
        Log.e("admarvel", "onReceiveInterstitialAd");
        adMarvelInterstitialAds.displayInterstitial(this, sdkAdNetwork,
                publisherid, adMarvelAd);
        if (sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL)) {
        }
    }
    
    @Override
    public void onRequestInterstitialAd() {
        
    }
    
}
