/*
 * Shows and saves the Twitter sharing settings. On creation it reads the user's GUID and link
 * token from the "myPrefs" preferences, loads the saved sharing flags from the web service in a
 * background task, and ticks the matching checkboxes. Saving turns the three checkboxes into 1/2
 * codes and sends them through HttpHelper with request number 30, which setResponseFromRequest
 * matches. Unlinking deletes the server-side token and, when the delete is confirmed, opens dialog
 * 2, which clears the stored token. Every exit path bumps the persisted SCREEN_COUNT, and onCreate
 * requests an AdMarvel interstitial once it reaches seven; the ad callbacks at the end display and
 * close that ad.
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

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TwitterSettingsActivity extends Activity implements AdMarvelView.AdMarvelViewListener,AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {

	
	Button home,search,saveSetting,unlink;
	ImageView headLogo;
	CheckBox shareCheckin,shareBadges,shareStatus;
	String guid,uid, token;
	WebAPIRequest webAPIRequest;
	ArrayList<TwitterShareData> arrTwitter = null;
	ArrayList<TwitterShareData> arrTwitterDelete = null;
	ArrayList<SocialPostTable> arrSocialPost = null;
	/**
	 * Share codes sent by shareData: 2 when the matching box is ticked and 1 when it is not. They
	 * stay 1 until Save is pressed.
	 */
	public int checkins=1,badges=1,status=1;
	/**
	 * Opened in onCreate on the "myPrefs" file, and every handler writes through a fresh editor
	 * taken from it.
	 */
	SharedPreferences myTwitter;
	SharedPreferences.Editor prefsEditorMain;
	/**
	 * Holds the last unlink response. On a timeout it keeps its earlier value, which starts as
	 * null.
	 */
	Document doc;
	/**
	 * In-memory copy of the persisted SCREEN_COUNT. Each navigation increments it and commits it
	 * before the next activity starts, so the next screen's onCreate reads the new value.
	 */
	int screen_count=0;
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
	    	screen_count++;
			prefsEditorMain = myTwitter.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			prefsEditorMain.commit();
	    	
			Intent int_back =new Intent(TwitterSettingsActivity.this, MenuActivity.class);
	        startActivity(int_back);
	        finish(); 
	        	            
           break;
		}
		return false;
	}
	@Override
	public void onStart()
	{
	  super.onStart();
	  // The Flurry session spans the visible lifetime: it opens here and closes in onStop.
	  FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	@Override
	public void onStop()
	{
	  super.onStop();
	  FlurryAgent.onEndSession(this);
	}
    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		switch(id)
		{	
		case 0:
		{
			AlertDialog.Builder data = new AlertDialog.Builder(this);
			try	{
				 data.setMessage("No post updated");
				 data.setPositiveButton("Ok", new DialogInterface.OnClickListener() { 
				 public void onClick(DialogInterface dialog, int id)
				 {
					dialog.dismiss();
				 }
				 });
				 }catch(Exception ex){}
				 d=data.create();
				 break;
			}
		case 1:{
			AlertDialog.Builder reply = new AlertDialog.Builder(this);
			try	{
				 reply.setMessage("Updated on server");
				 reply.setPositiveButton("Ok", new DialogInterface.OnClickListener() { 
				 public void onClick(DialogInterface dialog, int id) {
					 dialog.dismiss();
				 }
				 });
				 }catch(Exception ex){}
				 d=reply.create();
				 break;
			}
		case 2:{
			AlertDialog.Builder reply_pos = new AlertDialog.Builder(this);
			try	{
				reply_pos.setMessage("Twitter link removed");
				reply_pos.setPositiveButton("Ok", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int id) {
					// The stored TwitterToken is cleared, and the screen switches to
					// SocialMediaActivity, only once the user acknowledges the removal. The
					// counter is bumped because this is a screen change.
					screen_count++;
					prefsEditorMain = myTwitter.edit();
					prefsEditorMain.putString("TwitterToken", "");
					prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
					prefsEditorMain.commit();
					Intent int_back = new Intent(TwitterSettingsActivity.this, SocialMediaActivity.class);
					startActivity(int_back);
					finish();
				}
			});
			}catch(Exception ex){}
			d=reply_pos.create();
			break;
		}
	}
	return d;
}
	/**
	 * Handles only request number 30, the number shareData gives HttpHelper. An empty list reports
	 * that no post was updated, any other size reports success, and every other request number is
	 * ignored.
	 */
	public void setResponseFromRequest(ArrayList<TwitterShareData> twitterShareData, int requestNumber)
	{
		if(requestNumber==30)
		{
			arrTwitter = twitterShareData;
			if(arrTwitter.size()==0)
			{ Toast.makeText(TwitterSettingsActivity.this,"No post updated...", Toast.LENGTH_LONG).show();}
			else
			{ Toast.makeText(TwitterSettingsActivity.this,"Updated on server...", Toast.LENGTH_LONG).show();}
		}	
	}
	
	AdMarvelInitializedHandler handler;
	private AdMarvelInterstitialAds adMarvelInterstitialAds;

	 /**
	  * Requests an interstitial ad. This activity is registered as the static interstitial
	  * listener before the request, so onReceiveInterstitialAd can display the result and
	  * onCloseInterstitialAd can finish it.
	  */
	 public void getAdds(){
			handler = new AdMarvelInitializedHandler();
			adMarvelInterstitialAds = new AdMarvelInterstitialAds(this,
					0,
					7499117, 0xff00,
					0);

			Map<String, String> targetParams = new HashMap<String, String>();
			targetParams.put("KEYWORDS", "games");
			targetParams.put("GENDER", "female");
			targetParams.put("SIZE", "VIDEOPRE");
			targetParams.put("APP_VERSION", "1.0.0");
			targetParams.put("INT_TYPE", "ScreenChange");
			AdMarvelInterstitialAds.setListener(this);
			adMarvelInterstitialAds.requestNewInterstitialAd(this, targetParams,
					"YOUR_ADMARVEL_PARTNER_ID",
					"YOUR_ADMARVEL_SITE_ID");
		}

	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twittersettings);
		webAPIRequest = new WebAPIRequest();
        myTwitter = getSharedPreferences("myPrefs", MODE_PRIVATE);
        
      	guid = myTwitter.getString("GUID", "");
		uid = myTwitter.getString("UID", "");
		token = myTwitter.getString("TwitterToken", "");
		// Counter persisted across screens; it defaults to 0 when no screen has stored it yet.
		screen_count = myTwitter.getInt("SCREEN_COUNT", 0);
		// Every seventh screen resets the counter and shows an interstitial ad
		if(screen_count>=7)
    	{
			screen_count=0;
			prefsEditorMain = myTwitter.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			prefsEditorMain.commit();	
			
			// The reset is committed before the request, so reopening this screen requests no
			// further ad until seven more screen changes are counted.
			getAdds();
    		
    	}
	        
		 home		=	(Button)findViewById(R.id.btnHome14);
		 search 	=	(Button)findViewById(R.id.btnsearch14);
		 headLogo	=	(ImageView)findViewById(R.id.head_logo);
		 shareCheckin = (CheckBox)findViewById(R.id.shareCheckins);
		 shareBadges  = (CheckBox)findViewById(R.id.shareBadges);
		 shareStatus  = (CheckBox)findViewById(R.id.shareStatus);
		 saveSetting  = (Button)findViewById(R.id.SaveTwitter);
		
		 // The load task shows its progress dialog in its constructor, so it must be created here
		 // on the UI thread. The checkboxes are looked up first because onPostExecute ticks them.
		 String url = "https://www.api-host.example/service.svc/SocialPostTable/v1/" + guid;
		  new GetSocialPostTableTask().execute(url);
		 
		 // Home and the header logo behave the same: count a screen change, open the menu and
		 // finish this screen.
		 home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				screen_count++;
				prefsEditorMain = myTwitter.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				
				Intent int_home =new Intent(TwitterSettingsActivity.this, MenuActivity.class);
		        startActivity(int_home);
		        finish(); 
			}
		});
		headLogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				screen_count++;
				prefsEditorMain = myTwitter.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				
				Intent int_home =new Intent(TwitterSettingsActivity.this, MenuActivity.class);
		        startActivity(int_home);
		        finish(); 
			}
		});
		
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				screen_count++;
				prefsEditorMain = myTwitter.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				
				Intent int_search =new Intent(TwitterSettingsActivity.this, SearchFriendsCategoryActivity.class);
		        startActivity(int_search);
		        finish(); 
			}
		});
		
		saveSetting.setOnClickListener(new View.OnClickListener() 
	    {	
			@Override
			public void onClick(View arg0) {
				
					// Reads the boxes into the 1/2 codes and sends them. For example, check-ins
					// and status ticked with badges unticked gives checkins=2, badges=1, status=2.
					TwitterSettingsActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
						if(shareCheckin.isChecked())
						{	checkins=2;	}
						else
						{	checkins=1;	}
						
						if(shareBadges.isChecked())
						{	badges=2;	}
						else
						{	badges=1;	}
						
						if(shareStatus.isChecked())
						{	status=2;	}
						else
						{	status=1;	}
						shareData();
						}
					});	
			}
			});
		unlink = (Button)findViewById(R.id.UnlinkTwitter);
		unlink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// LINK_FLAG_TWITTER is cleared before the server call, so it stays false even when
				// the delete times out or returns no confirmation.
				prefsEditorMain = myTwitter.edit();
				prefsEditorMain.putBoolean("LINK_FLAG_TWITTER", false);
				prefsEditorMain.commit();
				unlinkTwitter();
			}
		});
    }
	/**
	 * Puts the settings in the URL path as guid/checkins/badges/status/1/1/twitter; with the
	 * example codes above the URL ends in /2/1/2/1/1/twitter. HttpHelper gets request number 30,
	 * which setResponseFromRequest matches.
	 */
	public void shareData() 
	{
		String url = "https://www.api-host.example/service.svc/"+"UpdateSocialPostTable/v1/"+guid+"/"+checkins+"/"+badges+"/"+status+"/"+"1"+"/"+"1"+"/"+"twitter";
		HttpHelper hp = new HttpHelper(30, TwitterSettingsActivity.this, "Loading...");
		hp.execute(new String[] { url });
	}
	
	/**
	 * Loads the saved sharing rows for this GUID off the UI thread and applies the Twitter row to
	 * the checkboxes once the load finishes.
	 */
	private class GetSocialPostTableTask extends AsyncTask<String, Integer, Document>
	{
		Document document = null;
		ProgressDialog dialog = null;
		public GetSocialPostTableTask() {
			this.dialog = ProgressDialog.show(TwitterSettingsActivity.this, null,"Loading...", false, false);
		}

		@Override
		protected Document doInBackground(String... urls) {
			try {
				// On a timeout document stays null, so onPostExecute skips parsing and only closes
				// the progress dialog.
				document = webAPIRequest.performGet(urls[0]);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				// Toasts must be shown from the UI thread
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(TwitterSettingsActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
					}
				});
			}
			return document;
		}

		@Override
		protected void onPostExecute(Document result) {
			if (result != null) 
			{
				try
				{
					// Expects a DocumentElement root holding SocialUserPosts rows, each with text
					// children such as Postcheckins. A missing root, or a row whose source is
					// absent, throws, and the catch below ends parsing while keeping the rows
					// already read.
					Element rootElement = (Element) result.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = rootElement.getElementsByTagName("SocialUserPosts");
	
					if (arrSocialPost == null)
						arrSocialPost = new ArrayList<SocialPostTable>();
	
					for (int j = 0; j < nlist.getLength(); j++) 
					{
						SocialPostTable social = new SocialPostTable();
						Element childNode = (Element) nlist.item(j);
	
						social.id = getValueFromNode(childNode, "id");
						social.userid = getValueFromNode(childNode, "userid");
						social.checkins = getValueFromNode(childNode, "Postcheckins");
						social.badge = getValueFromNode(childNode, "Postbadges");
						social.chat = getValueFromNode(childNode, "Postchat");
						social.mascot = getValueFromNode(childNode, "PostMascot");
						social.friends = getValueFromNode(childNode, "PostFriends");
						social.source = getValueFromNode(childNode, "source");
	
						arrSocialPost.add(social);
						// Only rows whose source is "twitter" affect the screen. A value of "2"
						// ticks a box, and nothing here unticks one, so a box not set here keeps
						// its initial state. The status box follows Postchat.
						if((social.source.equals("twitter"))){
						if((social.checkins).equals("2"))
						{
							shareCheckin.setChecked(true);
						}
						if((social.badge).equals("2"))
						{
							shareBadges.setChecked(true);
						}
						if((social.chat).equals("2"))
						{
							shareStatus.setChecked(true);
						}}
					}
				}catch(Exception ex)
				{
					ex.printStackTrace();	
				}
			}
			if (arrSocialPost != null)
				arrSocialPost.size();
			// Runs whether or not parsing succeeded, so the dialog opened in the constructor is
			// always closed.
			dialog.dismiss();
			dialog = null;
		}
	}
	
	
	/**
	 * Returns the text of the first descendant with this tag, for example "5" for <id>5</id>. A
	 * missing tag, or an element with no child node, raises an exception that is swallowed, giving
	 * null.
	 */
	String getValueFromNode(Element childNode, String tagName) {
		String strValue = null;

		try {
			Element node = (Element) childNode.getElementsByTagName(tagName)
					.item(0);
			strValue = node.getChildNodes().item(0).getNodeValue();
		} catch (Exception ex) {

		}
		return strValue;
	}
	/**
	 * Deletes the stored Twitter link on the server and waits for the reply on the calling thread,
	 * here the Unlink click handler.
	 */
	public void unlinkTwitter() 
	 {
		try {
			String url = "https://www.api-host.example/service.svc/" + "DeleteOauthTokenSocialLink/v1/"+guid+"/twitter.com";
			doc = webAPIRequest.performGet(url);
			}
			catch (SocketTimeoutException e1) 
			{
				e1.printStackTrace();
				Toast.makeText(TwitterSettingsActivity.this, "We are over capacity, please try again in a few minutes",Toast.LENGTH_LONG).show();
			}
			try 
			{
			if (doc != null) {
				// Each Delete element adds its Deleted text to the list. At least one such element
				// counts as a confirmed removal and opens dialog 2.
				NodeList nlist = doc.getElementsByTagName("Delete");
				if (arrTwitterDelete == null)
					arrTwitterDelete = new ArrayList<TwitterShareData>();

				for (int j = 0; j < nlist.getLength(); j++) 
				{
					TwitterShareData unlink = new TwitterShareData();
					Element childNode = (Element) nlist.item(j);
					unlink.message = getValueFromNode(childNode,"Deleted");
					arrTwitterDelete.add(unlink);
				}
			}
		} 
		catch (Exception e) 
		{ e.printStackTrace(); }
		if (arrTwitterDelete != null && arrTwitterDelete.size() > 0) 
		{ showDialog(2);}
 }

