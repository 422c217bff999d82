/*
 * Shows a screen with three ways to find friends (username search, Facebook search, an emailed
 * invitation) and two routes back to the main menu. A counter stored as SCREEN_COUNT in the
 * "myPrefs" preferences is incremented and committed before the back key and the four in-app
 * navigations. When onCreate reads a value of 7 or more, it resets the counter to 0 and requests
 * an interstitial ad. The email option writes the logo to external storage as a JPEG and attaches
 * it to a share chooser, and onActivityResult deletes that file after a successful share. The ad
 * callbacks log events, show a received interstitial, and finish the launched ad activity when the
 * interstitial closes.
 */
package com.torvetra.wimbimed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SearchFriendsCategoryActivity extends Activity implements AdMarvelView.AdMarvelViewListener, AdMarvelInterstitialAds.AdMarvelInterstitialAdListener{
	/**
	 * Each of the three images starts one friend-finding path when tapped.
	 */
	ImageView img_username;
	ImageView img_facebook;
	ImageView img_email;
	Button home;
	/**
	 * Opened in onCreate; the key and click handlers read it, so they depend on onCreate having
	 * run first.
	 */
	SharedPreferences myPrefsCategory;
	SharedPreferences.Editor prefsEditorMain ;
	/**
	 * Holds the value loaded from SCREEN_COUNT, then is incremented in memory and written back, so
	 * each counted departure raises the stored value by one.
	 */
	int screen_count = 0;
	ImageView headLogo;
	
	/**
	 * f and filepath describe the JPEG made by the latest email tap; onActivityResult reads f to
	 * delete it.
	 */
	File f;
	Uri uri;
	Bitmap logo_bitmap;
	String filepath;
	/**
	 * Request code passed to the share chooser and matched again in onActivityResult.
	 */
	private static final int PHOTO_SENT_TO_MAIL = 1;	
	//Admarvel flags
	private AdMarvelActivity adMarvelActivity = null;
	/**
	 * These hold whatever ad activity the SDK reports as launched, so onCloseInterstitialAd can
	 * finish it.
	 */
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	AdMarvelView adMarvelView = null;
	private AdMarvelInterstitialAds adMarvelInterstitialAds;
	AdMarvelInitializedHandler handler;
	/**
	 * Set to true by AdMarvelInitializedHandler only when the ADMARVEL network reports it is
	 * initialized.
	 */
	private boolean admarvelInitialized = false;

	
	@Override
	public void onStart()
	{
		super.onStart();
		// The analytics session is opened in onStart and closed in onStop, so it covers the time
		// the screen is visible.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	 
	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	 
		@Override
		    public boolean onKeyDown(int keyCode, KeyEvent event) {
		        // Only the back key is handled; it returns false for every key, so no key is
		        // reported as consumed.
		        switch (keyCode) {
		           
		            case KeyEvent.KEYCODE_BACK:
		            	screen_count++;
		                prefsEditorMain = myPrefsCategory.edit();      
		    		    prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
		    			prefsEditorMain.commit();
		            	Intent int_back = new Intent(this, MenuActivity.class);
						startActivity(int_back);
		            	finish();
					 	break;
		           
		        }
		        return false;
		    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_friends_category);		
		myPrefsCategory = getSharedPreferences("myPrefs", MODE_PRIVATE);
		// Example: the stored value is 6, back is pressed and 7 is saved; on the next onCreate 7
		// >= 7, so the counter resets to 0 and an ad is requested.
		screen_count = myPrefsCategory.getInt("SCREEN_COUNT", 0);
        if(screen_count >= 7)
        {
        	screen_count = 0;
        	// The reset is committed before the ad request, so the next ad needs seven more
        	// counted departures whether or not this one arrives.
        	prefsEditorMain = myPrefsCategory.edit();      
    		prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
    		prefsEditorMain.commit();
        	getAdds();
        }
		img_username = (ImageView)findViewById(R.id.img_username);
		img_facebook = (ImageView)findViewById(R.id.img_facebook);
		img_email = (ImageView)findViewById(R.id.img_email);
		home = (Button)findViewById(R.id.btnHomefr2);
		// The home button and the head logo do the same thing: count the departure, open
		// MenuActivity and finish this screen.
		home.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v){
			screen_count++;
        	prefsEditorMain = myPrefsCategory.edit();      
		    prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
			prefsEditorMain.commit();
			Intent int_home = new Intent(SearchFriendsCategoryActivity.this, MenuActivity.class);
			startActivity(int_home);
			finish();
			}
		});
		headLogo = (ImageView)findViewById(R.id.head_logo);
		headLogo.setOnClickListener(new View.OnClickListener(){ 
			 public void onClick(View v){
				 screen_count++;
		        	prefsEditorMain = myPrefsCategory.edit();      
				    prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
					prefsEditorMain.commit();
					Intent int_home = new Intent(SearchFriendsCategoryActivity.this, MenuActivity.class);
					startActivity(int_home);
					finish();
	             }			
			});
    	// Counts the departure and then replaces this screen with SearchUsernameActivity.
    	img_username.setOnClickListener(new View.OnClickListener(){
		 	public void onClick(View v){
		 		screen_count++;
				prefsEditorMain = myPrefsCategory.edit();      
				prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
				prefsEditorMain.commit();
				Intent int_find = new Intent(SearchFriendsCategoryActivity.this, SearchUsernameActivity.class);
				startActivity(int_find);
		 		finish();
		 	}
		});
		img_facebook.setOnClickListener(new View.OnClickListener(){
		 	public void onClick(View v){
		 		screen_count++;
				prefsEditorMain = myPrefsCategory.edit();      
				prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
				prefsEditorMain.commit();
				Intent int_facebook = new Intent(SearchFriendsCategoryActivity.this, SearchFacebookActivity.class);
				startActivity(int_facebook);
		 		finish();
		 	}
		});
		img_email.setOnClickListener(new View.OnClickListener(){
			 	public void onClick(View v){
			 		// savetosdcard sets filepath before it is read on the next line. This path
			 		// neither increments the counter nor finishes, so the screen stays alive under
			 		// the chooser to receive the result.
			 		savetosdcard();
					f = new File(filepath);
			 		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			 		intent.setType("image/jpeg");
			 		intent.putExtra(android.content.Intent.EXTRA_TEXT, "Wimbim is where sports fans unite! It's basically foursquare for sports fans. " +
							"Wimbim  provides sports fans with real-time information about where to watch the game with other sports fans like you! " +
							"Go to the iphone or android market place to download Wimbim!");

					intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Wimbim mobile application- Help find sports fans like you!");
					// The attachment is a file URI that points to the JPEG just written.
					intent.putExtra(android.content.Intent.EXTRA_STREAM,Uri.fromFile(f));
					// The chooser lets the user pick the sending app, and its result comes back
					// tagged with PHOTO_SENT_TO_MAIL.
					startActivityForResult(Intent.createChooser(intent,"Share via:"), PHOTO_SENT_TO_MAIL);
			 	}
			});
	}	 
	public void getAdds() 
	{
		handler = new AdMarvelInitializedHandler();
		// The interstitial object is kept in a field because onReceiveInterstitialAd calls
		// displayInterstitial on it later.
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(this, 0, 7499117, 0xFF00, 0);
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("KEYWORDS", "games");
		targetParams.put("GENDER", "female");
		targetParams.put("SIZE", "VIDEOPRE");  
		targetParams.put("APP_VERSION", "1.0.0");
		targetParams.put("INT_TYPE", "ScreenChange");         
		// setListener is called on the class, not the instance, and registers this activity for
		// interstitial callbacks before the request goes out.
		AdMarvelInterstitialAds.setListener(this);			
		adMarvelInterstitialAds.requestNewInterstitialAd(this, targetParams, "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_SITE_ID");
	}
	
	 /**
	  * After a successful share, the temporary JPEG is removed from external storage. A cancelled
	  * share leaves it in place, as does one that returns to a re-created screen (f is then null).
	  */
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        if (resultCode == RESULT_OK && f != null) {
	            switch (requestCode) {
	            case PHOTO_SENT_TO_MAIL:                
	                uri = Uri.fromFile(f);
	            }
	            // The path to delete is taken from uri, which the switch sets from f for the
	            // PHOTO_SENT_TO_MAIL request.
	            File fi = new File(uri.getPath());
	            if (fi.exists()) {
	                fi.delete();
	            }
	        }
	    }
	 /**
	  * Writes the app's logo as a JPEG at quality 85 to a new file, then also registers it with
	  * MediaStore. Any exception is printed and swallowed, so the caller carries on either way.
	  */
	 public void savetosdcard(){
		
			try {
				filepath = getFilename();
				File file = new File(filepath);
				// The output file is created before the bitmap is decoded from the drawable
				// resource, and the stream is flushed and closed before MediaStore reads the file.
				OutputStream fOut = new FileOutputStream(file);			 
				logo_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.head_logo);
				logo_bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);			 
				fOut.flush();
				fOut.close();	
				MediaStore.Images.Media.insertImage(getContentResolver(),
						file.getAbsolutePath(), file.getName(), file.getName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			
	 }
	
		/** Builds a timestamped .jpg path in the WimbimNew folder, creating the folder if needed */
		public String getFilename() {
			String storagePath = Environment.getExternalStorageDirectory()
					.getPath();
			// The WimbimNew directory sits directly under the external storage root; mkdirs also
			// creates any missing parent directories.
			File file = new File(storagePath, "WimbimNew");
			if (!file.exists()) {
				file.mkdirs();
			}
			// The name is the current time in milliseconds, such as 12345.jpg, so two calls within
			// the same millisecond get the same path.
			return (file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
		}
		/**
		 * The banner-view callbacks have empty bodies, so banner events cause no action here.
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
		@Override
		public void onAdMarvelVideoActivityLaunched(
				AdMarvelVideoActivity videoActivity) {
			Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
			// Kept so onCloseInterstitialAd can close a video ad.
			adMarvelVideoActivity = videoActivity;			
		}

		@Override
		public void onAdmarvelActivityLaunched(AdMarvelActivity activity) {
			Log.e("admarvel", "onAdmarvelActivityLaunched");
			adMarvelActivity = activity;						
		}

		@Override
		public void onCloseInterstitialAd() {
			Log.e("admarvel", "onCloseInterstitialAd");
			// adMarvelActivity is checked first, so if both references are set, only that one is
			// finished.
			if(adMarvelActivity!=null)
	    		adMarvelActivity.finish();
	    	else if(adMarvelVideoActivity != null){
				adMarvelVideoActivity.finish();
	    	}
		}

		@Override
		public void onFailedToReceiveInterstitialAd(
				SDKAdNetwork sdkAdNetwork, String publisherId, int errorCode,
				com.admarvel.android.ads.Utils.ErrorReason errorReason) {
			// The message is built by calling errorReason.toString(), so errorReason is
			// dereferenced here.
			Log.e("admarvel", "onFailedToReceiveInterstitialAd; errorCode: " + errorCode + " errorReason: " + errorReason.toString());				

		}

		@Override
		public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherid, 
				AdMarvelAd adMarvelAd) {
			Log.e("admarvel", "onReceiveInterstitialAd");			
			// The ad is shown as soon as it arrives, using the network, publisher id and ad passed
			// to this callback.
			adMarvelInterstitialAds.displayInterstitial(this, sdkAdNetwork, publisherid, adMarvelAd);
			if(sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL))
				{}
		}

		@Override
		public void onRequestInterstitialAd() {
			
		}
		private class AdMarvelInitializedHandler implements AdMarvelInitializeListener{		
			//This is where you get notified that AdMarvel has been initalized and are allowed to make AdRequests				
			public void onInitialized(SDKAdNetwork adnetwork){		
				// Notifications from any network other than ADMARVEL leave the flag unchanged.
				if(adnetwork.equals(SDKAdNetwork.ADMARVEL))
				admarvelInitialized = true;				
			}
		}
}
