/*
 * Settings screen that routes the user to team, photo or social-media editing, friend search or
 * the menu, and performs logout. onCreate makes sure the shared Constant.mDatabase helper exists
 * and opens it. It then applies the same screen counter as other screens: SCREEN_COUNT in
 * "myPrefs" is read once, and at 7 or more it is reset, saved and an interstitial ad is requested
 * via getAdds. Each navigation button and the back key increment the counter, commit it, start the
 * target and finish this activity. Logout instead wipes the database table and every preference,
 * then returns to LoginCategoryActivity.
 */
package com.torvetra.wimbimed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInitializeListener;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.SDKAdNetwork;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends Activity implements AdMarvelView.AdMarvelViewListener, AdMarvelInterstitialAds.AdMarvelInterstitialAdListener{

	Button edit_team;
	Button edit_photo;
	Button logout;
	Button add_social;
	Button search;
	Button home;
	ImageView headLogo;
	/**
	 * The same "myPrefs" file other screens use for SCREEN_COUNT; logout clears it completely.
	 */
	SharedPreferences myPrefsLogout;
	SharedPreferences.Editor prefsEditorMain;
	String password;
	String email;
	int screen_count=0;
	
	
	@Override
	//Method for handling back button pressed of phone
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back always goes to MenuActivity after counting the navigation; the method returns false for
	// every key.
	switch(keyCode)
	    {   
		case KeyEvent.KEYCODE_BACK:
			screen_count++;
			prefsEditorMain=myPrefsLogout.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			prefsEditorMain.commit();
			
			Intent int_back = new Intent(SettingActivity.this,MenuActivity.class);
			startActivity(int_back);
			finish();
		    break;

		default:
		}
		return false;
	}
	public void onStart(){
		 super.onStart();
		 FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	  }
	  
	  public void onStop(){
		  super.onStop();
		  FlurryAgent.onEndSession(this);
	  }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.settings_activity);
		// Constant.mDatabase is a static helper created here only if it is still null, then
		// opened; an SQLException on open is printed and the screen carries on.
		if(Constant.mDatabase==null){
			Constant.mDatabase=new DatabaseHelper(SettingActivity.this);
			}
		try {
			Constant.mDatabase.openDataBase();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		myPrefsLogout =  getSharedPreferences("myPrefs",
				Context.MODE_PRIVATE);
		
		screen_count = myPrefsLogout.getInt("SCREEN_COUNT", 0); 
		// The same threshold as the other screens: reaching 7 resets the saved count to 0 before
		// the ad is requested.
		if(screen_count>=7){
			screen_count=0;
			/* Save Value In Shared Preference */
			prefsEditorMain = myPrefsLogout.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			prefsEditorMain.commit();
			getAdds();
		}
		edit_team=(Button) findViewById(R.id.imgteams);
		edit_photo=(Button) findViewById(R.id.imgphoto);
		logout=(Button) findViewById(R.id.imglogout);
		add_social=(Button) findViewById(R.id.imglink);
		search=(Button) findViewById(R.id.btnsearch7);
		// Friend search goes to SearchFriendsCategoryActivity; like every navigation button here,
		// it commits the incremented count before leaving so the next screen sees it.
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				screen_count++;
				prefsEditorMain=myPrefsLogout.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_search = new Intent(SettingActivity.this,SearchFriendsCategoryActivity.class);
				startActivity(int_search);
				finish();
			}
		});
		home=(Button) findViewById(R.id.btnHome7);
		// Home and the header logo both return to MenuActivity with the same counting step.
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				screen_count++;
				prefsEditorMain=myPrefsLogout.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_home = new Intent(SettingActivity.this,MenuActivity.class);
				startActivity(int_home);
				finish();
			}
		});
		headLogo=(ImageView) findViewById(R.id.head_logo);
		headLogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				screen_count++;
				prefsEditorMain=myPrefsLogout.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_home = new Intent(SettingActivity.this,MenuActivity.class);
				startActivity(int_home);
				finish();
			}
		});
		
		//Click Listener for profile picture button
		edit_photo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				screen_count++;
				prefsEditorMain=myPrefsLogout.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_photo = new Intent(SettingActivity.this,ImageSelectActivity.class);
				startActivity(int_photo);
				finish();
			}				
			});
		
		//Click Listener for Team button
		edit_team.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				screen_count++;
				prefsEditorMain=myPrefsLogout.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_team = new Intent(SettingActivity.this,TeamEditActivity.class);
				startActivity(int_team);
				finish();
			}				
			});
		
		//Click Listener for Social Media
		add_social.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				screen_count++;
				prefsEditorMain=myPrefsLogout.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_social = new Intent(SettingActivity.this,SocialMediaActivity.class);
				startActivity(int_social);
				finish();
			}				
			});
		
		//Click Listener for logout
		logout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Disabled first, so further taps cannot fire this sequence again while it runs.
				logout.setEnabled(false);
				Constant.mDatabase.deleteTable();
				/* Save Value In Shared Preference */
				prefsEditorMain = myPrefsLogout.edit();
				// clear removes every key in "myPrefs", so GUID, UID and SCREEN_COUNT all fall
				// back to their defaults when next read.
				prefsEditorMain.clear();
				prefsEditorMain.commit();								
				try {
					// logout is called on Constant.facebook only when that object exists; URL and
					// I/O errors are printed and the user is still sent to login.
					if(Constant.facebook!=null){
						Constant.facebook.logout(SettingActivity.this);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Unlike the other buttons, this path does not increment the screen counter.
				Intent int_login = new Intent(SettingActivity.this,LoginCategoryActivity.class);
				startActivity(int_login);
				finish();
			}				
			});
		
	}
	private AdMarvelActivity adMarvelActivity = null;
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	private AdMarvelInterstitialAds adMarvelInterstitialAds;
	AdMarvelView adMarvelView = null;
	private boolean admarvelInitialized = false;
	AdMarvelInitializedHandler handler;
	
	/**
	 * Same ad request as the other screens: a fresh interstitial object, fixed targeting values,
	 * this activity as the static listener, then the request.
	 */
	public void getAdds(){
		 handler = new AdMarvelInitializedHandler();
		
		 
		 adMarvelInterstitialAds= new com.admarvel.android.ads.AdMarvelInterstitialAds(this, 
					0, 7499117, 0xff00, 0);
		 
				
				Map<String, String> targetParams = new HashMap<String, String>();
				targetParams.put("KEYWORDS", "games");
				targetParams.put("GENDER", "female");
				targetParams.put("SIZE", "VIDEOPRE");
				targetParams.put("APP_VERSION", "1.0.0");
				targetParams.put("INT_TYPE", "ScreenChange");
				
				AdMarvelInterstitialAds.setListener(this);
				
				adMarvelInterstitialAds.requestNewInterstitialAd(this, targetParams, "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_SITE_ID");
 }
	
	  private class AdMarvelInitializedHandler implements AdMarvelInitializeListener {
			@Override
			public void onInitialized(SDKAdNetwork adnetwork) {
				if (adnetwork.equals(SDKAdNetwork.ADMARVEL)) {
					admarvelInitialized = true;
				} 
			}
		}
	  public void onClickAd(AdMarvelView view, String url) {
			
		}
		public void onClose() {
			
		}
		public void onExpand() {
			
		}
		public void onFailedToReceiveAd(AdMarvelView view, int errorCode,
				com.admarvel.android.ads.Utils.ErrorReason errorReason) {
			
		}
		public void onReceiveAd(AdMarvelView view) {
			
		}
		public void onRequestAd(AdMarvelView view) {
			
		}		
		public void onAdMarvelVideoActivityLaunched(
				AdMarvelVideoActivity launchedVideoActivity) {
			Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
			adMarvelVideoActivity = launchedVideoActivity;
		}		
		public void onAdmarvelActivityLaunched(AdMarvelActivity launchedActivity) {
			Log.e("admarvel", "onAdmarvelActivityLaunched");
			adMarvelActivity = launchedActivity;
			
		}		
		/**
		 * Finishes whichever ad activity was recorded, preferring the non-video one.
		 */
		public void onCloseInterstitialAd() {
			Log.e("admarvel", "onCloseInterstitialAd");
			if (adMarvelActivity != null) {
				adMarvelActivity.finish();
			} else if (adMarvelVideoActivity != null) {
				adMarvelVideoActivity.finish();
			}
		}		
		public void onFailedToReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,
				String publisherId, int errorCode, com.admarvel.android.ads.Utils.ErrorReason errorReason) {
			Log.e("admarvel", "onFailedToReceiveInterstitialAd; errorCode: " + errorCode
					+ " errorReason: " + errorReason.toString());
		}		
		public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherId,
				AdMarvelAd adMarvelAd) {
			
			Log.e("admarvel", "onReceiveInterstitialAd");
			// The received ad is shown immediately over this activity.
			adMarvelInterstitialAds.displayInterstitial(SettingActivity.this, sdkAdNetwork, publisherId,
					adMarvelAd);
			if (sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL)) {
				
			}		
		}		
		public void onRequestInterstitialAd() {
			
		}
}