/**
 * Banner-view callbacks required by AdMarvelViewListener; this screen takes no action on them.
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
private AdMarvelActivity adMarvelActivity = null;
private AdMarvelVideoActivity adMarvelVideoActivity = null;
AdMarvelView adMarvelView = null;
@Override
public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity videoActivity) {
	Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
	// The launched ad activities are kept so onCloseInterstitialAd can finish them; the non-video
	// activity is checked first there.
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
	if (adMarvelActivity != null) {
		adMarvelActivity.finish();
	} else if (adMarvelVideoActivity != null) {
		adMarvelVideoActivity.finish();
	}
}
@Override
public void onFailedToReceiveInterstitialAd(SDKAdNetwork arg0, String arg1,
		int errorCode, com.admarvel.android.ads.Utils.ErrorReason errorReason) {
	Log.e("admarvel",
			"onFailedToReceiveInterstitialAd; errorCode: " + errorCode
					+ " errorReason: " + errorReason.toString());
}
@Override
public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,
		String publisherid, AdMarvelAd adMarvelAd) {
	Log.e("admarvel", "onReceiveInterstitialAd");
	// A received interstitial is shown at once on this activity.
	adMarvelInterstitialAds.displayInterstitial(this, sdkAdNetwork,
			publisherid, adMarvelAd);
	sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL);
}
@Override
public void onRequestInterstitialAd() {
	
}
private boolean admarvelInitialized = false;

/**
 * Sets admarvelInitialized only when the AdMarvel network itself reports initialization; any other
 * network leaves the flag false.
 */
private class AdMarvelInitializedHandler implements AdMarvelInitializeListener {

	@Override
	public void onInitialized(final SDKAdNetwork adnetwork){
		if(adnetwork.equals(SDKAdNetwork.ADMARVEL)){
			admarvelInitialized=true;
		}
	}
	
}
}
