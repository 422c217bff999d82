/*
 * Shows the user's friends in a list fetched from a web service, with links to friend search and
 * the main menu, and sometimes an interstitial ad. onCreate checks for a network, reads the stored
 * GUID and UID, and starts an HttpHelper request tagged 13. The result comes back through
 * setResponseFromRequest, which stores it in the static arrView that ListViewAdapter reads. Every
 * navigation away bumps a SCREEN_COUNT kept in the "myPrefs" preferences, and onCreate turns a
 * count of seven or more into an ad request and a reset to zero. Tapping a row saves that friend's
 * ids and opens TabSetupActivity.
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
import android.view.MenuItem;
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
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ViewAllFriendsActivity extends Activity implements AdapterView.OnItemClickListener, AdMarvelView.AdMarvelViewListener, AdMarvelInterstitialAds.AdMarvelInterstitialAdListener{
	ImageView find_friends;
	ListViewAdapter lAdapter;
	ListView mainListview;
	ImageView homeLogo;
	Button home, search;	
	SharedPreferences myPrefsViewAll;
	SharedPreferences.Editor prefsEditorMain;
	String firstName,lastName,mainImage;
	String userImage,tempImage;
	/**
	 * Loaded from SCREEN_COUNT in onCreate, then written back, plus one, each time this screen
	 * navigates away.
	 */
	int screen_count=0;
	
	AdMarvelInitializedHandler handler;
	private AdMarvelInterstitialAds adMarvelInterstitialAds;
	private AdMarvelActivity amActivity = null;
	private AdMarvelVideoActivity amVideoActivity = null;
	AdMarvelView adMarvelView = null;
	
	private boolean admarvelInitialized = false;
	   
	
	/**
	 * Filled by setResponseFromRequest and read by every ListViewAdapter method; it stays null
	 * until the first response, and because it is static it outlives this activity instance.
	 */
	static ArrayList<ViewFriendsData> arrView=null;		//list for view all friends
	String guid;
	String uid;
	Context context;
	public MenuItem itemRequests;
	public MenuItem itemFriends;
	public MenuItem itemViewall;
	ImageDownloaderNew.Mode mode;
	ImageDownloader imageDown;
	
	public ImageLoader imageLoader;
	/**
	 * Back saves the incremented screen count and goes to MenuActivity instead of the previous
	 * screen; returning false for every key lets the system's default handling run as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	 switch(keyCode){
	 case KeyEvent.KEYCODE_BACK:
		 {
		 // preferences are only loaded when a connection was available in onCreate
		 if(myPrefsViewAll!=null)
		 {
		 screen_count++;
		 prefsEditorMain=myPrefsViewAll.edit();
		 prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
		 prefsEditorMain.commit();
		 }
		
		 Intent int_back = new Intent(ViewAllFriendsActivity.this,MenuActivity.class);	
		 startActivity(int_back);
		 finish();
		 }
		 break;
	 }
		return false;
	}
	
	public void onStart()
	{
	   super.onStart();
	   // The Flurry session is opened here and closed in onStop, so it covers the time the screen
	   // is visible.
	   FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
	}
	public void onStop()
	{
	   super.onStop();
	   FlurryAgent.onEndSession(this);
	}
	  
	/**
	 * Only id 0 is built: an alert telling the user the list is empty, whose Ok button just
	 * dismisses it; any other id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	    switch (id) {
	    case 0:
	    {
		    AlertDialog.Builder data = new AlertDialog.Builder(ViewAllFriendsActivity.this);
		
		    try{
		        data.setMessage("It doesn't look like you have any friends yet. Please click on find friends to locate your friends.");
		        data.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int id) {
					 dialog.dismiss();
				}
			});
			
				   }
				   catch(Exception e){
					   
				   }
					dialog = data.create();
				}
				break;
				default:
				    dialog = null;
			}
		return dialog;
	}

	/**
	 * Result hook for the request started in onCreate; only request number 13, the number passed
	 * to HttpHelper there, is handled. The rows replace arrView before the adapter is created,
	 * since getCount reads that list; an empty list shows dialog 0 and still gets an adapter with
	 * zero rows.
	 */
	public void setResponseFromRequest(ArrayList<ViewFriendsData> rows,int requestNumber)
	{
		if(requestNumber==13)
		{
		
		 arrView=rows;
		 
		if(arrView.size()==0){
		showDialog(0);
		}
		 lAdapter = new ListViewAdapter(ViewAllFriendsActivity.this);
		 mainListview = (ListView)findViewById(R.id.list_viewall);
		// Each new adapter makes its own ImageDownloaderNew, so the mode chosen in onCreate is
		// applied to it here.
		lAdapter.getImageDownloader().setMode(mode);
		mainListview.setAdapter(lAdapter);
		mainListview.setOnItemClickListener(this);	
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_viewall);

		// Without a network nothing else is set up (no listeners, no preferences, no request), so
		// the screen stays empty apart from the toast.
		if(!getConnectionState())	//checking the internet connection
		{
			Toast.makeText(this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
		}
		else
		{
			mode=ImageDownloaderNew.Mode.CORRECT;
			
		find_friends = (ImageView)findViewById(R.id.img_find_friends);
		find_friends.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
			screen_count++;
			prefsEditorMain=myPrefsViewAll.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			prefsEditorMain.commit();
			Intent int_search = new Intent(ViewAllFriendsActivity.this , SearchFriendsCategoryActivity.class);
			startActivity(int_search);
			finish();
				
			}
		});
		
		homeLogo=(ImageView)findViewById(R.id.home_logo);
		homeLogo.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				screen_count++;
				prefsEditorMain=myPrefsViewAll.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_home = new Intent(ViewAllFriendsActivity.this, MenuActivity.class);
				startActivity(int_home);
				finish();
				}
		});	
		home=(Button)findViewById(R.id.btnHome6);
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				screen_count++;
				prefsEditorMain=myPrefsViewAll.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_back = new Intent(ViewAllFriendsActivity.this,MenuActivity.class);	
				startActivity(int_back);
				finish();
			}
		});
		search=(Button)findViewById(R.id.btnsearch6);
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent  intShow = new Intent(ViewAllFriendsActivity.this,SearchFriendsCategoryActivity.class);
				startActivity(intShow);
				finish();
			}
		});
		
		// The click listeners above use myPrefsViewAll only when clicked, after this assignment
		// has run.
		myPrefsViewAll=getSharedPreferences("myPrefs", MODE_PRIVATE);
		guid=myPrefsViewAll.getString("GUID", "");
		uid=myPrefsViewAll.getString("UID", "");
		screen_count=myPrefsViewAll.getInt("SCREEN_COUNT",0);
			
		// Every seventh visit shows an ad: a stored count of 7 is reset to 0 and saved before
		// getAdds runs, while a count of 6 is left as is and becomes 7 on the next navigation
		// away.
		if(screen_count>=7)
			{
				screen_count=0;
				prefsEditorMain=myPrefsViewAll.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				getAdds();
			}
		
		// The stored GUID and UID form the last two path segments; either is the empty string when
		// never saved.
		String url="https://www.friendsapp.example/service.svc/GetFriendsListwithAuthuserid/v1/"+guid+"/"+uid;
		HttpHelper hp = new HttpHelper(13,ViewAllFriendsActivity.this,"Loading...");
		hp.execute(url);
	 }
		
	}
	
	/**
	 * Builds an interstitial request with fixed targeting values and registers this activity as
	 * the static listener, so onReceiveInterstitialAd can display the ad once it arrives.
	 */
	public void getAdds(){
		
		handler = new AdMarvelInitializedHandler();
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(ViewAllFriendsActivity.this, 0,
                7499117, 65280, 0);
        Map<String, String> targetParams = new HashMap<String, String>();
        targetParams.put("KEYWORDS","games");
        targetParams.put("GENDER", "female");
        targetParams.put("SIZE", "VIDEOPRE");
        targetParams.put("APP_VERSION", "1.0.0");
        targetParams.put("INT_TYPE", "ScreenChange");
        AdMarvelInterstitialAds.setListener(this);
        adMarvelInterstitialAds.requestNewInterstitialAd(ViewAllFriendsActivity.this, targetParams, "ADMARVEL_PARTNER_ID", "ADMARVEL_SITE_ID");
		
	}
	
	/**
	 * Returns true whenever Android reports any active network, without checking whether it is
	 * actually connected.
	 */
	private boolean getConnectionState()
	{
		context = getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if(ni==null)
		return false;
		else
		return true;

	}
	/**
	 * Returns s without the character at pos, e.g. "xabc" with pos 0 gives "abc"; a null string or
	 * a pos at or past the end gives the empty string.
	 */
	private String removeCharAt(String s, int pos) {		//removing a character
		if (s == null || s.length() <= pos) return "";	// no image path
		StringBuffer buf=new StringBuffer(s.length()-1);
		buf.append(s.substring(0, pos)).append(s.substring(pos+1));
		return buf.toString();
		}
	
	/**
	 * Adapter over the static arrView: getCount, getItem and getItemId all work from positions
	 * into that list, and getItem returns the position itself rather than the row data.
	 */
	class ListViewAdapter extends BaseAdapter 
	{
		ImageDownloaderNew imageDown;
		
		
		public ImageDownloaderNew getImageDownloader()
		{
			return imageDown;
		};
		
		class ListContent 
		{
			TextView first_name;
			ImageView img_friend;		
		}
		
		
		private LayoutInflater mInflater;
		ListContent holder;
		public ListViewAdapter(Context context) 
		{
			mInflater = LayoutInflater.from(context);
			imageDown=new ImageDownloaderNew();
			
		}
		
        @Override
        public int getCount()
        {    	
	        return arrView.size();
        }
        
        @Override
        public Object getItem(int position) 
        {
	        return position;
        }
        
        @Override
        public long getItemId(int position) 
        {
	       return position;
        } 
        
        /**
         * A recycled row keeps its ListContent in its tag, so inflation and findViewById happen
         * only for new rows. The name and image strings written below are activity fields,
         * overwritten for every row drawn.
         */
        public View getView(final int position, View convertView, ViewGroup parent) 
        {    		
			if (convertView == null)
			{				
				convertView = mInflater.inflate(R.layout.viewall_list, null);				 
				holder=new ListContent();
				
				holder.first_name=(TextView)convertView.findViewById(R.id.user_name);
				holder.img_friend=(ImageView)convertView.findViewById(R.id.image_friend);
				
				convertView.setTag(holder);
			}
			else
			{
				holder=(ListContent)convertView.getTag();
			}
			firstName=arrView.get(position).first_name;	
			lastName=arrView.get(position).last_name;
			
			holder.first_name.setText(firstName+" "+lastName);
			
			//Set up the Image
	         userImage=arrView.get(position).image_url;
     	     // The first character of image_url is dropped before the server address is prefixed;
     	     // a missing or empty path gives the bare address.
     	     tempImage=removeCharAt(userImage,0);
     	     
     	   try 
	       {
     		  mainImage="https://www.friendsapp.example"+tempImage;
     		 Log.d("mainImage", mainImage);
     		
     			// Any failure while starting the download is only printed, so one bad row does not
     			// stop the list from drawing.
     			imageDown.download(mainImage, holder.img_friend);
   	     } catch (Exception e) 
   	     {
   			e.printStackTrace();
   	     }
     		
			
  	   
					
			return convertView;
		}	     
	}
	
	/**
	 * Passes the tapped friend to the next screen through preferences under GUID_VIEWALL and
	 * UID_VIEWALL, and marks the intent with viewAll 13; the connection check runs first, so
	 * nothing is saved or opened when offline.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
	{
		if(!getConnectionState())	//checking the internet connection
		{
			Toast.makeText(this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
		}
		else
		{		
		screen_count++;
		prefsEditorMain=myPrefsViewAll.edit();
		prefsEditorMain.putString("GUID_VIEWALL", arrView.get(pos).guid);
		prefsEditorMain.putString("UID_VIEWALL", arrView.get(pos).uid);
		prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
		prefsEditorMain.commit();
		
		Intent int_profile=new Intent(ViewAllFriendsActivity.this, TabSetupActivity.class);
		int_profile.putExtra("viewAll", 13);
		startActivity(int_profile);
		finish();
		}
		
	}

	/**
	 * Banner callbacks required by AdMarvelView.AdMarvelViewListener; they do nothing here.
	 */
	@Override
	public void onClickAd(AdMarvelView arg0, String arg1) {
		
	}
	@Override
	public void onFailedToReceiveAd(AdMarvelView arg0, int arg1, com.admarvel.android.ads.Utils.ErrorReason arg2) {
		
	}
	@Override
	public void onReceiveAd(AdMarvelView arg0) {
		
	}
	@Override
	public void onRequestAd(AdMarvelView arg0) {
		
	}

	/**
	 * Sets admarvelInitialized only when the network reporting initialization is ADMARVEL; other
	 * networks are ignored.
	 */
	private class AdMarvelInitializedHandler implements AdMarvelInitializeListener {
        @Override
        public void onInitialized(final SDKAdNetwork adNetwork) {
            if (adNetwork.equals(SDKAdNetwork.ADMARVEL)) {
                admarvelInitialized = true;
            }
        }
   }
	@Override
	public void onClose() {
		
		
	}
	@Override
	public void onExpand() {
		
		
	}

	/**
	 * Keeps the launched video ad activity so onCloseInterstitialAd can finish it.
	 */
	@Override
	public void onAdMarvelVideoActivityLaunched(
			AdMarvelVideoActivity amVideoActivity) {
		Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
		this.amVideoActivity = amVideoActivity;
		
	}

	/**
	 * Keeps the launched ad activity so onCloseInterstitialAd can finish it.
	 */
	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity amActivity) {
		Log.e("admarvel", "onAdmarvelActivityLaunched");
		this.amActivity = amActivity;
		
	}

	/**
	 * Finishes the recorded ad activity, preferring the non-video one when both were recorded.
	 */
	@Override
	public void onCloseInterstitialAd() {
		Log.e("admarvel", "onCloseInterstitialAd");
		if(amActivity != null){
		    amActivity.finish();
		} else if (amVideoActivity != null){
		    amVideoActivity.finish();
		}
		
	}

	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork arg0, String arg1,
			int errorCode, com.admarvel.android.ads.Utils.ErrorReason errorReason) {
		Log.e("admarvel", "onFailedToReceiveInterstitialAd; errorCode: " + errorCode + " errorReason: " + errorReason.toString());
	}

	/**
	 * Shows the interstitial as soon as it is received, using the adMarvelInterstitialAds created
	 * in getAdds.
	 */
	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork adNetwork, String publisherId,
			AdMarvelAd ad) {
		Log.e("admarvel", "onReceiveInterstitialAd");
		adMarvelInterstitialAds.displayInterstitial(ViewAllFriendsActivity.this, adNetwork, publisherId, ad);
	    adNetwork.equals(SDKAdNetwork.ADMARVEL);
	}

	@Override
	public void onRequestInterstitialAd() {
	}
}
