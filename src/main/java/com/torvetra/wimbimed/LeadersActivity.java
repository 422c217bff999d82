/*
 * Shows the leaderboard for one check-in place and lets the user check in there, with an optional
 * status text and photo. onCreate reads the place and user ids from shared preferences, then loads
 * three XML feeds in a row (teams at the location, top five official, top five stand leaders).
 * Each load overwrites the shared doc field and fills its own list, which an inner adapter reads.
 * Checking in uploads any chosen photo, then sends a check-in request whose result comes back
 * through setResponseFromRequest. A screen counter stored in preferences goes up on each
 * navigation away and triggers an interstitial ad request on a later onCreate.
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
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.admarvel.android.ads.Utils.ErrorReason;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import net.iharder.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Extends MapActivity so one pinned MapView can show the place. It also receives the ad SDK's
 * banner and interstitial callbacks. The inner adapters at the bottom are non-static, so they read
 * this activity's lists and URL fields directly.
 */
public class LeadersActivity extends MapActivity implements AdMarvelView.AdMarvelViewListener, AdMarvelInterstitialAds.AdMarvelInterstitialAdListener
{

	ImageView headLogo = null;
	Button search = null;
	Button home = null;

	WebAPIRequest webAPIRequest;

	List<Overlay> mapOverlays;
	MapItemizedOverlay itemizedOverlay;
	Drawable drawable;

	ListViewAdapter lAdapter = null;
	ListViewAdapterDisplay lAdapterDisplay = null;
	ListViewAdapterTop lAdapterTop = null;
	ListViewAdapterTopStand lAdapterStand = null;
	MapView mapView = null;
	ListView mainListview;
	ListView mainListviewDisplay;
	ListView mainListviewTop;
	ListView mainListviewStand;
	/**
	 * Filled by getTeams or getTeamTask and read by ListViewAdapter, which treats null as an empty
	 * list.
	 */
	ArrayList<LeadingTeams> arrLeadingTeams = null;
	/**
	 * Set by setResponseFromRequest; the display adapter reads static LeadersData fields rather
	 * than this list.
	 */
	ArrayList<LeadersData> arrLeaders = null;
	/**
	 * Created lazily on the first successful top-five parse; ListViewAdapterTop calls size() on it
	 * without a null check, so that adapter is bound only once this list is non-empty.
	 */
	ArrayList<Top5Team> arrTop5 = null;
	/**
	 * Bound to ListViewAdapterTopStand only when non-empty, because that adapter's getCount calls
	 * size() directly.
	 */
	ArrayList<Top5StandLeaders> arrTop5Stand = null;
	ArrayList<PeopleStatusData> arrPeopleLeaders = null;
	/**
	 * True when the screen was opened with the friends extra; it selects the *_FRIENDS preference
	 * keys and is persisted as FRIEND_FLAG.
	 */
	boolean friend_flag = false;

	/**
	 * Shared by every synchronous loader; each performGet overwrites it, so a parse always reads
	 * whichever response arrived last.
	 */
	Document doc;

	Button fromCamera;
	Button fromGallery;
	Button cancel;

	/**
	 * Back always returns to MenuActivity and finishes this screen. The method returns false for
	 * every key, including back, so the event is still reported as unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			Intent int_back = new Intent(LeadersActivity.this, MenuActivity.class);
			startActivity(int_back);
			finish();
		break;
		}

		return false;
	}

	@Override
	protected boolean isRouteDisplayed()
	{
		return false;
	}

	/**
	 * Request code for the gallery picker; CAMERA_RESULT (0) is the camera's, and onActivityResult
	 * switches on both.
	 */
	static final int ACTIVITY_SELECT_IMAGE = 1;
	String guid;
	String location_id;
	String place_name;
	String address;
	String latitude;
	String longitude;
	String status_data;

	/**
	 * Holds the 90-pixel photo picked for the next check-in; checkIn uploads it when non-null, and
	 * the cross icon clears it.
	 */
	Bitmap SelectedImage;
	Button btn_ok;
	public String provider;
	/**
	 * Private "myPrefs" store that supplies the place and user ids and persists SCREEN_COUNT and
	 * FRIEND_FLAG.
	 */
	SharedPreferences myPlacesLeaders;

	SharedPreferences.Editor prefsEditorMain;

	ImageView check_in;

	public LocationManager locationManager;

	public MapController mc;
	public ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

	TextView location_name;
	TextView location_address;
	TextView label;
	EditText status;

	Context context;
	String uid;
	ImageView mascotImage;
	TextView mascot;
	TextView points;
	TextView points_desc;
	TextView site_text;
	TextView special_title;
	TextView special_text;
	String image;
	String str_name;
	String str_last_name;
	String str_mascot;
	String str_point_desc;
	String str_points;
	String str_badge_text;
	String str_site_text;
	String str_special_title;
	String str_special_text;
	String status_response;
	TextView team_name;
	TextView team_category;
	TextView top5official;
	TextView top5stand;
	TextView first_name;
	TextView last_name;
	TextView badge_text;
	TextView txt_note;
	ImageView mascot_user_image;
	ImageView badge_image;
	ImageDownloader imageDown;
	ImageView imgCamera;
	ImageView imgSelectedPhoto;
	ImageView cross;
	ImageView special_image;
	String special;
	String user_image;
	String mascot_badge;
	String mascot_badge_image;
	String mascot_final_image;
	String mascot_image;
	String mascot_site_image;
	String mascot_site_photo;
	String mascot_temp_image;
	String mascot_user_photo;
	/**
	 * One Dialog instance is reused by selectOptions, and onActivityResult dismisses it after a
	 * successful pick.
	 */
	Dialog dialog = null;

	String image_url;
	String temp_url;
	String main_url;
	String stand_url;
	String temp_stand_url;
	String main_stand_url;
	/**
	 * Set to CORRECT in onCreate and pushed into the display adapter's downloader before that list
	 * is bound.
	 */
	ImageDownloaderNew.Mode mode;


