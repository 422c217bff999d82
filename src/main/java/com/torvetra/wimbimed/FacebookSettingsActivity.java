/*
 * Shows the Facebook sharing settings screen and keeps them in step with the web service. On
 * creation, GetSocialPostTableTask fetches the user's social post table in the background and
 * ticks a checkbox wherever the facebook row holds "2". Save turns the checkboxes into 1/2 codes,
 * and shareData sends them as request 29, the number setResponseFromRequest answers. Unlink clears
 * the stored link flag, logs out of Facebook, calls the delete service and shows dialog 2, which
 * clears the token and opens SocialMediaActivity. Every navigation away adds one to SCREEN_COUNT
 * in the "myPrefs" preferences, and once a new instance starts with that count at 7 or more, an
 * interstitial ad is requested.
 */
package com.torvetra.wimbimed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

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
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Registered as both banner-view and interstitial listener, but only the interstitial callbacks do
 * any work.
 */
public class FacebookSettingsActivity extends Activity implements
		AdMarvelView.AdMarvelViewListener, AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {
	Button home;
	Button search;
	/**
	 * Holds the list from the latest request 29; setResponseFromRequest only checks whether it is
	 * empty.
	 */
	ArrayList<FBShareData> arrFb = null;
	/**
	 * Built up from the "Delete" elements of each unlink reply; the list is never cleared, and any
	 * entry in it shows dialog 2.
	 */
	ArrayList<FBShareData> arrFbDelete = null;
	Document doc;
	WebAPIRequest webAPIRequest;
	ImageView headLogo;
	CheckBox shareCheckin;
	CheckBox shareBadges;
	CheckBox shareStatus;
	Button saveSetting;
	Button unlink;
	String guid;
	String uid;
	String token;
	/**
	 * Preferences store holding GUID, UID, Token, SCREEN_COUNT and LINK_FLAG_FACEBOOK, read in
	 * onCreate and written by the navigation handlers.
	 */
	SharedPreferences myFB;
	SharedPreferences.Editor prefsEditorMain;
	ArrayList<SocialPostTable> arrSocialPost = null;
	private AdMarvelInterstitialAds adMarvelInterstitialAds;
	/**
	 * Sharing codes sent by shareData: 2 when the matching checkbox is ticked, 1 otherwise.
	 */
	public int checkins = 1;
	public int badges = 1;
	public int status = 1;
	/**
	 * In-memory copy of SCREEN_COUNT; each handler increments it and commits it before leaving the
	 * screen.
	 */
	int screen_count = 0;
	AdMarvelInitializedHandler handler;
	private AdMarvelActivity adMarvelActivity = null;
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	AdMarvelView adMarvelView = null;
	private boolean admarvelInitialized = false;
	
	
	@Override
	public boolean onKeyDown(int nCode, KeyEvent keyevent) {

		// Only the back key counts as a screen change and goes to MenuActivity; the method returns
		// false for every key.
		switch (nCode) {
		case KeyEvent.KEYCODE_BACK:

			screen_count = screen_count + 1;
			prefsEditorMain = myFB.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			prefsEditorMain.commit();
			Intent int_back = new Intent(this, MenuActivity.class);
			startActivity(int_back);
			finish();
			break;
		}
		return false;
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Ids 0 and 1 only show a message with an OK button; id 2 is the unlink confirmation, and
		// any other id yields null.
		switch (id) {
		case 0:
			AlertDialog.Builder data = new AlertDialog.Builder(this);
			try {
				data.setMessage("No post updated");
				data.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
			} catch (Exception e1) {
			}
			dialog = data.create();
			break;
		case 1:
			AlertDialog.Builder response = new AlertDialog.Builder(this);
			try {
				response.setMessage("Updated on server");
				response.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
			} catch (Exception e1) {
			}
			dialog = response.create();
			break;

		case 2:
			AlertDialog.Builder reply_pos = new AlertDialog.Builder(this);
			try {
				reply_pos.setMessage("Facebook link removed");
				reply_pos.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Only this button clears the stored Token; LINK_FLAG_FACEBOOK was
								// already set to false when Unlink was pressed.
								screen_count = screen_count + 1;
								prefsEditorMain = myFB.edit();
								prefsEditorMain.putString("Token", "");
								prefsEditorMain.putInt("SCREEN_COUNT",
										screen_count);
								prefsEditorMain.commit();
								Intent int_back = new Intent(
										FacebookSettingsActivity.this,
										SocialMediaActivity.class);
								startActivity(int_back);
								finish();
							}
						});
			} catch (Exception e1) {
			}
			dialog = reply_pos.create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	public void setResponseFromRequest(ArrayList<FBShareData> fbShareData,
			int requestNumber) {
		// Only request 29 from shareData is handled; an empty list is reported as "No post
		// updated...", any other size as "Updated on server...".
		if (requestNumber == 29) {
			arrFb = fbShareData;
			if (arrFb.size() == 0) {
				Toast.makeText(FacebookSettingsActivity.this,
						"No post updated...", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(FacebookSettingsActivity.this,
						"Updated on server...", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so the analytics session covers the time the screen
		// is visible.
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

		setContentView(R.layout.facebooksettings);
		webAPIRequest = new WebAPIRequest();
		myFB = getSharedPreferences("myPrefs", MODE_PRIVATE);
		guid = myFB.getString("GUID", "");
		uid = myFB.getString("UID", "");
		token = myFB.getString("Token", "");
		
		// Ads are gated on the saved count: a count of 6 shows no ad, one more navigation stores
		// 7, and from then on every new instance requests an interstitial, since nothing shown
		// here lowers the count.
		screen_count = myFB.getInt("SCREEN_COUNT", 0);
		if (screen_count >= 7) {
			screen_count = screen_count + 0;
			prefsEditorMain = myFB.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			prefsEditorMain.commit();
			getAdds();
		}
		home = (Button) findViewById(R.id.btnHome14);
		search = (Button) findViewById(R.id.btnsearch14);

		headLogo = (ImageView) findViewById(R.id.head_logo);
		shareCheckin = (CheckBox) findViewById(R.id.shareCheckins);
		shareBadges = (CheckBox) findViewById(R.id.shareBadges);
		shareStatus = (CheckBox) findViewById(R.id.shareStatus);
		saveSetting = (Button) findViewById(R.id.SaveFacebook);

		// An unset GUID gives an empty last path segment.
		String url = "https://www.service-host.example/service.svc/SocialPostTable/v1/"
				+ guid;
		// The task's constructor shows the progress dialog right away on the UI thread, before
		// execute starts the background fetch.
		GetSocialPostTableTask getsocialtask = new GetSocialPostTableTask();
		getsocialtask.execute(url);

		home.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				screen_count = screen_count + 1;
				prefsEditorMain = myFB.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_home = new Intent(FacebookSettingsActivity.this,
						MenuActivity.class);
				startActivity(int_home);
				finish();
			}
		});
		headLogo.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				screen_count = screen_count + 1;
				prefsEditorMain = myFB.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_home = new Intent(FacebookSettingsActivity.this,
						MenuActivity.class);
				startActivity(int_home);
				finish();
			}

		});

		search.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				screen_count = screen_count + 1;
				prefsEditorMain = myFB.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_search = new Intent(FacebookSettingsActivity.this,
						SearchFriendsCategoryActivity.class);
				startActivity(int_search);
				finish();
			}

		});

		saveSetting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Already on the UI thread here, so the runnable runs at once; the checkbox reads
				// and shareData happen in this click.
				runOnUiThread(new Runnable() {
					public void run() {

						// For example, ticking only Badges gives checkins=1, badges=2 and
						// status=1.
						if (shareCheckin.isChecked()) {
							checkins = 2;
						} else {
							checkins = 1;
						}
						if (shareBadges.isChecked()) {
							badges = 2;
						} else {
							badges = 1;
						}
						if (shareStatus.isChecked()) {
							status = 2;
						} else {
							status = 1;
						}
						shareData();
					}
				});
			}
		});

		unlink = (Button) findViewById(R.id.UnlinkFacebook);
		unlink.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The flag is committed before the logout and the server call, so it stays false
				// even if those fail.
				prefsEditorMain = myFB.edit();
				prefsEditorMain.putBoolean("LINK_FLAG_FACEBOOK", false);
				prefsEditorMain.commit();
				
				 try {
					// A logout exception is only printed, and unlinking still goes on to the
					// server call.
					Constant.facebook.logout(FacebookSettingsActivity.this);
				} catch (MalformedURLException e) {
					 e.printStackTrace();
				} catch (IOException e) {
					 e.printStackTrace();
				}
				unlinkFacebook();
			}
		});

	}

	public void getAdds()
	{
		// The handler is only created here; registration with the ad SDK is not part of this
		// method.
		handler = new AdMarvelInitializedHandler();
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(this, 0, 0x726d6d, 0xff00, 0);
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("KEYWORDS", "games");
		targetParams.put("GENDER", "female");
		targetParams.put("SIZE", "VIDEOPRE");
		targetParams.put("APP_VERSION", "1.0.0");
		targetParams.put("INT_TYPE", "ScreenChange");
		// The static listener is set before the request, so the received-ad callback reaches this
		// activity, which then displays the ad.
		AdMarvelInterstitialAds.setListener(this);
		adMarvelInterstitialAds.requestNewInterstitialAd(this,targetParams,"YOUR_ADMARVEL_PUBLISHER_ID","YOUR_ADMARVEL_SITE_ID");	
	}
	
	/**
	 * Runs the delete request on the calling thread, which is the Unlink click handler. After a
	 * timeout, doc keeps its earlier value, which is null on a first call, so no dialog appears.
	 */
	public void unlinkFacebook() {
		try {
			String url = "https://www.service-host.example/service.svc/DeleteOauthTokenSocialLink/v1/"
					+ guid + "/" + "facebook.com";
			doc = webAPIRequest.performGet(url);

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			Toast.makeText(this, "We are over capacity, please try again in a few minutes",
					Toast.LENGTH_LONG).show();
		}
		try {
			if (doc != null) {
				NodeList nlist = doc.getElementsByTagName("Delete");
				if (arrFbDelete == null) {
					arrFbDelete = new ArrayList<FBShareData>();
				}
				for (int j = 0; j < nlist.getLength(); j++) {
					FBShareData unlink = new FBShareData();

					Element childNode = (Element) nlist.item(j);
					// Only the count of Delete elements matters; the Deleted text is stored but
					// never read here.
					unlink.message = getValueFromNode(childNode, "Deleted");
					arrFbDelete.add(unlink);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (arrFbDelete != null && arrFbDelete.size() > 0)
			showDialog(2);
	}

	private class GetSocialPostTableTask extends
			AsyncTask<String, Integer, Document> {
		ProgressDialog dialog = null;
		Document document = null;

		public GetSocialPostTableTask() {
			dialog = ProgressDialog.show(FacebookSettingsActivity.this, null,
					"Loading...", false, false);
		}

		@Override
		protected Document doInBackground(String... params) {
			try {
				// A timeout leaves document null, so onPostExecute skips parsing and only
				// dismisses the progress dialog.
				document = webAPIRequest.performGet(params[0]);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				// Toasts must be shown from the UI thread
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(FacebookSettingsActivity.this,"We are over capacity, please try again in a few minutes",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return document;
		}

		protected void onPostExecute(Document result) {

			if (result != null) {

				try {
					// If the DocumentElement root is missing, root is null and the exception is
					// caught, so no checkbox changes.
					Element root = (Element) result.getElementsByTagName(
							"DocumentElement").item(0);
					NodeList nlist = root.getElementsByTagName("SocialUserPosts");
					if (arrSocialPost == null) {
						arrSocialPost = new ArrayList<SocialPostTable>();
					}
					for (int j = 0; j < nlist.getLength(); j++) {
						SocialPostTable social = new SocialPostTable();

						Element childNode = (Element) nlist.item(j);
						social.id = getValueFromNode(childNode, "id");
						social.userid = getValueFromNode(childNode, "userid");
						social.checkins = getValueFromNode(childNode,
								"Postcheckins");
						social.badge = getValueFromNode(childNode, "Postbadges");
						social.chat = getValueFromNode(childNode, "Postchat");
						social.mascot = getValueFromNode(childNode, "PostMascot");
						social.friends = getValueFromNode(childNode,
								"PostFriends");
						social.source = getValueFromNode(childNode, "source");
						arrSocialPost.add(social);

						// Only the facebook row ticks boxes, and Postchat drives the Status box.
						// Boxes are only ever ticked here. Any exception stops the loop early and
						// keeps the rows already added.
						if (social.source.equals("facebook")) {
							if (social.checkins.equals("2"))
								shareCheckin.setChecked(true);

							if (social.badge.equals("2"))
								shareBadges.setChecked(true);

							if (social.chat.equals("2"))
								shareStatus.setChecked(true);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			if (arrSocialPost != null && arrSocialPost.size() > 0) {

			} else {

			}
			// Reached whether or not parsing succeeded, so the progress dialog is always closed.
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Returns the text of the first matching descendant's first child. For example, id with text
	 * "5" returns "5", while a missing or empty tag makes item(0) null, and the swallowed
	 * exception gives null.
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

	public void shareData() {
		// Path order is guid/checkins/badges/status/1/1/facebook; with guid "abc" and only Badges
		// ticked this ends in abc/1/2/1/1/1/facebook.
		String url = "https://www.service-host.example/service.svc/UpdateSocialPostTable/v1/"
				+ guid
				+ "/"
				+ checkins
				+ "/"
				+ badges
				+ "/"
				+ status
				+ "/"
				+ "1"
				+ "/"
				+ "1"
				+ "/"
				+ "facebook";
		// Request number 29 is the value setResponseFromRequest checks, and this activity is
		// passed to the helper.
		HttpHelper hp = new HttpHelper(29, this, "Loading...");
		hp.execute(url);
	}
	
	/**
	 * Banner-view callbacks are empty; this screen creates no banner view.
	 */
	public void onClickAd(AdMarvelView arg0, String arg1) {
	}

	public void onClose() {
	}

	public void onExpand() {
	}

	public void onFailedToReceiveAd(AdMarvelView arg0, int arg1,
			com.admarvel.android.ads.Utils.ErrorReason arg2) {
	}

	public void onReceiveAd(AdMarvelView arg0) {
	}

	public void onRequestAd(AdMarvelView arg0) {
	}

	/**
	 * Interstitial callbacks
	 * 
	 * */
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

	@Override
	public void onCloseInterstitialAd() {
		Log.e("admarvel", "onCloseInterstitialAd");
		// Finishes the ad activity recorded at launch, checking the non-video one first.
		if (adMarvelActivity != null) {
			adMarvelActivity.finish();
		} else if (adMarvelVideoActivity != null) {
			adMarvelVideoActivity.finish();
		}
	}

	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork sdkadnetwork,
			String publisherId, int errorCode, com.admarvel.android.ads.Utils.ErrorReason errorReason) {
		Log.e("admarvel",
				"onFailedToReceiveInterstitialAd; errorCode: " + errorCode
						+ " errorReason: " + errorReason.toString());
	}

	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork sdkadnetwork,
			String publisherId, AdMarvelAd adMarvelAd) {
		Log.e("admarvel", "onReceiveInterstitialAd");
		// A received interstitial is displayed immediately, over this activity.
		adMarvelInterstitialAds.displayInterstitial(
				FacebookSettingsActivity.this, sdkadnetwork, publisherId, adMarvelAd);

		if (sdkadnetwork.equals(SDKAdNetwork.ADMARVEL)) {
		}
	}

	@Override
	public void onRequestInterstitialAd() {
	}
	private class AdMarvelInitializedHandler implements AdMarvelInitializeListener {

        @Override
        public void onInitialized(SDKAdNetwork adnetwork) {
            // Only initialization of the ADMARVEL network sets the flag.
            if (adnetwork.equals(SDKAdNetwork.ADMARVEL)) {
            	admarvelInitialized = true;
            }
        }

    }
}
