/*
 * Shows the result of an official check-in. It reads the chosen place from shared preferences,
 * puts its name in the title, and fills a one-row list from the static QRData fields. That list
 * loads four images, each from a fixed site prefix plus a stored path. A saved screen counter
 * decides when to request an interstitial ad: once the counter reaches 7 it is reset and a request
 * is made. The ad listener callbacks then show the ad when it arrives and close its activity when
 * it is dismissed. The OK button clears the friend flag, bumps the counter and returns to the
 * category screen.
 */
package com.torvetra.wimbimed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInitializeListener;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.SDKAdNetwork;
import com.admarvel.android.ads.Utils.ErrorReason;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own listener for both banner and interstitial ad events, so the SDK calls
 * back into the methods below.
 */
public class OfficialCheckinActivity extends Activity implements AdMarvelView.AdMarvelViewListener,AdMarvelInterstitialAds.AdMarvelInterstitialAdListener{
	ListViewAdapter lAdapter;
	ListView mainListview;
	String image,image_url,mascot_badge_image,mascot_user_photo,mascot_site_image,mascot_image,mascot_badge,mascot_site_photo;
	ImageDownloaderNew.Mode mode;
	Button btn_ok;
	BadgesActivity.ListViewAdapter.ListContent holder;
	TextView location_name_official,place_name,mascot,badge_text,
	site_text,special_title,special_text,points,points_desc,location_address,first_name, last_name;
	String place_name_official,address,latitude, longitude,uid, guid,location_id,location_name,
	str_mascot,str_name,str_last_name,str_badge_text,str_site_text,str_special_title,str_special_text,
	str_points,str_point_desc,special,user_image;
	ImageView mascot_user_image,mascotImage,badge_image;
	QRData data=null;
	SharedPreferences myPlacesOfficial;
	SharedPreferences.Editor prefsEditorMain;
	boolean friendFlag=false;
	/**
	 * Number of visits to this screen that ended with OK, kept in preferences under SCREEN_COUNT
	 * so it carries over between activity instances.
	 */
	int screen_count=0;
	 private AdMarvelInterstitialAds adMarvelInterstitialAds;
	 AdMarvelInitializedHandler handler;
	/**
	 * The analytics session opens here and closes in onStop, so each visible period of the screen
	 * counts as one session.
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
	/**
	 * The layout must be set before any findViewById call, and the preference values must be read
	 * before the title view is filled with the place name.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.official_checkin);
		 mode=ImageDownloaderNew.Mode.CORRECT;
		 myPlacesOfficial=getSharedPreferences("myPrefs",MODE_PRIVATE);
		 friendFlag=myPlacesOfficial.getBoolean("FRIEND_FLAG", false);
		 screen_count=myPlacesOfficial.getInt("SCREEN_COUNT", 0);
		 // Worked trace: a stored count of 7 is reset to 0 and an ad is requested, and pressing OK
		 // then stores 1. Six more visits that end with OK raise it back to 7, and the visit after
		 // them requests the next ad.
		 if(screen_count>=7)
		 {
			 screen_count=0;
			 // The reset is written at once, so the next visit reads 0 and does not request
			 // another ad.
			 prefsEditorMain=myPlacesOfficial.edit();
			 prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			 prefsEditorMain.commit();
			 getAdds();

		 }
		 // The friend flag picks one of two parallel sets of preference keys, the _FRIENDS set or
		 // the plain set. A missing key gives an empty string, not null.
		 if(friendFlag)
		 {	
			guid=myPlacesOfficial.getString("GUID_FRIENDS", "");
			uid=myPlacesOfficial.getString("UID_FRIENDS", "");
			place_name_official=myPlacesOfficial.getString("PLACE_NAME_FRIENDS", "");
			address=myPlacesOfficial.getString("PLACE_ADDRESS_FRIENDS", "");
			latitude=myPlacesOfficial.getString("LATITUDE_FRIENDS", "");
			longitude=myPlacesOfficial.getString("LONGITUDE_FRIENDS", "");
			location_id=myPlacesOfficial.getString("LOC_ID_FRIENDS", "");
			special=myPlacesOfficial.getString("SPECIAL_FRIENDS", "");
			
		 }
		 else
		 {	
			guid=myPlacesOfficial.getString("GUID", "");
			uid=myPlacesOfficial.getString("UID", "");
			place_name_official=myPlacesOfficial.getString("PLACE_NAME", "");
			address=myPlacesOfficial.getString("PLACE_ADDRESS", "");
			special=myPlacesOfficial.getString("SPECIAL", "");	 
			latitude=myPlacesOfficial.getString("LATITUDE", "");
			longitude=myPlacesOfficial.getString("LONGITUDE", "");
			location_id=myPlacesOfficial.getString("LOC_ID", "");
		 }
		 	// This field and place_name below are both bound to the same welcome view.
		 	location_name_official=(TextView)findViewById(R.id.welcome);
		 	location_name_official.setText(place_name_official);
			// QRData declares only static fields, so this instance carries no values of its own,
			// and the adapter reads the class fields directly.
			data=new QRData();
			place_name=(TextView)findViewById(R.id.welcome);
			lAdapter=new ListViewAdapter(this);
			mainListview=(ListView)findViewById(R.id.listview_official);
			mainListview.setAdapter(lAdapter);
			btn_ok=(Button)findViewById(R.id.btnok);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The counter increment and the cleared FRIEND_FLAG go out in one commit, so
					// the next opening reads the plain place keys unless the flag is set again.
					screen_count=screen_count+1;
					prefsEditorMain=myPlacesOfficial.edit();
					prefsEditorMain.putBoolean("FRIEND_FLAG", false);
					prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
					prefsEditorMain.commit();
					Intent int_back=new Intent(OfficialCheckinActivity.this,CheckinCategoryActivity.class);
					startActivity(int_back);
					// Finishing here removes this screen from the back stack, so pressing Back on
					// the category screen does not return to it.
					finish();
				}
			});
	}
	/**
	 * Builds a targeting map and asks the interstitial SDK for an ad. The result arrives later
	 * through onReceiveInterstitialAd or onFailedToReceiveInterstitialAd. The static setListener
	 * call comes before the request so that those callbacks reach this activity.
	 */
	public void getAdds()
	{
		  handler = new AdMarvelInitializedHandler();

	      adMarvelInterstitialAds = new AdMarvelInterstitialAds(this, 0, 7499117, 65280, 0);
	      
	      Map<String,String> targetParams = new HashMap<String,String>();
	      targetParams.put("KEYWORDS", "games");
	      targetParams.put("GENDER", "female");
	      targetParams.put("SIZE", "VIDEOPRE");
	      targetParams.put("APP_VERSION", "1.0.0");
	      targetParams.put("INT_TYPE", "ScreenChange");//This is where you define your Interstitial type

	      AdMarvelInterstitialAds.setListener(this);
	      adMarvelInterstitialAds.requestNewInterstitialAd(this, targetParams, "YOUR_PARTNER_ID", "YOUR_SITE_ID");
	}
	/**
	 * Adapter for a list that always holds one row built from QRData. Its holder field keeps the
	 * cached views of the row being bound.
	 */
	class ListViewAdapter extends BaseAdapter {
		ListContent holder;
		private LayoutInflater mInflater;
		ImageDownloaderNew imageDown;

