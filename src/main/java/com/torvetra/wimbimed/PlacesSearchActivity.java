/*
 * Lets the user search for venues near the device's position, lists them, and passes the chosen
 * venue on to a venue screen through shared preferences. onCreate reads the user ids and a
 * navigation counter from "myPrefs", picks a banner or an interstitial ad from that counter, takes
 * the last known location, shows the cached place list, and then fills in the street and time
 * labels. A search builds a URL from the id, coordinates and typed text, and GetPlacesTask fetches
 * it off the UI thread. It then parses the XML reply into the static arrPlacesSearch list, which
 * ListViewAdapter and onItemClick read by position. Every way of leaving the screen increments
 * SCREEN_COUNT and commits it before finish(). Location updates, which keep latitude and longitude
 * current for later URLs, run only between onResume and onPause.
 */
package com.torvetra.wimbimed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
 * The activity is its own listener for location updates, list item clicks, banner ad events and
 * interstitial ad events, so all of these callbacks arrive on the UI thread in this one object.
 */
public class PlacesSearchActivity extends Activity  implements LocationListener, AdapterView.OnItemClickListener, AdMarvelView.AdMarvelViewListener,AdMarvelInterstitialAds.AdMarvelInterstitialAdListener    {

	EditText search_data;
	ImageView headLogo;
	Button home,search_friends,search;
	Document doc;
	GetPlacesTask getPlaceTask = null;
	ListViewAdapter lAdapter;
	ListView mainListview;
	WebAPIRequest webAPIRequest;
	/**
	 * Set only in onCreate when a network is present, so it stays null when the screen opens
	 * offline; the back key path checks for that.
	 */
	SharedPreferences myPlacesSearch;
	SharedPreferences.Editor prefsEditorMain;
	Date date = null;
	int hours,minutes;
	TextView txt_location,txt_time;
	String guid,uid,search_string,temp_distance;
	String selectedStreet,selectedLocation,lat,longi,distance;
	/**
	 * Counts how often the user has left this screen, persisted as SCREEN_COUNT; onCreate resets
	 * it once it reaches 7 and shows an interstitial ad instead of the banner.
	 */
	int screen_count = 0;
	
	private AdMarvelInterstitialAds adMarvelInterstitialAds;

    AdMarvelInitializedHandler handler;
    private com.admarvel.android.ads.AdMarvelActivity adMarvelActivity = null;
    private com.admarvel.android.ads.AdMarvelVideoActivity adMarvelVideoActivity = null;

    AdMarvelView adMarvelView = null;
	
	/**
	 * Becomes true only when AdMarvelInitializedHandler reports that the ADMARVEL network has
	 * finished initializing.
	 */
	private boolean admarvelInitialized = false;

