/*
 * Shows a user's profile screen: name and photo, points, check-in count, current status and a list
 * of past check-ins, each fetched as XML from a remote service keyed by guid and uid. onCreate
 * picks whose profile to show from the "viewAll" intent extra and stored preferences, then starts
 * one AsyncTask per section. Each task downloads a DOM Document off the UI thread and parses it in
 * onPostExecute into shared lists and text views. The profile request reports back through
 * setResponseFromRequest, which starts the photo download that finally dismisses the loading
 * dialog. A navigation counter kept in SharedPreferences triggers an interstitial ad once it
 * reaches seven, and the listener callbacks below drive that ad's lifecycle.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PlacesActivity extends Activity implements com.admarvel.android.ads.AdMarvelView.AdMarvelViewListener, com.admarvel.android.ads.AdMarvelInterstitialAds.AdMarvelInterstitialAdListener{

	public MenuItem itemPlaces;
	public MenuItem itemWall;
	public MenuItem itemInfo;
    TextView first_name;
    TextView profile_status;
    TextView checkin_count;
    TextView profile_points;
    ImageView img_photo;
    ImageView fb_icon, twitter_icon;
    ImageView headLogo;
	Button home;
	Button search;
	String status;
	String points;
	String checkinCount;
	ListView mainListview;
	ListViewAdapter lAdapter;
	String guid, uid;
	Document doc;
	String wall_image,facebook_access,twitter_access;
	String temp_wall_image,main_wall_image,status_response;
	/**
	 * Instance lists that the parsing tasks append to and never clear; the values actually
	 * displayed are read from the static fields of PlacesPoints and CheckFriendRequestData, not
	 * from these lists.
	 */
	ArrayList<PlacesPoints> arrPlacesPoints = null;
	ArrayList<PlacesPoints> arrUpdateStatus = null;
	ArrayList<CheckFriendRequestData> arrCheckRequest = null;
	ArrayList<SearchUsernameInfo> arrSearchRequest = null;
	private WebAPIRequest webAPIRequest;
	BitmapDownloaderTask imageTask = null;
	EditText post_status;
	/**
	 * Static, so these lists outlive any single instance of the screen; ListViewAdapter reads
	 * arrPlacesWall directly, which is why onCreate swaps in an empty list before a new profile
	 * loads.
	 */
	static ArrayList<PlacesData> arrPlaces=null;
	static ArrayList<PlacesWall> arrPlacesWall= null;
	Button btn_post;
	ProgressDialog pd=null;
	Date date;
	SharedPreferences myPrefsProfile;
	SharedPreferences.Editor prefsEditorMain;
	/**
	 * Navigation counter mirrored in the "SCREEN_COUNT" preference; every click that leaves this
	 * screen increments and commits it, and onCreate resets it to 0 and requests an ad once it
	 * reaches 7.
	 */
	int screen_count=0;
	Context context;
	String update_status,own_guid;
	ImageView img_add,img_sent;
	
	

    /**
     * Paired with onStop so each visible period of the screen is one analytics session.
     */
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
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.places);
                
		// Without an active network the screen only shows a toast: no data is requested, no
		// listeners are attached and webAPIRequest stays null.
		if (!getConnectionState()){
			Toast.makeText(PlacesActivity.this,"Please check your internet connection...", Toast.LENGTH_LONG).show();
		}
		else{
		
		webAPIRequest = new WebAPIRequest();
		myPrefsProfile = getSharedPreferences("myPrefs", android.content.Context.MODE_PRIVATE);
		
		
		// Worked example: with a stored count of 7 the counter is written back as 0 before getAdds
		// runs, so one ad is requested and seven more navigations are needed before the next.
		screen_count= myPrefsProfile.getInt("SCREEN_COUNT", 0);
		if(screen_count>=7){
			screen_count=0;
			prefsEditorMain = myPrefsProfile.edit();
	    	prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
	    	prefsEditorMain.commit();
			getAdds();
		}
					
		img_add = (ImageView)findViewById(R.id.img_add_friend_place);
		img_add.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
						sendRequest();
					}
		});
		img_sent = (ImageView)findViewById(R.id.img_req_sent_place);
		own_guid = myPrefsProfile.getString("GUID", "");
		
		// The extra selects whose profile to show: 13, 12 and 21 read guid and uid stored under
		// the _VIEWALL, _VIEW and _SEARCH keys, and any other value, including the default 0,
		// shows the signed-in user. Only 12 also checks friendship, which drives the add-friend
		// and request-sent icons.
		int viewAll = getIntent().getIntExtra("viewAll", 0);
		if(viewAll==13){
			guid = myPrefsProfile.getString("GUID_VIEWALL", "");
			uid = myPrefsProfile.getString("UID_VIEWALL", "");
			// Only an existing list is replaced, so arrPlacesWall stays null when nothing has been
			// loaded yet; GetPlacesForUserTask creates it in that case.
			if (arrPlacesWall!=null){
				arrPlacesWall.clear();
				arrPlacesWall = new ArrayList<PlacesWall>();
			}
		}else if(viewAll==12){
			guid = myPrefsProfile.getString("GUID_VIEW", "");
			uid = myPrefsProfile.getString("UID_VIEW", "");
			
			// checkFriend builds its URL from own_guid and uid, so both must be read before this
			// call, as they are above.
			checkFriend();
			
			if (arrPlacesWall!=null){
				arrPlacesWall.clear();
				arrPlacesWall = new ArrayList<PlacesWall>();
			}
							
		}else if(viewAll==21){
			guid = myPrefsProfile.getString("GUID_SEARCH", "");
			uid = myPrefsProfile.getString("UID_SEARCH", "");
			if (arrPlacesWall!=null){
				arrPlacesWall.clear();
				arrPlacesWall = new ArrayList<PlacesWall>();
			}
		}else{
			guid = myPrefsProfile.getString("GUID", "");
			uid = myPrefsProfile.getString("UID", "");
			if (arrPlacesWall!=null){
				arrPlacesWall.clear();
				arrPlacesWall = new ArrayList<PlacesWall>();
			}
		}
		
		// An empty token decides whether each social icon opens the sign-in screen or the settings
		// screen.
		facebook_access= myPrefsProfile.getString("Token", "");
		twitter_access= myPrefsProfile.getString("TwitterToken", "");
		
		// Cancelable dialog; apart from the user cancelling it, it is dismissed only by
		// BitmapDownloaderTask after the profile photo is set.
		pd = ProgressDialog.show(this,null, "Loading...",true, true, new DialogInterface.OnCancelListener() {

 			 @Override
 			    public void onCancel(DialogInterface arg0) {
 			
 				 pd.dismiss();
 			      
 			    }
 			});
		
		first_name =  (TextView)findViewById(R.id.userDetailsActivityName);
		profile_points = (TextView)findViewById(R.id.pointcount);
		checkin_count = (TextView)findViewById(R.id.chkcount);
		profile_status = (TextView)findViewById(R.id.user_status);
		btn_post = (Button)findViewById(R.id.btnstatusupdate);
		fb_icon = (ImageView)findViewById(R.id.facebook_icon);
		twitter_icon = (ImageView)findViewById(R.id.twitter_icon);
		post_status = (EditText)findViewById(R.id.txtuserstatus);
		post_status.setImeOptions(EditorInfo.IME_ACTION_DONE);
		post_status.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        // The Done action and a hardware Enter key press both post the status; returning
		        // true marks the event as consumed.
		        if (actionId == EditorInfo.IME_ACTION_DONE || 
		             (event != null && event.getAction() == KeyEvent.ACTION_DOWN && 
		              event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
		        	
		        	  postStatus();
		        	  hideSoftKeyboard();
		        	  post_status.setText("");
		        	  return true;
		        }
		        return false;
		   }
		});
		
		// Both branches bump the navigation counter before leaving; only the target activity
		// depends on whether a token is stored.
		fb_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(facebook_access.equals("")){
					 	screen_count++;
				        prefsEditorMain = myPrefsProfile.edit();
				        prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
				        prefsEditorMain.commit();
					startActivity(new Intent(PlacesActivity.this,FacebookOAuthActivity.class));
					
				}else{
					 	screen_count++;
				        prefsEditorMain = myPrefsProfile.edit();
				        prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
				        prefsEditorMain.commit();
					startActivity(new Intent(PlacesActivity.this,FacebookSettingsActivity.class));
				}					
			}
		});
		
		twitter_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(twitter_access.equals("")){
					 	screen_count++;
				        prefsEditorMain = myPrefsProfile.edit();
				        prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
				        prefsEditorMain.commit();
					startActivity(new Intent(PlacesActivity.this,TwitterOAuthActivity.class));
					
				}else{
					 	screen_count++;
				        prefsEditorMain = myPrefsProfile.edit();
				        prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
				        prefsEditorMain.commit();
					startActivity(new Intent(PlacesActivity.this,TwitterSettingsActivity.class));
				}					
			}
		});
		
		
		img_photo = (ImageView)findViewById(R.id.userDetailsActivityPhoto);
		
		home = (Button)findViewById(R.id.btnHome6);
		// Home and the header logo do the same thing: count the navigation, open MenuActivity and
		// finish this screen so it is not left on the back stack.
		home.setOnClickListener(new View.OnClickListener()
		{
		  public void onClick(View v)
		  {
			  screen_count++;
		        prefsEditorMain = myPrefsProfile.edit();
		        prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
		        prefsEditorMain.commit();
		    Intent int_back = new Intent(com.torvetra.wimbimed.PlacesActivity.this,
		    	        com.torvetra.wimbimed.MenuActivity.class);
		    startActivity(int_back);
		    finish();
		  }
		});
		
		headLogo = (ImageView)findViewById(R.id.head_logo);
		headLogo.setOnClickListener(new View.OnClickListener()
		{
		  public void onClick(View v)
		  {
			  screen_count++;
		        prefsEditorMain = myPrefsProfile.edit();
		        prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
		        prefsEditorMain.commit();
		    Intent int_home = new Intent(com.torvetra.wimbimed.PlacesActivity.this,
		    	        com.torvetra.wimbimed.MenuActivity.class);
		    startActivity(int_home);
		    finish();
		  }
		});
				
		
		search = (Button)findViewById(R.id.btnsearch6);
		search.setOnClickListener(new View.OnClickListener()
		{
		  public void onClick(View v)
		  {
			  screen_count++;
		        prefsEditorMain = myPrefsProfile.edit();
		        prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
		        prefsEditorMain.commit();
		    Intent int_search = new Intent(com.torvetra.wimbimed.PlacesActivity.this,
		    	        com.torvetra.wimbimed.SearchFriendsCategoryActivity.class);
		    startActivity(int_search);
		    finish();
		  }
		});
		

		
		
		// Profile name and image request; setResponseFromRequest acts only on request number 11,
		// the number given to HttpHelper here.
		String url = "https://www.service.example/service.svc/GetProfileimageusernameandlastnameuid/v1/"+guid+"/"+uid;
	
		HttpHelper hp = new HttpHelper(11,PlacesActivity.this,"Loading...");
        hp.execute(url);
        
        
		// The four section requests run as separate AsyncTasks, so their results may arrive in any
		// order; each task fills only its own view.
		getPoints();
    	
		getCheckinCount();
    	
		getStatus();
    	    	
    	getPlacesForUser();
    	
    	btn_post.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				if (!getConnectionState()){
					Toast.makeText(PlacesActivity.this,"Please check your internet connection...", Toast.LENGTH_LONG).show();
				}
				else{
				hideSoftKeyboard();
				postStatus();
				}
			}
		});	
    	// Created after the profile request starts; setResponseFromRequest needs it to be non-null
    	// when the profile response arrives, and an AsyncTask can be executed only once.
    	imageTask = new  BitmapDownloaderTask(img_photo, PlacesActivity.this);
		}
    }
    
  //***************************************ADS******************************************************//
    
	private com.admarvel.android.ads.AdMarvelInterstitialAds adMarvelInterstitialAds;

    AdMarvelInitializedHandler handler;
    /**
     * Builds an interstitial request with fixed targeting values and registers this activity as
     * the static interstitial listener before requesting, so onReceiveInterstitialAd can display
     * the ad.
     */
    public void getAdds(){
    handler = new AdMarvelInitializedHandler();
    
      
    adMarvelInterstitialAds=new AdMarvelInterstitialAds(this, 
    		                                            0, 
    		                                            7499117, 
    		                                            65280, 
    		                                            0);
    

    Map<String,String> targetParams = new HashMap<String,String>();
     targetParams.put("KEYWORDS", "games"); 
     targetParams.put("GENDER", "female"); 
     targetParams.put("SIZE", "VIDEOPRE"); 
     targetParams.put("APP_VERSION", "1.0.0"); 
     targetParams.put("INT_TYPE", "ScreenChange"); 
     com.admarvel.android.ads.AdMarvelInterstitialAds.setListener(this);
     adMarvelInterstitialAds.requestNewInterstitialAd(this, targetParams, "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_SITE_ID");		
    }
    
  //***************************************ADS******************************************************//
	private boolean getConnectionState() {
	    // Only checks that an active network exists, not that it is currently connected; as a side
	    // effect it stores the application context in the context field.
	    context = getApplicationContext();
	    ConnectivityManager cm = (ConnectivityManager) context
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    if (ni == null)	{
	        return false;
	    } else{
	        return true;
	    }
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case 0:
			AlertDialog.Builder data = new AlertDialog.Builder(this);
			try{
				data.setMessage("No data available");
				data.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
			}catch(Exception e){
				
			}
						
			dialog = data.create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always goes to MenuActivity and finishes this screen instead of returning to the
		// previous screen; every key returns false, so none is reported as handled.
		switch (keyCode) {
		  case KeyEvent.KEYCODE_BACK:

			  Intent int_back = new Intent(com.torvetra.wimbimed.PlacesActivity.this,
				        com.torvetra.wimbimed.MenuActivity.class);
				startActivity(int_back);
				finish();
				
		    break;

		  default:
		}

		return false;
		
	}
	
	
	/**
	 * 
	 * This	will	hide	the	soft	keyboard	from	the
	 * screen
	 * */
	private void hideSoftKeyboard()	{
		// Does nothing unless an EditText has focus; the window token always comes from
		// post_status, which lives in this activity's window.
		if(getCurrentFocus()!=null
		&& getCurrentFocus()	instanceof EditText){

		InputMethodManager	inputMethodManager=	(InputMethodManager)	getSystemService(Activity.INPUT_METHOD_SERVICE);

		inputMethodManager.hideSoftInputFromWindow(post_status.getWindowToken(),
		0);
		}
	}
	
	/**
	 * Callback for the profile request; any request number other than 11 is ignored. The name
	 * comes from static fields of PlacesData, and the image path has its first character dropped
	 * before the host is prepended. For example, a path "x/p.jpg" becomes the host followed by
	 * "/p.jpg", while a null or empty path leaves only the host.
	 */
	public void	setResponseFromRequest(ArrayList<PlacesData>	rows, int requestNumber) {
		
		if	(requestNumber	==	11)	{
		arrPlaces	=	rows;
		// An empty result only shows a toast; the name and image are still taken from PlacesData's
		// static fields.
		if (arrPlaces.size()==0){
			
         	Toast.makeText(PlacesActivity.this, "No data available...", Toast.LENGTH_LONG).show();
         }
		first_name.setText(PlacesData.first_name+" "+PlacesData.last_name);
		wall_image = PlacesData.image_url;
		temp_wall_image = removeCharAt(wall_image,0);
		main_wall_image = "https://www.service.example"+temp_wall_image;
		imageTask.execute(main_wall_image);
		}
		
		
	}
	
	//***********************Adds*****************/
	
	  private class AdMarvelInitializedHandler implements com.admarvel.android.ads.AdMarvelInitializeListener
	  		{

			/**
			 * Sets admarvelInitialized only when the initialized network is ADMARVEL; other
			 * networks leave it false.
			 */
			@Override
			public void onInitialized(com.admarvel.android.ads.SDKAdNetwork adnetwork) {
				if(adnetwork.equals(com.admarvel.android.ads.SDKAdNetwork.ADMARVEL))
				{
				admarvelInitialized=true;
				}
			}

	  		}
	  
	  private boolean admarvelInitialized=false;
	  private com.admarvel.android.ads.AdMarvelActivity adMarvelActivity = null;
	  private com.admarvel.android.ads.AdMarvelVideoActivity adMarvelVideoActivity = null;

	  
	    @Override
		public void onExpand() {

		}
		
		@Override
		public void onClose() {

		}
		
		@Override
		public void onClickAd(AdMarvelView v, String networkName) {

		}
		
		@Override
		public void onRequestAd(AdMarvelView v) {

		}
		
		   /**
		    * The video and regular ad activities are remembered so onCloseInterstitialAd can
		    * finish whichever one was launched.
		    */
		   @Override
		    public void onAdMarvelVideoActivityLaunched(com.admarvel.android.ads.AdMarvelVideoActivity videoActivity)
		    	{
		    	Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
		    	adMarvelVideoActivity=videoActivity;
		    	}
			
			@Override
			public void onReceiveAd(AdMarvelView v) {
			}
			
			@Override
			public void onFailedToReceiveAd(AdMarvelView v, int errorCode, com.admarvel.android.ads.Utils.ErrorReason arg3) {
			
			}
			

	  
	  @Override
	  public void onAdmarvelActivityLaunched(com.admarvel.android.ads.AdMarvelActivity admarvelActivity)
	  {
	  	Log.e("admarvel", "onAdmarvelActivityLaunched");
	  	adMarvelActivity=admarvelActivity;
	  }
	  
	  /**
	   * Finishes the regular ad activity if one was recorded, otherwise the video one; if neither
	   * was recorded it only logs.
	   */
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
	    public void onFailedToReceiveInterstitialAd(com.admarvel.android.ads.SDKAdNetwork network, String publisherId, int errorCode, com.admarvel.android.ads.Utils.ErrorReason errorReason) {
	    	Log.e("admarvel", "onFailedToReceiveInterstitialAd; errorCode: " + errorCode + " errorReason: " + errorReason.toString());
	    }

	    
	    /**
	     * Shows the received interstitial at once, with this activity as its host.
	     */
	    @Override
	    public void onReceiveInterstitialAd(com.admarvel.android.ads.SDKAdNetwork sdkAdNetwork, String publisherid, com.admarvel.android.ads.AdMarvelAd adMarvelAd) {
	    	Log.e("admarvel", "onReceiveInterstitialAd");
			adMarvelInterstitialAds.displayInterstitial(this, sdkAdNetwork, publisherid, adMarvelAd);
			sdkAdNetwork.equals(com.admarvel.android.ads.SDKAdNetwork.ADMARVEL);
	    }

	    @Override
	    public void onRequestInterstitialAd() {
	    }
	  
	  //***********************Adds*****************/
		/*****************************************************************
		 * 
		 * This	class fetches the user's check-in count (http) in the background.
		 * 
		 ****************************************************************/
		private class GetCheckinCountTask extends AsyncTask<String, Integer,	Document> {
			/**
			 * Every task keeps its Document in a field and returns it; a new task instance is
			 * created per request because an AsyncTask runs only once.
			 */
			Document document = null;
		/**
		 * On a socket timeout the toast is posted through runOnUiThread because this runs off the
		 * UI thread, and null is returned so onPostExecute skips parsing.
		 */
		protected Document	doInBackground(String...urls)	{
			
				try {
					document	=	webAPIRequest.performGet(urls[0]);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(com.torvetra.wimbimed.PlacesActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
						}
					});
				}
				return document;
			}
			/**
	   	    *	Parses the response on the UI thread.
	    	*/
			protected void onPostExecute(Document	result)	{
				try {
					if (result !=	null) {
						NodeList nlist =	result.getElementsByTagName("CountNots");
						if (arrPlacesPoints == null){
							arrPlacesPoints	=	new	ArrayList<PlacesPoints>();
						}
						for	(int j = 0; j	<	nlist.getLength(); j++)	{
							PlacesPoints pPoints = new PlacesPoints();
							Element	childNode =	(Element) nlist.item(j);
							// pPoints.checkinCount is written through an instance but read below
							// as PlacesPoints.checkinCount, so it is a static field. After the
							// loop it holds the value from the last CountNots element, and with no
							// such element it keeps whatever it held before.
							pPoints.checkinCount	=	getValueFromNode(childNode,"CountNots1");	
							arrPlacesPoints.add(pPoints);					
						}
						checkinCount = PlacesPoints.checkinCount;
						checkin_count.setText(checkinCount);
									}
			}	catch	(Exception e){
			e.printStackTrace();
				}	}
			
		}
		
		/*****************************************************************
		 * 
		 * This	class fetches the user's check-in history (http) in the background
		 * and fills the list.
		 * 
		 ****************************************************************/
		private class GetPlacesForUserTask extends AsyncTask<String, Integer,	Document> {
			Document document = null;
		protected Document	doInBackground(String...urls)	{
			
				try {
					document	=	webAPIRequest.performGet(urls[0]);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(com.torvetra.wimbimed.PlacesActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
						}
					});
				}
				return document;
			}
			/**
	   	    *	Parses the response and sets up the list on the UI thread.
	    	*/
			protected void onPostExecute(Document	result)	{
				// Expects a DocumentElement containing UsersLocationSelect rows; each row becomes
				// a PlacesWall holding the address, the location name and the raw timeStamp text,
				// appended to the static arrPlacesWall.
				if (result !=	null) {
				try {
						/*	parsing	XML	for	ListView*/
						NodeList nlist =
				((Element)result.getElementsByTagName("DocumentElement").item(0)).getElementsByTagName("UsersLocationSelect");
						if (arrPlacesWall == null){
							arrPlacesWall	=	new	ArrayList<PlacesWall>();
						}
						for	(int j = 0; j	<	nlist.getLength(); j++)	{
							PlacesWall pwall = new PlacesWall();
							Element	childNode =	(Element) nlist.item(j);
							pwall.address	=	getValueFromNode(childNode,"address");	
							pwall.location	=	getValueFromNode(childNode,"LocationName");	
							pwall.time	=	getValueFromNode(childNode,"timeStamp");
							arrPlacesWall.add(pwall);					
						}
									}
			
			catch	(Exception ex){
				ex.printStackTrace();
				}
				}	
				// The adapter is attached even when the download or parsing failed, so the list
				// then shows whatever arrPlacesWall already holds, or nothing if it is null.
				lAdapter = new ListViewAdapter(PlacesActivity.this);		
				mainListview = (ListView) findViewById(R.id.list_place);
				mainListview.setAdapter(lAdapter);				
			}
			
		}
		
		/*****************************************************************
		 * 
		 * This	class fetches the user's points (http) in the background.
		 * 
		 ****************************************************************/
		private class GetPointsTask extends AsyncTask<String, Integer,	Document> {
			Document document = null;
		protected Document	doInBackground(String...urls)	{
			
				try {
					document	=	webAPIRequest.performGet(urls[0]);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(com.torvetra.wimbimed.PlacesActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
						}
					});
				}
				return document;
			}
			/**
	   	    *	Parses the response on the UI thread.
	    	*/
			protected void onPostExecute(Document	result)	{
				try {
					if (result !=	null) {
						NodeList nlist =	result.getElementsByTagName("CountNots");
						if (arrPlacesPoints == null){
							arrPlacesPoints	=	new	ArrayList<PlacesPoints>();
						}
						for	(int j = 0; j	<	nlist.getLength(); j++)	{
							PlacesPoints pPoints = new PlacesPoints();
							Element	childNode =	(Element) nlist.item(j);
							// Reads the same CountNots1 tag as the check-in count but stores it in
							// the static PlacesPoints.points; parse errors are swallowed silently,
							// so the points view keeps its text.
							pPoints.points = getValueFromNode(childNode,"CountNots1");	
							arrPlacesPoints.add(pPoints);					
						}
						points = PlacesPoints.points;
						profile_points.setText(points);
									}
			}	catch	(Exception e){
				}	}
			
		}
		
		/*****************************************************************
		 * 
		 * This	class fetches the user's current status (http) in the background
		 * and shows it.
		 * 
		 ****************************************************************/
		private class GetStatusTask extends AsyncTask<String, Integer,	Document> {
			Document document = null;
		protected Document	doInBackground(String...urls)	{
			
				try {
					document	=	webAPIRequest.performGet(urls[0]);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(com.torvetra.wimbimed.PlacesActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
						}
					});
				}
				return document;
			}
			/**
	   	    *	Parses the response and updates the status text on the UI thread.
	    	*/
			protected void onPostExecute(Document	result)	{
				try {
					if (result !=	null) {
						NodeList nlist =	result.getElementsByTagName("CountNots");
						if (arrPlacesPoints == null){
							arrPlacesPoints	=	new	ArrayList<PlacesPoints>();
						}
						for	(int j = 0; j	<	nlist.getLength(); j++)	{
							PlacesPoints pPoints = new PlacesPoints();
							Element	childNode =	(Element) nlist.item(j);
							// The status text is set inside the loop, so with several CountNots
							// elements the last one wins, and with none the view keeps its
							// previous text; only a failed download clears it.
							pPoints.status = getValueFromNode(childNode,"CountNots1");	
							arrPlacesPoints.add(pPoints);	
							status = PlacesPoints.status;
				    		profile_status.setText(status);
						}
									}
					else {
						profile_status.setText("");
					}
			}	catch	(Exception e){
			e.printStackTrace();
				}	
			
				}	
		}
		
		/*****************************************************************
		 * 
		 * This	class posts a status update (http) in the background.
		 * 
		 ****************************************************************/
		private class UpdateStatusTask extends AsyncTask<String, Integer,	Document> {
			Document document = null;
		protected Document	doInBackground(String...urls)	{
			
				try {
					document	=	webAPIRequest.performGet(urls[0]);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(com.torvetra.wimbimed.PlacesActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
						}
					});
				}
				return document;
			}
			/**
	   	    *	Parses the response and shows it on the UI thread.
	    	*/
			protected void onPostExecute(Document	result)	{
				if (result !=	null) {
				try {
						// Takes the first string element and looks for a string element nested
						// inside it; the text found there is toasted as the server's reply, and
						// any parse error is swallowed without a toast.
						NodeList nlist =
				(result).getElementsByTagName("string");
						if (arrUpdateStatus == null){
							arrUpdateStatus	=	new	ArrayList<PlacesPoints>();
						}
							PlacesPoints pPoints = new PlacesPoints();
							Element	childNode =	(Element) nlist.item(0);
							pPoints.posted_status	=	getValueFromNode(childNode,"string");	
							arrUpdateStatus.add(pPoints);					
							status_response = PlacesPoints.posted_status;
			                Toast.makeText(PlacesActivity.this, status_response, Toast.LENGTH_LONG).show();
									}
			
			catch	(Exception ex){
				}
				}	
                
			}
			
		}
		
		/*****************************************************************
		 * 
		 * This	class checks the friendship state (http) in the background
		 * and updates the add/sent icons.
		 * 
		 ****************************************************************/
		private class CheckRequestTask extends AsyncTask<String, Integer,	Document> {
			Document document = null;
		protected Document	doInBackground(String...urls)	{
			
				try {
					document	=	webAPIRequest.performGet(urls[0]);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(com.torvetra.wimbimed.PlacesActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
						}
					});
				}
				return document;
			}
			/**
	   	    *	Parses the response and updates the icons on the UI thread.
	    	*/
			protected void onPostExecute(Document	result)	{
				if (result !=	null) {
				try {
						NodeList nlist =
				((Element)result.getElementsByTagName("DocumentElement").item(0)).getElementsByTagName("Friends");
						if (arrCheckRequest == null){
							arrCheckRequest	=	new	ArrayList<CheckFriendRequestData>();
						}
						for	(int j = 0; j	<	nlist.getLength(); j++)	{
							CheckFriendRequestData data = new CheckFriendRequestData();
							Element	childNode =	(Element) nlist.item(j);
							data.friend_status = getValueFromNode(childNode,"FriendStatus");	
							arrCheckRequest.add(data);					
						}
									}
			
			catch	(Exception ex){
				ex.printStackTrace();
				}
				}	
				// Icon rules: "1" hides add and shows sent, "2" hides both but keeps their space,
				// and any other status removes both from the layout. When no row has ever been
				// parsed, the add icon is shown. arrCheckRequest is never cleared, so rows from an
				// earlier check in this instance still count.
				if(arrCheckRequest!=null && arrCheckRequest.size()>0){
					if("1".equals(CheckFriendRequestData.friend_status)){
						img_add.setVisibility(View.INVISIBLE);
						img_sent.setVisibility(View.VISIBLE);
					}else if("2".equals(CheckFriendRequestData.friend_status)){
						img_add.setVisibility(View.INVISIBLE);
						img_sent.setVisibility(View.INVISIBLE);
					}else{
						img_sent.setVisibility(View.GONE);
						img_add.setVisibility(View.GONE);
					}
				}else{
					img_add.setVisibility(View.VISIBLE);
				}
			
			}
			
		}
		
		/*****************************************************************
		 * 
		 * This	class sends a friend request (http) in the background.
		 * 
		 ****************************************************************/
		private class AddFriendTask extends AsyncTask<String, Integer,	Document> {
			Document document = null;
		protected Document	doInBackground(String...urls)	{
			
				try {
					document	=	webAPIRequest.performGet(urls[0]);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(com.torvetra.wimbimed.PlacesActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
						}
					});
				}
				return document;
			}
			/**
	   	    *	Parses the response and confirms on the UI thread.
	    	*/
			protected void onPostExecute(Document	result)	{
				try {
					if (result !=	null) {
						// Any friend element in the reply counts as success, showing the toast and
						// removing the add icon; an empty or failed reply changes nothing on
						// screen.
						NodeList nlist =	result.getElementsByTagName("friend");
						if (arrSearchRequest == null){
							arrSearchRequest	=	new	ArrayList<SearchUsernameInfo>();
						}
						for	(int j = 0; j	<	nlist.getLength(); j++)	{
							SearchUsernameInfo search = new SearchUsernameInfo();
							Element	childNode =	(Element) nlist.item(j);
							search.message	=	getValueFromNode(childNode,"friends");	
							arrSearchRequest.add(search);					
						}
						if(arrSearchRequest.size()>0){
						Toast.makeText(PlacesActivity.this, "Friend request sent successfully...", Toast.LENGTH_LONG).show();
						img_add.setVisibility(View.GONE);
						}
									}
			}	catch	(Exception e){
				e.printStackTrace();
				}	}
			
		}
		
		/**
		 * Sends from own_guid to the displayed uid; both come from preferences read in onCreate.
		 */
		public void sendRequest(){
			String send_url = "https://www.service.example/service.svc/sendFriendRequestuserid/v1/"+own_guid+"/"+uid;
			new AddFriendTask().execute(send_url);
		}
		
		public void checkFriend(){
			String req_url = "https://www.service.example/service.svc/AreWeFriendsUserId/v1/"+own_guid+"/"+uid;
			new CheckRequestTask().execute(req_url);
		}
		
	/**
	 * Blank text only shows a prompt. Otherwise updateStatus runs synchronously on the calling
	 * thread, so PlacesPoints.posted_status already holds the reply when it is toasted, and
	 * getStatus then fetches the current status again to refresh the header.
	 */
	public void postStatus(){
		update_status = post_status.getText().toString();
		if(update_status.equals("")){
			Toast.makeText(PlacesActivity.this, "Please enter the status...", Toast.LENGTH_LONG).show();
		}else{
		updateStatus();
		status_response = PlacesPoints.posted_status;
		Toast.makeText(PlacesActivity.this, status_response, Toast.LENGTH_LONG).show();
		getStatus();
		post_status.setText("");
		}
	}
	
	public void getPlacesForUser(){
		String url_wall = "https://www.service.example/service.svc/GetusersCheckInHistoryuserid/v1/"+guid+"/"+uid;
		new GetPlacesForUserTask().execute(url_wall);
		
		
	}
	
	public void getPoints(){
		String url_points = "https://www.service.example/service.svc/UserPoints/v1/"+guid+"/"+uid;
		new GetPointsTask().execute(url_points);
		
	}
	
	public void getCheckinCount(){
		String url_checkin = "https://www.service.example/service.svc/UserCheckinCount/v1/"+guid+"/"+uid;
		new GetCheckinCountTask().execute(url_checkin);
	}
	
	public void getStatus(){
		String url_status = "https://www.service.example/service.svc/UserCurrentStatus/v1/"+guid+"/"+uid;
		new GetStatusTask().execute(url_status);
		
	}
	
	/**
	 * The status text is URL-encoded by Utils.encode into the path, followed by a fixed "/1"
	 * segment, and sent as a GET. This runs on the caller's thread, which is why the timeout toast
	 * is shown directly. Any parse error is swallowed, leaving posted_status with its previous
	 * value.
	 */
	public void updateStatus(){
		String url_post = "https://www.service.example/service.svc/Poststatus/v1/"+guid+"/";
		try			{
			doc	=	webAPIRequest.performGet(url_post+Utils.encode(update_status)+"/1");
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			Toast.makeText(com.torvetra.wimbimed.PlacesActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
		}
		try{
						
			if	(doc	!=	null){
				
				NodeList nlist	=	doc.getElementsByTagName("string");
				
				if	(arrUpdateStatus == null){
					arrUpdateStatus	=	new	ArrayList<PlacesPoints>();
				}
					PlacesPoints pPoints	=	new	PlacesPoints();
					Element	childNode =	(Element)	nlist.item(0);
					pPoints.posted_status	=	getValueFromNode(childNode,"string");
					
					arrUpdateStatus.add(pPoints);
				}
		}		catch(Exception	ex){
				
		}	
	}
	
	/*****************************************************************
	 * 
	 * This	method is extracting String	value	with the help of Element Node and	TagName.
	 * 
	 * @param childNode
	 * @param tagName
	 * @return string value
	 * 
	 ****************************************************************/
	String getValueFromNode(Element childNode, String tagName){
		// Returns the text of the first child of the first tagName descendant, or null when the
		// tag is missing, has no child, or anything else throws.
		String strValue	=	null;
		try	{
			Element	node =	(Element)	childNode.
							getElementsByTagName(tagName).item(0);
			strValue	=	node.
							getChildNodes().item(0).getNodeValue();	
		} catch	(Exception ex){
			
		}		
		return strValue;
	}
	
	private	String	removeCharAt(String	s,	int pos)	{
		// A position at or past the end gives an empty string instead of an exception.
		if (s == null || s.length() <= pos) return "";	// no image path
		StringBuffer buf	=	new	StringBuffer(s.length()	-	1); 
		buf.append(s.substring(0,	pos)).append(s.substring(pos+1));	
		return buf.toString();
		
	}
	
	/**
	 * Adapter over the static arrPlacesWall that shows each check-in's address, location and how
	 * long ago it happened.
	 */
	class ListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		ListContent holder;
		  int curMin = 0;
		  int status_day=0;
		  int status_month=0;
		  int status_year=0;
		  int status_hour=0;
		  int status_minute=0;
		  int status_second=0;
		  
		  int Hours=0;
		  int Minutes=0;
		  int Seconds=0;
		  int day=0;
		  int month=0;
		  int year=0;
		  String currentDateTimeString=null;

		public ListViewAdapter(Context	context) {
			mInflater =	LayoutInflater.from(context);
			// The current date string and time of day are captured once here, so every row's
			// elapsed time is measured from when the adapter was built, not from when the row is
			// drawn.
			currentDateTimeString = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US).format(new Date());
			date = new Date();
			Hours = date.getHours();
			Minutes = date.getMinutes();
			Seconds = date.getSeconds();
		}

		@Override
		public int getCount() {
			// A null list, as before the first history download, gives an empty list.
			if (arrPlacesWall == null) {
				return 0;
			}
			return arrPlacesWall.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the PlacesWall, so callers of getItem
			// receive an Integer.
			return position;
		}

		@Override
		public long	getItemId(int	position)	{	
			return position; 
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// View-holder reuse: a recycled row already carries its ListContent tag, so
			// findViewById runs only for newly inflated rows.
			if(convertView == null)	{
				convertView	=	mInflater.inflate(R.layout.places_list,	null);
				holder = new ListContent();
				holder.address = (TextView) convertView.findViewById(R.id.address);
				holder.location = (TextView) convertView.findViewById(R.id.location);
				holder.time = (TextView) convertView.findViewById(R.id.time);
			
				convertView.setTag(holder);
			}	else{
					holder = (ListContent)convertView.getTag();
				}
			
			String temp_address = arrPlacesWall.get(position).address;
			String temp_location = arrPlacesWall.get(position).location;
			// Null fields show a single space so a recycled row never keeps the text of a previous
			// row.
			if(temp_address==null){
				holder.address.setText(" ");
			}else{
			holder.address.setText(arrPlacesWall.get(position).address+"");
			}
			if(temp_location==null){
				holder.location.setText(" ");
			}else{
			holder.location.setText(arrPlacesWall.get(position).location);
			}
			
			  // A leading month letter means a "MMM d, yyyy" date, otherwise "dd MMM yyyy"
			  char firstLetter =currentDateTimeString.charAt(0);  
			  // In the month-first layout, a one-digit day puts the comma at index 5, so the day
			  // is the single char at 4 and the year is chars 7 to 10; a two-digit day moves them
			  // to 4 to 5 and 8 to 11. The month always comes from the first three letters through
			  // returnMonth.
			  if (firstLetter=='J' || firstLetter=='F' || firstLetter=='M' || firstLetter=='A' || firstLetter=='J'
				  || firstLetter=='S' || firstLetter=='O' || firstLetter=='N' || firstLetter=='D')
			  	  {
				  if(currentDateTimeString.charAt(5)==',')
				  {
					  day=returnNumber(currentDateTimeString, 4, 5, 1);  
					  
					  year = returnNumber(currentDateTimeString, 7, 11, 4);
				  }
				  else
				  {
					  day=returnNumber(currentDateTimeString, 4, 6, 2);  
					 
					  year = returnNumber(currentDateTimeString, 8, 12, 4);
				  }
				  
				  
				  month = returnMonth(currentDateTimeString, 0, 3, 3);	
				  // The check-in time must be at least 19 chars laid out as year at 0 to 3, month
				  // at 5 to 6, day at 8 to 9, hour at 11 to 12, minute at 14 to 15 and second at
				  // 17 to 18; the separators at 4, 7, 10, 13 and 16 are skipped.
				  status_day = returnNumber(arrPlacesWall.get(position).time, 8, 10, 2);		  
				  status_month = returnNumber(arrPlacesWall.get(position).time, 5, 7, 2);
				  status_year = returnNumber(arrPlacesWall.get(position).time, 0, 4, 4);
				  status_hour = returnNumber(arrPlacesWall.get(position).time, 11, 13, 2);
				  status_minute = returnNumber(arrPlacesWall.get(position).time, 14, 16, 2);
				  status_second = returnNumber(arrPlacesWall.get(position).time, 17, 19, 2);
			  	  }
			  else
			  {
				  // Day-first layout: day at 0 to 1, month name at 3 to 5, year at 7 to 10.
				  day = returnNumber(currentDateTimeString, 0, 2, 2);
				  month = returnMonth(currentDateTimeString, 3, 6, 3);
				  year = returnNumber(currentDateTimeString, 7, 11, 4);
				  status_day = returnNumber(arrPlacesWall.get(position).time, 8, 10, 2);		  
				  status_month = returnNumber(arrPlacesWall.get(position).time, 5, 7, 2);
				  status_year = returnNumber(arrPlacesWall.get(position).time, 0, 4, 4);
				  status_hour = returnNumber(arrPlacesWall.get(position).time, 11, 13, 2);
				  status_minute = returnNumber(arrPlacesWall.get(position).time, 14, 16, 2);
				  status_second = returnNumber(arrPlacesWall.get(position).time, 17, 19, 2);


			  }
			  // Utils.getElapsedTime takes the check-in's fields first and the current ones
			  // second; Hours, Minutes and Seconds come from the constructor.
			  String s = Utils.getElapsedTime(status_year, status_month, status_day, status_hour, status_minute, status_second, year, month, day, Hours, Minutes, Seconds);
			  
			  holder.time.setText("Checked in "+s);
			
			
						return convertView;
			}

		class ListContent {
		
			TextView address;
			TextView location;
			TextView time;
			}
		
	}
	
	/**
	 * Copies chars from start up to end into a buffer of length size and parses it. size must
	 * equal end minus start: a longer buffer leaves zero chars that make parseInt throw, a shorter
	 * one makes getChars throw, and non-digit chars also throw.
	 */
	public	int	returnNumber(String	date,	int	start,	int	end,	int	size){	
		char[]	c =	new	char[size];

		date.getChars(start, end,	c, 0);	

	    String	s	=	new	String(c);
	    return	Integer.parseInt(s);
	}
	
	public	int	returnMonth(String	date,	int	start,	int	end,	int	size){	
	    // Maps an English three-letter month abbreviation to 1 through 12, case-sensitively;
	    // anything else gives 0.
	    int month = 0;
		char[]	c =	new	char[size];

		date.getChars(start, end,	c, 0);	

	    String	s	=	new	String(c);
	    
	    if(s.equals("Jan")){
	    	month=1;
	    }
	    if(s.equals("Feb")){
	    	month=2;
	    }
	    if(s.equals("Mar")){
	    	month=3;
	    }
	    if(s.equals("Apr")){
	    	month=4;
	    }
	    if(s.equals("May")){
	    	month=5;
	    }
	    if(s.equals("Jun")){
	    	month=6;
	    }
	    if(s.equals("Jul")){
	    	month=7;
	    }
	    if(s.equals("Aug")){
	    	month=8;
	    }
	    if(s.equals("Sep")){
	    	month=9;
	    }
	    if(s.equals("Oct")){
	    	month=10;
	    }
	    if(s.equals("Nov")){
	    	month=11;
	    }
	    if(s.equals("Dec")){
	    	month=12;
	    }
	    return	month;
	}
	
	
		
	/*****************************************************************
	 * 
	 * This	class downloads the profile image in the background and shows it.
	 * 
	 ****************************************************************/
	class BitmapDownloaderTask extends	AsyncTask<String, Void,	Bitmap>	{
		String	url;
		/**
		 * Held weakly so a pending download does not keep the ImageView alive; if the view is
		 * gone, the bitmap is dropped and the loading dialog stays open.
		 */
		private	final WeakReference<ImageView>	imageViewReference;
		Bitmap bm_user_image=null;
		Context c;
		public	BitmapDownloaderTask(ImageView	imageView, Context context)	{
			imageViewReference = new WeakReference<ImageView>(imageView);
			c=context;
		}
		@Override
		protected Bitmap doInBackground(String...	params)	{
			return	downloadBitmap(params[0]);
		}
		/**
		 * Publishes the downloaded image to the UI thread.
		 */	
		@Override 
		protected void onPostExecute(Bitmap bitmap)	{	
			// A cancelled task still goes on below with a null bitmap, which clears the image and
			// dismisses the dialog.
			if (isCancelled()){
				bitmap = null;
			}
			if (imageViewReference	!= null){
				ImageView	imageView	=imageViewReference.get();
				if (imageView	!=	null){
					imageView.setImageBitmap(bitmap);
					pd.dismiss();
				
				}	
			}
			
		}
		private Bitmap downloadBitmap(String	url2){
				try	{
					URL	urlimage;
					urlimage = new	URL(url2);
					// Any failure, such as a bad URL, a network error or data that cannot be
					// decoded, leaves bm_user_image null, so the view is cleared instead of an
					// error being shown.
					bm_user_image	=BitmapFactory.decodeStream((InputStream)	urlimage.getContent());
					
				}	catch (Exception ex){
					
				}
				return bm_user_image;
			}
		
	}
	
	
}
