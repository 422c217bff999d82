/*
 * Shows one place's screen: a map pinned at the place, the users now checked in there, and
 * controls to check in with an optional status line and photo. onCreate reads the place and user
 * values from shared preferences, using a separate key set when launched with the friends extra
 * 14, then starts the background fetch of users at the location and wires the buttons. Check-in
 * may start a background photo upload, then either hands off to the category screen or runs a
 * request whose result comes back through setResponseFromRequest. A persisted screen counter,
 * raised on every navigation away, triggers a full-screen interstitial ad when the screen is
 * created, and an analytics session spans onStart to onStop.
 */
package com.torvetra.wimbimed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInitializeListener;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.SDKAdNetwork;
import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import net.iharder.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Extends MapActivity so the MapView in the layout works. getAdds registers this activity as the
 * interstitial listener, so the ad callbacks below are delivered here.
 */
@SuppressWarnings("unused")
public class PeopleActivity extends MapActivity implements AdMarvelView.AdMarvelViewListener,AdMarvelInterstitialAds.AdMarvelInterstitialAdListener 
{
	/**
	 * Place and user values loaded from shared preferences in onCreate. guid and location_id go
	 * into every service URL. latitude and longitude both place the map pin and go into the
	 * check-in and photo-upload requests.
	 */
	String temp_url, guid, uid, image_url, mascot_final_image,status_str,place_name,address,mascot_image,image,latitude,longitude;
	ImageDownloader imageDown;
	ArrayList<PeopleFirstData> arrPeople = null;
	/**
	 * Users at this location, filled by GetLocationForUserTask. The list is created on first use
	 * and only ever appended to, and ListViewAdapterNew reads its size and rows directly.
	 */
	ArrayList<PeopleFirstLocationData> arrPeopleLocation = null;
	ArrayList<PeopleStatusData> arrPeopleLoc = null;  
	ImageDownloaderNew.Mode mode;
	String mascot_temp_image,user_image;
	ListViewAdapter lAdapter;
	ListViewAdapterNew lAdapter_new;
	String str_name,str_last_name,str_mascot,str_badge_text,str_point_desc;
	String str_site_text,str_special_title,str_special_text,str_points;
	ListView mainListview;
	ListView mainListview_new;
	Drawable drawable;
	ImageView mascot_user_image,mascotImage,checkIn,badge_image,special_image,imgCamera;
	MapView mapView;
	public MapController mc;
	Button home; 
	static final int ACTIVITY_SELECT_IMAGE = 1;
	static final int CAMERA_RESULT = 0;
	ImageView headLogo,imgSelectedPhoto,cross;
	List<Overlay> mapOverlays;
	String status_response,location_id,special;
	public ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	Document doc = null;
	Button btn_ok,search;
	TextView site_text,badge_text,first_name,last_name,special_title,special_text,points,mascot,points_desc,txt_note,location_name,location_address;
	/**
	 * Copy of the CheckFlag preference. checkIn clears it, then sets it again and writes it back
	 * as true.
	 */
	boolean flag = false;
	Button fromCamera,fromGallery,cancel;
	EditText checkin_status;
	/**
	 * Photo chosen for the next check-in; a gallery pick is scaled to 90 by 90. Null means no
	 * photo, and checkIn uploads it only when set.
	 */
	Bitmap SelectedImage;
	MapItemizedOverlay itemizedOverlay;
	/**
	 * Single dialog created in onCreate and reused by selectOptions for the camera or gallery
	 * choice.
	 */
	Dialog dialog = null;
	String mascot_badge_image,mascot_user_photo,mascot_site_photo,mascot_site_image,mascot_badge;
	boolean friend_flag = false; 
	Context context;
	SharedPreferences myPlacesSearch;
	SharedPreferences.Editor prefsEditorMain;
	/**
	 * Count of screen changes, persisted under SCREEN_COUNT and raised before every navigation
	 * away. onCreate resets it and requests an interstitial once it reaches 7.
	 */
	int screen_count = 0;
	Date date;
	AdMarvelView adMarvelView;
	private AdMarvelInterstitialAds adMarvelInterstitialAds;	
	private AdMarvelActivity adMarvelActivity=null;
	private AdMarvelVideoActivity adMarvelVideoActivity =null;
	AdMarvelInitializedHandler handler;
	private boolean admarvelInitialized = false;
	public MenuItem itemPeople,itemLeaders,itemMap;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
        switch (keyCode) 
        {
	        // Back goes to the menu screen and counts as a screen change. super.onKeyDown is never
	        // called, and false is returned for every key.
	        case KeyEvent.KEYCODE_BACK:
	    		screen_count++;
	    		prefsEditorMain = myPlacesSearch.edit();
	    		prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
	    	    prefsEditorMain.commit();
	    		 Intent int_back = new Intent(PeopleActivity.this,MenuActivity.class);
				 startActivity(int_back);
				 finish();
	        } 
		 return false;
	}

	/**
	 * The analytics session opens here and closes in onStop, so it spans the time the activity is
	 * visible.
	 */
	@Override
    public void onStart() {
       super.onStart();
       FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
     }
	 @Override
	  public void onStop() {
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	}
	/**
	 * Only id 0 builds a dialog: an alert saying no data, with a button that dismisses it. Any
	 * other id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

	    AlertDialog alertDialog;

	    switch (id) {
	    case 0: 
	    	
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);

	        try
	        {
	         builder.setMessage("No data available"); 
	        	 builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	  		           public void onClick(DialogInterface dialog, int id) {
	  		        	   dialog.dismiss();
	  		           }
	  		       });
	        }
	        catch(Exception ex)
	        {
	        	
	        }

	        alertDialog = builder.create();

	        break;
	        default:
	            alertDialog = null;
	    }

	    return alertDialog;
	}
	
	/**
	 * Callback for the check-in request. 16 is the request number checkIn passes to HttpHelper,
	 * and any other number is ignored. The new adapter goes on the same list_people view that
	 * holds the users at the location, so the check-in result replaces that list. An empty
	 * peopleList only adds a toast, since ListViewAdapter always reports one row.
	 */
	public void setResponseFromRequest(ArrayList<PeopleFirstData> peopleList, int requestNumber) 
	{
		if(requestNumber==16)
		{
			arrPeople = peopleList;
			if(arrPeople.size()==0)
			{
				Toast.makeText(this, "No data available...", Toast.LENGTH_LONG).show();
			}
			lAdapter = new ListViewAdapter(this);
			mainListview = (ListView) findViewById(R.id.list_people);
			mainListview.setAdapter(lAdapter);
			txt_note.setVisibility(View.GONE);
			mainListview.setVisibility(View.VISIBLE);
		}
    }
	
	/**
	 * Acts only when an EditText has focus. The status field's window token is used because every
	 * view in this window gives the same token.
	 */
	private void hideSoftKeyboard() 
	{
	    if(getCurrentFocus()!=null && getCurrentFocus() instanceof EditText) 
	    {
	        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(checkin_status.getWindowToken(), 0);
	    }
	}
	
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.people_tab);
        myPlacesSearch = getSharedPreferences("myPrefs", MODE_PRIVATE);
        // All setup sits behind this check. Offline, only the layout and a toast appear: no
        // listeners, map, preferences or downloads are set up.
        if(!getConnectionState())
        	Toast.makeText(this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
        else
        {
         // The mode is stored here and applied to the list adapter's downloader only once the user
         // list arrives.
         mode = ImageDownloaderNew.Mode.CORRECT;
         webAPIRequest = new WebAPIRequest();
        imgCamera = (ImageView)findViewById(R.id.imgCamera);
        imgSelectedPhoto = (ImageView)findViewById(R.id.imgSelectedPhoto);
        cross = (ImageView)findViewById(R.id.cross_icon);
        // Removing the chosen photo clears SelectedImage, so checkIn will not upload it.
        cross.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectedImage = null;
				
				cross.setVisibility(View.GONE);
				imgSelectedPhoto.setVisibility(View.GONE);
			}
		});
        imgCamera.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectOptions();				
			}
		});
        mapView = (MapView) findViewById(R.id.mapView_people);
		mapView.setBuiltInZoomControls(true);
		// Both list fields look up the same list_people view. This adapter is attached once the
		// user list loads, and setResponseFromRequest may later swap in another adapter.
		lAdapter_new = new ListViewAdapterNew(this);
		mainListview_new = (ListView) findViewById(R.id.list_people);
		txt_note = (TextView) findViewById(R.id.txt_note);
		dialog = new Dialog(this);
         // show a full screen ad every seventh screen change
         screen_count = myPlacesSearch.getInt("SCREEN_COUNT", 0);
         // The counter is reset before the ad request, so it restarts from zero whether or not the
         // ad loads.
         if (screen_count >= 7)
         {
             screen_count = 0;
             prefsEditorMain = myPlacesSearch.edit();
     		 prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
     	     prefsEditorMain.commit();
     	     getAdds();
         }
         // When the friends extra equals 14, the place comes from the _FRIENDS keys and
         // FRIEND_FLAG is stored as true. Otherwise the plain keys are read and FRIEND_FLAG is
         // left as it was. Missing strings default to empty.
         if(getIntent().getIntExtra("friends", 0)==14)
         {
        	 friend_flag = true;
        	  guid = myPlacesSearch.getString("GUID_FRIENDS", "");
              uid = myPlacesSearch.getString("UID_FRIENDS", "");
              place_name = myPlacesSearch.getString("PLACE_NAME_FRIENDS", "");
              address = myPlacesSearch.getString("PLACE_ADDRESS_FRIENDS", "");
              latitude = myPlacesSearch.getString("LATITUDE_FRIENDS", "");
              longitude = myPlacesSearch.getString("LONGITUDE_FRIENDS", "");
              location_id = myPlacesSearch.getString("LOC_ID_FRIENDS", "");
              special = myPlacesSearch.getString("SPECIAL_FRIENDS", "");
              flag = myPlacesSearch.getBoolean("CheckFlag", false);
              prefsEditorMain = myPlacesSearch.edit();
       	      prefsEditorMain.putBoolean("FRIEND_FLAG", friend_flag);
       	      prefsEditorMain.commit();
        	   
         }
         else
         {
        	 guid = myPlacesSearch.getString("GUID", "");
             uid = myPlacesSearch.getString("UID", "");
             place_name = myPlacesSearch.getString("PLACE_NAME", "");
             address = myPlacesSearch.getString("PLACE_ADDRESS", "");
             special = myPlacesSearch.getString("SPECIAL", "");
             latitude = myPlacesSearch.getString("LATITUDE", "");
             longitude = myPlacesSearch.getString("LONGITUDE", "");
             location_id = myPlacesSearch.getString("LOC_ID", "");
             flag = myPlacesSearch.getBoolean("CheckFlag", false);
         
         }
        
        checkin_status = (EditText)findViewById(R.id.txt_status);
        checkin_status.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The Done action or an Enter key-down both check in. The text is cleared only after
        // checkIn has read it into status_str; reversing these lines would send an empty status.
        checkin_status.setOnEditorActionListener(new OnEditorActionListener() {
            @Override           
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;               
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                	checkIn();
                	hideSoftKeyboard();
                	checkin_status.setText("");                    
                    handled = true;
                }
                
                return handled;
            }
        });
   
        special_image = (ImageView)findViewById(R.id.special_image);
        // The specials icon shows only when the stored SPECIAL value is exactly "1". Tapping it
        // opens the place's specials page in a browser, passing the location and user ids.
        if(special.equals("1")){
        	special_image.setVisibility(View.VISIBLE);	
        	special_image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					if(!getConnectionState())
			        	Toast.makeText(PeopleActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
			        else
			        startActivity(new Intent( Intent.ACTION_VIEW,  Uri.parse("https://www.placeapp.example/iphone/placeSpecials.aspx?guid="+location_id+"&user="+guid+"")));	
				}
			});
        }
        // The user list request starts before the map is set up. Its result is applied later on
        // the main thread in onPostExecute.
        getUserLocationData();
		location_name = (TextView)findViewById(R.id.txt_placeName);
		location_address = (TextView)findViewById(R.id.txt_placeAddress);
		location_name.setText(place_name);
		location_address.setText(address);
		checkIn = (ImageView)findViewById(R.id.check_in);
		// The check-in icon disables itself before checkIn runs, which blocks repeated taps on it.
		checkIn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!getConnectionState())
		        	Toast.makeText(PeopleActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
		        else
		        {
		        	checkIn.setEnabled(false);
		        	hideSoftKeyboard();
 		        	checkIn();
		        }
			}
		});
		// The search, header logo and home buttons all follow one pattern: check the network,
		// count a screen change, persist it, start the next screen and finish this one.
		search = (Button) findViewById(R.id.btnsearch12);
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!getConnectionState())
		        	Toast.makeText(PeopleActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
		        else
		        {
		        screen_count++;
	    		prefsEditorMain = myPlacesSearch.edit();
	    		prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
	    	    prefsEditorMain.commit();
				 Intent int_search = new Intent(PeopleActivity.this,SearchFriendsCategoryActivity.class);
				 startActivity(int_search);
				 finish();
		        }
			}
		});
		headLogo = (ImageView) findViewById(R.id.head_logo);
		headLogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!getConnectionState())
		        	Toast.makeText(PeopleActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
		        else
		        {
		        screen_count++;
	    		prefsEditorMain = myPlacesSearch.edit();
	    		prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
	    	    prefsEditorMain.commit();
	    		 Intent int_home = new Intent(PeopleActivity.this,MenuActivity.class);
				 startActivity(int_home);
				 finish();
		        }
			}
		});
		
		home = (Button) findViewById(R.id.btnHome6);
		home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!getConnectionState())
		        	Toast.makeText(PeopleActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
		        else
		        {		
		        	screen_count++;
		    		prefsEditorMain = myPlacesSearch.edit();
		    		prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
		    	    prefsEditorMain.commit();
		    		 Intent int_back = new Intent(PeopleActivity.this,MenuActivity.class);
					 startActivity(int_back);
					 finish();
		        }
						}
		});
		// The map shows a single pin at the place, at zoom level 15. The overlay is added to the
		// map's list before animateTo centres on the point, and invalidate then redraws the map.
		mc = mapView.getController();
		mc.setZoom(15);
		mapOverlays = mapView.getOverlays();
		drawable = getResources().getDrawable(R.drawable.pin);
		itemizedOverlay = new MapItemizedOverlay(drawable);
		// GeoPoint takes integer microdegrees, so each coordinate is multiplied by a million and
		// truncated toward zero. For example, 40.7128 becomes 40712800.
		GeoPoint point = new GeoPoint((int)(Double.parseDouble(latitude)*1000000),(int)(Double.parseDouble(longitude)*1000000));
		OverlayItem overlayitem = new OverlayItem(point, "", "");
		itemizedOverlay.addOverlay(overlayitem);
		mapOverlays.add(itemizedOverlay);
		mc.animateTo(point);
		
		mapView.invalidate();
    }
       
        
    }
	
    /**
     * setContentView replaces the reused dialog's layout on every call, and the three buttons are
     * looked up and bound again. Camera and gallery results return through onActivityResult, which
     * dismisses the dialog.
     */
    public void selectOptions()
    {
    	dialog.setContentView(R.layout.select_camera_option);
    	dialog.setTitle("Select Option");
		dialog.setCancelable(true);
     	fromCamera = (Button)dialog.findViewById(R.id.fromCamera);
    	fromGallery = (Button)dialog.findViewById(R.id.fromGallery);
    	cancel = (Button)dialog.findViewById(R.id.cancel);
    	cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();				
			}
		});
    		fromGallery.setOnClickListener(new OnClickListener() {

    			@Override
    			public void onClick(View v)  
    			{
    				startGallery();
    			}
    		});
    		fromCamera.setOnClickListener(new OnClickListener() {

    			@Override
    			public void onClick(View v)  
    			{
    				startCamera();
    			}
    		});
    			
    		dialog.show();
    		}
    
   /**
    * CAMERA_RESULT 0 marks a camera capture and ACTIVITY_SELECT_IMAGE 1 a gallery pick. A result
    * that is not OK leaves the dialog open and the previous photo unchanged.
    */
   @Override