	/**
	 * Only id 0 yields a dialog, an alert with a single Ok button that dismisses it; any other id
	 * returns null, so showDialog with that id shows nothing.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch(id)
		{
		case 0:
			AlertDialog.Builder data = new AlertDialog.Builder(this);

			try
			{
				data.setMessage("No data Available");
				data.setPositiveButton("Ok", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{

						dialog.dismiss();
					}
				});
			}
			catch (Exception e)
			{

			}
			return data.create();
		}

		return null;
	}

	/**
	 * Acts only on request number 24, the number checkIn gives HttpHelper for both check-in URLs.
	 * It swaps the screen to the single-row result list and hides the team and top-five sections.
	 */
	public void setResponseFromRequest(ArrayList<LeadersData> leadersList, int requestNumber)
	{
		if(requestNumber == 24)
		{
			arrLeaders = leadersList;

			// An empty result still switches the layout, so the user sees the toast over the
			// result list and not the team list.
			if(arrLeaders.size() == 0)
			{
				Toast.makeText(LeadersActivity.this, "No data available...", Toast.LENGTH_LONG).show();
			}

			mainListviewDisplay.setVisibility(View.VISIBLE);
	    	// The mode must be set before setAdapter, because binding starts the row's image
	    	// downloads.
	    	lAdapterDisplay.getImageDownloader().setMode(mode);
	    	mainListviewDisplay.setAdapter(lAdapterDisplay);
			label.setVisibility(View.GONE);
			team_name.setVisibility(View.GONE);
			team_category.setVisibility(View.GONE);
			top5official.setVisibility(View.GONE);
			top5stand.setVisibility(View.GONE);
			mainListview.setVisibility(View.GONE);
			mainListviewStand.setVisibility(View.GONE);
		}
	}