	public void onStart()
	{
	   super.onStart();
	   // Paired with onEndSession in onStop, so an analytics session spans exactly the time the
	   // activity is started.
	   FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	public void onStop()
	{
	   super.onStop();
	   FlurryAgent.onEndSession(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				
				// The back key counts as leaving the screen, just like the home buttons. The null
				// check covers an offline start, where the preferences were never loaded.
				screen_count++;
				if (myPlacesSearch != null) {
					prefsEditorMain = myPlacesSearch.edit();
					prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
					prefsEditorMain.commit();
				}
				
				Intent int_back = new Intent(PlacesSearchActivity.this,MenuActivity.class);
				startActivity(int_back);
				finish();
				
				break;
		
		}
		// super.onKeyDown is never called, so no key, including back, gets the default Activity
		// handling here.
		return false;
	}

	/**
	 * Builds the simple alert dialogs requested through showDialog: id 0 says no data is available
	 * and id 1 says no location provider is available. Each has one OK button that only dismisses
	 * it, and any other id yields null, so no dialog appears.
	 */
	protected Dialog onCreateDialog(int id) {
		
		Dialog dialog;
		switch (id) {

			case 0:
				
				AlertDialog.Builder data = new AlertDialog.Builder(this);
				try {
					data.setMessage("No data Available");
					data.setPositiveButton("Ok",new DialogInterface.OnClickListener(){

						public void onClick(DialogInterface dialog, int id) {
				
							dialog.dismiss();
						}
					});
				} catch (Exception e) {
					
					
				}
				dialog = data.create();
				break;
				
			case 1:
				
				AlertDialog.Builder provider = new AlertDialog.Builder(this);
				try {
					provider.setMessage("Provider Not Available");
					provider.setPositiveButton("Ok",new DialogInterface.OnClickListener(){

						public void onClick(DialogInterface dialog, int id) {
				
							dialog.dismiss();
						}
					});
				} catch (Exception e) {
					
					
				}
				dialog = provider.create();
				break;

			default:
				dialog = null;
				break;
		}
		return dialog;

	}
	Context context;
	
	/**
	 * Returns true whenever the system reports any active network, whether or not it is fully
	 * connected. It also keeps the application context in the context field.
	 */
	private boolean getConnectionState()
	{
		context = getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    
	    if( ni != null )
	    	return true;
	    else
	    	return false;
	}
	
	/**
	 * Handles only request number 15 and ignores every other number. It replaces the shared list
	 * with the given one and rebuilds the adapter even when the list is empty, so an empty reply
	 * clears the screen after the toast.
	 */
	public void setResponseFromRequest(ArrayList<PlacesSearchData> placesList, int requestNumber) 
	{
		if (requestNumber == 15) {
			
			arrPlacesSearch = placesList;
			
			if(arrPlacesSearch.size() == 0)
			{
				
				Toast.makeText(this, "No data available...", Toast.LENGTH_LONG).show();
			}
			
			lAdapter = new ListViewAdapter(PlacesSearchActivity.this);
			mainListview = (ListView)findViewById(R.id.list_search_places);
			mainListview.setAdapter(lAdapter);
			mainListview.setOnItemClickListener(this);
			
		}
	}
	
	/**
	 * Does nothing unless the focused view is an EditText. It always uses search_data's window
	 * token, which is the only text field this screen sets up.
	 */
	private void hideSoftKeyboard() {
		if(getCurrentFocus()!=null && getCurrentFocus() instanceof EditText){
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(search_data.getWindowToken(), 0);

		}

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, or every lookup returns null.
		setContentView(R.layout.places_venue);
		
		// Offline, nothing else is set up: no preferences, click listeners, ads or location, so
		// the screen shows only the layout and this toast.
		if(! getConnectionState())
		{
			Toast.makeText(PlacesSearchActivity.this,"Please check your internet connection...",Toast.LENGTH_LONG ).show();
		}
		else
		{
			webAPIRequest = new WebAPIRequest();
			getPlaceTask = new GetPlacesTask();
			
			myPlacesSearch = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
			guid = myPlacesSearch.getString("GUID", "");
			uid = myPlacesSearch.getString("UID", "");
			
			screen_count = myPlacesSearch.getInt("SCREEN_COUNT", 0);
			
			txt_location = (TextView)findViewById(R.id.txt_location);
			txt_time = (TextView)findViewById(R.id.txt_time);
			
			// every seventh screen shows an interstitial instead of the banner
			if(screen_count >= 7)
			{
				// The reset is committed before the ad request, so the next visit counts again
				// from zero. For example, a stored count of 7 gives an interstitial and 0, while a
				// count of 3 gives the banner.
				screen_count = 0;
				
				prefsEditorMain = myPlacesSearch.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				
				getAdd();
			}
			else
			{
				getAdds();
			}
			
			search_data = (EditText)findViewById(R.id.txtuserstatus);
			search_data.setImeOptions(EditorInfo.IME_ACTION_DONE);	
			search_data.setOnEditorActionListener(new TextView.OnEditorActionListener(){
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Fires on the keyboard's Done action or on an Enter key-down. The search
					// reads the text before it is cleared, so the order of these three calls
					// matters; unlike the search button, this path does not check connectivity.
					if (actionId == EditorInfo.IME_ACTION_DONE||(event != null && event.getAction()==KeyEvent.ACTION_DOWN&& event.getKeyCode()==KeyEvent.KEYCODE_ENTER))
					{
						getSearchResult();
						hideSoftKeyboard();
						search_data.setText("");
						return true;
					}
					return false;
				}
			});		
			headLogo = (ImageView)findViewById(R.id.head_logo);
			headLogo.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
					
						// The counter is saved before switching to MenuActivity, and finish()
						// removes this screen from the back stack.
						screen_count++;
						prefsEditorMain = myPlacesSearch.edit();
						prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
						prefsEditorMain.commit();
						
						Intent int_home = new Intent(PlacesSearchActivity.this,MenuActivity.class);
						startActivity(int_home);
						finish();
					}
				});
			
			home = (Button)findViewById(R.id.btnHome6);
			home.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
					
						
						screen_count++;
						prefsEditorMain = myPlacesSearch.edit();
						prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
						prefsEditorMain.commit();
						
						Intent int_back = new Intent(PlacesSearchActivity.this,MenuActivity.class);
						startActivity(int_back);
						finish();
					}
				});
			
			search_friends = (Button)findViewById(R.id.btnsearch6);
			search_friends.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
					
						
						screen_count++;
						prefsEditorMain = myPlacesSearch.edit();
						prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
						prefsEditorMain.commit();
						
						Intent int_back = new Intent(PlacesSearchActivity.this,SearchFriendsCategoryActivity.class);
						startActivity(int_back);
						finish();
					}
				});
			
			
			search = (Button)findViewById(R.id.btnsearch);
			search.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
					
						// Connectivity is checked on every tap because it may have changed since
						// onCreate.
						if( ! getConnectionState() ) {
							
							Toast.makeText(PlacesSearchActivity.this,"Please check your internet connection...",Toast.LENGTH_LONG ).show();

						}else{
							
							hideSoftKeyboard();
							getSearchResult();
						}
					}
				});
			
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			// Define the criteria how to select the location provider -> use
			// default
			Criteria criteria = new Criteria();
			// With enabledOnly set to false, the best provider may be one that is currently
			// disabled, and then getLastKnownLocation can return null.
			provider = locationManager.getBestProvider(criteria, false);
			// When no fix is known, the provider dialog is shown and latitude and longitude keep
			// their default 0.0, which then goes into the request URLs below.
			Location location = locationManager.getLastKnownLocation(provider);
			
			// Initialize the location fields
			if (location != null) {
				
				System.out.println("Provider " + provider + " has been selected.");
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			} else {
			
				showDialog(1);
			}
			
			// The cached list is shown first, then the featured-location request starts in the
			// background, and then the reverse-geocoded street and the current time are written to
			// their labels.
			getLocationSearched();
			getFeaturedLocation();
			getLocation();
			getTime();
		}
		
	}
	
	/**
	 * Uses the Date hour and minute getters without zero padding, so 14:05 is shown as "Today at
	 * 14:5".
	 */
	public void getTime()
	{
		date = new Date();
		
		hours = date.getHours();
		minutes = date.getMinutes();
		
		txt_time.setText("Today at " + hours + ":" + minutes);
	}
	
	
	/**
	 * Runs two identical one-result geocoder lookups on the UI thread, taking the street from the
	 * first and the locality from the second. Any failure, such as an I/O error, is swallowed and
	 * leaves the label unchanged. A missing part is joined in as the text null.
	 */
	public void  getLocation()
		{
			
			Geocoder g = new Geocoder(this, Locale.getDefault());
			selectedStreet = null;
			selectedLocation = null;
			try
			{
				List<Address> result = g.getFromLocation(latitude, longitude,1);
				List<Address> resultCity = g.getFromLocation(latitude, longitude,1); 
						
				if (result.size() > 0)
				{
					
					selectedStreet = result.get(0).getThoroughfare();
	
					selectedLocation = resultCity.get(0).getLocality();
					
					txt_location.setText(selectedStreet + "," +  selectedLocation );
			
					
				}
				
			}
				
			catch (Exception e)
			{
				
			}
		
		}
	
	
	/**
	 * Loads the list kept by Constant into the shared static list. The adapter is attached only
	 * when that list has entries, so an empty cache leaves the list view as it was.
	 */
	public void getLocationSearched() 
	{	
		arrPlacesSearch = Constant.getPlaces();
		
		if(arrPlacesSearch.size()>0)
		{
			lAdapter = new ListViewAdapter(PlacesSearchActivity.this);
			mainListview = (ListView)findViewById(R.id.list_search_places);
			mainListview.setAdapter(lAdapter);
			mainListview.setOnItemClickListener(this);
		}
	}
	
	/**
	 * Requests an interstitial tagged INT_TYPE ScreenChange. The result arrives through
	 * onReceiveInterstitialAd, which displays it right away, because the listener is registered
	 * statically on AdMarvelInterstitialAds.
	 */
	public void getAdd () {
		
		handler = new AdMarvelInitializedHandler();
		
		//AdMarvel Pop Up Ads
    
    	adMarvelInterstitialAds = new AdMarvelInterstitialAds(PlacesSearchActivity.this, 0, 7499117, 65280, 0);
        Map<String, String> targetParams = new HashMap<String, String>();
        targetParams.put("KEYWORDS", "games");
        targetParams.put("GENDER", "female");
        targetParams.put("SIZE", "VIDEOPRE");
        targetParams.put("APP_VERSION", "1.0.0");
        targetParams.put("INT_TYPE", "ScreenChange");

        AdMarvelInterstitialAds.setListener(this);
        adMarvelInterstitialAds.requestNewInterstitialAd(PlacesSearchActivity.this, targetParams, "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_INTERSTITIAL_SITE_ID");
    
    
	}
	
	/**
	 * Sets up the banner view from the layout and requests a banner ad, passing the target map
	 * tagged INT_TYPE AppOpen. An interstitial object is also created here, but only the banner
	 * request is sent.
	 */
	public void getAdds() 
	{

		handler = new AdMarvelInitializedHandler();
		
		
		//AdMarvel App Bar Ads
		
        AdMarvelView adMarvelView = (AdMarvelView)findViewById(R.id.ad);
        adMarvelView.setEnableClickRedirect(true);
        adMarvelView.setDisableAnimation(false);
        adMarvelView.setListener(this);
        adMarvelView.setEnableInAppBrowser(true);
        
        //AdMarvel Pop Up Ads
        
        adMarvelInterstitialAds = new AdMarvelInterstitialAds(PlacesSearchActivity.this, 0, 7499117, 65280, 0);
        Map<String, String> targetParams = new HashMap<String, String>();
        targetParams.put("KEYWORDS", "games");
        targetParams.put("GENDER", "female");
        targetParams.put("SIZE", "VIDEOPRE");
        targetParams.put("APP_VERSION", "1.0.0");
        targetParams.put("INT_TYPE", "AppOpen");

        AdMarvelInterstitialAds.setListener(this);
        adMarvelView.requestNewAd(targetParams, "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_BANNER_SITE_ID");
        
       
	}
	
	/**
	 * The URL path is guid/latitude/longitude/text. Every space in the whole URL is replaced, so
	 * "pizza place" becomes "pizza%20place", while all other characters go through unencoded.
	 */
	public void getSearchResult()
	{
		
		search_string = search_data.getText().toString();
		String search_url = "https://www.venue-finder.example/service.svc/GetLocationsKeywordsWithSpeicals/v1/" + guid + "/" + latitude + "/" + longitude + "/" + search_string;
		String temp_search_string;
		
		if (search_url.contains(" ")){
			
			temp_search_string = search_url.replace(" ", "%20");
		
		}
		else
		{
			temp_search_string = search_url;
		}
		// A new task is created for each search because an AsyncTask instance can be executed only
		// once.
		new GetPlacesTask().execute(new String[]{temp_search_string});
	}
	
	public void getFeaturedLocation()
	{
		
		String url_featured = "https://www.venue-finder.example/service.svc/GetLocationsFeatured/v1/" + guid + "/" + latitude + "/" + longitude;
		new GetFeaturedLocationTask().execute(new String[]{url_featured});
	}
	
	/**
	 * Shows a modal, non-cancelable "Loading..." dialog, fetches the XML document in the
	 * background, and rebuilds the list on the UI thread. On a socket timeout it posts a toast to
	 * the UI thread and returns null.
	 */
	private class GetPlacesTask extends AsyncTask<String, Integer, Document> 
	{
		Document document = null;
		ProgressDialog dialog = null;
		
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(PlacesSearchActivity.this, null,"Loading...",true,false);
			
		}
		
		protected Document doInBackground(String... urls) {
			
			try {
				document = webAPIRequest.performGet(urls[0]);
				
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(PlacesSearchActivity.this, "We are over capacity, please try again in a few minutes" , Toast.LENGTH_LONG).show();
					}
				});
			}

			return document;
		}

		protected void onPostExecute(Document result) 
		{	
			
			if(result!=null) 
			{
				try 
				{
					// The reply is expected to have a DocumentElement element holding
					// TempLocationTable2 rows. Each row's child tags are copied into one
					// PlacesSearchData, and a missing tag leaves that field null.
					Element elm = (Element) result.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = elm.getElementsByTagName("TempLocationTable2");
					// The shared list is replaced before the loop starts. If parsing throws
					// partway through, the rows read so far are kept and shown.
					arrPlacesSearch = new ArrayList<PlacesSearchData>();
					
						
					for (int j = 0; j < nlist.getLength(); j++) {
							
						PlacesSearchData place_search = new PlacesSearchData();

						Element childNode = (Element) nlist.item(j);
						place_search.id =  getValueFromNode(childNode, "id");
						place_search.location_name =  getValueFromNode(childNode, "LocationName");
						place_search.latitude =  getValueFromNode(childNode, "lat");
						place_search.longitude =  getValueFromNode(childNode, "long");
						place_search.address =  getValueFromNode(childNode, "address");
						place_search.cross_street =  getValueFromNode(childNode, "crosstreet");
						place_search.city =  getValueFromNode(childNode, "city");
						place_search.state =  getValueFromNode(childNode, "state");
						place_search.phone =  getValueFromNode(childNode, "phone");
						place_search.distance =  getValueFromNode(childNode, "distance");
						place_search.here_now =  getValueFromNode(childNode, "herenow");
						place_search.fancount =  getValueFromNode(childNode, "FanCount");
						place_search.expr =  getValueFromNode(childNode, "Expr1");
						place_search.special = getValueFromNode(childNode, "Special");
						
						arrPlacesSearch.add(place_search);
					}
					
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				
			}
			// When the document is null, the previous list is left in place and shown again if it
			// has entries, otherwise the user gets the no-data toast.
			if(arrPlacesSearch.size() > 0)
			{
				lAdapter = new ListViewAdapter(PlacesSearchActivity.this);
				mainListview = (ListView)findViewById(R.id.list_search_places);
				mainListview.setAdapter(lAdapter);
				mainListview.setOnItemClickListener(PlacesSearchActivity.this);
			}
			else {
				Toast.makeText(PlacesSearchActivity.this, "No data available...", Toast.LENGTH_LONG).show();

			}
			
			// The dialog is dismissed on every path, including a null result and a parse failure.
			dialog.dismiss();
			dialog=null;
		}
	}
	
	/**
	 * Fetches featured locations for the current coordinates on a background thread, with the same
	 * timeout toast as GetPlacesTask.
	 */
	private class GetFeaturedLocationTask extends AsyncTask<String, Integer, Document> 
	{
		Document document = null;
		
		protected Document doInBackground(String... urls) {
			
			try {
				document = webAPIRequest.performGet(urls[0]);
				
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(PlacesSearchActivity.this, "We are over capacity, please try again in a few minutes" , Toast.LENGTH_LONG).show();
					}
				});
			}

			return document;
		}

		protected void onPostExecute(Document result) 
		{	
			
		}
	}
	
	
	LocationManager locationManager;
	public String provider;
	/**
	 * Both stay 0.0 until a last known fix or a location update supplies values.
	 */
	double latitude,longitude;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Asks for updates at most every 400 ms and after 1 m of movement from the provider chosen
		// in onCreate. The manager is null after an offline start, so no updates are requested
		// then.
		if (locationManager != null)
			locationManager.requestLocationUpdates(provider, 400, 1, this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops updates while the screen is not in the foreground; onResume registers again.
		if (locationManager != null)
			locationManager.removeUpdates(this);
	}

	/**
	 * Only stores the new coordinates for the next search URL. The street label is not geocoded
	 * again.
	 */
	public void onLocationChanged(Location location) 
	{
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		
	}

	
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
	
	public void onProviderEnabled(String provider) 
	{
		Toast.makeText(this, "Enabled new provider " + provider,
				Toast.LENGTH_SHORT).show();
	}
	
	public void onProviderDisabled(String provider) 
	{
		Toast.makeText(this, "Disenabled provider " + provider,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * pos indexes the same static list the adapter shows. The venue's name, address, special flag,
	 * id and coordinates are saved as strings, together with the updated counter, in one commit
	 * before TabForPlaceActivity is opened and this screen finishes.
	 */
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) 
	{

		if(! getConnectionState() )
		{
			Toast.makeText(PlacesSearchActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
		}
		else
		{
			screen_count++;
			
			myPlacesSearch = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		    prefsEditorMain = myPlacesSearch.edit();
		
		    prefsEditorMain.putString("PLACE_NAME", arrPlacesSearch.get(pos).location_name);
		    prefsEditorMain.putString("PLACE_ADDRESS", arrPlacesSearch.get(pos).address);
		    prefsEditorMain.putString("SPECIAL", arrPlacesSearch.get(pos).special);
		    prefsEditorMain.putString("LOC_ID", arrPlacesSearch.get(pos).id);
			prefsEditorMain.putString("LATITUDE", arrPlacesSearch.get(pos).latitude);
		 	prefsEditorMain.putString("LONGITUDE", arrPlacesSearch.get(pos).longitude);
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			
			prefsEditorMain.commit();
			
		  	Intent int_venue = new Intent(PlacesSearchActivity.this,TabForPlaceActivity.class);
		  	startActivity(int_venue);
		  	finish();
		  	
		}	
	}	
	
	/**
	 * Returns the value of the first child of the first element with the given tag, so
	 * <distance>120.5</distance> gives "120.5". A missing element or an empty element throws
	 * inside the try block, and the method returns null.
	 */
	String getValueFromNode(Element childNode, String tagName) 
	{
		
		Element node;
		String strValue = null;
		
		try
		{
			node = (Element) childNode.getElementsByTagName(tagName).item(0);
			strValue = node.getChildNodes().item(0).getNodeValue();
			
		}
		catch(Exception ex)
		{
		}
		
		return strValue;
	
	}

	// ListViewAdapter Class
		
		class ListViewAdapter extends BaseAdapter{
			
			/**
			 * Created once per adapter from the activity's context and reused for every row.
			 */
			private LayoutInflater mInflater;

			public ListViewAdapter(Context context) {

				mInflater = LayoutInflater.from(context);
			
			}
			
			/**
			 * Reads the static list on every call, so the count always matches whatever list the
			 * field refers to at that moment.
			 */
			public int getCount() {
					
				return arrPlacesSearch.size();
			}

			/**
			 * Returns the position itself, not the PlacesSearchData, so callers must index
			 * arrPlacesSearch themselves, as onItemClick does.
			 */
			public Object getItem(int position) {		
				
				return position;
						
			}

			public long getItemId(int position) {
				
				return position;
									
			}

			/**
			 * One holder field is shared across calls and reassigned at the start of each getView,
			 * either new or taken from the recycled view's tag.
			 */
			ListContent holder;

			public View getView(int position, View convertView, ViewGroup parent) {

					// A recycled row already carries its holder in its tag, so the view lookups
					// run only when a row is first inflated.
					if (convertView == null) {

						convertView = mInflater.inflate(R.layout.place_venue_list, null);
						holder = new ListContent();
						
						holder.location_name = (TextView)convertView.findViewById(R.id.place_name);
						holder.address = (TextView)convertView.findViewById(R.id.place_address);
						holder.distance = (TextView)convertView.findViewById(R.id.place_size);
						holder.fans_count = (TextView)convertView.findViewById(R.id.place_fans);
						holder.four_count = (TextView)convertView.findViewById(R.id.four_count);
						holder.img_special = (ImageView)convertView.findViewById(R.id.img_special);
						holder.img_foursquare = (ImageView)convertView.findViewById(R.id.img_foursquare);
						
						
						convertView.setTag(holder);
					} 
					else {

						holder = (ListContent) convertView.getTag();
					}
					
					String temp_fans,temp_here_count;
					
					temp_fans = arrPlacesSearch.get(position).fancount;
					temp_here_count = arrPlacesSearch.get(position).here_now;
					
					// The here-now count and its icon are hidden when the value is missing or
					// exactly "0", and shown otherwise.
					if(temp_here_count != null && !temp_here_count.equals("0") ){
						
						holder.four_count.setVisibility(View.VISIBLE);
						holder.img_foursquare.setVisibility(View.VISIBLE);
						
						holder.four_count.setText(arrPlacesSearch.get(position).here_now);
					}
					else {
						
						holder.four_count.setVisibility(View.GONE);
						holder.img_foursquare.setVisibility(View.GONE);
					}
					
					if(temp_fans == null){
						
						holder.fans_count.setText("Fans here :");

					}
					else  {

						holder.fans_count.setText("Fans here : " + temp_fans);
					}
					
					
						holder.location_name.setText(arrPlacesSearch.get(position).location_name);
						holder.address.setText(arrPlacesSearch.get(position).address);
						
						distance = arrPlacesSearch.get(position).distance;
						
						// Drops everything from the first dot, so "352.78" shows as "352". A
						// missing distance shows as an empty string.
						if(distance != null && distance.contains("."))
						{
							temp_distance = distance.substring(0, distance.indexOf("."));
						}
						else
						{
							temp_distance = distance == null ? "" : distance;
						}

						holder.distance.setText("Feet away: " + temp_distance);
						// Each row binding overwrites these activity fields with that row's
						// coordinates.
						lat = arrPlacesSearch.get(position).latitude;
						longi = arrPlacesSearch.get(position).longitude;
						
					
						// The badge is shown only for the exact string "1". Putting the constant
						// first keeps a null special value from throwing.
						if("1".equals(arrPlacesSearch.get(position).special))
						{
							holder.img_special.setVisibility(View.VISIBLE);
						}
						else
						{
							holder.img_special.setVisibility(View.GONE);
						}
					
					
					return convertView;
			}	

			/**
			 * Holds a row's views so that scrolling does not repeat findViewById for each bound
			 * row.
			 */
			class ListContent {

				TextView location_name, address, fans_count,distance,four_count;
				ImageView img_special,img_foursquare;
				
			}

		}
		
		/**
		 * The banner listener callbacks have empty bodies, so clicks, expands and load results on
		 * the banner cause no action on this screen.
		 */
		@Override
		public void onClickAd(AdMarvelView adView, String targetUrl) {
			
		}

		@Override
		public void onClose() {
			
		}

		@Override
		public void onExpand() {
			
		}
		
		@Override
		public void onFailedToReceiveAd(AdMarvelView adView, int hostReponseCode, com.admarvel.android.ads.Utils.ErrorReason errorReason) {
		
			}

		@Override
		public void onReceiveAd(AdMarvelView adView) {
			
		}

		@Override
		public void onRequestAd(AdMarvelView adView) {
			
		}
		

		/**
		 * Sets admarvelInitialized only when the network reporting initialization is ADMARVEL;
		 * other networks are ignored.
		 */
		private class AdMarvelInitializedHandler implements AdMarvelInitializeListener {
	        @Override
	        public void onInitialized(SDKAdNetwork adnetwork) {
	            if (adnetwork.equals(SDKAdNetwork.ADMARVEL)) {
	                admarvelInitialized = true;
	            }
	        }
	    }


		@Override
		public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity videoActivity) {
			Log.e("admarvel","onAdmarvelVideoActivityLaunched");
		    // Kept so that onCloseInterstitialAd can finish the video activity.
		    adMarvelVideoActivity = videoActivity;
		}

		@
		Override public void onAdmarvelActivityLaunched(AdMarvelActivity admarvelActivity) {
			Log.e("admarvel","onAdmarvelActivityLaunched");
		    adMarvelActivity = admarvelActivity;
		}
		@
		Override public void onCloseInterstitialAd() {
			Log.e("admarvel","onCloseInterstitialAd");
		    if (adMarvelActivity != null)
		        adMarvelActivity.finish();
		    else if (adMarvelVideoActivity != null) adMarvelVideoActivity.finish();
		}
		@
		Override public void onFailedToReceiveInterstitialAd(SDKAdNetwork adNetwork, String publisherId, int errorCode, com.admarvel.android.ads.Utils.ErrorReason errorReason) {
			Log.e("admarvel","onFailedToReceiveInterstitialAd; errorCode: " + errorCode + " errorReason: " + errorReason.toString());
		}

		@
		Override public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherid, AdMarvelAd adMarvelAd) {
			Log.e("admarvel", "onReceiveInterstitialAd");
		    // The interstitial is displayed as soon as it arrives, with this activity as the host.
		    adMarvelInterstitialAds.displayInterstitial(this, sdkAdNetwork, publisherid, adMarvelAd);
		    if (sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL))
		        ;
		}

		@
		Override public void onRequestInterstitialAd() {}
		
		/**
		 * Static, so it outlives any single instance of the activity and is shared by the adapter,
		 * the search task, setResponseFromRequest and onItemClick. It is reassigned only on the UI
		 * thread, in onCreate and in the task's onPostExecute.
		 */
		static ArrayList<PlacesSearchData> arrPlacesSearch = new ArrayList<PlacesSearchData>();
}
