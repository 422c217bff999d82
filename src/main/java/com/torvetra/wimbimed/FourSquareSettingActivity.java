/*
 * Runs the Foursquare sharing settings screen. On creation it reads the GUID and token from the
 * "myPrefs" preferences and fetches the user's social post table in the background, ticking the
 * check-in box when a foursquare row has Postcheckins "2". Saving sends the box state as 2 or 1 in
 * an update URL through HttpHelper with request number 31, which setResponseFromRequest checks
 * for. Unlinking calls the delete service, and when that returns Delete entries it shows dialog 2,
 * which clears the stored token and goes back to SocialMediaActivity. Each way out of the screen
 * increments the shared SCREEN_COUNT preference, and onCreate requests an interstitial ad once
 * that count reaches 7.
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

public class FourSquareSettingActivity extends Activity implements
		AdMarvelView.AdMarvelViewListener,AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {
	
	WebAPIRequest webAPIRequest;
	ImageView headLogo;
	Button home,search;
	String guid,uid,token;
	Button unlink,saveSetting;
	ArrayList<FoursquareShareData> arrFourSquare=null;
	ArrayList<FoursquareShareData> arrFourDelete=null;
	
	ArrayList<SocialPostTable> arrSocialPost = null;
	CheckBox shareCheckin,shareBadges,shareStatus;
	/**
	 * Share flag put into the update URL: 2 when the check-in box is ticked and 1 otherwise, set
	 * just before shareData runs.
	 */
	public int checkins=1;
	SharedPreferences myFour;
	Document doc;
	
	/**
	 * Mirrors the SCREEN_COUNT preference; every exit path increments it and commits it so the
	 * value persists after this activity finishes.
	 */
	int screen_count=0;
	SharedPreferences.Editor prefsEditorMain;
	// Admarvel Android SDK AdMarvelInterstitialAds object.
	private AdMarvelInterstitialAds adMarvelInterstitialAds;
	AdMarvelInitializedHandler handler;
	private AdMarvelActivity adMarvelActivity = null;
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	AdMarvelView adMarvelView = null;
	
	/**
	 * Set to true only by AdMarvelInitializedHandler, and only for the ADMARVEL network.
	 */
	private boolean admarvelInitialized=false;
	/**
	 * Back counts as one more screen change, then opens SocialMediaActivity and finishes this
	 * screen; false is returned for every key, so no event is consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
	    	screen_count=screen_count+1;
	    	prefsEditorMain=myFour.edit();
	        prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
			prefsEditorMain.commit();
			Intent int_back=new Intent(this,SocialMediaActivity.class);
			startActivity(int_back);
			finish();
			break;

	    default:
	        break;
		}
		
		return false;
	}
	
	/**
	 * Builds the dialogs requested through showDialog: ids 0 and 1 are plain notices, 2 confirms
	 * the unlink, and any other id yields null.
	 */
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog;
		switch(id) 
		{
		
		case 0:
			AlertDialog.Builder data = new AlertDialog.Builder(this);
            try{
	            data.setMessage("No post updated");
	            data.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
	                public void onClick(DialogInterface dialog, int id){
	                    dialog.dismiss();
	                }
	            });

            }catch(Exception e){

            }
            dialog = data.create();
            break;
            
		case 1:
				AlertDialog.Builder response = new AlertDialog.Builder(this);
	            try{
		            response.setMessage("Updated on server");
		            response.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
		                public void onClick(DialogInterface dialog, int id){
		                    dialog.dismiss();
		                }
		            });

	            }catch(Exception e){

	            }
	            dialog = response.create();
	    break;	
	    case 2:
			AlertDialog.Builder reply_pos = new AlertDialog.Builder(this);
            try{
            	reply_pos.setMessage("Foursquare link removed");
	            
	            reply_pos.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
	                public void onClick(DialogInterface dialog, int id){
	                    // The token is overwritten and the counter committed before navigating, so
	                    // the unlinked state is saved before this activity finishes.
	                    screen_count=screen_count+1;
	                    prefsEditorMain=myFour.edit();
	            		prefsEditorMain.putString("FourToken", "");
	            		prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
	            		prefsEditorMain.commit();
	                    
	                    Intent int_social=new Intent(FourSquareSettingActivity.this,SocialMediaActivity.class);
	                    startActivity(int_social);
	                    finish();
	                    
	                }
	            });

            }catch(Exception e){

            }
            dialog = reply_pos.create();
        break;	
		default:
			dialog = null;
		}
		return dialog;
	}
	


	/**
	 * Handles only request 31, the update sent by shareData: stores the returned list and toasts
	 * according to whether it is empty; posts must be non-null because size() is called on it.
	 */
	public void setResponseFromRequest(ArrayList<FoursquareShareData> posts,int requestNumber)
	{
		if(requestNumber==31){
			arrFourSquare=posts;
			if(arrFourSquare.size()==0){
				Toast.makeText(this, "No post updated...", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(this, "Updated on server...", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
    public void onStart()
    {
        super.onStart();
        // Paired with onEndSession in onStop, so each visible period is one analytics session.
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.foursquaresetting);
		webAPIRequest = new WebAPIRequest();
		myFour=getSharedPreferences("myPrefs", MODE_PRIVATE);
		guid=myFour.getString("GUID", "");		
		uid=myFour.getString("UID", "");
		token=myFour.getString("FourToken", "");
		
		
		// Once seven or more screen changes have built up, the counter is reset to 0 and committed
		// before the ad request; for example, a stored 7 becomes 0 and one interstitial is
		// requested.
		screen_count=myFour.getInt("SCREEN_COUNT", 0);
		if(screen_count>=7){
			screen_count=0;
			prefsEditorMain=myFour.edit();
			prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
			prefsEditorMain.commit();
			getAdds();
		}
		
		home=(Button)findViewById(R.id.btnHome14);
		search=(Button)findViewById(R.id.btnsearch14);
		headLogo=(ImageView)findViewById(R.id.head_logo);
		shareCheckin=(CheckBox)findViewById(R.id.shareCheckinsFour);
		saveSetting=(Button)findViewById(R.id.SaveFoursquare);
		
		// The GetSocialPostTableTask constructor shows a non-cancelable progress dialog right
		// away, and onPostExecute dismisses it.
		String url="https://www.social-service.example/service.svc/SocialPostTable/v1/"+guid;
		GetSocialPostTableTask get_social_post=new 	GetSocialPostTableTask();
		get_social_post.execute(url);
		
		home.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				screen_count=screen_count+1;
				prefsEditorMain=myFour.edit();
				prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
				prefsEditorMain.commit();
				
				Intent int_home=new Intent(FourSquareSettingActivity.this,MenuActivity.class);
				startActivity(int_home);
				finish();
			}
		});
		
		headLogo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				screen_count=screen_count+1;
				prefsEditorMain=myFour.edit();
				prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
				prefsEditorMain.commit();
				
				Intent int_home=new Intent(FourSquareSettingActivity.this,MenuActivity.class);
				startActivity(int_home);
				finish();
			}
		});
		
		search.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				screen_count=screen_count+1;
				prefsEditorMain=myFour.edit();
				prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
				prefsEditorMain.commit();
				
				Intent int_search=new Intent(FourSquareSettingActivity.this,SearchFriendsCategoryActivity.class);
				startActivity(int_search);
				finish();
			}
		});
		
		saveSetting.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The checkbox is read at click time, so checkins matches the shown state when
				// shareData builds its URL.
				runOnUiThread(new Runnable() {
					
					
					public void run() {
						if(shareCheckin.isChecked()){
							checkins=2;
						}else{
							checkins=1;
						}
						
						shareData();
					}
				});
							
			}							
		});
		
		
		unlink=(Button)findViewById(R.id.UnlinkFoursquare);
		unlink.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View view) {
				// The link flag is cleared before the delete request runs, so it stays false even
				// if the server call fails or times out.
				prefsEditorMain=myFour.edit();
				prefsEditorMain.putBoolean("LINK_FLAG_FOURSQUARE",false);			
				prefsEditorMain.commit();
				
				unlinkFoursquare();
			}
		});
	}
	
	/**
	 * Creates the interstitial object, registers this activity as the static listener, and then
	 * requests an ad with fixed targeting; the result comes back through onReceiveInterstitialAd
	 * or onFailedToReceiveInterstitialAd.
	 */
	public void getAdds() {
		handler = new AdMarvelInitializedHandler();
		//initialize the interstitial object
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(
				this, 0, 7499117,
				65280, 0);
		
	
		Map<String, String> targetParams = new HashMap<String, String>();

		targetParams.put("KEYWORDS", "games");
		targetParams.put("GENDER", "female");
		targetParams.put("SIZE", "VIDEOPRE");
		targetParams.put("APP_VERSION", "1.0.0");
		targetParams.put("INT_TYPE", "ScreenChange");
		
		// request a new interstitial ad from admarvel
		AdMarvelInterstitialAds.setListener(this);
		adMarvelInterstitialAds.requestNewInterstitialAd(this,
				targetParams, "ADMARVEL_PARTNER_ID", "ADMARVEL_SITE_ID");
	}
	@Override
	public void onRequestAd(AdMarvelView admarvelView) {

	}

	@Override
	public void onReceiveAd(AdMarvelView admarvelView) {

	}

	@Override
	public void onFailedToReceiveAd(AdMarvelView admarvelView,
			int errorCode, com.admarvel.android.ads.Utils.ErrorReason errorReason) {
		
	}


	@Override
	public void onClickAd(AdMarvelView arg0,
			String arg1) {
		
	}

	@Override
	public void onClose() {

	}

	@Override
	public void onExpand() {

	}
	
	/**
	 * Other ad networks leave admarvelInitialized unchanged.
	 */
	private class AdMarvelInitializedHandler implements
	AdMarvelInitializeListener {

		@Override
		public void onInitialized(SDKAdNetwork adnetwork) {
			if (adnetwork.equals(SDKAdNetwork.ADMARVEL)) {
				admarvelInitialized = true;
			}
		}
	}

	@Override
	public void onAdMarvelVideoActivityLaunched(
			AdMarvelVideoActivity adMarvelVideoActivity) {
		Log.e("admarvel",
		"onAdmarvelVideoActivityLaunched");
		// Kept so that onCloseInterstitialAd can finish the video activity.
		this.adMarvelVideoActivity = adMarvelVideoActivity;
	}
	@Override
	public void onAdmarvelActivityLaunched(
			AdMarvelActivity adMarvelActivity) {
		Log.e("admarvel",
				"onAdmarvelActivityLaunched");

		this.adMarvelActivity = adMarvelActivity;

	}
	@Override
	public void onCloseInterstitialAd() {
		Log.e("admarvel",
				"onCloseInterstitialAd");

		// Only one ad activity is finished; the regular one takes precedence when both have been
		// recorded.
		if(adMarvelActivity!=null)
		{
			adMarvelActivity.finish();
		}
		else if(adMarvelVideoActivity!=null)
		{
			adMarvelVideoActivity.finish();
		}

	}
	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork adnetwork,
			String partnerId, int errorCode, com.admarvel.android.ads.Utils.ErrorReason errorReason) {
		Log.e("admarvel",
				"onFailedToReceiveInterstitialAd" + "; errorCode: " + errorCode
				+ " errorReason: " + errorReason.toString());

	}
	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork adnetwork,
			String partnerId, AdMarvelAd admarvelInterstitialAd) {
		Log.e("admarvel",
				"onReceiveInterstitialAd");
		// Shows the received ad right away, passing back the network and partner id it arrived
		// with.
		adMarvelInterstitialAds.displayInterstitial(this, adnetwork,
				partnerId, admarvelInterstitialAd);
		if (adnetwork.equals(SDKAdNetwork.ADMARVEL)) {
			
		}
	}

	@Override
	public void onRequestInterstitialAd() {

	}
	
	
	
	
	/**
	 * Does the GET off the UI thread and fills arrSocialPost on the UI thread; because the
	 * constructor shows a dialog, the task must be created on the UI thread.
	 */
	private class GetSocialPostTableTask extends AsyncTask<String, Integer, Document> {
		Document document=null;
		ProgressDialog dialog = null;

		public GetSocialPostTableTask() {
			dialog=ProgressDialog.show(FourSquareSettingActivity.this, null, "Loading...", false, false);
		}

		protected Document doInBackground(String... urls) {
			try {
				// Only a socket timeout is caught; on timeout document stays null and the toast is
				// posted to the UI thread.
				document= webAPIRequest.performGet(urls[0]);
			}catch (SocketTimeoutException e) {
				e.printStackTrace();
				// toasts must be shown from the UI thread
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(FourSquareSettingActivity.this, "We are over capacity, please try again in a few minutes",Toast.LENGTH_LONG).show();
					}
				});
				
			}
				                                       
			return document;
		}

		protected void onPostExecute(Document result) {
			NodeList nlist;
			// A null result skips parsing but still reaches the dialog dismissal below.
			if(result==null){
				
			}else{
				try{
			    	// Expects SocialUserPosts rows under the first DocumentElement; any parse
			    	// error is logged and keeps the rows already added.
			    	Element el=(Element) result.getElementsByTagName("DocumentElement").item(0);
			    	nlist = el.getElementsByTagName("SocialUserPosts");
	
				    if(arrSocialPost==null){
				    	arrSocialPost = new ArrayList<SocialPostTable>();
				    }
				    for(int j=0;j<nlist.getLength();j++){
					    	
				    		SocialPostTable social=new SocialPostTable();
							Element childNode=(Element) nlist.item(j);
							social.id=getValueFromNode(childNode,"id");
							social.userid=getValueFromNode(childNode,"userid");
							social.checkins=getValueFromNode(childNode,"Postcheckins");
							social.badge=getValueFromNode(childNode,"Postbadges");
							social.chat=getValueFromNode(childNode,"Postchat");
							social.mascot=getValueFromNode(childNode,"PostMascot");
							social.friends=getValueFromNode(childNode,"PostFriends");
							social.source=getValueFromNode(childNode,"source");
							arrSocialPost.add(social);
							// When source or Postcheckins is missing, getValueFromNode returns
							// null and equals throws, which ends the loop in the catch; a row with
							// source "foursquare" and Postcheckins "2" ticks the box.
							if(social.source.equals("foursquare") && social.checkins.equals("2")){
								shareCheckin.setChecked(true);
							}
				    }
				    
				}catch (Exception ex) {
					ex.printStackTrace();
					
				}
			}
			dialog.dismiss();
			dialog=null;
		}

	
	
		}

	public void shareData(){
		// The path carries the GUID, checkins, four fixed 1 values and foursquare; a ticked box
		// gives .../v1/<guid>/2/1/1/1/1/foursquare.
		String url="https://www.social-service.example/service.svc/UpdateSocialPostTable/v1/"+guid+"/"+checkins+"/"+"1"+"/"+"1"+"/"+"1"+"/"+"1"+"/"+"foursquare";
		HttpHelper hp=new HttpHelper(31,FourSquareSettingActivity.this,"Loading...");
		hp.execute(url);
	}
	
	/**
	 * Returns the text of the first child of the first element with the tag, or null when the tag
	 * is absent, has no children or is not an Element, because every exception is swallowed.
	 */
	String getValueFromNode(Element childNode,String tag){
		String strValue = null;
       	try{
       	Element node = (Element) childNode.getElementsByTagName(tag).item(0);
 	       strValue=node.getChildNodes().item(0).getNodeValue();

       	}catch (Exception e) {
		}

		return strValue;
	}
	
	/**
	 * Runs the delete GET on the calling thread, which is the UI thread when the unlink button
	 * calls it.
	 */
	public void unlinkFoursquare(){
		
		try {
			String url="https://www.social-service.example/service.svc/DeleteOauthTokenSocialLink/v1/"+guid+"/"+"foursquare.com";
			doc=webAPIRequest.performGet(url);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			Toast.makeText(this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
			
			
		}
		NodeList nlist;
		try{
		
			// After a timeout doc keeps its previous value, null on the first attempt, and then
			// nothing is collected.
			if(doc!=null){
				nlist = doc.getElementsByTagName("Delete");
			} else{
				nlist=null;
				
			}
			if(nlist!=null){
			    if(arrFourDelete==null){
			    	arrFourDelete = new ArrayList<FoursquareShareData>();
			    }
			    for(int j=0;j<nlist.getLength();j++){
			    	FoursquareShareData unlink=new FoursquareShareData();
					Element childNode=(Element) nlist.item(j);
					unlink.message=getValueFromNode(childNode,"Deleted");
					arrFourDelete.add(unlink);
			    }
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		// Dialog 2, and with it the token clearing, appears only when arrFourDelete holds at least
		// one Delete entry.
		if(arrFourDelete!=null && arrFourDelete.size()>0){
			showDialog(2);
		}
	}
	
}