	/**
	 * Only dismisses the keyboard when the focused view is an EditText; it uses the status field's
	 * window token, which belongs to the same window as any focused view here.
	 */
	private void hideSoftKeyboard()
	{
		if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText)
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(status.getWindowToken(), 0);
		}
	}

    /**
     * The analytics session is opened in onStart and closed in onStop, so every visible period is
     * one session.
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
     * When there is no network, only the layout is set: no fields, listeners, loads or map pin are
     * set up, so every later path that uses them assumes the online branch ran.
     */
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temp_leaders);

		if(getConnectionState() == false)
    	{
    		Toast.makeText(LeadersActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
    	}
		else
		{
		check_in = (ImageView) findViewById(R.id.check_in);

		myPlacesLeaders = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);

		webAPIRequest = new WebAPIRequest();	

		// The persisted counter is loaded here; navigation handlers increment this field and write
		// it back before leaving.
		screen_count = myPlacesLeaders.getInt("SCREEN_COUNT", 0);

		// an interstitial ad is requested once the screen counter reaches seven
		if(screen_count >= 7){
			// The counter is reset and committed before the ad is requested, so the next ad waits
			// for seven more navigations. For example, 7 becomes 0 here, and an ad comes again
			// only when the stored value reaches 7 after later navigations.
			screen_count = 0;
			prefsEditorMain = myPlacesLeaders.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			prefsEditorMain.commit();
			getAdds();
		}

		mode = ImageDownloaderNew.Mode.CORRECT;
		mapView = (MapView) findViewById(R.id.mapView_leaders);
		mapView.setBuiltInZoomControls(true);

		lAdapterDisplay = new ListViewAdapterDisplay(LeadersActivity.this);
		mainListviewDisplay = (ListView) findViewById(R.id.list_leaders_data);

		lAdapter = new ListViewAdapter(LeadersActivity.this);
		mainListview = (ListView) findViewById(R.id.list_leaders);

		lAdapterStand = new ListViewAdapterTopStand(LeadersActivity.this);
		mainListviewStand = (ListView) findViewById(R.id.list_stand_leader);

		lAdapterTop = new ListViewAdapterTop(LeadersActivity.this);
		mainListviewTop = (ListView) findViewById(R.id.list_top_five);

		imgCamera = (ImageView) findViewById(R.id.imgCamera);
		imgSelectedPhoto = (ImageView) findViewById(R.id.imgSelectedPhoto);
		cross = (ImageView) findViewById(R.id.cross_icon);

		// Created once and filled by selectOptions each time the camera icon is tapped.
		dialog = new Dialog(this);

		imgCamera.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectOptions();
			}
		});

		// An int extra "friends" equal to 14 switches every id read below to its *_FRIENDS key;
		// any other value, or a missing extra (default 0), uses the user's own keys.
		if(getIntent().getIntExtra("friends", 0) == 14)
		{
			friend_flag = true;
			guid = myPlacesLeaders.getString("GUID_FRIENDS", "");
			uid = myPlacesLeaders.getString("UID_FRIENDS", "");
			place_name = myPlacesLeaders.getString("PLACE_NAME_FRIENDS", "");
			address = myPlacesLeaders.getString("PLACE_ADDRESS_FRIENDS", "");
			latitude = myPlacesLeaders.getString("LATITUDE_FRIENDS", "");
			longitude = myPlacesLeaders.getString("LONGITUDE_FRIENDS", "");
			location_id = myPlacesLeaders.getString("LOC_ID_FRIENDS", "");
			special = myPlacesLeaders.getString("SPECIAL_FRIENDS", "");

			// FRIEND_FLAG is only ever written as true here; the else branch does not reset it.
			prefsEditorMain = myPlacesLeaders.edit();
			prefsEditorMain.putBoolean("FRIEND_FLAG", friend_flag);
			prefsEditorMain.commit();
		}
		else
		{
			guid = myPlacesLeaders.getString("GUID", "");
			uid = myPlacesLeaders.getString("UID", "");
			place_name = myPlacesLeaders.getString("PLACE_NAME", "");
			address = myPlacesLeaders.getString("PLACE_ADDRESS", "");
			special = myPlacesLeaders.getString("SPECIAL", "");
			latitude = myPlacesLeaders.getString("LATITUDE", "");
			longitude = myPlacesLeaders.getString("LONGITUDE", "");
			location_id = myPlacesLeaders.getString("LOC_ID", "");
		}

		location_name = (TextView) findViewById(R.id.txt_placeName);
		location_address = (TextView) findViewById(R.id.txt_placeAddress);
		label = (TextView) findViewById(R.id.txt_nearby);
		team_name = (TextView) findViewById(R.id.txt_teamName);
		team_category = (TextView) findViewById(R.id.txt_teamCategory);
		top5official = (TextView) findViewById(R.id.txt_top5official);
		top5stand = (TextView) findViewById(R.id.txt_top5stand);
		txt_note = (TextView) findViewById(R.id.txt_note);

		location_name.setText(place_name);
		location_address.setText(address);

		special_image = (ImageView) findViewById(R.id.special_image);

		// special is "1" for places with a special offer; only then is the offer icon shown and
		// wired to open the offer page in a browser.
		if(special.equals("1"))
		{
			special_image.setVisibility(View.VISIBLE);
			special_image.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(getConnectionState() == false)
					{
						Toast.makeText(LeadersActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
					}
					else
					{
						// The place id and user guid are appended as query parameters without
						// encoding.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.checkinservice.example/iphone/placeSpecials.aspx?guid="+location_id+"&user="+guid)));
					}
				}
			});
		}

		headLogo = (ImageView) findViewById(R.id.head_logo);
		headLogo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(getConnectionState() == false)
				{
					Toast.makeText(LeadersActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
				}
				else
				{
					// Each way of leaving the screen increments and commits the counter first, so
					// the ad check in the next onCreate sees the updated total.
					screen_count++;
					prefsEditorMain = myPlacesLeaders.edit();
					prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
					prefsEditorMain.commit();
					Intent int_home = new Intent(LeadersActivity.this, MenuActivity.class);
					startActivity(int_home);
					finish();
				}
			}
		});

		search = (Button) findViewById(R.id.btnsearch12);
		search.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(getConnectionState() == false)
				{
					Toast.makeText(LeadersActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
				}
				else
				{
					screen_count++;
					prefsEditorMain = myPlacesLeaders.edit();
					prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
					prefsEditorMain.commit();
					Intent int_search = new Intent(LeadersActivity.this, SearchFriendsCategoryActivity.class);
					startActivity(int_search);
					finish();
				}
			}
		});

		home = (Button) findViewById(R.id.btnHome6);
		home.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(getConnectionState() == false)
				{
					Toast.makeText(LeadersActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
				}
				else
				{
					screen_count++;
					prefsEditorMain = myPlacesLeaders.edit();
					prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
					prefsEditorMain.commit();
					Intent int_back = new Intent(LeadersActivity.this, MenuActivity.class);
					startActivity(int_back);
					finish();
				}
			}
		});

		// The keyboard's Done action, or a hardware Enter key-down, checks in directly and clears
		// the text. This path does not disable the check-in icon or test connectivity.
		status = (EditText) findViewById(R.id.txt_status);
		status.setImeOptions(EditorInfo.IME_ACTION_DONE);
		status.setOnEditorActionListener(new OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean handled = false;
				// Some keyboards send IME_ACTION_DONE with a null event and others send an Enter
				// KeyEvent; the null check lets both reach checkIn.
				if((actionId == EditorInfo.IME_ACTION_DONE) || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					checkIn();
					hideSoftKeyboard();
					status.setText("");

				    handled = true;
				}
				return handled;
			}
		});

		check_in.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(getConnectionState() == false)
				{
					Toast.makeText(LeadersActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
				}
				else
				{
					// The icon is disabled before checkIn so a second tap cannot send a second
					// check-in; nothing in this code enables it again.
					check_in.setEnabled(false);
					hideSoftKeyboard();
					checkIn();
				}
			}
		});

		cross.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clearing the bitmap is what stops checkIn from uploading it; hiding the views
				// only updates the display.
				SelectedImage=null;
				imgSelectedPhoto.setVisibility(View.GONE);
				cross.setVisibility(View.GONE);
			}
		});

    	// The three loads run one after another on this thread; each replaces doc, so their order
    	// decides which response doc holds afterwards.
    	getTeams();
    	getTop5Official();
    	getTop5Standleaders();

		mc = mapView.getController();
		// Zoom level 15 is applied before the pin is added and the map animates to it.
		mc.setZoom(15);

		mapOverlays = mapView.getOverlays();
		drawable = this.getResources().getDrawable(R.drawable.pin);
		itemizedOverlay = new MapItemizedOverlay(drawable);

		// GeoPoint takes integer microdegrees, so "12.5" becomes 12500000. An empty latitude or
		// longitude, the preference default, makes parseDouble throw NumberFormatException.
		GeoPoint point = new GeoPoint((int)(Double.parseDouble(latitude)*1000000), (int)(Double.parseDouble(longitude)*1000000));

		OverlayItem overlayitem = new OverlayItem(point, "", "");
		itemizedOverlay.addOverlay(overlayitem);
		mapOverlays.add(itemizedOverlay);
		mc.animateTo(point);
		mapView.invalidate();

		}
	}
    
	/**
	 * Created in getAdds.
	 */
	AdMarvelInitializedHandler handler;
	private AdMarvelInterstitialAds adMarvelInterstitialAds;
	/**
	 * Declared with 0 but reloaded from SCREEN_COUNT in onCreate before any use.
	 */
	int screen_count = 0;
	

    /**
     * Inflates the option layout into the shared dialog on every call and rebinds its three
     * buttons. Camera and gallery each start an activity for a result; cancel only dismisses.
     */
    public void selectOptions()
    {
		dialog.setContentView(R.layout.select_camera_option);
	    dialog.setTitle("Select Option");
	    dialog.setCancelable(true);
	    fromCamera = (Button)dialog.findViewById(R.id.fromCamera);
        fromGallery = (Button)dialog.findViewById(R.id.fromGallery);
        cancel = (Button)dialog.findViewById(R.id.cancel);

        cancel.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				 dialog.dismiss();
			}

		});

        fromGallery.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				startGallery();
			}

		});

        fromCamera.setOnClickListener(new OnClickListener()
        {

			@Override
			public void onClick(View v)
			{
				startCamera();
			}

		});

       dialog.show();
    }

    /**
     * Non-OK results are ignored and the option dialog stays open. On success the dialog closes,
     * the preview and cross icon appear, and SelectedImage is replaced.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
        {
                super.onActivityResult(requestCode, resultCode, data);

                switch(requestCode)
                {

                        case CAMERA_RESULT:
                                if (resultCode == Activity.RESULT_OK)
                                {
                                		dialog.dismiss();
                                		imgSelectedPhoto.setVisibility(View.VISIBLE);
                                		cross.setVisibility(View.VISIBLE);

                                        Bundle extras = data.getExtras();
                                        SelectedImage = null;

                                        // The camera's "data" extra holds the captured picture as
                                        // a Bitmap.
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

                                        BitmapDrawable  bmd = new BitmapDrawable(resizedBitmap);
                                        imgSelectedPhoto.setImageDrawable(bmd);
                                }
                        break;

                        case ACTIVITY_SELECT_IMAGE:
                                if (resultCode == Activity.RESULT_OK)
                                {
                                	dialog.dismiss();
                            		imgSelectedPhoto.setVisibility(View.VISIBLE);
                            		cross.setVisibility(View.VISIBLE);

                            		// The picked content Uri is read through the ContentResolver;
                            		// a missing file is logged and leaves SelectedImage null while
                            		// the preview stays visible.
                            		Uri selectedImage = data.getData();
	                                SelectedImage=null;
	                                try
	                                {
		                                BitmapFactory.Options options = new BitmapFactory.Options();
		                                InputStream is = getContentResolver().openInputStream(selectedImage);
		                                Bitmap bm = BitmapFactory.decodeStream(is, null, options);

		                                int Height = bm.getHeight();
		                                int Width = bm.getWidth();
		                                int newHeight = 90;
		                                int newWidth = 90;

		                                // The factors map the photo onto a 90 by 90 square. A 180
		                                // by 120 image gives scaleWidth 0.5 and scaleHeight 0.75,
		                                // so both sides come out as 90.
		                                float scaleWidth = ((float) newWidth) / Width;
		                                float scaleHeight = ((float) newHeight) / Height;

		                                Matrix matrix = new Matrix();

		                                matrix.postScale(scaleWidth, scaleHeight);

		                                // With filter set to true the scaled copy is smoothed; the
		                                // aspect ratio is not kept, so non-square photos are
		                                // stretched to a square.
		                                Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, Width, Height, matrix, true);
		                                SelectedImage = resizedBitmap;

		                                BitmapDrawable  bmd = new BitmapDrawable(resizedBitmap);
		                                imgSelectedPhoto.setImageDrawable(bmd);
	                                }
	                                catch (FileNotFoundException e)
	                                {
		                                e.printStackTrace();
	                                }
	                                catch (IOException e)
	                                {
		                                e.printStackTrace();
	                                }
                                }
                        break;
                }
        }

    /**
     * Request code for the camera intent.
     */
    static final int CAMERA_RESULT = 0;

    /**
     * Any installed camera app that handles ACTION_IMAGE_CAPTURE can answer; its result arrives in
     * onActivityResult under CAMERA_RESULT.
     */
    public void startCamera()
    {
       Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
       startActivityForResult(i, CAMERA_RESULT);
    }

    /**
     * Opens a picker over images in external media storage.
     */
    public void startGallery()
	{
        Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i,ACTIVITY_SELECT_IMAGE);
	}
    
    //admarvel code
    private AdMarvelActivity adMarvelActivity = null;
    private AdMarvelVideoActivity adMarvelVideoActivity = null;
    AdMarvelView adMarvelView = null;
 
	/**
	 * Set to true by AdMarvelInitializedHandler once the ADMARVEL network reports it is
	 * initialized.
	 */
	private boolean admarvelInitialized = false;
   
    /**
     * Called from onCreate only when the counter has reached seven. It builds targeting
     * parameters, registers this activity as the static interstitial listener, and requests an ad;
     * display happens later in onReceiveInterstitialAd.
     */
    public void getAdds()
    {
	        	handler = new AdMarvelInitializedHandler();
	        	// The integer arguments are passed to the SDK constructor as they stand.
	        	adMarvelInterstitialAds = new AdMarvelInterstitialAds(LeadersActivity.this,0,0x726D6D,0xFF00,0);

	        	Map<String, String> targetParams = new HashMap<String, String>();
	        	targetParams.put("KEYWORDS", "games");
	        	targetParams.put("GENDER", "female");
	        	targetParams.put("SIZE", "VIDEOPRE");
	        	targetParams.put("APP_VERSION", "1.0.0");
	        	targetParams.put("INT_TYPE", "ScreenChange");


	        	// The listener is set statically, before the request, so the receive callback can
	        	// find this activity.
	        	AdMarvelInterstitialAds.setListener(this);

	        	adMarvelInterstitialAds.requestNewInterstitialAd(LeadersActivity.this, targetParams,"YOUR_ADMARVEL_PARTNER_ID","YOUR_ADMARVEL_SITE_ID");

	}

    //listener code
	@Override
	public void onClickAd(AdMarvelView adView, String url)
	{

	}

	@Override
	public void onClose()
	{

	}

	@Override
	public void onExpand()
	{

	}

	@Override
	public void onFailedToReceiveAd(AdMarvelView adView, int errorCode,
			ErrorReason errorReason)
	{

	}

	@Override
	public void onReceiveAd(AdMarvelView adView)
	{

	}

	@Override
	public void onRequestAd(AdMarvelView adView)
	{

	}

	/**
	 * Keeps the ad's video activity so onCloseInterstitialAd can finish it.
	 */
	@Override
	public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity videoActivity)
	{
		Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
		adMarvelVideoActivity = videoActivity;

	}

	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity activity)
	{
		Log.e("admarvel", "onAdmarvelActivityLaunched");
		adMarvelActivity = activity;

	}

	/**
	 * Finishes whichever ad activity was recorded; the plain ad activity takes precedence when
	 * both were set.
	 */
	@Override
	public void onCloseInterstitialAd()
	{
		Log.e("admarvel", "onCloseInterstitialAd");

		if(adMarvelActivity != null)
		{
			adMarvelActivity.finish();
		}
		else if(adMarvelVideoActivity != null)
		{
			adMarvelVideoActivity.finish();
		}
	}

	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,
			String publisherid, int errorCode, ErrorReason errorReason)
	{

		Log.e("admarvel", "onFailedToReceiveInterstitialAd; errorCode: " + errorCode
					+ " errorReason: " + errorReason.toString());

	}

	/**
	 * Shows the interstitial as soon as it arrives, using the same network and publisher id the
	 * SDK reported.
	 */
	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,
			String publisherid, AdMarvelAd adMarvelAd)
	{
		Log.e("admarvel", "onReceiveInterstitialAd");
		adMarvelInterstitialAds.displayInterstitial(this, sdkAdNetwork,publisherid, adMarvelAd);
		sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL);

	}

	@Override
	public void onRequestInterstitialAd() {

	}
	
	 /**
	  * Reacts only to the ADMARVEL network's initialization and ignores the others.
	  */
	 private class AdMarvelInitializedHandler implements AdMarvelInitializeListener
	 {

			@Override
			public void onInitialized(SDKAdNetwork adnetwork)
			{
				if(adnetwork.equals(SDKAdNetwork.ADMARVEL))
				{
					admarvelInitialized = true;
		            }
	   	    }

	}

    /**
     * Returns true whenever an active NetworkInfo exists, without checking whether it is actually
     * connected. It also stores the application context in the context field.
     */
    private boolean getConnectionState()
   	{
           context = getApplicationContext();
           ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
           NetworkInfo ni=cm.getActiveNetworkInfo();

           if(ni==null)
           {
               return false;
           }

           return true;
   	}
    
      
	/**
	 * The photo is compressed to JPEG at quality 50 and Base64-encoded, then posted in the
	 * background by SavePhotoTask with the place id and coordinates.
	 */
	public void sendPhotoToServer(Bitmap profileimage)
	{
		Logger logger = Logger.getLogger(PeopleActivity.class.getCanonicalName());

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    profileimage.compress(Bitmap.CompressFormat.JPEG, 50, baos);
	    byte[] b = baos.toByteArray();

	    String encodedimage = Base64.encodeBytes(b);

	    // The body is a set of name=value pairs joined by '&'; the Base64 text is added as it is.
	    String appendString =  "image="+encodedimage+"&guid="+guid+"&locationid="+location_id+"&lat1="+latitude+"&long1="+longitude;

	    new SavePhotoTask(appendString).execute("https://www.checkinservice.example/iphone/saveplacephoto.aspx");
	}

	/**
	 * Runs the photo upload first, so a chosen image is sent even when the method returns early
	 * for a special place.
	 */
	public void checkIn()
	{
		if(SelectedImage != null)
		{
			sendPhotoToServer(SelectedImage);
		}

		// For special places the check-in itself is not sent here: the counter is bumped and the
		// user goes to CheckinCategoryActivity, and this screen finishes.
		if(special.equals("1"))
		{
			screen_count++;
			prefsEditorMain = myPlacesLeaders.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			prefsEditorMain.commit();
			Intent int_category = new Intent(LeadersActivity.this, CheckinCategoryActivity.class);
	    	startActivity(int_category);
	    	finish();
	    	return;
		}
		else
		{
			// The checked-in icon is shown before the request is sent, so it appears even if the
			// request fails.
			check_in.setImageResource(R.drawable.checkedin);
    	}

		status_data = status.getText().toString();

		// An empty status uses the plain check-in URL; otherwise the status text is encoded as a
		// last path segment. Both go through HttpHelper with request number 24.
		if(status_data.equals(""))
		{
			String map_url = "https://www.checkinservice.example/service.svc/checkin/v1/"+guid+"/"+location_id+"/"+latitude+"/"+longitude;
			HttpHelper hp = new HttpHelper(24, LeadersActivity.this, "Loading...");
			hp.execute(map_url);

		}

		if(status_data.equals(""));
		else
		{
			String map_url = "https://www.checkinservice.example/service.svc/checkinWithStatus/v1/"+guid+"/"+location_id+"/"+latitude+"/"+longitude+"/"+Uri.encode(status_data);

			// Any space left in the URL is replaced with %20, and the result is kept in the
			// post_url field.
			if(map_url.contains(" "))
			{
				post_url = map_url.replaceAll(" ", "%20");
			}
			else
			{
				post_url = map_url;
			}
			
			HttpHelper hp = new HttpHelper(24, LeadersActivity.this, "Loading...");
			hp.execute(post_url);
		}
	}

	/**
	 * Last check-in URL with a status; it is written only by checkIn.
	 */
	String post_url;

	/**
	 * Returns the text of the first descendant element named tagName, or null if it is missing or
	 * empty. For example, a CheckIns node holding Nameit with text Eagles gives "Eagles" for
	 * "Nameit"; any exception is swallowed and gives null.
	 */
	String getValueFromNode(Element childNode, String tagName)
    {
		String strValue = null;

		try
		{
	        Element node = (Element)childNode.getElementsByTagName(tagName).item(0);
	        strValue = node.getChildNodes().item(0).getNodeValue();
		}
		catch(Exception e)
        {

        }

        return strValue;
    }

	/**
	 * Posts status_data to the status endpoint, reads the first "string" element, and stores it in
	 * the static PeopleStatusData.status. The toast always shows that static value, so on a failed
	 * request it repeats whatever value was stored before.
	 */
	public void updateStatus()
	{
		String url_post = "https://www.checkinservice.example/service.svc/Poststatus/v1/"+guid+"/"+Uri.encode(status_data)+"/1";

		String temp;

		if(url_post.contains(" "))
		{
			temp = url_post.replaceAll(" ", "%20");
		}
		else
		{
			temp = url_post;
		}

		try
		{
			doc = webAPIRequest.performGet(temp);
		}
		catch (SocketTimeoutException e1)
		{
			e1.printStackTrace();
			Toast.makeText(LeadersActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
		}

        try
        {
        	if(doc != null)
        	{
		        NodeList nlist = this.doc.getElementsByTagName("string");

		         // The list is created on first use and grows by one entry per call; entries are
		         // never removed.
		         if(arrPeopleLeaders == null)
		         arrPeopleLeaders = new ArrayList<PeopleStatusData>();

	            PeopleStatusData people = new PeopleStatusData();
	            Element childNode = (Element)nlist.item(0);
	            PeopleStatusData.status = getValueFromNode(childNode,"string");
		         arrPeopleLeaders.add(people);
        	}
       }
       catch (Exception e)
       {

       }

        // The value is read from the static field, not from the people object just added.
        status_response = PeopleStatusData.status;

		Toast.makeText(LeadersActivity.this, "Check in with "+status_response, Toast.LENGTH_LONG).show();
	}

	/**
	 * Loads teams at the location: each CheckIns element under DocumentElement gives one
	 * LeadingTeams row built from Nameit and NameCategorydown2. On a timeout, doc still holds the
	 * previous response, which is then parsed.
	 */
	public void getTeams()
	{
		String url_leader = "https://www.checkinservice.example/service.svc/TeamsAtLocation/v1/"+guid+"/"+location_id;

        try
    	{
    		doc = webAPIRequest.performGet(url_leader);
    	}
        catch (SocketTimeoutException e)
        {
			e.printStackTrace();
			Toast.makeText(LeadersActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
		}

        try
        {
        	if(doc != null)
        	{
				// A response without DocumentElement throws NullPointerException here; it is
				// caught below, so the list stays as it was.
				Element docElem =  (Element) this.doc.getElementsByTagName("DocumentElement").item(0);
				NodeList nlist = docElem.getElementsByTagName("CheckIns");

		         // Rows are appended to the existing list, so calling this again duplicates teams
		         // already shown.
		         if(arrLeadingTeams == null)
		         arrLeadingTeams = new ArrayList<LeadingTeams>();

	         for(int j=0;j<nlist.getLength();j++)
	         {
	        	 LeadingTeams leading_team = new LeadingTeams();

	                 Element childNode = (Element)nlist.item(j);

	                 leading_team.team_name = getValueFromNode(childNode,"Nameit");
	                 leading_team.team_category = getValueFromNode(childNode,"NameCategorydown2");

		         arrLeadingTeams.add(leading_team);
	         }
        	}
       }
       catch (Exception ex)
       {
              ex.printStackTrace();
       }

       // Bound even when the list is empty or null, which ListViewAdapter reports as zero rows.
       mainListview.setAdapter(lAdapter);
	}

	/**
	 * Fills arrTop5 from UserFirstName and ImageURL of each CheckIns element, then shows the
	 * official top-five header and list only if at least one row exists.
	 */
	public void getTop5Official()
	{
    	try
    	{
    		String url_official = "https://www.checkinservice.example/service.svc/top5Official/v1/"+guid+"/"+location_id;
    		doc = webAPIRequest.performGet(url_official);
    	}
    	catch (SocketTimeoutException e)
        {
			e.printStackTrace();
			Toast.makeText(LeadersActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
		}

        try
        {
        	if(doc != null)
        	{
				Element docElem =  (Element) this.doc.getElementsByTagName("DocumentElement").item(0);
				NodeList nlist = docElem.getElementsByTagName("CheckIns");

		         if(arrTop5 == null)
		         arrTop5 = new ArrayList<Top5Team>();

				for(int j=0;j<nlist.getLength();j++)
				{
					Top5Team top5 = new Top5Team();

					Element childNode = (Element)nlist.item(j);

					top5.team_name = getValueFromNode(childNode,"UserFirstName");
					top5.team_image = getValueFromNode(childNode,"ImageURL");

					arrTop5.add(top5);
				}
        	}
		}
        catch (Exception ex)
        {
			ex.printStackTrace();
		}

        // Binding only when the list is non-empty keeps ListViewAdapterTop's getCount from running
        // on a null list.
        if(arrTop5 != null && arrTop5.size()>0)
		{
			top5official.setVisibility(View.VISIBLE);
			mainListviewTop.setVisibility(View.VISIBLE);
			mainListviewTop.setAdapter(lAdapterTop);
		}
		else
		{
			top5official.setVisibility(View.GONE);
			mainListviewTop.setVisibility(View.GONE);
		}
	}

	/**
	 * Same pattern as getTop5Official for the stand leaders, but it never changes visibility; the
	 * list is bound only when it has rows.
	 */
	public void getTop5Standleaders()
	{
		try
		{
			String url_stand = "https://www.checkinservice.example/service.svc/top5standleaders/v1/"+guid+"/"+location_id;
			doc = webAPIRequest.performGet(url_stand);
		}
        catch (SocketTimeoutException e)
        {
			e.printStackTrace();
			Toast.makeText(LeadersActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
		}

        try
        {
        	if(doc != null)
        	{
				Element docElem =  (Element) this.doc.getElementsByTagName("DocumentElement").item(0);
				NodeList nlist = docElem.getElementsByTagName("CheckIns");

		         if(arrTop5Stand == null)
		         arrTop5Stand = new ArrayList<Top5StandLeaders>();

		         for(int j=0;j<nlist.getLength();j++)
				{
					Top5StandLeaders top5Stand = new Top5StandLeaders();

					Element childNode = (Element)nlist.item(j);

					top5Stand.image = getValueFromNode(childNode,"ImageURL");
					top5Stand.name = getValueFromNode(childNode,"UserFirstName");

					arrTop5Stand.add(top5Stand);
				}
        	}
		}
        catch (Exception ex)
        {
			ex.printStackTrace();
		}

        if(arrTop5Stand != null && arrTop5Stand.size() > 0)
		{
        	mainListviewStand.setAdapter(lAdapterStand);
		}
	}

    /**
     * Posts the form body built by sendPhotoToServer off the main thread and shows a toast with
     * the outcome on the main thread.
     */
    private class SavePhotoTask extends AsyncTask<String, Integer, HttpResponse>
    {
    	HttpResponse res = null;
    	String body = null;
    	ProgressDialog pd = null;

    	SavePhotoTask(String imgString)
    	{
    		body = imgString;
    	}

    	protected HttpResponse doInBackground(String... urls)
        {
    		res = webAPIRequest.performPost(urls[0], body);
        	return res;
        }

    	/**
    	 * A null response, as when the post failed, shows nothing at all.
    	 */
    	protected void onPostExecute(HttpResponse result)
    	{
			if(result != null)
			{
				try
				{
					// get HTTP status
					StatusLine status = res.getStatusLine();

					// The status line's text must match exactly; a 200 reported under another
					// protocol version or reason phrase counts as a failure.
					if(status.toString().equals("HTTP/1.1 200 OK"))
					{
						Toast.makeText(LeadersActivity.this, "Image Uploaded ...", Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(LeadersActivity.this, "Please try again later...", Toast.LENGTH_LONG).show();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
    }

    /**
     * Background form of getTeams: it fetches the URL off the main thread, then on the main thread
     * fills arrLeadingTeams from CheckIns elements and rebinds mainListview.
     */
    private class getTeamTask extends AsyncTask<String, Integer, Document>
    {
    	Document document = null;

    	protected Document doInBackground(String... urls)
        {
    		try
    		{
    			document = webAPIRequest.performGet(urls[0]);
	    	}
    		catch (SocketTimeoutException e)
    		{
				e.printStackTrace();
				Toast.makeText(LeadersActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
			}

    		return document;
        }

    	/**
    	 * The adapter is rebound even when the result is null, so the list shows whatever
    	 * arrLeadingTeams already holds.
    	 */
    	protected void onPostExecute(Document result)
    	{
			if(result != null)
			{
		        try
		        {
					Element docElem =  (Element) doc.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = docElem.getElementsByTagName("CheckIns");

			         if(arrLeadingTeams == null)
			         arrLeadingTeams = new ArrayList<LeadingTeams>();

		         for(int j=0;j<nlist.getLength();j++)
		         {
		        	 LeadingTeams leading_team = new LeadingTeams();

		                 Element childNode = (Element)nlist.item(j);

		                 leading_team.team_name = getValueFromNode(childNode,"Nameit");
		                 leading_team.team_category = getValueFromNode(childNode,"NameCategorydown2");

			         arrLeadingTeams.add(leading_team);
		         }
		       }
			   catch (Exception e)
			   {
					e.printStackTrace();
			   }
			}

	       mainListview.setAdapter(lAdapter);
		}
    }

/**
 * Returns s without the character at pos. For example, removeCharAt("x/a.png", 0) gives "/a.png".
 * An empty s throws, because the buffer capacity of s.length() - 1 would be negative.
 */
private String removeCharAt(String s, int pos)
{
	    StringBuffer buf = new StringBuffer( s.length() - 1 );
	    buf.append( s.substring(0,pos) ).append( s.substring(pos+1) );
	    return buf.toString();
}

/**
 * Background form of getTop5Standleaders; after parsing, it binds the stand list when it has rows
 * and otherwise makes the list invisible while keeping its space.
 */
private class getTop5StandLeaders extends AsyncTask<String, Integer, Document>
{
	Document document = null;

	protected Document doInBackground(String... urls)
    {
		try
		{
			document = webAPIRequest.performGet(urls[0]);
    	}
		catch (SocketTimeoutException e)
		{
			e.printStackTrace();
			Toast.makeText(LeadersActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
		}

		return document;
    }

	protected void onPostExecute(Document result)
	{
		if(result != null)
		{
			try
			{
				Element docElem =  (Element) doc.getElementsByTagName("DocumentElement").item(0);
				NodeList nlist = docElem.getElementsByTagName("CheckIns");

				if(arrTop5Stand == null)
		         arrTop5Stand = new ArrayList<Top5StandLeaders>();

		         for(int j=0;j<nlist.getLength();j++)
				{
					Top5StandLeaders top5Stand = new Top5StandLeaders();

					Element childNode = (Element)nlist.item(j);

					top5Stand.image = getValueFromNode(childNode,"ImageURL");
					top5Stand.name = getValueFromNode(childNode,"UserFirstName");

					arrTop5Stand.add(top5Stand);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// Unlike getTop5Standleaders, this reads size() without a null check, so the list must
		// already exist when the result is null.
		if(arrTop5Stand.size() > 0)
		{
			mainListviewStand.setAdapter(lAdapterStand);
		}
		else
		{
			mainListviewStand.setVisibility(View.INVISIBLE);
		}
	}
}

/**
 * Shows a single row built entirely from static LeadersData fields set elsewhere. It uses its own
 * ImageDownloaderNew instance, whose mode the activity sets before binding.
 */
class ListViewAdapterDisplay extends BaseAdapter
{
    private LayoutInflater mInflater;
    ListContentDisplay holder;
    ImageDownloaderNew imageDown;

    public ListViewAdapterDisplay(Context context)
    {
           mInflater = LayoutInflater.from(context);
           imageDown = new ImageDownloaderNew();
    }

    @Override
    public int getCount()
    {
           // Always one row: one leader record is displayed, whatever arrLeaders holds.
           return 1;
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
     * The row's views are cached in a tag holder, so reused rows skip findViewById. Text fields
     * left null in LeadersData keep the recycled row's previous text.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
           if (convertView == null)
           {
                  convertView = mInflater.inflate(R.layout.leader_list, null);
                  holder = new ListContentDisplay();
                  holder.mascot = (TextView)convertView.findViewById(R.id.mascot);
                  holder.mascot_first_name = (TextView)convertView.findViewById(R.id.mascot_firstname);
                  holder.mascot_last_name = (TextView)convertView.findViewById(R.id.mascot_lastname);
                  holder.badge_text = (TextView)convertView.findViewById(R.id.badge_text);
                  holder.site_text = (TextView)convertView.findViewById(R.id.site_text);
                  holder.img_mascot = (ImageView)convertView.findViewById(R.id.image_mascot);
                  holder.img_badge = (ImageView)convertView.findViewById(R.id.image_badge);
                  holder.img_site = (ImageView)convertView.findViewById(R.id.image_site);
                  holder.img_user = (ImageView)convertView.findViewById(R.id.image_mascot_user);
                  convertView.setTag(holder);
           }
           else
           {
                  holder = (ListContentDisplay)convertView.getTag();
           }

           String str_url = null;
		   String badge_url = null;
		   String user_url = null;
		   String site_url = null;
		   if(LeadersData.mascot != null){
                 holder.mascot.setText(LeadersData.mascot);
           }

           if (LeadersData.mascot_first_name != null)
           {
        	   holder.mascot_first_name.setText(LeadersData.mascot_first_name);
           }

           if (LeadersData.mascot_last_name != null)
           {
        	   holder.mascot_last_name.setText(LeadersData.mascot_last_name);
           }

           if (LeadersData.badge_text != null)
           {
        	   holder.badge_text.setText(LeadersData.badge_text);
           }

           if (LeadersData.site_text != null)
           {
                  holder.site_text.setText(LeadersData.site_text);
           }

           // Each image path loses its first character and is then appended to the service host to
           // form a download URL. These steps also write the activity's shared URL fields.
           if (LeadersData.mascot_image != null)
           {
                  image_url = LeadersData.mascot_image;
                  str_url = removeCharAt(image_url, 0);
           }

           if (LeadersData.badge_image != null)
           {
        	   mascot_badge_image = LeadersData.badge_image;
        	   badge_url = removeCharAt(mascot_badge_image, 0);
           }

           if (LeadersData.mascot_user_image != null)
           {
        	   mascot_user_photo = LeadersData.mascot_user_image;
        	   user_url = removeCharAt(mascot_user_photo, 0);
           }

           if (LeadersData.site_image != null)
           {
        	   mascot_site_image = LeadersData.site_image;
        	   site_url = removeCharAt(mascot_site_image, 0);
           }

           String mascot_image = "https://www.checkinservice.example"+str_url;
           imageDown.download(mascot_image,holder.img_mascot);

           mascot_badge = "https://www.checkinservice.example"+badge_url;
           imageDown.download(mascot_badge,holder.img_badge);

           String mascot_user_photo = "https://www.checkinservice.example"+user_url;
           imageDown.download(mascot_user_photo,holder.img_user);

           mascot_site_photo = "https://www.checkinservice.example"+site_url;
           imageDown.download(mascot_site_photo,holder.img_site);
           return convertView;

    }

    /**
     * View cache for one display row; only the fields set in getView are ever filled.
     */
    class ListContentDisplay
    {
           TextView mascot;
           TextView mascot_first_name;
           TextView mascot_last_name;
           TextView special_title;
           TextView special_text;
           TextView points_desc;
           TextView points;
           TextView badge_text;
           TextView site_text;
           ImageView img_mascot;
           ImageView img_badge;
           ImageView img_site;
           ImageView img_user;
    }

    /**
     * Lets the activity change the downloader's mode before this adapter is bound.
     */
    public ImageDownloaderNew getImageDownloader()
    {
           return imageDown;
    }
}

   /**
    * Lists the top-five stand leaders by name and image. getCount reads arrTop5Stand directly, so
    * it must be bound only after that list exists.
    */
   class ListViewAdapterTopStand extends BaseAdapter
   {
       private LayoutInflater mInflater;
       ListContentStand holder_stand;

       public ListViewAdapterTopStand(Context context)
       {
    	   mInflater = LayoutInflater.from(context);
    	   // This assigns the activity's shared imageDown field; ListViewAdapterTop does the same
    	   // later in onCreate, so both adapters download through the instance that adapter
    	   // creates.
    	   imageDown = new ImageDownloader();
       }

       @Override
       public int getCount()
       {
              return arrTop5Stand.size();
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

       @Override
       public View getView(final int position, View convertView, ViewGroup parent)
       {

              if (convertView == null)
              {
                     convertView = mInflater.inflate(R.layout.top5_stand_list, null);

                     holder_stand = new ListContentStand();
                     holder_stand.team_name_stand=(TextView)convertView.findViewById(R.id.team_name_stand);
                     holder_stand.team_image_stand=(ImageView)convertView.findViewById(R.id.image_team_stand);
                     convertView.setTag(holder_stand);
              }
              else
              {
                     holder_stand = (ListContentStand) convertView.getTag();
              }
              // Names are set on every bind; images are fetched only for rows whose path is not
              // null.
              holder_stand.team_name_stand.setText(arrTop5Stand.get(position).name);

           // The URL pieces are kept in activity fields, so each bind overwrites the previous
           // row's values.
           stand_url = arrTop5Stand.get(position).image;
           if(stand_url != null)
           {
                  temp_stand_url = removeCharAt(stand_url, 0);
                  main_stand_url = "https://www.checkinservice.example"+temp_stand_url;
                  imageDown.download(main_stand_url,holder_stand.team_image_stand);
           }

           return convertView;
       }

       class ListContentStand
       {
           TextView team_name_stand;
           ImageView team_image_stand ;
       }
   }

/**
 * Lists the official top five by team name and image, in the same way as the stand list.
 */
class ListViewAdapterTop extends BaseAdapter
{
    private LayoutInflater mInflater;
    ListContentTop holder_official;

    public ListViewAdapterTop(Context context)
    {
           mInflater = LayoutInflater.from(context);
           imageDown = new ImageDownloader();
    }

    /**
     * arrTop5 must be non-null; getTop5Official binds this adapter only when the list has rows.
     */
    @Override
    public int getCount()
    {
           return arrTop5.size();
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

           if (convertView == null)
           {
                  convertView = mInflater.inflate(R.layout.top5_official_list, null);

                  holder_official = new ListContentTop();
                  holder_official.team_name=(TextView)convertView.findViewById(R.id.team_name);
                  holder_official.team_image=(ImageView)convertView.findViewById(R.id.image_team);
                  convertView.setTag(holder_official);
           }
           else
           {
                  holder_official = (ListContentTop) convertView.getTag();
           }

           holder_official.team_name.setText(arrTop5.get(position).team_name);

           // Writes the activity's image_url field, which the display adapter also writes.
           image_url = arrTop5.get(position).team_image;
           if(image_url != null)
           {
                  temp_url = removeCharAt(image_url, 0);
                  main_url = "https://www.checkinservice.example"+temp_url;
                  imageDown.download(main_url,holder_official.team_image);
           }

           return convertView;
    }

    class ListContentTop
    {
           TextView team_name;
           ImageView team_image ;
    }
}

 /**
  * Lists teams at the location with their category; it tolerates arrLeadingTeams being null.
  */
 class ListViewAdapter extends BaseAdapter
 {

        private LayoutInflater mInflater;
        ListContent holder;

        public ListViewAdapter(Context context)
        {
               mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
	{
               // Null counts as empty, so this adapter can be bound before any teams are loaded.
               return arrLeadingTeams == null ? 0 : arrLeadingTeams.size();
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
	{
               if (convertView == null)
	       {
                      convertView = mInflater.inflate(R.layout.team_leader_list, null);
                      holder = new ListContent();
                      holder.team_name=(TextView)convertView.findViewById(R.id.team_name);
                      holder.team_category=(TextView)convertView.findViewById(R.id.team_category);
                      convertView.setTag(holder);
               }
               else
	       {
                      holder = (ListContent) convertView.getTag();
               }

               // A missing name or category (null from getValueFromNode) is passed to setText,
               // which leaves the view blank.
               holder.team_name.setText(arrLeadingTeams.get(position).team_name);
               holder.team_category.setText(arrLeadingTeams.get(position).team_category);

               return convertView;
        }

        class ListContent
	{
               TextView team_name;
               TextView team_category;
        }
 }
}
