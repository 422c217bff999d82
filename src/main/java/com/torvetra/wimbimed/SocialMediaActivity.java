package com.torvetra.wimbimed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.util.HashMap;
import java.util.Map;

/**
 * Screen listing the Facebook, Foursquare and Twitter links. It also counts screen changes in
 * shared preferences under "SCREEN_COUNT", and that count decides when an interstitial ad is
 * requested.
 */
public class SocialMediaActivity extends Activity implements
		AdMarvelView.AdMarvelViewListener,
		AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {
	ImageView facebook;
	ImageView foursquare;
	ImageView twitter;
	Button finish;
	Button home;
	Button search;
	ImageView headLogo;

	String twitter_access;
	String four_access;
	String access;
	boolean flag_facebook = false;
	boolean flag_foursquare = false;
	boolean flag_twitter = false;

	/**
	 * In-memory copy of the persisted "SCREEN_COUNT". It is loaded in onCreate, and every
	 * increment is committed straight back.
	 */
	int screen_count = 0;

	SharedPreferences mySocialShare;
	SharedPreferences.Editor prefsEditorMain;

	@Override
	public void onStart() {
		super.onStart();
		// The session starts here and ends in onStop, so each Flurry session covers the time this
		// screen is visible.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		// Finishing on stop keeps this screen off the back stack. Each visit builds a new
		// instance, so onCreate reloads the count and the link flags. An interstitial ad's screen
		// (recorded from its launch until onCloseInterstitialAd) returns here, so it is kept then.
		if (adMarvelActivity == null && adMarvelVideoActivity == null) {
			this.finish();
		}
	}

	/**
	 * Handling Back Button
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back goes to the menu instead of the previous screen, and counts as a screen change.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			screen_count = screen_count + 1;
			prefsEditorMain = mySocialShare.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			// commit() writes synchronously, so the next screen's onCreate reads the new count.
			prefsEditorMain.commit();
			Intent int_back = new Intent(SocialMediaActivity.this,
					MenuActivity.class);
			startActivity(int_back);
			finish();
			break;
		default:
			break;
		}

		return false;
	}

	AdMarvelInitializedHandler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.socialmedia);

		// Tokens, flags and the count all live in the private "myPrefs" file. Missing keys fall
		// back to an empty string, 0 or false.
		mySocialShare = getSharedPreferences("myPrefs", MODE_PRIVATE);
		access = mySocialShare.getString("Token", "");
		twitter_access = mySocialShare.getString("TwitterToken", "");
		four_access = mySocialShare.getString("FourToken", "");

		screen_count = mySocialShare.getInt("SCREEN_COUNT", 0);

		// Show an interstitial ad every seventh screen change
		if (screen_count >= 7) {
			// The reset is committed before the ad request, so a failed or slow request still
			// restarts the cycle. Example: arriving with a count of 6 shows nothing; arriving with
			// 7 or more requests one ad and starts over at 0.
			screen_count = 0;
			prefsEditorMain = mySocialShare.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			prefsEditorMain.commit();
			getAdds();
		}

		// These are read once per instance. A change saved while this screen is alive is seen only
		// when it is recreated.
		flag_facebook = mySocialShare.getBoolean("LINK_FLAG_FACEBOOK", false);
		flag_foursquare = mySocialShare.getBoolean("LINK_FLAG_FOURSQUARE",
				false);
		flag_twitter = mySocialShare.getBoolean("LINK_FLAG_TWITTER", false);

		finish = (Button) findViewById(R.id.finish);
		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				screen_count = screen_count + 1;
				prefsEditorMain = mySocialShare.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_menu = new Intent(SocialMediaActivity.this,
						MenuActivity.class);
				startActivity(int_menu);
				finish();

			}
		});

		home = (Button) findViewById(R.id.btnHome6);
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				screen_count = screen_count + 1;
				prefsEditorMain = mySocialShare.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_home = new Intent(SocialMediaActivity.this,
						MenuActivity.class);
				startActivity(int_home);

				finish();

			}
		});
		search = (Button) findViewById(R.id.btnsearch12);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				screen_count = screen_count + 1;
				prefsEditorMain = mySocialShare.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_search = new Intent(SocialMediaActivity.this,
						SearchFriendsCategoryActivity.class);
				startActivity(int_search);

				finish();

			}
		});

		headLogo = (ImageView) findViewById(R.id.head_logo);
		headLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				screen_count = screen_count + 1;
				prefsEditorMain = mySocialShare.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_menu = new Intent(SocialMediaActivity.this,
						MenuActivity.class);
				startActivity(int_menu);
				finish();

			}
		});

		facebook = (ImageView) findViewById(R.id.facebook_link);
		facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An unlinked network opens its OAuth screen without counting a screen change. A
				// linked one opens its settings screen and is counted.
				if (flag_facebook == false) {
					startActivity(new Intent(SocialMediaActivity.this,
							FacebookOAuthActivity.class));
				} else {

					screen_count = screen_count + 1;
					prefsEditorMain = mySocialShare.edit();
					prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
					prefsEditorMain.commit();

					// There is no finish() here; onStop finishes this screen once the settings
					// screen covers it.
					startActivity(new Intent(SocialMediaActivity.this,
							FacebookSettingsActivity.class));
				}

			}
		});

		foursquare = (ImageView) findViewById(R.id.foursquare_link);
		foursquare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (flag_foursquare == false) {
					startActivity(new Intent(SocialMediaActivity.this,
							FourSquareActivity.class));
				} else {

					screen_count = screen_count + 1;
					prefsEditorMain = mySocialShare.edit();
					prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
					prefsEditorMain.commit();

					startActivity(new Intent(SocialMediaActivity.this,
							FourSquareSettingActivity.class));
				}

			}
		});

		twitter = (ImageView) findViewById(R.id.twitter_link);
		twitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (flag_twitter == false) {
					startActivity(new Intent(SocialMediaActivity.this,
							TwitterOAuthActivity.class));
				} else {

					screen_count = screen_count + 1;
					prefsEditorMain = mySocialShare.edit();
					prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
					prefsEditorMain.commit();

					startActivity(new Intent(SocialMediaActivity.this,
							TwitterSettingsActivity.class));
				}
			}
		});

	}

	/**
	 * Records only that the AdMarvel network itself finished initializing; other networks are
	 * ignored.
	 */
	private class AdMarvelInitializedHandler implements
			AdMarvelInitializeListener {
		@Override
		public void onInitialized(SDKAdNetwork adnetwork) {

			// Called when an ad network SDK is initialized.
			if (adnetwork.equals(SDKAdNetwork.ADMARVEL)) {
				admarvelInitialized = true;
			}

		}

	}

	private AdMarvelInterstitialAds adMarvelInterstitialAds;

	/**
	 * Builds one interstitial request per call with fixed targeting values. The result arrives
	 * through the listener callbacks below.
	 */
	public void getAdds() {
		handler = new AdMarvelInitializedHandler();
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(this, 0,
				7499117, 65280, 0);
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("KEYWORDS", "games");
		targetParams.put("GENDER", "female");
		targetParams.put("SIZE", "VIDEOPRE");
		targetParams.put("APP_VERSION", "1.0.0");
		targetParams.put("INT_TYPE", "ScreenChange");

		// Set the listener for Ad Callbacks
		AdMarvelInterstitialAds.setListener(this);

		// The listener is registered before the request, so the receive or failure callback can
		// reach this activity.
		adMarvelInterstitialAds
				.requestNewInterstitialAd(this, targetParams, "YOUR_ADMARVEL_PARTNER_ID",
						"YOUR_ADMARVEL_SITE_ID");
	}

	/**
	 * Method called when the AdMarvel View's Ad is clicked.
	 * 
	 * @param clkurl
	 *            : The url to which the Ad redirects to.
	 */
	@Override
	public void onClickAd(AdMarvelView arg0, String clkurl) {
	}

	/**
	 * Method called when the AdMarvel View is closed.
	 */
	@Override
	public void onClose() {
	}

	/**
	 * Method called when the AdMarvel View is expanded.
	 */
	@Override
	public void onExpand() {
	}

	/**
	 * Method called when the AdMarvel View Failed to Receive an Ad.
	 * 
	 * @param errorCode
	 *            : The error Code
	 * @param errorReason
	 *            : The Reason for the error
	 */
	@Override
	public void onFailedToReceiveAd(AdMarvelView arg0, int errorCode,
			com.admarvel.android.ads.Utils.ErrorReason errorReason) {
	}

	/**
	 * Method called when the AdMarvel View Received an Ad.
	 */
	@Override
	public void onReceiveAd(AdMarvelView arg0) {
	}

	/**
	 * Method called when the AdMarvel SDK has started a request.
	 */
	@Override
	public void onRequestAd(AdMarvelView arg0) {
	}

	/**
	 * Set by the launch callbacks while the ad screen is up: onStop then keeps this screen, and
	 * onCloseInterstitialAd finishes the ad screen and clears them.
	 */
	private AdMarvelActivity adMarvelActivity = null;
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	AdMarvelView adMarvelView = null;
	private boolean admarvelInitialized = false;

	/**
	 * Method is called when an Interstitial Video Ad is requested to be shown.
	 * 
	 * @param adMarvelVideoActivity
	 *            This is the activity that will be used to launch the video Ad.
	 *            It is kept so it can be finished when the Ad is closed.
	 */
	@Override
	public void onAdMarvelVideoActivityLaunched(
			AdMarvelVideoActivity adMarvelVideoActivity) {
		Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
		this.adMarvelVideoActivity = adMarvelVideoActivity;

	}

	/**
	 * Method is called when an Interstitial Ad is requested to be shown.
	 * 
	 * @param admarvelActivity
	 *            This is the activity that will be used to launch the Ad.
	 *            It is kept so it can be finished when the Ad is closed.
	 */
	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity admarvelActivity) {
		Log.e("admarvel", "onAdmarvelActivityLaunched");
		this.adMarvelActivity = admarvelActivity;

	}

	/**
	 * Method is called when an Interstitial Ad is requested to be Closed.
	 * Finishes the activity that was used to show the Ad.
	 */
	@Override
	public void onCloseInterstitialAd() {
		Log.e("admarvel", "onCloseInterstitialAd");
		// The plain ad activity is checked first, so if both were stored, only it is finished.
		if (adMarvelActivity != null) {
			adMarvelActivity.finish();
		} else if (adMarvelVideoActivity != null) {
			adMarvelVideoActivity.finish();
		}
		adMarvelActivity = null;
		adMarvelVideoActivity = null;

	}

	/**
	 * Method called when the AdMarvel Interstitial Ad failed to Display an Ad.
	 * 
	 * @param adnetwork
	 *            : The ad network.
	 * @param publisherid
	 *            : The Publisher ID for the ad
	 * @param errorCode
	 *            : The error Code
	 * @param errorReason
	 *            : The Reason for the error
	 */
	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork adnetwork,
			String publisherid, int errorCode,
			com.admarvel.android.ads.Utils.ErrorReason errorReason) {

		// Failure is only logged. The count was already reset, so the next ad is due after seven
		// more screen changes.
		Log.e("admarvel",
				"onFailedToReceiveInterstitialAd; errorCode: " + errorCode
						+ " errorReason: " + errorReason.toString());

	}

	/**
	 * Method called when the AdMarvel Interstitial Ad is received Successfully.
	 * The received ad is displayed right away.
	 * 
	 * @param adnetwork
	 *            : The ad network.
	 * @param publisherid
	 *            : The Publisher ID for the ad
	 * @param adMarvelAd
	 *            : The Received Ad
	 */
	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork adnetwork,
			String publisherid, AdMarvelAd adMarvelAd) {
		Log.e("admarvel", "onReceiveInterstitialAd");
		// The ad is shown as soon as it arrives, on top of this screen.
		adMarvelInterstitialAds.displayInterstitial(this, adnetwork,
				publisherid, adMarvelAd);

		if (adnetwork.equals(SDKAdNetwork.ADMARVEL)) {
		}
	}

	/**
	 * Method called when the AdMarvel Interstitial SDK has started requesting
	 * for an Ad.
	 */
	@Override
	public void onRequestInterstitialAd() {
	}

}