		public ListViewAdapter(Context context) {

			mInflater = LayoutInflater.from(context);
			imageDown=new ImageDownloaderNew(); 

		}

		/**
		 * The list always has exactly one row, so getView is asked for position 0.
		 */
		public int getCount() {
			return 1;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {

			return position;

		}

		/**
		 * Inflates the row once and caches its views in a ListContent tag; a reused row reads that
		 * tag back instead of looking the views up again. Each QRData text that is not null is
		 * then set, and the layout's own text stays in place where a field is null.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.official_list, null);
				holder = new ListContent();
				holder.mascot=(TextView)convertView.findViewById(R.id.mascot);
				holder.mascot_first_name=(TextView)convertView.findViewById(R.id.mascot_firstname);
				holder.mascot_last_name=(TextView)convertView.findViewById(R.id.mascot_lastname);
				holder.badge_text =(TextView)convertView.findViewById(R.id.badge_text);
				holder.site_text=(TextView)convertView.findViewById(R.id.site_text);
				holder.special_title=(TextView)convertView.findViewById(R.id.special_title);
				holder.special_text=(TextView)convertView.findViewById(R.id.special_text);
				holder.points=(TextView)convertView.findViewById(R.id.points);
				holder.points_desc=(TextView)convertView.findViewById(R.id.points_desc);
				holder.img_mascot=(ImageView)convertView.findViewById(R.id.image_mascot);
				holder.img_badge=(ImageView)convertView.findViewById(R.id.image_badge);
				holder.img_site=(ImageView)convertView.findViewById(R.id.image_site);
				holder.img_user=(ImageView)convertView.findViewById(R.id.image_mascot_user);
				convertView.setTag(holder);

			} else {
				holder = (ListContent) convertView.getTag();	
			}	
			// Each URL part starts as null and is set only when the matching QRData image path is
			// present.
			String str_url=null;
			String badge_url=null;
			String user_url=null;
			String site_url=null;
			if(QRData.mascot!=null)
				holder.mascot.setText(QRData.mascot);
			
			if(QRData.mascot_firstname!=null)
				holder.mascot_first_name.setText(QRData.mascot_firstname);
			
			if(QRData.mascot_lastname!=null)
				holder.mascot_last_name.setText(QRData.mascot_lastname);
			
			if(QRData.badge_text!=null)
				holder.badge_text.setText(QRData.badge_text);
			
			if(QRData.site_text!=null)
				holder.site_text.setText(QRData.site_text);
			
			if(QRData.special_title!=null)
				holder.special_title.setText(QRData.special_title);	
			
			if(QRData.special_text!=null)
				holder.special_text.setText(QRData.special_text);
			
			// The points value gets a fixed label in front, so a value of 25 shows as "Verified
			// Check-in   25".
			if(QRData.points!=null)
				holder.points.setText("Verified Check-in   "+QRData.points);
			
			if(QRData.point_desc!=null)
				holder.points_desc.setText(QRData.point_desc);
			// Each stored image path loses its first character before the site prefix is added, so
			// a five-character path adds its last four characters to the prefix.
			if(QRData.mascot_image!=null)
			{
				image_url=QRData.mascot_image;
				str_url=removeCharAt(image_url, 0);
			}
			if(QRData.badge_image!=null)
			{
				mascot_badge_image=QRData.badge_image;
				badge_url=removeCharAt(mascot_badge_image, 0);
			}
			if(QRData.mascot_userimage!=null)
			{
				mascot_user_photo=QRData.mascot_userimage;
				user_url=removeCharAt(mascot_user_photo, 0);				
			}
			if(QRData.site_image!=null)
			{
				mascot_site_image=QRData.site_image;
				site_url=removeCharAt(mascot_site_image, 0);	
			}
			// Each of the four images is requested as the site prefix plus its trimmed path, and
			// the downloader is handed the target view to fill. The badge and site URLs are stored
			// in activity fields, while the mascot and user URLs are locals that shadow fields of
			// the same name.
			String mascot_image="https://www.checkin.example"+str_url;
			imageDown.download(mascot_image, holder.img_mascot);
			mascot_badge="https://www.checkin.example"+badge_url;
			imageDown.download(mascot_badge,holder.img_badge);
			String mascot_user_photo="https://www.checkin.example"+user_url;
			imageDown.download(mascot_user_photo,holder.img_user);
			mascot_site_photo="https://www.checkin.example"+site_url;
			imageDown.download(mascot_site_photo,holder.img_site);
			return convertView;
		}

		/**
		 * View holder kept as the row's tag so that a reused row skips the view lookups.
		 */
		class ListContent {
			
			TextView mascot,mascot_first_name,mascot_last_name
			,badge_text,site_text,special_title,special_text,points,points_desc;
			ImageView img_mascot,img_badge,img_user,img_site;
		}
	}
	/**
	 * Returns s without the character at pos by joining the parts before and after it, for example
	 * removeCharAt("abcd", 0) gives "bcd". The buffer capacity is s.length() - 1, so s must hold
	 * at least one character. pos must lie between 0 and s.length() - 1 for both substring calls
	 * to succeed.
	 */
	private String removeCharAt(String s, int pos) {

		StringBuffer buf = new StringBuffer( s.length() - 1 );
		buf.append( s.substring(0,pos) ).append( s.substring(pos+1) );
		return buf.toString();

		} 
	/**
	 * The banner-ad callbacks here have empty bodies; this screen acts only on interstitial
	 * events.
	 */
	public void onClickAd(AdMarvelView view, String url) {
		
	}
	public void onClose() {
		
	}
	public void onExpand() {
		
	}
	public void onFailedToReceiveAd(AdMarvelView view,int errorCode,ErrorReason errorReason) {
		
	}
	public void onReceiveAd(AdMarvelView view) {
		
	}
	public void onRequestAd(AdMarvelView view) {
		
	}
	 /**
	  * Set when the SDK launches its ad screen, so that onCloseInterstitialAd can finish whichever
	  * one is open.
	  */
	 private AdMarvelActivity adMarvelActivity = null;
	 private AdMarvelVideoActivity adMarvelVideoActivity = null;
	 AdMarvelView adMarvelView=null;

