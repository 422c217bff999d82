/*
 * Shows the signed-in user's pending friend requests and lets them confirm or ignore each one. On
 * create, if a network is active, it reads the GUID and a screen counter from shared preferences,
 * wires the navigation controls, and fetches the pending list with request number 28.
 * setResponseFromRequest stores that list in arrFriendRequest and binds a fresh ListViewAdapter
 * over it. Each row's confirm or ignore image starts an AsyncTask that GETs the matching service
 * URL; a non-empty reply opens dialog 1 or 2, whose OK button fetches the list again. When the
 * stored counter has reached 7 at creation, it is reset and an interstitial ad is requested and
 * shown as soon as it arrives.
 */
package com.torvetra.wimbimed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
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

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements both ad listener interfaces; the banner callbacks are empty, while the interstitial
 * callbacks display the ad and close its activity.
 */
public class FriendRequestActivity  extends Activity implements AdMarvelView.AdMarvelViewListener ,
AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {
	
	public MenuItem  itemFriends;
	public MenuItem  itemRequests;
	public MenuItem  itemViewall;
	Button home;
	Button search;
	Button find_friend;
	
	Context context;
	
	SharedPreferences myPrefsFriendReq;
	SharedPreferences.Editor prefsEditorMain;
	String guid;
	String uid;
	
	
	ListView mainListview;
	ListViewAdapter lAdapter;
	
	String temp_id;
	
	/**
	 * Set only by setResponseFromRequest; the adapter reads it directly, so its size is the row
	 * count and it must be assigned before an adapter is bound.
	 */
	ArrayList<FriendRequestData> arrFriendRequest = null;
	/**
	 * Rebuilt from each confirm reply; only its size is used, to decide whether dialog 1 appears.
	 */
	ArrayList<FriendRequestData> arrFriendConfirmed = null;
	ArrayList<FriendRequestData> arrFriendIgnored = null;
	
	boolean flag = false;
	boolean check_flag = false;
	/**
	 * Indexed by table row position: a slot holds that row's friend_id while the row is checked
	 * and null once it is unchecked.
	 */
	String[] Friends = null;
	TextView txt_note;
	
	/**
	 * Loaded from SCREEN_COUNT in onCreate; each navigation click increments and persists it
	 * before leaving, so it counts screen changes across activity launches.
	 */
	int  screen_count = 0;
	
	/**
	 * Scratch values shared by getView and CreateTableFriendRequest, overwritten for every row
	 * built.
	 */
	String image_url;
	String temp_url;
	String main_url;
	
	ImageView confirm;
	ImageView ignore;
	ImageView homeLogo;
	
	/**
	 * Used by CreateTableFriendRequest; list rows use the adapter's own imageDown field instead.
	 */
	ImageDownloader imageDown;
	ImageDownloaderNew.Mode mode;
	
	WebAPIRequest webAPIRequest;
	
	ImageView img_check;
	
	ImageView img_check_temp;	//dummy object
	
	public FriendRequestData currentFriend;
	Document doc;
	
	TableLayout tblLayout;
	
	class ListViewAdapter extends BaseAdapter {
		
		
		
		private LayoutInflater mInflater;
		
		public ListViewAdapter(Context context) {
			
			mInflater = LayoutInflater.from(context);
			// Assigns the adapter's own imageDown field, which hides the activity field of the
			// same name, so each adapter gets a fresh ImageDownloaderNew.
			imageDown = new ImageDownloaderNew();
		}
		
		public int getCount() {
			// Reads the activity's current list, which is why a reload binds a new adapter rather
			// than notifying this one.
			return arrFriendRequest.size();
		}
		
		public Object getItem(int position) {
			// Returns the boxed position rather than the data; click handlers index
			// arrFriendRequest themselves.
			return position;
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		ListContent holder;
		
		public ImageDownloaderNew imageDown;
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// Only a new row is inflated and has its child views looked up; a recycled row reuses
			// the ListContent stored in its tag.
			if (convertView == null)
			{
				
				convertView = mInflater.inflate(R.layout.friend_request_list, null);
				
				holder = new ListContent();
				holder.first_name = (TextView) convertView.findViewById(R.id.user_name);
				holder.last_name = (TextView) convertView.findViewById(R.id.user_last_name);
				holder.img_user = (ImageView) convertView.findViewById(R.id.image_friend);
				
				holder.img_confirm = (ImageView) convertView.findViewById(R.id.img_confirm);
				holder.img_ignore = (ImageView) convertView.findViewById(R.id.img_ignore);
				
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ListContent) convertView.getTag();
			}
			
			holder.first_name.setText(arrFriendRequest.get(position).first_name);
			holder.last_name.setText(arrFriendRequest.get(position).last_name);
		
			
			// the image path is relative and starts with one extra character
			image_url = arrFriendRequest.get(position).image;
			// Example: an image value "~/u/5.jpg" loses index 0 and becomes "/u/5.jpg", which is
			// then appended to the site base; a null or empty image yields "" and so only the
			// base.
			temp_url = removeCharAt(image_url, 0);
			main_url="https://www.friendsite.example"+temp_url;
			imageDown.download(main_url, holder.img_user);
			
			// Listeners are reattached on every bind, so a recycled view always acts on the friend
			// at its current position rather than the one it first showed.
			holder.img_confirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					confirmFriend(arrFriendRequest.get(position).friend_id);
				}
			});
			
			
			holder.img_ignore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ignoreFriend(arrFriendRequest.get(position).friend_id);
				}
			});
			
			return convertView;
		}
		
		public ImageDownloaderNew getImageDownloader(){
			
			return imageDown;
		}
		
		 class ListContent {
			 	
			 	TextView first_name;
			 	TextView last_name;
			 	ImageView img_user;
			 	
			 	ImageView img_confirm;
			 	ImageView img_ignore;
			 	
			  }
		
	}
	
	/**
	 * Maps a table row's position, as a string, to the checkbox layout added to it; a present key
	 * means the row is selected.
	 */
	HashMap<String, AbsoluteLayout> checkedRow=new HashMap<String, AbsoluteLayout>();
	 
	 /**
	  * Builds one TableRow per friend inside tblLayout: a 120x120 photo at the origin and the full
	  * name at x=125, so the text starts 5 pixels right of the image in a row 122 high.
	  */
	 public void CreateTableFriendRequest(final ArrayList<FriendRequestData> arrFriends){
		for (int current = 0; current < arrFriends.size(); current++){
	        currentFriend = arrFriends.get(current);
	        
	        AbsoluteLayout lay = new AbsoluteLayout(this);
	        final TableRow tr=new TableRow(this); 
	        tr.setPadding(0, 0, 0, 0);
	        tr.setBackgroundResource(R.drawable.barbgwitharrow_1);
	        
	        // FriendRequestData does not override equals, so indexOf finds the first identical
	        // object, which is the current index unless the same object is listed twice.
	        final int position = arrFriends.indexOf(currentFriend);
	        // The position travels in the tag because one click handler shape serves every row; it
	        // is read back with toString and used as the checkedRow key.
	        tr.setTag(position);
	        // tapping a row toggles a checkbox marking the friend as selected
	        tr.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					
					try {
						 String id = view.getTag().toString();
						 
						 AbsoluteLayout checkedLayout= checkedRow.get(id);
						 
						 // No layout stored means the row is unselected: record the friend and add
						 // a checked box; otherwise remove the box and clear both records, so taps
						 // alternate.
						 if (checkedLayout == null) {
							 
							 temp_id = arrFriends.get(Integer.parseInt(id)).friend_id;
							 Friends[Integer.parseInt(id)] = temp_id;
							 
							 AbsoluteLayout checkLayout=new AbsoluteLayout(FriendRequestActivity.this);
							 
								CheckBox chkBox = new CheckBox(FriendRequestActivity.this);
								chkBox.setChecked(true);
								chkBox.setBackgroundColor(Color.BLUE);
								
								
								 checkLayout.addView(chkBox, new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
										 LayoutParams.WRAP_CONTENT, 0, 20));
								 
								 // Added after the row content, so the checkbox appears at the
								 // row's end.
								 tr.addView(checkLayout,new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)); 
								 checkedRow.put(id, checkLayout);
		    				       
		    				}
						 else{
							 tr.removeView(checkedLayout);
							 checkedRow.remove(id);
							 Friends[Integer.parseInt(id)] = null;
						 }
						 
					 } catch (Exception ex) {
			            ex.printStackTrace();
			        }
					
	       			 }

	        	});

	        
	        ImageView imgPhoto = new ImageView(this);
			image_url = currentFriend.image;
			temp_url = removeCharAt(image_url, 0);
			main_url="https://www.friendsite.example"+temp_url;
			imageDown.download(main_url, imgPhoto);
			lay.addView(imgPhoto, new AbsoluteLayout.LayoutParams (120, 120, 0, 0));
	    											
	        TextView lblName = createTextView ( Gravity.CENTER, 20f,  true, Color.BLACK);
	        lblName.setText(currentFriend.first_name + " " + currentFriend.last_name);
	        lay.addView(lblName, new AbsoluteLayout.LayoutParams (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 125,35));
	        
			tr.addView(lay,new TableRow.LayoutParams(LayoutParams.FILL_PARENT, 122));
			
			tblLayout.addView(tr,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			

	      
		}
		
	}

	/**
	 * Creates an unattached label with the given gravity, size in scaled pixels, optional bold and
	 * colour; callers supply the layout parameters.
	 */
	TextView createTextView( int textGravity, float textSize, boolean isBold, int textColor ) {
		 TextView lblType= new TextView(this);
		lblType.setGravity(textGravity);
		lblType.setTextSize(textSize);
		if(isBold) {
			lblType.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		}
		lblType.setTextColor(textColor);
		return lblType;
	}
	
	AdMarvelInitializedHandler handler;
	
	/**
	 * Back always opens MenuActivity and finishes this activity; false is returned for every key,
	 * so the event is reported as not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			
			Intent int_back = new Intent(FriendRequestActivity.this,MenuActivity.class);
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
		// Starts an analytics session that onStop ends, keeping each start paired with one end.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	
	/**
	 * Builds dialogs for showDialog: 0 for an empty list, 1 after a confirm, 2 after an ignore;
	 * the Activity caches each dialog after its first creation, so these listeners are reused.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		switch(id) {

		case 0 :
			AlertDialog.Builder request = new AlertDialog.Builder(this);
			try
			{
				request.setMessage("You have no friend requests");
				request.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id)
					{

						dialog.dismiss();
					}
				});
			}

			catch(Exception exp) 
			{
			}
			return request.create();
			
		case 1 :
			AlertDialog.Builder confirm = new AlertDialog.Builder(this);
			try
			{
				confirm.setMessage("Friend request confirmed...");
				confirm.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id)
					{
						
						dialog.dismiss();
						
						// reload the list of pending requests
						String url = "https://www.friendsite.example/service.svc/SelectUsersThatWantToBeMyFriend/v1/"+guid;  
						// Request number 28 matches the only case setResponseFromRequest handles,
						// so the reloaded list replaces the shown one.
						HttpHelper hp = new HttpHelper(28, FriendRequestActivity.this, "Loading...");
		        		hp.execute(new String[]{url});
						
						
					}
				});
			}

			catch(Exception exp) 
			{
			}
			return confirm.create();
			
		case 2 :
			AlertDialog.Builder ignore = new AlertDialog.Builder(this);
			try
			{
				ignore.setMessage("Friend request ignored...");
				ignore.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id)
					{
						
						dialog.dismiss();
						
						String url = "https://www.friendsite.example/service.svc/SelectUsersThatWantToBeMyFriend/v1/"+guid;  
						HttpHelper hp = new HttpHelper(28, FriendRequestActivity.this, "Loading...");
		        		hp.execute(new String[]{url});
						
					}
				});
			}

			catch(Exception exp) 
			{
			}
			return ignore.create();
		
		default:
			
			break;
		}
		return null;
		
	}
	
    

/**
 * Only request number 28 is handled; any other number is ignored. Both branches bind a new adapter
 * over the new list, and the empty branch also shows txt_note; a later non-empty reply leaves
 * txt_note as it was.
 */
