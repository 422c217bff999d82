/*
 * Shows a friends list fetched from a web service and lets the user go to the menu, to search, or
 * to a chosen friend's profile. onCreate reads the ids and a shared screen counter from the
 * "myPrefs" preferences, may request an interstitial ad, and starts an HttpHelper request numbered
 * 20. setResponseFromRequest stores the returned rows in the static arrView, and both the adapter
 * and onItemClick read from it. Every way of leaving the screen first increments the counter and
 * commits it as SCREEN_COUNT, so the count carries over between screens.
 */
package com.torvetra.wimbimed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class ViewFriendsActivity extends Activity implements AdapterView.OnItemClickListener,AdMarvelView.AdMarvelViewListener, AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {

	SharedPreferences.Editor prefsEditorMain;
	SharedPreferences myPrefsViewFriends;
	
	/**
	 * Mirrors the SCREEN_COUNT preference and is committed before each navigation away; onCreate
	 * resets it once it reaches 7.
	 */
	int screen_count = 0;
	String guid;
	String uid;
	/**
	 * firstName through mainImage are scratch values that getView overwrites for every row it
	 * binds.
	 */
	String firstName;
	String lastName;
	String userImage;
	String tempImage;
	String mainImage;
	
	
	Button home; 
	Button search;
	ImageView homeLogo; 
	ListView mainListview;
	ListViewAdapter lAdapter;
	ImageDownloaderNew.Mode mode;
	ImageDownloader imageDown;
	/**
	 * Static, so it outlives this instance; it stays null until setResponseFromRequest assigns the
	 * rows, and the adapter and onItemClick depend on it.
	 */
	static ArrayList<ViewFriendsData> arrView = null;
	public ImageLoader imageLoader;
	
	private AdMarvelActivity adMarvelActivity = null;
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	AdMarvelView adMarvelView = null;
	private AdMarvelInterstitialAds adMarvelInterstitialAds;
	AdMarvelInitializedHandler handler;
	private boolean admarvelInitialized = false;
	
	/**
	 * Back counts as a screen change, returns to MenuActivity and finishes this screen; false is
	 * returned for every key, so no key is reported as consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		switch (keyCode) 
		{
		case KeyEvent.KEYCODE_BACK:
			screen_count++;
			prefsEditorMain = myPrefsViewFriends.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			prefsEditorMain.commit();
			Intent int_back = new Intent(ViewFriendsActivity.this,MenuActivity.class);
			startActivity(int_back);
			ViewFriendsActivity.this.finish();
		}
		return false;
	}
	
	public void onStart()
	{
		super.onStart();
		// Paired with onEndSession in onStop, so a session spans the time the screen is visible.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Only id 0 builds a dialog, an alert with one dismissing button; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		switch (id) 
		{
		case 0:
			AlertDialog.Builder data = new AlertDialog.Builder(this);
			try 
			{
				data.setMessage("No data Available");
				data.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) 
					{
						dialog.dismiss();
					}
				});
			} catch (Exception e) { }
			dialog = data.create();
			break;
		}
		return dialog;		
	}
	
	/**
	 * Only request number 20, the friends list started in onCreate, is handled; other numbers are
	 * ignored.
	 */
	public void setResponseFromRequest(ArrayList<ViewFriendsData> rows, int requestNumber)
	{
		if(requestNumber == 20)
		{
			arrView = rows;
			// An empty result still binds the adapter, so the list shows no rows alongside the
			// toast.
			if(arrView.size() == 0)
			{
				Toast.makeText(this, "No data available...", Toast.LENGTH_LONG).show();
			}
			// The adapter is built only after arrView is assigned, because getCount reads
			// arrView.size().
			lAdapter = new ListViewAdapter(ViewFriendsActivity.this);
			mainListview = (ListView) findViewById(R.id.list_viewall);
			// Applies the mode that onCreate set to CORRECT.
			lAdapter.getImageDownloader().setMode(mode);
			mainListview.setAdapter(lAdapter);
			mainListview.setOnItemClickListener(ViewFriendsActivity.this);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_friends_profile);
		mode = ImageDownloaderNew.Mode.CORRECT;
		homeLogo =(ImageView)findViewById(R.id.home_logo);
		
		homeLogo.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				screen_count++;
				prefsEditorMain = myPrefsViewFriends.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_home = new Intent(ViewFriendsActivity.this,MenuActivity.class);
				startActivity(int_home);
				ViewFriendsActivity.this.finish();
			}
		});
		
		home = (Button) findViewById(R.id.btnHome6);
		home.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				screen_count++;
				prefsEditorMain = myPrefsViewFriends.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_back = new Intent(ViewFriendsActivity.this,MenuActivity.class);
				startActivity(int_back);
				ViewFriendsActivity.this.finish();
				
			}
		});
		
		search = (Button) findViewById(R.id.btnsearch6);
		search.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				screen_count++;
				prefsEditorMain = myPrefsViewFriends.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_search = new Intent(ViewFriendsActivity.this,SearchFriendsCategoryActivity.class);
				startActivity(int_search);
				ViewFriendsActivity.this.finish();
			}
		});
		
		// Preferences load after the click listeners are attached; that ordering holds because the
		// listeners read myPrefsViewFriends only when clicked, after onCreate has returned.
		myPrefsViewFriends = getSharedPreferences("myPrefs", MODE_PRIVATE);
		screen_count = myPrefsViewFriends.getInt("SCREEN_COUNT", 0);
		// Every seventh screen change resets the counter and shows an interstitial ad
		if(screen_count >= 7)
		{
			// The reset is persisted, so the next ad needs seven more increments; for example,
			// stored 7 becomes 0 and an ad is requested, while stored 6 shows nothing until a
			// later exit raises it to 7.
			screen_count = 0;
			prefsEditorMain = myPrefsViewFriends.edit();
			prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
			prefsEditorMain.commit();
			getAdds();
		}

		// INFO equal to 12 selects the GUID_INFO/UID_INFO pair; otherwise the GUID/UID pair is
		// used. A missing key yields an empty string.
		if(getIntent().getIntExtra("INFO", 0) == 12)
		{
			guid = myPrefsViewFriends.getString("GUID_INFO", "");
			uid = myPrefsViewFriends.getString("UID_INFO", "");
		}
		else
		{
			guid = myPrefsViewFriends.getString("GUID", "");
			uid = myPrefsViewFriends.getString("UID", "");
		}
		// guid and uid are appended as the last two path segments.
		String url = "https://www.social-app.example/service.svc/GetFriendsListwithAuthuserid/v1/"+guid+"/"+uid;
		// The 20 here is the request number that setResponseFromRequest checks for.
		HttpHelper hp = new HttpHelper(20, ViewFriendsActivity.this, "Loading...");
		hp.execute(url);
	}
	 
	/**
	 * Builds the targeting map, registers this activity as the static interstitial listener, and
	 * sends the request; onReceiveInterstitialAd then displays the ad.
	 */
	public void getAdds()
	{
		handler = new AdMarvelInitializedHandler();
        adMarvelInterstitialAds = new AdMarvelInterstitialAds(ViewFriendsActivity.this, 0, 0x726D6D, 0x00FF00, 0);
		Map<String, String> targetParams = new HashMap<String, String>();
    	targetParams.put("KEYWORDS", "games");
    	targetParams.put("GENDER", "female");
    	targetParams.put("SIZE", "VIDEOPRE");
		targetParams.put("APP_VERSION", "1.0.0");
    	targetParams.put("INT_TYPE", "ScreenChange");
    	
    	AdMarvelInterstitialAds.setListener(ViewFriendsActivity.this);
    	adMarvelInterstitialAds.requestNewInterstitialAd(ViewFriendsActivity.this, targetParams, "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_SITE_ID");

	}
	
	/**
	 * Drops the character at pos; for example, "x/photos/1.jpg" with pos 0 gives "/photos/1.jpg".
	 * A null string, or one too short to hold pos, yields "".
	 */
	private String removeCharAt(String s, int pos) 
	{
		if (s == null || s.length() <= pos) return "";	// no image path
		StringBuffer buf = new StringBuffer( s.length() - 1 );
		buf.append( s.substring(0,pos) ).append( s.substring(pos+1) );
		return buf.toString();
	}
	
	/**
	 * Draws its rows directly from the static arrView rather than from a list of its own.
	 */
	class ListViewAdapter extends BaseAdapter 
	{
		private LayoutInflater mInflater;
		ListContent holder;
		ImageDownloaderNew imageDown;

		public ListViewAdapter(Context context) 
		{
			mInflater = LayoutInflater.from(context);
			imageDown = new ImageDownloaderNew();
		}
		
		public int getCount() 
		{
			return arrView.size();
		}

		/**
		 * Returns the position, not the row object; callers look the row up in arrView themselves.
		 */
		public Object getItem(int position) 
		{
			return position;
		}
		
		public long getItemId(int position) 
		{
			return position;
		}
		
		/**
		 * Uses the view-holder pattern: a row layout is inflated only when no recycled view is
		 * given, and its two views are cached in the tag for reuse.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			if (convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.viewall_list, null);
				holder = new ListContent();
				holder.first_name = (TextView) convertView.findViewById(R.id.user_name);
				holder.img_friend = (ImageView) convertView.findViewById(R.id.image_friend);
				convertView.setTag(holder);
			} 
			else
			{
				holder = (ListContent) convertView.getTag();
			}
			
			firstName = arrView.get(position).first_name;
			lastName = arrView.get(position).last_name;

			holder.first_name.setText(firstName +" "+ lastName);
			userImage = arrView.get(position).image_url;
			// The leading character of the image path is removed before the host is prefixed; a
			// null image_url leaves only the host.
			tempImage = removeCharAt(userImage, 0);
			try 
			{
				mainImage = "https://www.social-app.example"+tempImage;
				Log.d("mainImage", mainImage);
				// A download is started on every bind; exceptions are only logged, so one bad row
				// does not stop the list from drawing.
				imageDown.download(mainImage, holder.img_friend);
				
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return convertView;
		}
		
		/**
		 * Exposed so that setResponseFromRequest can set the download mode after building the
		 * adapter.
		 */
		public ImageDownloaderNew getImageDownloader() 
		{
			return imageDown;
		}
		
		class ListContent 
		{
			TextView first_name;
			ImageView img_friend;
		}
	}

	/**
	 * Saves the tapped friend's ids as GUID_VIEW/UID_VIEW together with the incremented counter in
	 * one commit, then opens TabSetupActivity with viewAll set to 12 and finishes this screen.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) 
	{
		screen_count++;
		prefsEditorMain = myPrefsViewFriends.edit();
		prefsEditorMain.putString("GUID_VIEW", arrView.get(pos).guid);
		prefsEditorMain.putString("UID_VIEW", arrView.get(pos).uid);
		prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
		prefsEditorMain.commit();
		Intent int_profile = new Intent(ViewFriendsActivity.this, TabSetupActivity.class);
		int_profile.putExtra("viewAll", 12);
		startActivity(int_profile);
		finish();

	}
	
	
	private class AdMarvelInitializedHandler implements AdMarvelInitializeListener {
		
		@Override
		public void onInitialized(SDKAdNetwork adnetwork) {
			// Only the ADMARVEL network sets the flag; other networks are ignored.
			if (adnetwork.equals(SDKAdNetwork.ADMARVEL)) {
				admarvelInitialized = true;

			}
		}
		
	}
	/**
	 * The banner-view callbacks through onRequestAd have empty bodies.
	 */
	@Override
	public void onClickAd(AdMarvelView view, String clickUrl) {

	}

	@Override
	public void onClose() {

	}

	@Override
	public void onExpand() {

	}

	@Override
	public void onFailedToReceiveAd(AdMarvelView view, int errorCode, ErrorReason errorReason) {

	}

	@Override
	public void onReceiveAd(AdMarvelView view) {

	}

	@Override
	public void onRequestAd(AdMarvelView view) {

	}

	@Override
	public void onAdMarvelVideoActivityLaunched(
			AdMarvelVideoActivity adMarvelVideoActivity) {
		Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
		// Kept so that onCloseInterstitialAd can finish the video activity.
		this.adMarvelVideoActivity = adMarvelVideoActivity;

	}

	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity adMarvelActivity) {
		Log.e("admarvel", "onAdmarvelActivityLaunched");
		// Kept so that onCloseInterstitialAd can finish this ad activity.
		this.adMarvelActivity = adMarvelActivity;
		
	}

	@Override
	public void onCloseInterstitialAd() {
		Log.e("admarvel", "onCloseInterstitialAd");
		// When both activities are recorded, only the non-video activity is finished.
		if (adMarvelActivity != null) {
			adMarvelActivity.finish();
		} else if (adMarvelVideoActivity != null) {
			adMarvelVideoActivity.finish();
		}

	}

	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherId, int errorCode, ErrorReason errorReason) {

		Log.e("admarvel", "onFailedToReceiveInterstitialAd; errorCode: " + errorCode + " errorReason: " + errorReason.toString());

	}

	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherId, AdMarvelAd adMarvelAd) {
		Log.e("admarvel", "onReceiveInterstitialAd");
		// The received ad is displayed at once, on this activity.
		adMarvelInterstitialAds.displayInterstitial(this, sdkAdNetwork, publisherId, adMarvelAd);
		 if (sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL)) {

		 }

	}


	@Override
	public void onRequestInterstitialAd() {

	}
	
	
}