	    /**
	     * Set true by the initialize handler only when the ADMARVEL network reports that it is
	     * ready.
	     */
	    private boolean admarvelInitialized = false;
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
	@Override
	public void onCloseInterstitialAd() {
		 Log.e("admarvel", "onCloseInterstitialAd");
		 // Finishes the regular ad activity if one was recorded and otherwise the video one. If
		 // both were recorded, only the regular one is finished.
		 if (adMarvelActivity != null) {
             adMarvelActivity.finish();
         } else if (adMarvelVideoActivity != null) {
             adMarvelVideoActivity.finish();
         }
	}
	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,
			String publisherId, int errorCode, ErrorReason errorReason) {
		 Log.e("admarvel", "onFailedToReceiveInterstitialAd; errorCode: " + errorCode +" errorReason: " + errorReason.toString());
	}
	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherId,
			AdMarvelAd adMarvelAd) {
		 Log.e("admarvel", "onReceiveInterstitialAd");

		
		        // The ad is displayed as soon as it arrives, so it appears over this screen during
		        // the same visit that requested it.
		        adMarvelInterstitialAds.displayInterstitial(this, sdkAdNetwork, publisherId, adMarvelAd);

		        if (sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL)){
		        }
	}
	@Override
	public void onRequestInterstitialAd() {
		
	}
	/**
	 * Reacts to initialization reports from the SDK; a report from any network other than ADMARVEL
	 * changes nothing.
	 */
	private class AdMarvelInitializedHandler implements AdMarvelInitializeListener {

        @Override
        public void onInitialized(SDKAdNetwork adnetwork) {
           if(adnetwork.equals(SDKAdNetwork.ADMARVEL)){
              admarvelInitialized = true;
           }
        }

	}

}