public void setResponseFromRequest(ArrayList<FriendRequestData> result,int requestNumber) {
		
		if(requestNumber == 28)
		{
			arrFriendRequest = result;
			
			if(arrFriendRequest.size() == 0)
			{
				lAdapter = new ListViewAdapter(this);
				mainListview = (ListView)findViewById(R.id.list_req);
				mainListview.setAdapter(lAdapter);
				txt_note.setVisibility(View.VISIBLE);
				
			}
			else
			{
				
				lAdapter = new ListViewAdapter(this);
				mainListview = (ListView)findViewById(R.id.list_req);
				mainListview.setAdapter(lAdapter);
				
			
			}
		}
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_request);
		
		// With no active network only the toast appears; none of the fields, listeners or the
		// request below are set up.
		if(!getConnectionState()) {
		 
			Toast.makeText(this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
		}
		else{
		
			imageDown = new ImageDownloader();
			webAPIRequest=new WebAPIRequest();
			mode = ImageDownloaderNew.Mode.CORRECT;
		
			myPrefsFriendReq = getSharedPreferences("myPrefs",MODE_PRIVATE);
		
			txt_note = (TextView)findViewById(R.id.txt_note);
		
			img_check_temp = new ImageView(FriendRequestActivity.this);		//dummy object
			
			// Both default to "", and guid is appended to every service URL.
			guid =  myPrefsFriendReq.getString("GUID", "");
			uid =  myPrefsFriendReq.getString("UID", "");
			
    		screen_count = myPrefsFriendReq.getInt("SCREEN_COUNT", 0);
			
			  	// show an interstitial ad once enough screen changes have been counted
			  	if(screen_count >= 7)
		    	{
			  		
				  	// Example: a stored 7 is reset to 0 and committed before the ad request, while
				  	// a stored 6 passes and no ad is requested.
				  	screen_count = 0;
				  	prefsEditorMain = myPrefsFriendReq.edit();
					prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
					prefsEditorMain.commit();
		    		
		    		getAdds();
		    	}
			
		    
		    homeLogo = (ImageView)findViewById(R.id.head_logo);
		    
		    homeLogo.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The in-memory counter is incremented and committed synchronously before
					// finish, so the next screen reads the new value.
					screen_count++;
					prefsEditorMain = myPrefsFriendReq.edit();
					prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
					prefsEditorMain.commit();
					
					Intent int_home = new Intent(FriendRequestActivity.this,MenuActivity.class);
					startActivity(int_home);
					finish();
					
				}
			});
		    
		    home = (Button)findViewById(R.id.btnHome6);
		    home.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					screen_count++;
					prefsEditorMain = myPrefsFriendReq.edit();
					prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
					prefsEditorMain.commit();
					
					Intent int_back = new Intent(FriendRequestActivity.this,MenuActivity.class);
					startActivity(int_back);
					finish();
					
				}
			});
		    
		    search = (Button)findViewById(R.id.btnsearch6);
		    search.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					screen_count++;
					prefsEditorMain = myPrefsFriendReq.edit();
					prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
					prefsEditorMain.commit();
					
					Intent int_search = new Intent(FriendRequestActivity.this,SearchFriendsCategoryActivity.class);
					startActivity(int_search);
					FriendRequestActivity.this.finish();
					
				}
			});
			
		    
		   
		    
		    find_friend = (Button)findViewById(R.id.findfriendreq);
		    find_friend.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					screen_count++;
					prefsEditorMain = myPrefsFriendReq.edit();
					prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
					prefsEditorMain.commit();
					
					Intent int_search = new Intent(FriendRequestActivity.this,SearchFriendsCategoryActivity.class);
					startActivity(int_search);
					FriendRequestActivity.this.finish();
					
				}
			});
		    
		   // Initial load of pending requests, using the same request number the dialogs use to
		   // reload.
		   String url = "https://www.friendsite.example/service.svc/SelectUsersThatWantToBeMyFriend/v1/"+guid;  
		   HttpHelper hp = new HttpHelper(28, this, "Loading...");
		   hp.execute(new String[]{url});
		}
	}
	
	/**
	 * Registers this activity as the static interstitial listener before requesting, so the reply
	 * reaches onReceiveInterstitialAd, which displays it.
	 */
	public void getAdds(){
		
		handler = new AdMarvelInitializedHandler();
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(this, 0, 7499117, 65280, 0);
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("KEYWORDS","games");
		targetParams.put("GENDER","female");
		targetParams.put("SIZE", "VIDEOPRE");
		targetParams.put("APP_VERSION","1.0.0");
		targetParams.put("INT_TYPE", "ScreenChange");
		AdMarvelInterstitialAds.setListener(this);
		adMarvelInterstitialAds.requestNewInterstitialAd(this, targetParams,
				"YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_SITE_ID");
	}
	

	/**
	 * Banner callbacks required by AdMarvelView.AdMarvelViewListener; they do nothing here.
	 */
	@Override
	public void onReceiveAd(AdMarvelView adView) {
		
	}

	@Override
	public void onFailedToReceiveAd(AdMarvelView adView,
			int errCode, ErrorReason errorReason) {
		
		
	}

	@Override
	public void onClickAd(AdMarvelView arg0, String clickType) {
		
		
	}



	@Override
	public void onClose() {
		
		
	}




	@Override
	public void onExpand() {
		
		
	}



	@Override
	public void onRequestAd(AdMarvelView arg0) {
	
		
	}
	
	
	/**
	 * Set true only by AdMarvelInitializedHandler, when the initialized network is ADMARVEL.
	 */
	private boolean admarvelInitialized = false;
	private AdMarvelActivity adMarvelActivity = null;
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	AdMarvelView adMarvelView = null;
	private AdMarvelInterstitialAds adMarvelInterstitialAds;
	
	
	
	
	private class AdMarvelInitializedHandler implements AdMarvelInitializeListener {

		@Override
		public void onInitialized(SDKAdNetwork sdkAdNetwork) {
			
			if (sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL)) {
				admarvelInitialized = true;
			}	
		}
		
	}


	@Override
	public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity activity) {
		
		Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
		adMarvelVideoActivity = activity;
		
	}
	
	
	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity activity) {
		
		Log.e("admarvel", "onAdmarvelActivityLaunched");
		adMarvelActivity = activity;
	}
	
	
	/**
	 * Finishes whichever ad activity was recorded by the launch callbacks; if both are set, only
	 * the standard one is finished.
	 */
	@Override
	public void onCloseInterstitialAd() {
		
		Log.e("admarvel", "onCloseInterstitialAd");
		if (adMarvelActivity != null) {
			
			adMarvelActivity.finish();
		}
		
		else if (adMarvelVideoActivity != null) {
			
			adMarvelVideoActivity.finish();
		}
		

	}
	
	
	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherId, int errorCode,
			ErrorReason errorReason) {
		
		Log.e("admarvel", "onFailedToReceiveInterstitialAd; errorCode: " + errorCode + " errorReason: " + errorReason.toString());
	}
	
	
	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherId, AdMarvelAd ad) {
		
		
		Log.e("admarvel", "onReceiveInterstitialAd");
		// The ad is shown as soon as it arrives.
		adMarvelInterstitialAds.displayInterstitial(this, sdkAdNetwork, publisherId, ad);
		
		
		if(sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL)) {
			
		}
		
		else {
			
		}
	}
	
	
	@Override
	public void onRequestInterstitialAd() {
		
	}
	
	/**
	 * Returns s without the character at pos. Example: ("abc", 0) gives "bc"; a null s, or one no
	 * longer than pos, gives "". The buffer's capacity is exactly the result length.
	 */
	private String removeCharAt(String s, int pos) {
		  if (s == null || s.length() <= pos) return "";	// no image path
		  StringBuffer buf = new StringBuffer( s.length() - 1 );
		  buf.append( s.substring(0,pos) ).append( s.substring(pos+1) );
		  return buf.toString();
		}
	
	/**
	 * True exactly when the system returns non-null active network info; also stores the
	 * application context in the context field.
	 */
	private boolean getConnectionState() {
		context = getApplicationContext();
		ConnectivityManager cm =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if(ni==null) {
			return false;
		}
		else {
			return true;
		}
	}
	
	/**
	 * Returns the text of the first child of the first descendant with tagName; a missing tag or
	 * an element with no children throws inside the try and yields null.
	 */
	String getValueFromNode(Element childNode, String tagName) {
		  String strValue = null;
		  try {
		    Element node = (Element)childNode.getElementsByTagName(tagName).item(0);
		    strValue = node.getChildNodes().item(0).getNodeValue();
		  }
		  catch(Exception ex) {
		  }
		  return strValue;
		}

	/**
	 * Runs the confirm GET off the UI thread; a socket timeout shows a toast via runOnUiThread,
	 * because Toast needs the main thread, and leaves the result null.
	 */
	private class ConfirmFriendTask extends AsyncTask<String, Integer, Document> 
	{
		protected Document doInBackground(String... urls) 
		{
        	Document document = null;
  			try
  			{
  				document = webAPIRequest.performGet(urls[0]);
  			}
  			catch(SocketTimeoutException e)
  			{
  				e.printStackTrace();
  				
  				runOnUiThread(new Runnable() {
  					public void run() {
  						Toast.makeText(FriendRequestActivity.this, "We are over capacity, please try again in a few minutes",Toast.LENGTH_LONG).show();
  					}
  				});
  			}
  			return document;
		}
		/**
		 * Runs on the UI thread. Example: a reply with one friends element gives a list of size 1
		 * and opens dialog 1, whose OK reloads the list; a null result or zero elements shows
		 * nothing and triggers no reload.
		 */
		protected void onPostExecute(Document result) 
		{
			arrFriendConfirmed = null;	// only this reply's rows count
			if(result != null)
			{
				try
				{
					NodeList nlist = result.getElementsByTagName("friends");

					if (arrFriendConfirmed == null)
				    {
				    	arrFriendConfirmed = new ArrayList<FriendRequestData>();
				    }
					for (int j = 0; j < nlist.getLength(); j++) 
					{
						FriendRequestData req = new FriendRequestData();
						Element childNode = (Element) nlist.item(j);
						
						// message is static, so after the loop it holds the last element's value;
						// the added req keeps all its fields null, and only the count matters.
						FriendRequestData.message = getValueFromNode(childNode, "friends1");
						
						arrFriendConfirmed.add(req);
					}
				}
				catch(Exception exp)
				{
					exp.printStackTrace();
				}
			}
			if(arrFriendConfirmed != null && arrFriendConfirmed.size() > 0) {
				showDialog(1);
				}
			
		}
	}
	
	/**
	 * Mirrors ConfirmFriendTask for the ignore endpoint, opening dialog 2 when the reply has at
	 * least one friends element.
	 */
	private class IgnoreFriendTask extends AsyncTask<String, Integer, Document> 
	{
		protected Document doInBackground(String... urls) 
		{
        	Document document = null;
  			try
  			{
  				document = webAPIRequest.performGet(urls[0]);
  			}
  			catch(SocketTimeoutException e)
  			{
  				e.printStackTrace();
  				runOnUiThread(new Runnable() {
  					public void run() {
  						Toast.makeText(FriendRequestActivity.this, "We are over capacity, please try again in a few minutes",Toast.LENGTH_LONG).show();
  					}
  				});
  			}
  			return document;
		}
		protected void onPostExecute(Document result) 
		{
			arrFriendIgnored = null;	// only this reply's rows count
			if(result != null)
			{
				try
				{
					NodeList nlist = result.getElementsByTagName("friends");

					if (arrFriendIgnored == null)
				    {
				    	arrFriendIgnored = new ArrayList<FriendRequestData>();
				    }

					for (int j = 0; j < nlist.getLength(); j++) 
					{
						FriendRequestData req = new FriendRequestData();
						Element childNode = (Element) nlist.item(j);
						
						FriendRequestData.message = getValueFromNode(childNode, "friends1");
						
						arrFriendIgnored.add(req);
					}
				}
				catch(Exception exp)
				{
					exp.printStackTrace();
				}
			}
			if(arrFriendIgnored != null && arrFriendIgnored.size() > 0) {
				showDialog(2);
			}
			
		}
	}
	
	
	
	public void confirmFriend(String friendId)
	{
		// Builds the URL as the base, then guid, then "/", then the friend id; the request runs
		// asynchronously, so this returns at once.
		String confirm_url = "https://www.friendsite.example/service.svc/FriendConfirmUserId/v1/"+guid+"/"+friendId;
		new ConfirmFriendTask().execute(confirm_url);
	}
	
	public void ignoreFriend(String friendId)
	{
		// Same shape as confirmFriend, using the ignore endpoint and IgnoreFriendTask.
		String ignore_url = "https://www.friendsite.example/service.svc/FriendIgnoreUserId/v1/"+guid+"/"+friendId;
		new IgnoreFriendTask().execute(ignore_url);
	}
}