protected void onActivityResult(int requestCode, int resultCode, Intent data)
{
	super.onActivityResult(requestCode, resultCode, data);
	switch(requestCode)
	{
	case CAMERA_RESULT:
		if(resultCode == RESULT_OK)
		{
		dialog.dismiss();
		imgSelectedPhoto.setVisibility(View.VISIBLE);
			cross.setVisibility(View.VISIBLE);
		// The capture intent names no output file, so the photo returns as a bitmap under the
		// "data" extra. It is stored as SelectedImage and shown as the preview.
		Bundle extras = data.getExtras();
		SelectedImage = null;	
		Bitmap bmp = (Bitmap) extras.get("data");
		int Height = bmp.getHeight();
		int Width = bmp.getWidth();
		int newHeight = 90;
		int newWidth = 90;
		float scaleWidth = ((float) newWidth) / Width;
		float scaleHeight = ((float) newHeight) / Height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bmp);
		SelectedImage = resizedBitmap;
		BitmapDrawable bmd = new BitmapDrawable(resizedBitmap);
		imgSelectedPhoto.setImageDrawable(bmd);
		}
		break;
	case ACTIVITY_SELECT_IMAGE:
		if(resultCode == RESULT_OK)
		{
		dialog.dismiss();
		imgSelectedPhoto.setVisibility(View.VISIBLE);
			cross.setVisibility(View.VISIBLE);
		Uri selectedImage = data.getData();
		// SelectedImage is cleared first, so if opening or decoding the picked image throws, no
		// earlier photo is left to upload. The preview views are already visible at that point.
		SelectedImage = null;
		try{
		BitmapFactory.Options options = new BitmapFactory.Options();
	    InputStream inputStream = getContentResolver().openInputStream(selectedImage);	    
	    Bitmap bm = BitmapFactory.decodeStream(inputStream, null, options);
	    int Height = bm.getHeight();
		int Width = bm.getWidth();
		int newHeight = 90;
		int newWidth = 90;
		// Each axis is scaled on its own to reach 90 by 90, so the aspect ratio is not kept. A 450
		// by 300 image gives scaleWidth 0.2 and scaleHeight 0.3, and both sides end at 90 pixels.
		// Filtering is on for smoother scaling.
		float scaleWidth = ((float) newWidth) / Width;
		float scaleHeight = ((float) newHeight) / Height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, Width,Height, matrix, true);
		SelectedImage = resizedBitmap;
		BitmapDrawable bmd = new BitmapDrawable(resizedBitmap);
		imgSelectedPhoto.setImageDrawable(bmd);
		
		}
		catch (FileNotFoundException e) {
				
		e.printStackTrace();
		}
		catch (IOException e) {
		
		e.printStackTrace();
		}
		}
		break;
	}
}
    /**
     * Both pickers use startActivityForResult with the request code that onActivityResult switches
     * on.
     */
    public void startCamera()
    {
    // This action string is the platform's image capture action, the same as
    // MediaStore.ACTION_IMAGE_CAPTURE.
    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
	startActivityForResult( intent, CAMERA_RESULT );
    }
    public void startGallery()
    {
	Intent intent = new Intent(Intent.ACTION_PICK,	android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	startActivityForResult(intent, ACTIVITY_SELECT_IMAGE);
    }
    /**
     * Get full screen advertisement
     */
    
    public void getAdds()
	   {
		   // The ad is requested with fixed targeting values. This activity is set as the static
		   // interstitial listener before the request, so onReceiveInterstitialAd can display the
		   // ad when it arrives.
		   handler = new AdMarvelInitializedHandler();
		   adMarvelInterstitialAds = new AdMarvelInterstitialAds(PeopleActivity.this, 0, 7499117, 65280, 0);
		   Map<String, String> targetParams = new HashMap<String, String>();
		   targetParams.put("KEYWORDS", "games");
		   targetParams.put("GENDER", "female");
		   targetParams.put("SIZE", "VIDEOPRE");
		   targetParams.put("APP_VERSION","1.0.0");
		   targetParams.put("INT_TYPE","ScreenChange");
		   AdMarvelInterstitialAds.setListener(this);
		   adMarvelInterstitialAds.requestNewInterstitialAd(PeopleActivity.this, targetParams, "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_SITE_ID");   
	   }
    
    /**
	 * check internet connection
	 */
    private boolean getConnectionState()
	{
	    // Returns true when getActiveNetworkInfo gives any record; that record's connection state
	    // is not examined. As a side effect it stores the application context in the context
	    // field.
	    this.context = this.getApplicationContext();
	    ConnectivityManager cm =
	        (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	
	    NetworkInfo ni=cm.getActiveNetworkInfo();
	    
	    return ni!=null?true:false;
	}
    
    /**
     * Compresses the photo as JPEG at quality 50 and Base64-encodes the bytes. It sends them, with
     * the user, location and coordinates, as a form-style body in a background POST.
     */
    public void sendPhotoToServer(Bitmap profileimage) 
    {
        Logger.getLogger(PeopleActivity.class.getCanonicalName());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        profileimage.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] b = baos.toByteArray();
        String encodedimage = Base64.encodeBytes(b);

        String appendString = "image="+encodedimage+"&guid="+guid+"&locationid="+location_id+"&lat1="+latitude+"&long1="+longitude+"";
        new SavePhotoTask(appendString).execute(new String[] { "https://www.placeapp.example/iphone/saveplacephoto.aspx" });
    }
    
    /**
     * Runs the POST off the main thread. onPostExecute runs on the main thread, where toasts can
     * be shown.
     */
    private class SavePhotoTask extends AsyncTask<String, Integer, HttpResponse>
	{
    	HttpResponse res = null;
    	String body = null;
    	ProgressDialog pd = null;
		
		SavePhotoTask(String imgString)
		{
			this.body = imgString;
		}
		
		@Override
		protected HttpResponse doInBackground(String... urls) 
		{
			res = webAPIRequest.performPost(urls[0],body);
			return res;
		}
		
		@Override
		protected void onPostExecute(HttpResponse result) 
		{
			// A null response shows no toast at all. Success depends on the full status line text:
			// only exactly "HTTP/1.1 200 OK" counts as uploaded. Any other line, including another
			// protocol version, gives the retry message.
			if(result!=null) {
				try{
			StatusLine status = res.getStatusLine();
			if(status.toString().equals("HTTP/1.1 200 OK"))
			{
				Toast.makeText(PeopleActivity.this, "Image Uploaded ...", Toast.LENGTH_LONG).show();
			}
			
			else
				{
					Toast.makeText(PeopleActivity.this, "Please try again later...", Toast.LENGTH_LONG).show();
				}
			
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			}
		}
	}
    
    /**
     * check in with photo
     */

     
    public void checkIn() 
    {
    	// The photo upload and the check-in are separate requests. The upload starts first, but
    	// neither waits for the other.
    	if(SelectedImage!=null)
 	   {
 		   sendPhotoToServer(SelectedImage);
 	   }
    	// flag is cleared here, so both request branches below depend only on whether the status
    	// text is empty.
    	flag = false;
    	status_str = checkin_status.getText().toString();
    
    	// For places with a special, the user goes to the category screen instead, counted as a
    	// screen change, and no check-in request is sent from here.
    	if(special.equals("1")){
    		screen_count++;
    		prefsEditorMain = myPlacesSearch.edit();
    		prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
    	    prefsEditorMain.commit();
        	Intent int_category = new Intent(PeopleActivity.this,CheckinCategoryActivity.class);
        	startActivity(int_category);
        	finish();
    	}
    	else
    	{	
    		checkIn.setImageResource(R.drawable.checkedin);
        	// An empty status uses the plain check-in URL. Otherwise the encoded status is
        	// appended as the last path segment, and any spaces still present are replaced by %20.
        	// Both requests use number 16, which setResponseFromRequest handles.
        	if(!flag && status_str.equals("")){
        		String url = "https://www.placeapp.example/service.svc/checkin/v1/"+guid+"/"+location_id+"/"+latitude+"/"+longitude+"";
        		HttpHelper hp = new HttpHelper(16,PeopleActivity.this, "Loading...");
        		hp.execute(url);
        	}
    		
        	if(!flag && !status_str.equals("")){
        		String url = "https://www.placeapp.example/service.svc/checkinWithStatus/v1/"+guid+"/"+location_id+"/"+latitude+"/"+longitude+"/"+Utils.encode(status_str)+"";
        		if (url.contains(" ")) {
    				temp_url = url.replaceAll(" ", "%20");
    			} else {
    				temp_url = url;
    			}
        		HttpHelper hp = new HttpHelper(16,PeopleActivity.this, "Loading...");
        		hp.execute(temp_url);
        		}
    	}
        	// CheckFlag is saved as true in both branches, even when the special branch has
        	// already called finish.
        	flag = true;

       	prefsEditorMain = myPlacesSearch.edit();
       	prefsEditorMain.putBoolean("CheckFlag", flag);
       	prefsEditorMain.commit();
    }
  
    /**
     * Posts status_str with a blocking GET through performGet on the calling thread. A timeout
     * shows the capacity toast and leaves doc as it was. The reply's first string element is then
     * read, and any parse failure is ignored.
     */
    public void updateStatus()
    {
    	String url_post = "https://www.placeapp.example/service.svc/Poststatus/v1/"+guid+"/"+Utils.encode(status_str)+"/1";
    	String temp;
		if (url_post.contains(" ")) {
			temp = url_post.replaceAll(" ", "%20");
		} else {
			temp = url_post;
		}
		try {
			doc = webAPIRequest.performGet(temp);
		} catch (SocketTimeoutException e) {

			e.printStackTrace();

			Toast.makeText(PeopleActivity.this,
					"We are over capacity, please try again in a few minutes",
					Toast.LENGTH_LONG).show();

		}
    	try {
			if (doc != null) {
				NodeList nlist = doc
						.getElementsByTagName("string");

				if (arrPeopleLoc == null) {
					arrPeopleLoc = new ArrayList<PeopleStatusData>();
				}

					PeopleStatusData people = new PeopleStatusData();
					Element childNode = (Element) nlist.item(0);

					people.status = getValueFromNode(childNode, "string");
					arrPeopleLoc.add(people);
				

			} 
		} catch (Exception ex) {

		}
    	// status is read through the class name, so it is a static field shared by every
    	// PeopleStatusData object, not only the one just added.
    	status_response = PeopleStatusData.status;
    	 Toast.makeText(PeopleActivity.this, "Check in with "+status_response, Toast.LENGTH_LONG).show();
    	
    }
    
   
    public void getUserLocationData()
    {
	    	String url_wall = "https://www.placeapp.example/service.svc/GetUsersAtLocation/v1/" + guid + "/"
			+ location_id + "";
	new GetLocationForUserTask().execute(url_wall);
    }
    
    /**
     * The timeout toast is posted with runOnUiThread because doInBackground runs on a worker
     * thread. In that case document stays null.
     */
    private class GetLocationForUserTask extends AsyncTask<String, Integer, Document> {
		Document document = null;
		@Override
		protected Document doInBackground(String... urls) 
		{
			try {
				document = webAPIRequest.performGet(urls[0]);
			} catch (SocketTimeoutException e) {

				e.printStackTrace();

				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(PeopleActivity.this,
								"We are over capacity, please try again in a few minutes",
								Toast.LENGTH_LONG).show();
					}
				});

			}
			return document;
		}
    	
		@Override
		protected void onPostExecute(Document result) 
		{	
			// Expects a DocumentElement root holding UsersLocationSelect records with
			// UserFirstName, UserLastName, ImageURL and timeStamp. A missing tag gives a null
			// field through getValueFromNode. Other parse errors are printed, and rows already
			// added stay in the list.
			try {
				if (result != null) {
					NodeList data = result
							.getElementsByTagName("DocumentElement");
					Element childNode = (Element) data.item(0);
					NodeList nlist = childNode
							.getElementsByTagName("UsersLocationSelect");
					if (arrPeopleLocation == null) {
						arrPeopleLocation = new ArrayList<PeopleFirstLocationData>();
					}
					for (int j = 0; j < nlist.getLength(); j++) {
						PeopleFirstLocationData people_loc = new PeopleFirstLocationData();
						Element childNode2 = (Element) nlist.item(j);
						people_loc.user_firstname = getValueFromNode(
								childNode2, "UserFirstName");
						people_loc.user_lastname = getValueFromNode(
								childNode2, "UserLastName");
						people_loc.user_image = getValueFromNode(
								childNode2, "ImageURL");
						people_loc.time = getValueFromNode(
								childNode2, "timeStamp");
						arrPeopleLocation.add(people_loc);
						
						

					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			// The adapter is attached only when at least one user was found, which also keeps its
			// getCount from reading a null list. Otherwise the note replaces the list.
			if (arrPeopleLocation != null && arrPeopleLocation.size() > 0){	
				lAdapter_new.getImageDownloader().setMode(mode);
				mainListview_new.setAdapter(lAdapter_new);
			}
			else
			{
				txt_note.setVisibility(View.VISIBLE);
				mainListview_new.setVisibility(View.GONE);
			}
		}
	}
    
    /**
     * Always one row, filled from the class-level PeopleFirstData fields rather than from
     * arrPeople. getView also writes its image paths into the activity's fields.
     */
    class ListViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		ImageDownloaderNew imageDown;
		ListContent holder;

		public ListViewAdapter(Context context) {

			mInflater = LayoutInflater.from(context);
			imageDown = new ImageDownloaderNew();
		}

		@Override
		public int getCount() {
			return 1;
		}
		
		public Object getItem(int position) {
			return position;
		}
		
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.people_list,null);
				holder = new ListContent();
				
				holder.mascot = (TextView) convertView.findViewById(R.id.mascot);
				holder.mascot_first_name = (TextView) convertView.findViewById(R.id.mascot_firstname);
				holder.mascot_last_name = (TextView) convertView.findViewById(R.id.mascot_lastname);
				holder.badge_text = (TextView) convertView.findViewById(R.id.badge_text);
				holder.site_text = (TextView) convertView.findViewById(R.id.site_text);
				holder.img_mascot = (ImageView) convertView.findViewById(R.id.image_mascot);
				holder.img_badge = (ImageView) convertView.findViewById(R.id.image_badge);
				holder.img_site = (ImageView) convertView.findViewById(R.id.image_site);
				holder.img_user = (ImageView) convertView.findViewById(R.id.image_mascot_user);
				convertView.setTag(holder);
			} 
			else
			{
				holder = (ListContent) convertView.getTag();
			}
			String str_url = null;
			String badge_url = null;
			String user_url = null;
			String site_url = null;
			if (PeopleFirstData.mascot != null)
				holder.mascot.setText(PeopleFirstData.mascot);
			if (PeopleFirstData.mascot_first_name != null)
				holder.mascot_first_name.setText(PeopleFirstData.mascot_first_name);
			if (PeopleFirstData.mascot_last_name != null)
				holder.mascot_last_name.setText(PeopleFirstData.mascot_last_name);
			if (PeopleFirstData.badge_text != null)
				holder.badge_text.setText(PeopleFirstData.badge_text);
			if (PeopleFirstData.site_text != null)
				holder.site_text.setText(PeopleFirstData.site_text);
			// Each image path loses its first character before the site address is put in front.
			// For example, a path "x/img/a.png" is fetched from the site's /img/a.png.
			if (PeopleFirstData.mascot_image != null) {
				image_url = PeopleFirstData.mascot_image;
				str_url = removeCharAt(image_url, 0);
			}
			if (PeopleFirstData.badge_image != null) {		
				mascot_badge_image = PeopleFirstData.badge_image;
				badge_url = removeCharAt(mascot_badge_image, 0);
				
			}
			if (PeopleFirstData.mascot_user_image != null) {
				
				mascot_user_photo = PeopleFirstData.mascot_user_image;
				user_url = removeCharAt(mascot_user_photo, 0);
				
			}
			if (PeopleFirstData.site_image != null) {
				
				mascot_site_image = PeopleFirstData.site_image;
				site_url = removeCharAt(mascot_site_image, 0);
				
			}
			
			String mascot_image = "https://www.placeapp.example" + str_url;
			imageDown.download(mascot_image, holder.img_mascot);
			
			mascot_badge =  "https://www.placeapp.example" + badge_url;
			imageDown.download(mascot_badge, holder.img_badge);
			
			String mascot_user_photo = "https://www.placeapp.example" + user_url;
			imageDown.download(mascot_user_photo, holder.img_user);
			
			mascot_site_photo ="https://www.placeapp.example" + site_url;
			imageDown.download(mascot_site_photo, holder.img_site);
			
			return convertView;
		}

		class ListContent {
			TextView mascot,mascot_first_name,mascot_last_name;
			TextView special_title;
			TextView badge_text;
			TextView site_text;
			TextView special_text;
			TextView points;
			TextView points_desc;
			ImageView img_mascot,img_badge,img_site,img_user;
			
		}
	}
    
    /**
     * One row for each entry in arrPeopleLocation, showing the user's full name, how long ago they
     * checked in, and their photo.
     */
    class ListViewAdapterNew extends BaseAdapter {

		private LayoutInflater mInflater;
		ImageDownloaderNew imageDown;
		ListContentNew holder;
		
		/**
		 * The current date string and time of day are taken once here. Every row's elapsed time is
		 * therefore measured from when onCreate built the adapter, not from when the row is drawn.
		 */
		public ListViewAdapterNew(Context context) {

			mInflater = LayoutInflater.from(context);
			currentDateTimeString = java.text.DateFormat.getDateInstance(java.text.DateFormat.DEFAULT, Locale.US).format(new Date());
		    date = new Date();    
			Hours=date.getHours();
			Minutes=date.getMinutes();
			Seconds=date.getSeconds();
			imageDown = new ImageDownloaderNew();
		}

		@Override
		public int getCount() {
			return arrPeopleLocation.size();
		}
		
		public Object getItem(int position) {
			return position;
		}
		
		public long getItemId(int position) {
			return position;
		}
		/**
		 * These field initializers run before the constructor body even though they appear later
		 * in the class. The values the constructor sets for Hours, Minutes, Seconds and
		 * currentDateTimeString are therefore not overwritten.
		 */
		int curMin=0;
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
		int year=0;
		int month=0;
		String currentDateTimeString = null;

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if (convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.people_checkin_list,null);
				holder = new ListContentNew();
				holder.txt_firstname = (TextView) convertView.findViewById(R.id.user_name);
				holder.txt_time = (TextView) convertView.findViewById(R.id.time);
				holder.user_image = (ImageView) convertView.findViewById(R.id.image_user);
				convertView.setTag(holder);
			} 
			else
			{
				holder = (ListContentNew) convertView.getTag();
			}
			holder.txt_firstname.setText(arrPeopleLocation.get(position).user_firstname + " " + arrPeopleLocation.get(position).user_lastname);
			// the current date is in US English, month first ("Jan 5, 2012"); the day-first branch reads "05 Jan 2012"
			char firstLetter = currentDateTimeString.charAt(0);
		// In "Jan 5, 2012" the comma is at index 5, so the day is the single character at 4 and
		// the year spans 7 to 11. In "Jan 15, 2012" the comma is at 6, so the day spans 4 to 6 and
		// the year 8 to 12. The month name is characters 0 to 3 either way.
		if(firstLetter=='J'||(firstLetter=='F')||(firstLetter=='M')||(firstLetter=='A')||(firstLetter=='J')||(firstLetter=='S')||(firstLetter=='O')||(firstLetter=='N')||(firstLetter=='D'))
		{
			if(currentDateTimeString.charAt(5) == ',')
			{
				day = returnNumber(currentDateTimeString,4,5,1);
	    	 	year=returnNumber(currentDateTimeString,7,11,4);
			}
			else
			{
				day = returnNumber(currentDateTimeString,4,6,2);
	    	 	year=returnNumber(currentDateTimeString,8,12,4);
			}
	    	month=returnMonth(currentDateTimeString,0,3,3);
	    	
	    	// The fixed offsets fit a check-in timestamp such as "2012-01-05T14:03:09", with one
	    	// separator between fields. That example gives year 2012, month 1, day 5, hour 14,
	    	// minute 3 and second 9.
	    	status_day=returnNumber(arrPeopleLocation.get(position).time,8,10,2);
	    	status_month=returnNumber(arrPeopleLocation.get(position).time,5,7,2);
	    	status_year=returnNumber(arrPeopleLocation.get(position).time,0,4,4);
	    	status_hour=returnNumber(arrPeopleLocation.get(position).time,11,13,2);
	    	status_minute=returnNumber(arrPeopleLocation.get(position).time,14,16,2);
	    	status_second=returnNumber(arrPeopleLocation.get(position).time,17,19,2);
		}
		else
		{
	    	 // Day-first strings such as "05 Jan 2012" take the day from 0 to 2, the month name
	    	 // from 3 to 6 and the year from 7 to 11.
	    	 day = returnNumber(currentDateTimeString,0,2,2);
	    	month=returnMonth(currentDateTimeString,3,6,3);
	    	year=returnNumber(currentDateTimeString,7,11,4);	    	
	    	
	    	status_day=returnNumber(arrPeopleLocation.get(position).time,8,10,2);
	    	status_month=returnNumber(arrPeopleLocation.get(position).time,5,7,2);
	    	status_year=returnNumber(arrPeopleLocation.get(position).time,0,4,4);
	    	status_hour=returnNumber(arrPeopleLocation.get(position).time,11,13,2);
	    	status_minute=returnNumber(arrPeopleLocation.get(position).time,14,16,2);
	    	status_second=returnNumber(arrPeopleLocation.get(position).time,17,19,2);
		}
	    	// getElapsedTime receives the check-in date and time first, then today's date and the
	    	// time of day captured in the constructor. Its text follows "Checked in ".
	    	String s = Utils.getElapsedTime(status_year, status_month, status_day, status_hour, status_minute, status_second, year, month, day, Hours, Minutes, Seconds);
	    	holder.txt_time.setText("Checked in "+s);
			mascot_image = arrPeopleLocation.get(position).user_image;
			// A null image URL skips the download for this row.
			if (mascot_image != null) {
				mascot_temp_image = removeCharAt(mascot_image, 0);
				mascot_final_image = "https://www.placeapp.example" + mascot_temp_image;
				imageDown.download(mascot_final_image, holder.user_image);
			}
			return convertView;
		}
		
		 /**
		  * Lets the activity set the downloader's mode before it attaches the adapter.
		  */
		 public ImageDownloaderNew getImageDownloader()
	     {
	        return imageDown;
	     }

		class ListContentNew {
			TextView txt_firstname,txt_lastname,txt_time;
			ImageView user_image;
		}
		
	}
    
    /**
     * Returns s without the character at pos; for example, "abc" with pos 0 gives "bc". s must be
     * non-empty, because for an empty string the capacity is -1, which throws.
     */
    private String removeCharAt(String s, int pos) {

		StringBuffer buf = new StringBuffer(s.length() - 1);
		buf.append(s.substring(0, pos)).append(s.substring(pos + 1));
		return buf.toString();
	}

    /**
     * Returns the text of the first child node of the first tagName element under childNode. A
     * missing element, a missing child or any other exception gives null.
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
	 * MapActivity requires this method; returning false reports that no route is shown.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/**
	 * Copies characters start to end into an array of length size and parses them. size must equal
	 * end minus start, because leftover slots stay as the null character and make parseInt throw.
	 * For example, ("2012-01-05", 5, 7, 2) gives 1.
	 */
	public int returnNumber(String date, int start,int end,int size)
	   	{
	       	char[] c = new char[size];
	       	date.getChars(start, end, c, 0);
	       	String s = new String(c);
	       	return Integer.parseInt(s);
	   	}
	   	/**
	   	 * Maps a three-letter US-English month abbreviation to 1 through 12, and anything else to
	   	 * 0. Each test runs in turn, with no else.
	   	 */
	   	public int returnMonth(String date, int start,int end,int size)
	   	{
	       	char[] c = new char[size];
	       	date.getChars(start, end, c, 0);
	       	String s = new String(c);
	       	int intMonth=0;
	       	// The literals 01 to 07 are octal but equal their decimal values. 8 and 9 are written
	       	// without a leading zero because 08 and 09 are not valid octal.
	       	if(s.equals("Jan"))
	       		intMonth=01;
	       	  if(s.equals("Feb"))
		       		intMonth=02;
	       	if(s.equals("Mar"))
	       		intMonth=03;
	       	if(s.equals("Apr"))
	       		intMonth=04;
	       	if(s.equals("May"))
	       		intMonth=05;
	       	if(s.equals("Jun"))
	       		intMonth=06;
	       	if(s.equals("Jul"))
	       		intMonth=07;
	       	if(s.equals("Aug"))
	       		intMonth=8;
	       	if(s.equals("Sep"))
	       		intMonth=9;
	       	if(s.equals("Oct"))
	       		intMonth=10;
	       	if(s.equals("Nov"))
	       		intMonth=11;
	       	if(s.equals("Dec"))
	       		intMonth=12;
	       	
	       	return intMonth;
	   	}
	   	
	   	 /**
	   	  * Created in onCreate and used by both background tasks and by updateStatus.
	   	  */
	   	 WebAPIRequest webAPIRequest;

	/**
	 * Banner-view callbacks that AdMarvelViewListener requires; none of them does anything.
	 */
	@Override
	public void onReceiveAd(AdMarvelView adView) {
		
	}

	@Override
	public void onFailedToReceiveAd(AdMarvelView adView, int errorCode,com.admarvel.android.ads.Utils.ErrorReason errorReason) {
		
	}

	@Override
	public void onClickAd(AdMarvelView adView, String clickUrl) {
		
	}

	@Override
	public void onRequestAd(AdMarvelView adview) {
		
	}

	@Override
	public void onExpand() {
		
	}

	@Override
	public void onClose() {
		
	}
	/**
	 * The launched ad activity is kept so onCloseInterstitialAd can finish it.
	 */
	@Override
	public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity videoActivity)
	  {
			Log.e("admarvel","onAdmarvelVideoActivityLaunched");
		  adMarvelVideoActivity = videoActivity;
	  }
	  
	  @Override
	  public void onAdmarvelActivityLaunched(AdMarvelActivity activity) 
	  {
		  Log.e("admarvel","onAdmarvelActivityLaunched");
		  adMarvelActivity = activity;
	  }
	/**
	 * Finishes the plain ad activity if one was launched, otherwise the video one. Only one of
	 * them is finished per call.
	 */
	@Override
	public void onCloseInterstitialAd() 
	{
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
	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,String publisherid, int errorCode,com.admarvel.android.ads.Utils.ErrorReason errorReason) 
	{
		Log.e("admarvel","onFailedToReceiveInterstitialAd; errorCode: "+errorCode+" errorReason: "+errorReason.toString());
	}
	/**
	 * The interstitial is displayed as soon as it arrives.
	 */
	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,String publisherid, AdMarvelAd adMarvelAd) 
	{
		
		Log.e("admarvel","onReceiveInterstitialAd");
		adMarvelInterstitialAds.displayInterstitial(PeopleActivity.this, sdkAdNetwork, publisherid, adMarvelAd);
		if (sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL))
		{
			
		}
	}
	@Override
	public void onRequestInterstitialAd() 
	{
		
		
	}
	
	/**
	 * Marks the SDK as initialized only when the ADMARVEL network reports in; other networks are
	 * ignored.
	 */
	private class AdMarvelInitializedHandler implements AdMarvelInitializeListener {

		@Override
		public void onInitialized(SDKAdNetwork adnetwork) {
			if (adnetwork.equals(SDKAdNetwork.ADMARVEL)) {
				admarvelInitialized = true;
			}

		}

	}

}
