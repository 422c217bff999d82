/*
 * Shows a list of badges fetched from a web service and sends the user on to other screens.
 * onCreate checks for a network, picks a guid/uid pair from preferences according to the INFO
 * intent extra, and starts an HttpHelper request tagged 5. setResponseFromRequest stores the rows
 * in the static arrBadge and attaches ListViewAdapter, which draws each row and downloads its
 * image. Each navigation (header buttons, badge-type image, list item, back key) adds one to
 * screen_count and commits it under SCREEN_COUNT. When onCreate reads a stored value of 7 or more,
 * it resets the count to 0 and requests an interstitial through getAdds, whose listener callbacks
 * display and close it.
 */
package com.torvetra.wimbimed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.admarvel.android.ads.Utils.ErrorReason;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The Class BadgesActivity displays the badges by an user or friend. When 
 * BadgesActivity starts, it first invokes the service. Receives response 
 * from the service and shows to the user.
 */
public class BadgesActivity extends Activity implements AdapterView.OnItemClickListener , AdMarvelView.AdMarvelViewListener,AdMarvelInterstitialAds.AdMarvelInterstitialAdListener{
    /**
     * Static, so the last fetched rows are shared by every instance of this activity. The adapter
     * and onItemClick both read it, and it stays null until setResponseFromRequest accepts request
     * number 5.
     */
    static ArrayList<BadgesData> arrBadge = null;
    ListViewAdapter lAdapter;
    String badge_name;
    String badge_description ;
    String badge_image;
    String temp_badge_url;
    String main_badge_image;
    ListView mainListview;
    Context context;
    public ImageLoader imageLoader;
    /**
     * Download mode copied onto the adapter's downloader. onCreate sets it to CORRECT before the
     * request is started.
     */
    ImageDownloaderNew.Mode mode;
    /**
     * uid and guid are chosen in onCreate from one of three preference key pairs and placed in the
     * request URL.
     */
    String uid;
    Button home;
    Button search;
    ImageView badges_type;
    ImageView homeLogo;
    String guid;
    SharedPreferences myPrefsBadges;
    SharedPreferences.Editor prefsEditorMain;
    /**
     * Navigation counter. It is loaded from SCREEN_COUNT in onCreate only when a network is
     * present; otherwise it starts at 0 here.
     */
    int screen_count = 0;
   /**
    * The ad screens reported by the interstitial callbacks are kept here so onCloseInterstitialAd
    * can finish the one that was launched.
    */
   private  AdMarvelActivity adMarvelActivity = null;
    private AdMarvelVideoActivity adMarvelVideoActivity = null;
    private AdMarvelInterstitialAds adMarvelInterstitialAds;
    AdMarvelView adMarvelView = null;
    AdMarvelInitializedHandler handler;
    /**
     * Becomes true only through AdMarvelInitializedHandler, when the ADMARVEL network reports that
     * it is initialized.
     */
    private boolean admarvelInitialized = false;
    /* (non-Javadoc)
     * @see android.app.Activity#onCreateDialog(int)
     */
    protected Dialog onCreateDialog(int id) {
        // Only id 0 builds a dialog: an alert whose Ok button dismisses it. Any other id returns
        // null. With the platform's managed dialogs, showDialog(0) creates it once and reuses it
        // on later calls.
        Dialog dialog;
        switch(id) {
        case 0:
        	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	 try {
        		 builder.setMessage("You have not unlocked any yet. Check-in to earn badges and sites!")
        		 .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        			 public void onClick(DialogInterface dialog, int id) {                
        				 dialog.dismiss(); 
        			 }
        		 });
        	 }catch(Exception e) {}
        	 dialog = builder.create();
             break;
        default:
            dialog = null;
        }
        return dialog;
    }
    
    /**
     * Acts only on request number 5, the number onCreate passes to HttpHelper. rows must not be
     * null, since size() is called on it. An empty list shows the dialog and still gets an
     * adapter, so the list shows no rows behind it.
     */
    public void setResponseFromRequest(ArrayList<BadgesData> rows,int requestNumber) {
    	
    	if(requestNumber==5) {
    		arrBadge = rows;
    		if (arrBadge.size() == 0)
    		{
    		    showDialog(0);
    		}
    		// A new adapter and downloader are built for each response. mode is copied onto the
    		// downloader before setAdapter, so every row drawn uses it.
    		lAdapter= new ListViewAdapter(this);
            mainListview = (ListView)findViewById(R.id.listview_badges);
            lAdapter.getImageDownloader().setMode(mode);
            mainListview.setAdapter(lAdapter);
            mainListview.setOnItemClickListener(this);
    	}	
    	
    }
   
    /**
     * List adapter to show the fetched information(badges) in the list view
     */
    class ListViewAdapter extends BaseAdapter {     
        private LayoutInflater mInflater;    
        public ImageDownloaderNew imageDown;
        ListContent holder;
        
        /**
         * Each adapter owns one ImageDownloaderNew, which is used for every row it draws.
         */
        public ListViewAdapter(Context context) {  
            mInflater = LayoutInflater.from(context);
            imageDown = new ImageDownloaderNew();
        }

		/**
		 * Reads the static arrBadge directly, so the row count follows whichever list was last
		 * stored there.
		 */
		public int getCount() {
			return arrBadge.size();
		}

		/**
		 * Returns the position itself, not the BadgesData. onItemClick indexes arrBadge by
		 * position instead of using this.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row when one is given, taking its ListContent holder from the view tag
		 * to avoid repeated findViewById calls. The holder field is overwritten on each call, so
		 * it only refers to the row being bound.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
	         if(convertView == null) {
	         	 convertView = mInflater.inflate(R.layout.badges_list, null);
	             holder = new ListContent(); 
	           	 holder.badge_name = (TextView)convertView.findViewById(R.id.badge_name);
	           	 holder.img_badge=(ImageView)convertView.findViewById(R.id.image_badge);
	             convertView.setTag(holder);
	         }
	         else {
	         	    holder = (ListContent)convertView.getTag();         	    
                }

            badge_description = arrBadge.get(position).badge_description;
          	// The empty-string prefix turns a null badge_name into the text "null" rather than
          	// passing null to setText.
          	holder.badge_name.setText( "" + arrBadge.get(position).badge_name );
          	badge_image= arrBadge .get(position).badge_image;
          	
          	// The stored image path loses its first character before being appended to the service
          	// host. For example, a badge_image of "~/b/1.png" gives a URL ending in "/b/1.png".
          	// badge_image must therefore be non-empty.
          	temp_badge_url=removeCharAt(badge_image, 0);
          	main_badge_image="https://www.badges-service.example"+temp_badge_url;
          	// Starts the download into this row's ImageView. A recycled row gets a new request for
          	// its new position.
          	imageDown.download(main_badge_image, holder.img_badge);	
          	return convertView; 
        }
		 
		    /**
		     * View holder kept in each row's tag, so getView can rebind the row without searching
		     * the layout again.
		     */
		    class ListContent {         
		        TextView badge_name;     
		        ImageView img_badge;
		    }
		    
			public ImageDownloaderNew getImageDownloader(){
				return imageDown;
			}				 
	}
    
    /**
     * Removes the character at the given position of the string.
     */
    private String removeCharAt(String s, int pos) {
        // The capacity is one less than the input length, so s must be non-empty, and pos must lie
        // in 0..length-1 for both substring calls. For example, removeCharAt("abc", 1) gives "ac".
        StringBuffer buf = new StringBuffer( s.length() - 1 );
        buf.append( s.substring(0,pos) ).append( s.substring(pos+1) );
       return buf.toString();
   }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {    	   
    	// Back counts as a navigation: it increments and commits SCREEN_COUNT, opens MenuActivity
    	// and finishes. false is returned for every key, so the system's own key handling still
    	// runs.
    	switch (keyCode)
    	{
    		case KeyEvent.KEYCODE_BACK:
    			screen_count=screen_count+1;
				prefsEditorMain = myPrefsBadges.edit();
                prefsEditorMain.putInt("SCREEN_COUNT", screen_count);                
				prefsEditorMain.commit();
    			Intent int_back = new Intent(BadgesActivity.this,MenuActivity.class);
    			startActivity(int_back);
                finish();
                break;
    	} 
		return false;	
    }
    
    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    public void onStart() {
		super.onStart();
		// Starts an analytics session on each onStart. onStop ends it, so the two calls stay
		// paired for each visible period.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");				
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	public void onStop(){
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
    
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.badges);
        // Opened before the network check, as the back key needs them either way.
        myPrefsBadges = getSharedPreferences("myPrefs", MODE_PRIVATE);

		// Without a network only the toast is shown. No listeners, adapter or request are set up,
		// and only the back key still navigates.
		if(!getConnectionState()) {
			Toast.makeText(this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
		}
		else {
        	 // The count, header listeners and the badge request are set up only when a network
        	 // is present.
	           screen_count = myPrefsBadges.getInt("SCREEN_COUNT", 0);
	           // A stored count of 7 or more triggers the interstitial and restarts the count at
	           // 0. For example, a stored 7 becomes 0 here, and the next navigation stores 1.
	           if(screen_count>=7)
	           {
	        	   screen_count=0;
	   			   prefsEditorMain = myPrefsBadges.edit();
	               prefsEditorMain.putInt("SCREEN_COUNT", screen_count);                
	   			   prefsEditorMain.commit();
	   			   getAdds();
	           }
               mode = ImageDownloaderNew.Mode.CORRECT;
        
			// header
			  badges_type = (ImageView) findViewById(R.id.badges_type);
              home = (Button) findViewById(R.id.btnHome6);            
              // Each header listener follows the same order: it bumps and commits the count, then
              // starts the next activity and finishes. commit is synchronous, so the value is
              // written before the next screen starts.
              home.setOnClickListener(new View.OnClickListener() {    
                     public void onClick(View v) {
                    	  screen_count=screen_count+1;
                    	  prefsEditorMain = myPrefsBadges.edit();
                          prefsEditorMain.putInt("SCREEN_COUNT", screen_count);                
         			 	  prefsEditorMain.commit();
      					 Intent int_back = new Intent(BadgesActivity.this,MenuActivity.class);
      					 startActivity(int_back);
                          finish();
                      }
                });
                search = (Button) findViewById(R.id.btnsearch6);                
                search.setOnClickListener(new View.OnClickListener() {    
                     public void onClick(View v) {
                    	 screen_count=screen_count+1;
                    	 prefsEditorMain = myPrefsBadges.edit();
                         prefsEditorMain.putInt("SCREEN_COUNT", screen_count);                
           			 	 prefsEditorMain.commit();
                          Intent int_search = new Intent(BadgesActivity.this, SearchFriendsCategoryActivity.class);
                          startActivity(int_search);
                          finish();
                      }
                });
                homeLogo = (ImageView) findViewById(R.id.head_logo);                
                homeLogo.setOnClickListener(new View.OnClickListener() { 
                     public void onClick(View v) {
                    	 screen_count=screen_count+1;
                    	 prefsEditorMain = myPrefsBadges.edit();
                         prefsEditorMain.putInt("SCREEN_COUNT", screen_count);                
             		 	 prefsEditorMain.commit();
                          Intent int_home = new Intent(BadgesActivity.this, MenuActivity.class);
                          startActivity(int_home);
                          finish();
                      }
                });
                
                //Getting information of user/friends
                int info = getIntent().getIntExtra("INFO", 0);
                // INFO selects which stored identifiers are used. 12 reads the GUID_INFO/UID_INFO
                // pair, 7 reads GUID_BADGES_TYPE/UID_BADGES_TYPE, and any other value, including a
                // missing extra (0), reads GUID/UID. Missing keys yield empty strings, which go
                // into the URL as they are.
                if(info==12)
    	        {
    	        	
    	        	guid=myPrefsBadges.getString("GUID_INFO", "");
    	        	uid=myPrefsBadges.getString("UID_INFO", "");
    	        	
    	        }
                else if(info==7)
        	    {
        	        	
        	        guid=myPrefsBadges.getString("GUID_BADGES_TYPE", "");
        	        uid=myPrefsBadges.getString("UID_BADGES_TYPE", "");
        	    }
                else {
                	guid=myPrefsBadges.getString("GUID", "");
                	uid=myPrefsBadges.getString("UID", "");
                }
				
			//Invoking web service to get badges information
			String url= "https://www.badges-service.example/service.svc/UserBadgeorSites/v1/" + guid + "/badge/" + uid;
			// Request number 5 is the value setResponseFromRequest checks before accepting the
			// rows.
			HttpHelper hp = new HttpHelper(5, this, "Loading...");
    		hp.execute(url);
					
    		//Adding click listener to badges image for type of badges
			badges_type.setOnClickListener(new View.OnClickListener() { 
			 // Saves the current guid and uid under GUID_BADGES/UID_BADGES, together with the
			 // count, in one commit. It then opens BadgesTypeActivity with INFO set to 5.
			 public void onClick(View v) {
				 screen_count=screen_count+1;
               	 prefsEditorMain = myPrefsBadges.edit();
                 prefsEditorMain.putString("GUID_BADGES", guid);
                 prefsEditorMain.putString("UID_BADGES", uid); 
                 prefsEditorMain.putInt("SCREEN_COUNT", screen_count);                
        		 prefsEditorMain.commit();				 
				 Intent int_type = new Intent(BadgesActivity.this, BadgesTypeActivity.class);
				 int_type.putExtra("INFO", 5);
				 startActivity(int_type);
				 finish();
			 }
			});
		}
	}
	/**
	 * Builds an interstitial ad object, registers this activity as the interstitial listener and
	 * requests an ad with fixed targeting parameters. The result arrives through
	 * onReceiveInterstitialAd or onFailedToReceiveInterstitialAd.
	 */
	public void getAdds(){
		
		
		handler = new AdMarvelInitializedHandler();
	      adMarvelInterstitialAds  = new AdMarvelInterstitialAds(this, 0, 7499117,0x00FF00,0x000000 );
	      // handle the callbacks - For example onReceiveInterstitalAd, onCloseInterstitalAd etc.
	      Map<String,String> targetParams = new HashMap<String,String>();
	      targetParams.put("KEYWORDS", "games");
	      targetParams.put("GENDER", "female");
	      targetParams.put("SIZE", "VIDEOPRE");
	      targetParams.put("APP_VERSION", "1.0.0");
	      targetParams.put("INT_TYPE", "ScreenChange");
	      // setListener is called on the class, not on the instance. It is set before the request
	      // is sent, so the callbacks come to this activity.
	      AdMarvelInterstitialAds.setListener(this);
	    
	      //Parameters- Activity, Target parameters, Partner Id, Partner Key
	      adMarvelInterstitialAds.requestNewInterstitialAd(this, targetParams,"YOUR_PARTNER_ID" ,"YOUR_PARTNER_KEY");	
	}
	
	/**
	 * Checks whether there is an active network.
	 *
	 * @return boolean : true if an active network exists, otherwise false
	 * @see ConnectivityManager
	 */
	private boolean getConnectionState() {
		// Returns true whenever getActiveNetworkInfo gives a non-null value. As a side effect it
		// stores the application context in the context field.
		context=getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) { 
			return false;	
		}
		else {
			return true; 
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		// Unlike the header buttons, this does not finish the activity, so this list stays below
		// BadgeDetailActivity. The raw badge_image is passed, without the first-character removal
		// applied for the row image.
		screen_count=screen_count+1;
      	 prefsEditorMain = myPrefsBadges.edit();
         prefsEditorMain.putInt("SCREEN_COUNT", screen_count);                
		 prefsEditorMain.commit();
		  Intent int_detail_badge = new Intent(BadgesActivity.this, BadgeDetailActivity.class);
		  int_detail_badge.putExtra("badge_name", arrBadge.get(pos).badge_name);
		  int_detail_badge.putExtra("badge_image", arrBadge.get(pos).badge_image);
		  int_detail_badge.putExtra("badge_description", arrBadge.get(pos).badge_description);
		  startActivity(int_detail_badge);
		  
	}

	/* (non-Javadoc)
	 * @see com.admarvel.android.ads.AdMarvelView.AdMarvelViewListener#onClickAd(com.admarvel.android.ads.AdMarvelView, java.lang.String)
	 */
	public void onClickAd(AdMarvelView arg0, String arg1) {
	}

	/* (non-Javadoc)
	 * @see com.admarvel.android.ads.AdMarvelView.AdMarvelViewListener#onClose()
	 */
	public void onClose() {
	}

	/* (non-Javadoc)
	 * @see com.admarvel.android.ads.AdMarvelView.AdMarvelViewListener#onExpand()
	 */
	public void onExpand() {
	}

	/* (non-Javadoc)
	 * @see com.admarvel.android.ads.AdMarvelView.AdMarvelViewListener#onFailedToReceiveAd(com.admarvel.android.ads.AdMarvelView, int, com.admarvel.android.ads.Utils.ErrorReason)
	 */
	public void onFailedToReceiveAd(AdMarvelView arg0, int arg1,ErrorReason arg2) {
	}

	/* (non-Javadoc)
	 * @see com.admarvel.android.ads.AdMarvelView.AdMarvelViewListener#onReceiveAd(com.admarvel.android.ads.AdMarvelView)
	 */
	public void onReceiveAd(AdMarvelView arg0) {
	}

	/* (non-Javadoc)
	 * @see com.admarvel.android.ads.AdMarvelView.AdMarvelViewListener#onRequestAd(com.admarvel.android.ads.AdMarvelView)
	 */
	public void onRequestAd(AdMarvelView arg0) {
	}
	/**
	 * Marks admarvelInitialized only when the initialized network is ADMARVEL; any other network
	 * is ignored.
	 */
	private class AdMarvelInitializedHandler implements AdMarvelInitializeListener{

		public AdMarvelInitializedHandler() {
			
		}

		@Override
		public void onInitialized(SDKAdNetwork adnetwork) {
			if(adnetwork.equals(SDKAdNetwork.ADMARVEL))
			{
				admarvelInitialized = true;
			}
		}
	}
	/**
	 * Keeps the launched video ad screen so onCloseInterstitialAd can finish it.
	 */
	@Override
	public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity videoActivity) {
		Log.e("admarvel","onAdmarvelVideoActivityLaunched");
		adMarvelVideoActivity=videoActivity;
	}

	

	/**
	 * Keeps the launched ad screen. onCloseInterstitialAd finishes this one in preference to a
	 * video screen.
	 */
	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity activity) {
		Log.e("admarvel","onAdmarvelActivityLaunched");
		adMarvelActivity=activity;
	}
	
	
	
	/**
	 * Finishes at most one ad screen: adMarvelActivity if it is set, otherwise
	 * adMarvelVideoActivity.
	 */
	@Override
	public void onCloseInterstitialAd() {
		Log.e("admarvel","onCloseInterstitialAd");
		if(adMarvelActivity!=null)
		{
			adMarvelActivity.finish();
		}
		else if(adMarvelVideoActivity!=null)
		{
			adMarvelVideoActivity.finish();
		}
	}



	/**
	 * Only logs the error code and reason. No retry is made, and the badge list is unaffected.
	 */
	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork arg0,
			String arg1, int errorCode, ErrorReason errorReason) {
		
		Log.e("admarvel","onFailedToReceiveInterstitialAd; errorCode: "+errorCode+" errorReason: "+errorReason.toString());
		
	}

	/**
	 * Shows the ad on this activity as soon as it arrives, for whichever network delivered it.
	 */
	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,
			String publisherid, AdMarvelAd adMarvelAd) {
		Log.e("admarvel","onReceiveInterstitialAd");
		adMarvelInterstitialAds.displayInterstitial(this, sdkAdNetwork,publisherid, adMarvelAd);
		if(sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL))
		{
	      
		}
	}



	@Override
	public void onRequestInterstitialAd() {
		
	}

}
