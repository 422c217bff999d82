/*
 * Shows the result of a check-in at a place. It reads the place and user details saved in shared
 * preferences, fills a one-row list from the static fields of StandardData and downloads that
 * row's four images. Pressing OK returns to MenuActivity. A SCREEN_COUNT value in the same
 * preferences goes up by one on each OK press; when the screen is created with it at seven or
 * more, it is reset and an AdMarvel interstitial is requested. The ad callbacks show the received
 * interstitial and keep the activity the ad network launches so it can be finished on close, while
 * Flurry sessions open in onStart and close in onStop.
 */
package com.torvetra.wimbimed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInitializeListener;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.SDKAdNetwork;
import com.admarvel.android.ads.Utils.ErrorReason;
import com.flurry.android.FlurryAgent;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class StandardCheckinActivity extends Activity implements AdMarvelView.AdMarvelViewListener,AdMarvelInterstitialAds.AdMarvelInterstitialAdListener  {

	ListViewAdapter lAdapter;
	ListView mainListview;
	Button btn_ok;
	Button home;
	/**
	 * Set in onCreate from one of two preference key sets chosen by FRIEND_FLAG, except image_url
	 * and mascot_image, which the adapter assigns while building its row.
	 */
	String guid,uid,image_url,mascot_image,place_name,address,latitude,longitude,location_id,special;

	TextView location_name,location_address;
	/**
	 * The private "myPrefs" store: onCreate reads it and the OK button and counter reset write to
	 * it through prefsEditorMain.
	 */
	SharedPreferences myCheckinStandard;
	SharedPreferences.Editor prefsEditorMain;
	WebAPIRequest webAPIRequest;
	StandardData sdata = null;
	boolean friendFlag = false;
	/**
	 * Screens counted since the last ad. onCreate loads it once and keeps it in memory so the OK
	 * handler can add one and store it.
	 */
	int screen_count=0;

	//Variables for Adds
	private AdMarvelActivity adMarvelActivity = null;
	/**
	 * Set by the launch callbacks. onCloseInterstitialAd finishes whichever one is non-null.
	 */
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	AdMarvelView adMarvelView = null;
	/**
	 * Becomes true only when AdMarvelInitializedHandler is told that the ADMARVEL network itself
	 * has initialized.
	 */
	private boolean admarvelInitialized = false;


	/**
	 * Assigned only in getAdds, so it stays null unless the counter triggered an ad request.
	 * onReceiveInterstitialAd uses it to show the ad.
	 */
	private AdMarvelInterstitialAds adMarvelInterstitialAds;

	AdMarvelInitializedHandler handler;


	/**
	 * Starts the analytics session each time the screen becomes visible. onStop ends it, so
	 * sessions follow visibility rather than create and destroy.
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.standard_check_in);
		webAPIRequest = new WebAPIRequest();
		myCheckinStandard = getSharedPreferences("myPrefs", MODE_PRIVATE);
		screen_count = myCheckinStandard.getInt("SCREEN_COUNT", 0);
		// After seven OK presses from a reset, the stored count is 7, so this creation sets it
		// back to 0 and requests an ad. Any count above 7 is handled the same way.
		if(screen_count >= 7){
			//Adds Screen
			screen_count =0;
			// The reset is committed here and not only on OK, so leaving the screen without
			// pressing OK does not trigger another ad next time.
			prefsEditorMain = myCheckinStandard.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count); //Reset the screen counter
			prefsEditorMain.commit();
			getAdds();
		}

		// FRIEND_FLAG picks which keys describe the place: the *_FRIENDS keys when it is set, the
		// plain keys otherwise. Missing keys read as empty strings.
		friendFlag = myCheckinStandard.getBoolean("FRIEND_FLAG", false);
		if(friendFlag){
			guid = myCheckinStandard.getString("GUID_FRIENDS", "");
			uid = myCheckinStandard.getString("UID_FRIENDS", "");
			place_name = myCheckinStandard.getString("PLACE_NAME_FRIENDS", "");
			address = myCheckinStandard.getString("PLACE_ADDRESS_FRIENDS", "");
			latitude = myCheckinStandard.getString("LATITUDE_FRIENDS", "");
			longitude = myCheckinStandard.getString("LONGITUDE_FRIENDS", "");
			location_id = myCheckinStandard.getString("LOC_ID_FRIENDS", "");
			special = myCheckinStandard.getString("SPECIAL_FRIENDS", "");
		}
		else{
			guid = myCheckinStandard.getString("GUID", "");
			uid = myCheckinStandard.getString("UID", "");
			place_name = myCheckinStandard.getString("PLACE_NAME", "");
			address = myCheckinStandard.getString("PLACE_ADDRESS", "");
			special = myCheckinStandard.getString("SPECIAL", "");
			latitude = myCheckinStandard.getString("LATITUDE", "");
			longitude = myCheckinStandard.getString("LONGITUDE", "");
			location_id = myCheckinStandard.getString("LOC_ID", "");
		}

		location_name = (TextView)findViewById(R.id.welcome_standard);
		location_name.setText(place_name);
		// The adapter fills its row from StandardData's static fields, not from the place fields
		// loaded above.
		lAdapter = new ListViewAdapter(this);
		mainListview = (ListView) findViewById(R.id.listview_standard);
		mainListview.setAdapter(lAdapter);
		btn_ok = (Button) findViewById(R.id.btnok_standard);
		btn_ok.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Adds one to the count that onCreate loaded or reset, then stores it together
				// with a cleared FRIEND_FLAG. The next check-in screen therefore reads the plain
				// keys unless the flag is set again.
				screen_count =screen_count + 1;
				prefsEditorMain = myCheckinStandard.edit();
				prefsEditorMain.putBoolean("FRIEND_FLAG", false);
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count); //Save the screen counter
				prefsEditorMain.commit();
				// finish removes this screen, so going Back from the menu does not return here.
				Intent int_back = new Intent(StandardCheckinActivity.this, MenuActivity.class);
				startActivity(int_back);
				finish();
			}
		});

	}

	//Adds Function
	public void getAdds(){
		// Builds the interstitial object and its targeting map, registers this activity as the
		// listener, then requests an ad. The result arrives through onReceiveInterstitialAd or
		// onFailedToReceiveInterstitialAd.
		handler = new AdMarvelInitializedHandler();
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(this, 0, 7499117, 65280, 0x000000);
		//These properties are used by the admarvel network to target ads to the user.


		Map<String,String> targetParams = new HashMap<String,String>();
		// Key/value targeting sent along with the request.
		targetParams.put("KEYWORDS","games");
		targetParams.put("GENDER", "female");
		targetParams.put("SIZE","VIDEOPRE");
		targetParams.put("APP_VERSION", "1.0.0");
		targetParams.put("INT_TYPE", "ScreenChange");

		// Registered before the request so the callbacks for it reach this activity.
		AdMarvelInterstitialAds.setListener(this);

		//finally request the ad to be downloaded by passing in the various properties that we just set.
		adMarvelInterstitialAds.requestNewInterstitialAd(this,targetParams, "YOUR_PARTNER_ID", "YOUR_SITE_ID");


	}

	/**
	 * Shows exactly one row; getItem and getItemId just return the position they are given.
	 */
	class ListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		ListContent holder;
		public ListViewAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return 1;
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// The first call inflates the layout and caches its views in a ListContent tag. A
			// recycled row reuses that tag and skips the lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.standard_list, null);
				holder = new ListContent();
				holder.mascot = (TextView) convertView.findViewById(R.id.mascot_standard); 
				holder.mascot_first_name =(TextView) convertView.findViewById(R.id.mascot_firstname_standard);
				holder.mascot_last_name =(TextView) convertView.findViewById(R.id.mascot_lastname_standard);
				holder.badge_text = (TextView) convertView.findViewById(R.id.badge_text_standard);
				holder.site_text = (TextView) convertView.findViewById(R.id.site_text_standard);
				holder.special_title = (TextView) convertView.findViewById(R.id.special_title_standard);
				holder.special_text = (TextView) convertView.findViewById(R.id.special_text_standard);
				holder.points = (TextView) convertView.findViewById(R.id.points);
				holder.points_desc = (TextView) convertView.findViewById(R.id.points_desc_standard);
				
				holder.img_mascot = (ImageView) convertView.findViewById(R.id.image_mascot_standard);
				holder.img_mascot_user = (ImageView) convertView.findViewById(R.id.image_mascot_user_standard);
				holder.img_badge = (ImageView) convertView.findViewById(R.id.image_badge_standard);
				holder.img_site = (ImageView) convertView.findViewById(R.id.image_site_standard);
				convertView.setTag(holder);

			}
			else {
				holder = (ListContent) convertView.getTag();
			}
			String image_user_url,str_url,user_url,mascot_badge_url,mascot_site_url,badge_url,site_url;

			str_url = user_url = badge_url = site_url = null;

			// Each text is set only when its StandardData value is non-null, so a null leaves
			// whatever text the row already shows.
			if(StandardData.mascot !=null)
			{
				holder.mascot.setText(StandardData.mascot);
			}
			if(StandardData.mascot_firstname !=null)
			{
				holder.mascot_first_name.setText(StandardData.mascot_firstname);
			}
			if(StandardData.mascot_lastname !=null)
			{
				holder.mascot_last_name.setText(StandardData.mascot_lastname);
			}
			if(StandardData.badge_text !=null)
			{
				holder.badge_text.setText(StandardData.badge_text);
			}
			if(StandardData.site_text !=null)
			{
				holder.site_text.setText(StandardData.site_text);
			}
			if(StandardData.special_title !=null)
			{
				holder.special_title.setText(StandardData.special_title);
			}
			if(StandardData.special_text !=null)
			{
				holder.special_text.setText(StandardData.special_text);
			}
			if(StandardData.points !=null)
			{
				holder.points.setText(StandardData.points);
			}
			if(StandardData.points_desc !=null)
			{
				holder.points_desc.setText(StandardData.points_desc);
			}
			
			
			//Getting and setting the mascot image
			if(StandardData.mascot_image !=null)
			{
				// removeCharAt drops the first character of the stored path before the host prefix
				// is put in front of it.
				image_url = StandardData.mascot_image;
				str_url = removeCharAt(image_url,0);
			}

			mascot_image = "https://www.checkin.example"+str_url;
			// fetchPhoto blocks until the image is downloaded and decoded, so each getView call
			// waits on four downloads. A null result clears the ImageView.
			Bitmap photo = fetchPhoto(mascot_image);
			holder.img_mascot.setImageBitmap(photo);


			//Getting and setting the mascot image(users)
			if(StandardData.mascot_userimage !=null)
			{
				image_user_url = StandardData.mascot_userimage;
				user_url = removeCharAt(image_user_url,0);
			}

			String mascot_user_image = "https://www.checkin.example"+user_url;
			Bitmap photo_user = fetchPhoto(mascot_user_image);
			holder.img_mascot_user.setImageBitmap(photo_user);


			//Getting and setting the badge image
			if(StandardData.badge_image !=null)
			{
				mascot_badge_url = StandardData.badge_image;
				badge_url = removeCharAt(mascot_badge_url,0);
			}

			String mascot_badge_image = "https://www.checkin.example"+badge_url;
			Bitmap photo_badge = fetchPhoto(mascot_badge_image);
			holder.img_badge.setImageBitmap(photo_badge);

			//Getting and setting the site image
			if(StandardData.site_image !=null)
			{
				mascot_site_url= StandardData.site_image;
				site_url = removeCharAt(mascot_site_url,0);
			}

			String mascot_site_image = "https://www.checkin.example"+site_url;
			Bitmap photo_site = fetchPhoto(mascot_site_image);
			holder.img_site.setImageBitmap(photo_site);

			return convertView;	
		}


		/**
		 * Keeps the row's view references so a recycled row is filled without further findViewById
		 * calls.
		 */
		class ListContent 
		{
			TextView  mascot,mascot_first_name,mascot_last_name,badge_text,site_text,special_title,special_text,points,points_desc; 
			ImageView img_mascot,img_mascot_user,img_badge,img_site;

		}


	}

	// This function takes a string and removes the char from "position"
	private String removeCharAt(String s, int pos) {
		// Returns a copy of s without the character at pos; for example "abc" with pos 1 gives "a"
		// + "c" = "ac". pos must lie inside s, otherwise substring or the buffer size throws.
		StringBuffer buf = new StringBuffer( s.length() - 1 );
		buf.append( s.substring(0,pos) ).append( s.substring(pos+1) );
		return buf.toString();
	}

	// This function Is being Used to Download the Photo From Url	
	private Bitmap fetchPhoto(String mascot_image)
	{
		// Stays null and is returned that way when opening, reading or decoding throws, because
		// the catch ignores the exception. decodeStream also returns null when the bytes are not
		// an image.
		Bitmap bm_user_image = null;
		try 
		{	
			URL aURL = new URL(mascot_image);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bm_user_image = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();

		} catch (Exception e) {

		}
		return bm_user_image;
	}

	//Adds Functions 
	@Override
	public void onClickAd(AdMarvelView adMarvelView, String url) {

	}

	/**
	 * The banner callbacks here and below do nothing; this screen only acts on interstitial
	 * events.
	 */
	@Override
	public void onClose() {

	}

	@Override
	public void onExpand() {

	}

	@Override
	public void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode, ErrorReason errorReason) {

	}

	@Override
	public void onReceiveAd(AdMarvelView adMarvelView) {

	}

	@Override
	public void onRequestAd(AdMarvelView adMarvelView) {

	}
	//End of Adds Functions 

	@Override
	public void onAdMarvelVideoActivityLaunched(
			AdMarvelVideoActivity videoActivity) {
		Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
		//save a copy of it so that we can close it when we get the closeInterstitialAds callback
		adMarvelVideoActivity = videoActivity;

	}

	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity activity) {
		Log.e("admarvel", "onAdmarvelActivityLaunched");
		//save a copy of it so that we can close it when we get the closeInterstitialAds callback
		adMarvelActivity = activity;

	}

	@Override
	public void onCloseInterstitialAd() {
		Log.e("admarvel", "onCloseInterstitialAd");
		// adMarvelActivity is checked first, so the video activity is finished only when no plain
		// ad activity was recorded.
		if (adMarvelActivity != null){
			adMarvelActivity.finish();
		} else if (adMarvelVideoActivity != null) {
			adMarvelVideoActivity.finish();
		}

	}

	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,String publisherid, int errorCode, ErrorReason errorReason) {
		// A failure is only logged; the screen stays as it is and no new request is made.
		Log.e("admarvel", "onFailedToReceiveInterstitialAd; errorCode: "+errorCode+" errorReason: "+errorReason.toString());

	}



	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherid, AdMarvelAd adMarvelAd) {

		Log.e("admarvel", "onReceiveInterstitialAd");
		// Shows the ad as soon as it arrives, using the object created in getAdds.
		adMarvelInterstitialAds.displayInterstitial(this, sdkAdNetwork,publisherid,adMarvelAd);


		if(sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL)){
			//nothing extra is done for ads from admarvel
		}

	}

	@Override
	public void onRequestInterstitialAd() {

	}

	/**
	 * Records initialization of the ADMARVEL network only; other networks reporting in leave the
	 * flag unchanged.
	 */
	private class AdMarvelInitializedHandler implements AdMarvelInitializeListener {

		public void onInitialized(SDKAdNetwork adnetwork) {        
			if(adnetwork.equals(SDKAdNetwork.ADMARVEL)){
				admarvelInitialized = true;      
			}
		}
	}


}
