/*
 * Shows one badge's name, description and downloaded image, taken from intent extras, and counts
 * how often the user leaves this screen. Each exit path (back key, header logo, home, search)
 * raises a counter kept under SCREEN_COUNT in the "myPrefs" preferences and commits it before
 * starting the next activity and finishing this one. onCreate reads that counter first; at seven
 * or more it resets it to zero and calls getAdds, which requests an AdMarvel interstitial with
 * this activity as listener. The ad arrives through onReceiveInterstitialAd, which displays it,
 * and the launched and closed callbacks track and finish the ad's activity. Flurry sessions are
 * opened in onStart and closed in onStop.
 */
package com.torvetra.wimbimed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInitializeListener;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.SDKAdNetwork;
import com.flurry.android.FlurryAgent;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class BadgeDetailActivity extends Activity implements AdMarvelView.AdMarvelViewListener, AdMarvelInterstitialAds.AdMarvelInterstitialAdListener
{
	String badge_name;
	String badge_image;
	String badge_description;
	TextView txt_badge_name;
	ImageView img_badge_image;
	TextView txt_badge_description;
	ImageView headLogo;
	Button home;
	Button search;
	String main_badge_image;
	String temp_badge_image;
	SharedPreferences myPrefsBadgeDetail;
	SharedPreferences.Editor prefsEditorMain;
	/**
	 * In-memory copy of the persisted exit counter; it is loaded in onCreate, so each increment
	 * builds on the stored value rather than on zero.
	 */
	int screen_count=0;
	
	@Override
	public void onStart() 
	{
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
    @Override
    public void onStop() 
    {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
    }
	
	/**
	 * Only the back key is handled here; it is counted like the other exits and leads to
	 * MenuActivity. Returning false tells the framework the key event was not consumed, for back
	 * as well as for every other key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    switch (keyCode) 
	    {
	        case KeyEvent.KEYCODE_BACK:
	        {
	        	screen_count++;
				prefsEditorMain = myPrefsBadgeDetail.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
	        	Intent int_back = new Intent(BadgeDetailActivity.this,MenuActivity.class);
				startActivity(int_back);
				finish();
	        }
	        break;
	    }
	    return false;
	}
	
	/**
	 * Created in getAdds; its onInitialized only sets admarvelInitialized.
	 */
	AdMarvelInitializedHandler handler;
	
	// AdMarvelInterstitialAds inter object
	private AdMarvelInterstitialAds adMarvelInterstitialAds;
	
	/**
	 * Builds a fresh interstitial object on every call and registers this activity through the
	 * static setListener, so the result arrives in this activity's interstitial callbacks below.
	 */
	public void getAdds()
	{
		// Initialize the handler
		handler = new AdMarvelInitializedHandler();
		
		// Initialize Interstitial Inter Object
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(BadgeDetailActivity.this, 0, 7499117, 0xFF00, 0);
		
		// Targeting pairs sent along with the interstitial request; each value is fixed here
		// rather than derived from the user or the badge.
		Map<String, String> targetParams1 = new HashMap<String, String>();
		targetParams1.put("KEYWORDS", "games");
		targetParams1.put("GENDER", "female");
		targetParams1.put("SIZE","VIDEOPRE");
		targetParams1.put("APP_VERSION","1.0.0");
		targetParams1.put("INT_TYPE","ScreenChange");
		
		//Set Listers class
		AdMarvelInterstitialAds.setListener(this);
		
		// for getting the Adds
		adMarvelInterstitialAds.requestNewInterstitialAd(BadgeDetailActivity.this, targetParams1, "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_SITE_ID");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.badgedetailactivity);
		// Same preferences file and key as the counter writes below, opened privately to this app.
		myPrefsBadgeDetail = getSharedPreferences("myPrefs", MODE_PRIVATE);
		
		// an interstitial ad is requested once every seven screen changes
		screen_count = myPrefsBadgeDetail.getInt("SCREEN_COUNT", 0);
		if(screen_count>=7)
		{
			// The reset is committed before the request, so after an ad the counter must climb
			// from 0 back to 7 before the next onCreate here asks again. Example: stored 6, the
			// user presses home and 7 is written; the next time this screen opens, 7 triggers the
			// reset and an ad request.
			screen_count=0;
			prefsEditorMain = myPrefsBadgeDetail.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			prefsEditorMain.commit();
			getAdds();
		}
		
		// Extras come from the launching intent; a missing badge_image arrives as null and would
		// throw in removeCharAt below, while missing texts only affect the labels.
		badge_name=getIntent().getStringExtra("badge_name");
		badge_image=getIntent().getStringExtra("badge_image");
		badge_description=getIntent().getStringExtra("badge_description");
		
		txt_badge_name = ((TextView)findViewById(R.id.txtbadgename));
		img_badge_image=((ImageView)findViewById(R.id.imgbadge));
		txt_badge_description = ((TextView)findViewById(R.id.txtbadge));
		headLogo = ((ImageView)findViewById(R.id.head_logo));
		
		// The header logo behaves exactly like the home button: count, commit, open MenuActivity,
		// finish.
		headLogo.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				screen_count++;
				prefsEditorMain = myPrefsBadgeDetail.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_home=new Intent(BadgeDetailActivity.this,MenuActivity.class);
				startActivity(int_home);
				finish();
			}
		});
		home=((Button)findViewById(R.id.btnHome14));
		home.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				screen_count++;
				prefsEditorMain = myPrefsBadgeDetail.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();				
				Intent int_back=new Intent(BadgeDetailActivity.this,MenuActivity.class);
				startActivity(int_back);
				finish();
			}
		});
		search=((Button)findViewById(R.id.btnsearch14));
		search.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				screen_count++;
				prefsEditorMain = myPrefsBadgeDetail.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				// Search is the only exit that leads somewhere other than MenuActivity.
				Intent int_search=new Intent(BadgeDetailActivity.this,SearchFriendsCategoryActivity.class);
				startActivity(int_search);
				finish();
			}
		});
		txt_badge_name.setText(badge_name);
		txt_badge_description.setText(badge_description);
		
		// the badge image path arrives with a leading character that is dropped before joining it to the host
		temp_badge_image=removeCharAt(badge_image,0);
		main_badge_image="https://www.sportsite.example"+temp_badge_image;
		
		// fetchPhoto blocks until the download ends and returns null on any failure, in which case
		// setImageBitmap leaves the image view empty.
		Bitmap photo=fetchPhoto(main_badge_image);
		
		img_badge_image.setImageBitmap(photo);
	}
	
	/**
	 * Copies the parts before and after pos, dropping that one character; e.g. s = "xabc", pos 0
	 * gives "" + "abc" = "abc". s must be non-null and pos within 0..length-1; an empty s makes
	 * the initial capacity -1 and the constructor throws.
	 */
	private String removeCharAt(String s, int pos) 
	{
	 	  StringBuffer buf = new StringBuffer( s.length() - 1 );
		  buf.append( s.substring(0,pos) ).append( s.substring(pos+1) );
		  return buf.toString();
    }
	
	/**
	 * Opens the URL, decodes the whole response with BitmapFactory and returns the bitmap; any
	 * exception is caught silently and yields null, and a response that does not decode as an
	 * image also gives null.
	 */
	private Bitmap fetchPhoto(String image_url)
	{
		Bitmap bm_badge_image=null;
		try
		{
			URL aURL = new URL(image_url);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bm_badge_image = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		}
		catch(Exception e)
		{
		}
		return bm_badge_image;
	}
	
	/**
	 * The banner-view callbacks from AdMarvelViewListener have no work here; this screen only
	 * requests the interstitial.
	 */
	@Override
	public void onClickAd(AdMarvelView arg0, String arg1) 
	{
		
	}
	
	@Override
	public void onClose() 
	{
		
	}
	
	@Override
	public void onExpand() 
	{
		
	}
	
	@Override
	public void onFailedToReceiveAd(AdMarvelView arg0, int errorCode, com.admarvel.android.ads.Utils.ErrorReason errorReason) 
	{
	}
	
	@Override
	public void onReceiveAd(AdMarvelView adMarvelView) 
	{
	}
	
	@Override
	public void onRequestAd(AdMarvelView arg0)
	{
		
	}
	
	// Declaration of global variables
	private AdMarvelActivity adMarvelActivity = null;
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	AdMarvelView adMarvelView = null;
	private boolean admarvelInitialized = false;
	/**
	 * Marks AdMarvel as initialized only when the reported network is ADMARVEL; callbacks for any
	 * other network leave admarvelInitialized unchanged.
	 */
	private class AdMarvelInitializedHandler implements AdMarvelInitializeListener {

		@Override
		public void onInitialized(SDKAdNetwork adnetwork) {
			if (adnetwork.equals(SDKAdNetwork.ADMARVEL)) {
				admarvelInitialized = true;
			}

		}}

		/**
		 * A on Video Ad Activity Launched callback returns Activity object of the
		 * activity that is launched when a video ad is clicked.
		 * 
		 */
		@Override
		public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity activity) {
			Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
			// Kept so onCloseInterstitialAd can finish the video ad screen later.
			adMarvelVideoActivity = activity;

		}

		/**
		 * A on Ad Activity Launched callback returns Activity object of the
		 * activity that is launched when a ad is clicked.
		 * 
		 */
		@Override
		public void onAdmarvelActivityLaunched(AdMarvelActivity activity) {
			Log.e("admarvel", "onAdmarvelActivityLaunched");
			adMarvelActivity = activity;

		}

		/**
		 * A on close Interstitial Ad callback closes the resources opened by
		 * AdMarvelActivity and AdMarvelVideoActivity.
		 * 
		 */
		@Override
		public void onCloseInterstitialAd() {
			Log.e("admarvel", "onCloseInterstitialAd");

			// When both references are set, only the regular ad activity is finished, because the
			// video check sits in the else branch.
			if (adMarvelActivity != null) {
				adMarvelActivity.finish();
			} else if (adMarvelVideoActivity != null) {
				adMarvelVideoActivity.finish();
			}

		}

		/**
		 * A Failed to receive Interstitial Ad callback logs the error code and
		 * reason for the failure.
		 * 
		 */
		@Override
		public void onFailedToReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherid, int errorCode, com.admarvel.android.ads.Utils.ErrorReason errorReason) {
			Log.e("admarvel", "onFailedToReceiveInterstitialAd; errorCode: "
					+ errorCode + " errorReason: " + errorReason.toString());

		}

		/**
		 * A Received interstitial Ad callback displays the ad.
		 * 
		 */
		@Override
		public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,
				String publisherid, AdMarvelAd adMarvelAd) {
			Log.e("admarvel", "onReceiveInterstitialAd");
			
			//Display the Content
			adMarvelInterstitialAds.displayInterstitial(BadgeDetailActivity.this, sdkAdNetwork, publisherid, adMarvelAd);
			 
		    sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL);
			
		}

		/**
		 * Nothing happens when the request starts; display waits for onReceiveInterstitialAd.
		 */
		@Override
		public void onRequestInterstitialAd() {

		}

}//Main Class
