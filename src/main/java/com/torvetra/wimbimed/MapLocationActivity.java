/*
 * Shows one check-in venue: its name and address from shared preferences, a grid of the venue's
 * photos fetched from the service, and a check-in control that can attach a status text and a
 * photo from the camera or gallery. onCreate reads the venue keys, either the user's own or the
 * friend variants, then wires every button and starts GetPhotosTask. Tapping a grid photo opens a
 * dialog whose gallery is fed by ImageAdapter over the same arrPlacePhotos list. checkIn uploads
 * any selected photo through SavePhotoTask, then sends the check-in through HttpHelper tagged 18,
 * the number setResponseFromRequest acts on to fill ListViewAdapter. A SCREEN_COUNT preference,
 * raised on each navigation away, triggers an interstitial ad once it reaches seven.
 */
package com.torvetra.wimbimed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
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
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import net.iharder.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;


/**
 * Implements the banner and interstitial listener interfaces so the ad SDK reports to this screen.
 * Most fields are package-visible state that is shared by the anonymous handlers and inner classes
 * below.
 */
public class MapLocationActivity extends MapActivity implements AdMarvelView.AdMarvelViewListener, AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {
	/**
	 * Request codes passed to startActivityForResult by startCamera and startGallery and matched
	 * again in onActivityResult, so the two must stay distinct.
	 */
	static final int CAMERA_RESULT = 0;
	static final int ACTIVITY_SELECT_IMAGE = 1;
	AlertDialog.Builder photo_dialog = null;
	/**
	 * Created in onCreate only when a network is active; otherwise it stays null, although
	 * onCreateDialog id 1 and the gallery item clicks use it.
	 */
	ImageDownloaderNew image_down = null;
	/** Sets the period of time (delay) before the TimerTask is to be executed. */
	  int delay = 20000;

	/** Sets the period in milliseconds between subsequent executions. */
	  int period = 20000;
	
	/**
	 * main_url and temp_image_url are overwritten by ImageAdapter.getView for every item it
	 * renders; main_photo and temp_photo hold the URL of the last grid photo that was tapped.
	 */
	String main_url,image_url,temp_image_url,main_photo,temp_photo;
	/**
	 * Photo chosen from the camera or gallery and waiting for upload: set in onActivityResult,
	 * cleared by the cross icon, and sent by checkIn whenever it is non-null.
	 */
	Bitmap  SelectedImage;
	WebAPIRequest webAPIRequest;
	public static boolean bLaunched = false;
	public static double mylat = 0.0;
	public static double mylng = 0.0;
	/**
	 * Created in onCreate only when online. Every grid tap schedules one more repeating task on
	 * it, and onDestroy cancels all of them together.
	 */
	Timer timer = null; 
	ProgressDialog pds = null;
	/**
	 * Holds the last check-in-with-status URL after its spaces were turned into %20; written by
	 * checkIn.
	 */
	String temp_url;
	public static double newLat, newLong;
	ImageView checkin, headLogo, special_image, imgCamera, imgSelectedPhoto, cross;
	Button btn_ok, fromCamera, fromGallery, cancel,search, home;
	String str_name, place_name ;
	String str_last_name, image, status_response, status, str_mascot, guid, uid, latitude, longitude, location_id;
	String address, special, str_special_text, mascot_badge, mascot_badge_image, mascot_user_photo, mascot_final_image;
	String str_special_title, mascot_image, str_point_desc,mascot_site_image, mascot_site_photo, mascot_temp_image, photo;
	String str_points, str_badge_text, str_site_text;
	String user_image;
	Document doc;
	Drawable drawable, marker;
	ListViewAdapter lAdapter;
	public static GeoPoint point;
	public static String PlaceName;
	public MenuItem itemLeaders;
	public MenuItem itemMap;
	public MenuItem itemPeople;
	public LocationListener locationlistener;   
	public LocationManager locationManager;
	public Location loc;
	List<Address> myList=null;
	public MapController mc;
	MapItemizedOverlay itemizedOverlay;
	List<Overlay> listOfOverlays, mapOverlays;
	boolean flag = false;
	EditText status_str;
	/**
	 * arrMapCheckin is replaced by each request-18 reply. arrPlacePhotos is filled by
	 * GetPhotosTask and read by position in the grid, ImageAdapter and the gallery clicks, so its
	 * indexes must line up with grid positions.
	 */
	ArrayList<PeopleFirstData> arrMapCheckin = null;
	ArrayList<PeopleStatusData> arrPeopleMap = null;
	ArrayList<PlacePhotosData> arrPlacePhotos = null;
	public GeoPoint myLocation;
	TextView first_name, last_name, location_name, location_address, special_text, no_checkins;
	ListView mainListview;
	TextView points, mascot, points_desc, special_title,site_text, badge_text;
	ImageView cross_for_gallery,img_photo, mascot_user_image,venueImage,mascotImage, badge_image;
	public ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	/**
	 * The "myPrefs" file holds the venue keys, FRIEND_FLAG and SCREEN_COUNT; prefsEditorMain is
	 * reassigned before each commit.
	 */
	SharedPreferences myPlacesMap;
	SharedPreferences.Editor prefsEditorMain;
	boolean friend_flag = false;
	/**
	 * In-memory copy of SCREEN_COUNT; each navigation handler and the specials path in checkIn
	 * increment it and commit it before leaving the screen.
	 */
	int screen_count = 0;  
	
	private MapView mapView;
public String provider;
ImageDownloaderNew.Mode mode;
Context context;
Dialog dialog,dialog_new = null;
GridView gridview = null;
Gallery g = null, gallery=null;

		/**
		 * Prefix for the service paths and for server photo paths once their "~" is removed, e.g.
		 * "~/p/1.jpg" becomes BASE_URL + "/p/1.jpg".
		 */
		String BASE_URL = "https://www.checkin-service.example";
	
	AdMarvelInitializedHandler handler;
	private AdMarvelInterstitialAds adMarvelInterstitialAds;
	private AdMarvelActivity adMarvelActivity = null;
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	AdMarvelView adMarvelView = null;
	/**
	 * Set only by AdMarvelInitializedHandler, and only for the ADMARVEL network.
	 */
	private boolean admarvelInitialized = false;
	
	/**
	 * Fetches the venue photo list off the UI thread and fills the grid on completion. The
	 * constructor already shows the progress dialog, so the task must be created on the UI thread;
	 * cancelling the dialog only hides it and the request still finishes.
	 */
	private class GetPhotosTask extends AsyncTask<String, Integer, Document> {
    	
    	Document document = null;
    	ProgressDialog pd = null;
    	
    	GetPhotosTask() {
    		pd = ProgressDialog.show(MapLocationActivity.this, null, "Loading...", true, true, new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					pd.dismiss();
				}
			});
    	}
    	
    	
		@Override
		protected Document doInBackground(String... urls) {
		try {
			// On a timeout document stays null, so onPostExecute skips parsing and shows the empty
			// state unless arrPlacePhotos already holds entries.
			document = webAPIRequest.performGet(urls[0]);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			// Toasts must be shown on the UI thread
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MapLocationActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
				}
			});
		}
			
			return document;
		}
		
		@Override
		protected void onPostExecute(Document result) {
			if (result != null) {
				try {
					// Expects a DocumentElement root with LocationPhotos children, each carrying
					// ImageURL; a missing root throws a NullPointerException that the catch below
					// swallows, leaving the list as it was.
					Element rootNode = (Element)result.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = rootNode.getElementsByTagName("LocationPhotos");
					
					PlacePhotosData place_photo;
					 // Entries are appended and never cleared, so a second fetch on the same
					 // screen would add the same photos again after the first set.
					 if (arrPlacePhotos == null) {
						 arrPlacePhotos = new ArrayList<PlacePhotosData>();
					 }
					 for (int j = 0; j < nlist.getLength(); j++)
				        {
				        	place_photo = new PlacePhotosData();
				            Element childNode = (Element)nlist.item(j);
				            
				                // getValueFromNode yields null when the ImageURL tag is missing or
				                // has no text, and that null is stored as is.
				                place_photo.image_url = getValueFromNode(childNode, "ImageURL");
				            
				            arrPlacePhotos.add(place_photo);
				            
				        }
				 } catch (Exception ex) {
					 ex.printStackTrace();
				 }
			}
			
			// An empty or missing list hides the grid and shows no_checkins; otherwise a
			// NewImageAdapter is built over the shared list.
			if (arrPlacePhotos != null && arrPlacePhotos.size()>0) {
				NewImageAdapter adapter = new NewImageAdapter(MapLocationActivity.this,arrPlacePhotos);
				gridview.setAdapter(adapter);
			} else {
				gridview.setVisibility(View.GONE);
				no_checkins.setVisibility(View.VISIBLE);
			}
			// Nulled after dismissal; the cancel listener may already have dismissed the same
			// dialog.
			pd.dismiss();
			pd = null;
		}

		
    }
	
	 /**
	  * Back opens MenuActivity and finishes this screen rather than only popping it. Every key,
	  * Back included, returns false from this method.
	  */
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	Intent int_back = new Intent(MapLocationActivity.this, MenuActivity.class);
	    		startActivity(int_back);    	
	        	finish();
	            break;
	        }

	        return false;
	    }


	 /**
	  * Id 0 builds a plain "No data Available" alert; id 1 builds an alert holding the main photo
	  * and a gallery over arrPlacePhotos, so image_down and main_photo (set by a grid tap) must
	  * exist first. Any other id returns null.
	  */
	 @Override
	    protected Dialog onCreateDialog(int id) {
	    AlertDialog dialog = null;

	    switch (id) {
	    case 0:
	        AlertDialog.Builder data = new AlertDialog.Builder(MapLocationActivity.this);
	        try {
	            data.setMessage("No data Available");
	            data.setPositiveButton("Ok",
	                    new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int id) {
	                            dialog.dismiss();
	                        }
	                    });

	        } catch (Exception e) {
	        }
	        dialog=data.create();
	        break;
	    case 1:
	    	photo_dialog = new AlertDialog.Builder(this);
	    	try {
                 View myView = LayoutInflater.from(this).inflate(R.layout.gallery_with_image,null);
                 ImageView img_photo = (ImageView)myView.findViewById(R.id.img_photo);
                 Gallery gallery = (Gallery) myView.findViewById(R.id.gallery);
                 image_down.download(main_photo,img_photo);
                 gallery.setAdapter(new ImageAdapter(this));
                 photo_dialog.setView(myView);
        	
	    } catch (Exception e) {
            e.printStackTrace();
        }
	    	
	    	
	    	dialog=photo_dialog.create();
	        
	    	break;
	    }

	    return dialog;
	} 
	 
	 /**
	  * Only request number 18, the tag checkIn gives its HttpHelper, is handled; every other
	  * number is ignored. An empty list still switches to the list view after its toast, because
	  * the adapter renders from PeopleFirstData's static fields and not from peopleList.
	  */
	 public void setResponseFromRequest(ArrayList<PeopleFirstData> peopleList, int requestNumber) {
	        if (requestNumber == 18) {
	            arrMapCheckin = peopleList;
	            if (arrMapCheckin.size() == 0) {
	                Toast.makeText(MapLocationActivity.this,
	                        "No data available...", Toast.LENGTH_LONG).show();
	            }
	            lAdapter = new ListViewAdapter(MapLocationActivity.this);
	            	mainListview = (ListView) findViewById(R.id.list_map);
	            	gridview.setVisibility(View.INVISIBLE);
	            	mainListview.setVisibility(View.VISIBLE);
	            	no_checkins.setVisibility(View.GONE);
	           
	            // The list downloader uses the same mode, CORRECT, that onCreate set for the
	            // gallery adapter.
	            lAdapter.getImageDownloader().setMode(mode);
	            mainListview.setAdapter(lAdapter);
	        } 
	    }
	
	
	
	/**
	 * Acts only when the focused view is an EditText, and passes status_str's window token, which
	 * belongs to the same window as any focused field on this screen.
	 */
	private void hideSoftKeyboard() {
        if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(status_str.getWindowToken(), 0);
        }
    }
/**
 * Required by MapActivity; false reports that no route is drawn.
 */
protected boolean isRouteDisplayed() {
        return false;
    }
@Override
    public void onStart()
    {
       super.onStart();
       // Starting and ending the Flurry session in onStart and onStop makes each visible period of
       // the screen one session.
       FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    @Override
    public void onStop()
    {
       super.onStop();
       FlurryAgent.onEndSession(this);
    }
    @Override
    public void onDestroy()
    {
       super.onDestroy();
       // the photo dialog's repeating tasks end with the screen
       if (timer != null) timer.cancel();
    }
/**
 * With no active network only the toast appears: image_down, webAPIRequest, timer and the views
 * stay unbound and no listener is set. Otherwise the views are bound, the prefs read, the
 * listeners wired, the photo fetch started, and the grid click handler set last.
 */
@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.map);
    
    if (!getConnectionState() ) {
    		Toast.makeText(MapLocationActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
    	} else {
    		image_down = new ImageDownloaderNew();
    		webAPIRequest = new WebAPIRequest();
    		timer = new Timer();
    		
    		mode = ImageDownloaderNew.Mode.CORRECT;
	        checkin = (ImageView) findViewById(R.id.check_in);
	        gridview = (GridView) findViewById(R.id.place_photo_grid);
	        no_checkins = (TextView) findViewById(R.id.no_checkins);
	        
	        imgCamera = (ImageView) findViewById(R.id.imgCamera);
	        imgSelectedPhoto = (ImageView) findViewById(R.id.imgSelectedPhoto);
	        // Reusable option dialog: selectOptions sets its content each time and
	        // onActivityResult dismisses it on success.
	        dialog = new Dialog(this);
	        cross = (ImageView) findViewById(R.id.cross_icon);
	        cross.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SelectedImage = null;
					imgSelectedPhoto.setVisibility(View.GONE);
					cross.setVisibility(View.GONE);
					
				}
			});
	        
	        imgCamera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectOptions();
					
				}
			});
	        
	        //Interstitial Ads
	      	myPlacesMap = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
			screen_count = myPlacesMap.getInt("SCREEN_COUNT",0);
			
			// Example: SCREEN_COUNT of 7 on entry is reset to 0, committed, and getAdds requests
			// an interstitial. A count of 6 shows nothing; a navigation that stores 7 makes the
			// next creation of this screen show the ad.
			if (screen_count>=7) {
				screen_count = 0;
				prefsEditorMain = myPlacesMap.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				getAdds();
			}
	       
	      	 //Get Location details from Shared preferences 
	       
	       if(getIntent().getIntExtra("friends", 0) == 14) {
	    	   friend_flag = true;
	    	   
	    	   guid = myPlacesMap.getString("GUID_FRIENDS", "");
		        uid = myPlacesMap.getString("UID_FRIENDS", "");
		        place_name = myPlacesMap.getString("PLACE_NAME_FRIENDS", "");
		        address = myPlacesMap.getString("PLACE_ADDRESS_FRIENDS", "");
		        latitude = myPlacesMap.getString("LATITUDE_FRIENDS", "");
		        longitude = myPlacesMap.getString("LONGITUDE_FRIENDS", "");
		        location_id = myPlacesMap.getString("LOC_ID_FRIENDS", "");
		        special = myPlacesMap.getString("SPECIAL_FRIENDS", "");
		        
	    	   prefsEditorMain = myPlacesMap.edit();
				prefsEditorMain.putBoolean("FRIEND_FLAG", friend_flag);
				prefsEditorMain.commit();
	       } else {
		       guid = myPlacesMap.getString("GUID", "");
		       uid = myPlacesMap.getString("UID", "");
		       place_name = myPlacesMap.getString("PLACE_NAME", "");
		       address = myPlacesMap.getString("PLACE_ADDRESS", "");
		       special = myPlacesMap.getString("SPECIAL", "");
		       latitude = myPlacesMap.getString("LATITUDE", "");
		       longitude = myPlacesMap.getString("LONGITUDE", "");
		       location_id = myPlacesMap.getString("LOC_ID", "");
	       }
	       
	       special_image = (ImageView) findViewById(R.id.special_image);
		   // A special of "1" shows the specials image, which opens the placeSpecials page for
		   // this location and user, and also makes checkIn go to CheckinCategoryActivity instead
		   // of checking in.
		   if(special.equals("1")) {
			   special_image.setVisibility(View.VISIBLE);
			   special_image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
				    	if (!getConnectionState() ) {
				    		Toast.makeText(MapLocationActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
				    	} else {	
				    	startActivity(new Intent(
								android.content.Intent.ACTION_VIEW,
								Uri.parse("https://www.checkin-service.example/iphone/placeSpecials.aspx?guid="
										+ location_id + "&user=" + guid)));
					}
				  
				}
			});
			   }
		   
		
		   
	        //Set Edit text
	        status_str = (EditText) findViewById(R.id.txt_status); 
	        status_str.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	            @Override
	            public boolean onEditorAction(TextView v, int actionId,
	                    KeyEvent event) {
	            	boolean handled = false;
	                // The Done action or an Enter key-down triggers the check-in; the matching
	                // Enter key-up falls through unhandled. The field is cleared only after
	                // checkIn has read its text.
	                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
	                	checkIn();
	                	hideSoftKeyboard();
	                	status_str.setText("");
	                    handled = true;
	                }
	                return handled;
	            }
	        });
		   
	        checkin.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	 if (!getConnectionState() ) {
	                 		Toast.makeText(MapLocationActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
	                 	} else {
	                 		// Disabled before the check-in and not re-enabled anywhere on this
	                 		// screen, so repeated taps cannot send a second check-in.
	                 		checkin.setEnabled(false);
		            		hideSoftKeyboard();
		            		checkIn();
	                 	}	                
	            }
	        });
	        
	        location_name = (TextView) findViewById(R.id.txt_placeName);
	        location_name.setText(place_name);
	        
	        location_address = (TextView) findViewById(R.id.txt_placeAddress);
	        location_address.setText(address);
	        
	        search = (Button) findViewById(R.id.btnsearch12);
	        search.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!getConnectionState() ) {
		         		Toast.makeText(MapLocationActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
		         	} else {
				// The count is raised only when online; an offline tap shows the toast and stays
				// on the screen.
				screen_count++;
				prefsEditorMain = myPlacesMap.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();

	        	Intent int_search = new Intent(MapLocationActivity.this, SearchFriendsCategoryActivity.class);
	        	startActivity(int_search);
	        		finish();
		         	}
				}
			});
	        
	        
	        home = (Button) findViewById(R.id.btnHome6);
	        home.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!getConnectionState() ) {
		         		Toast.makeText(MapLocationActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
		         	} else {
				screen_count++;
				prefsEditorMain = myPlacesMap.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();

	        	Intent int_back = new Intent(MapLocationActivity.this, MenuActivity.class);
	    		startActivity(int_back);    	
	        	finish();
		         	}
				}
			});
	        
	        headLogo = (ImageView) findViewById(R.id.head_logo);
	        headLogo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!getConnectionState() ) {
		         		Toast.makeText(MapLocationActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
		         	} else {
				screen_count++;
				prefsEditorMain = myPlacesMap.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				
	        	Intent int_home = new Intent(MapLocationActivity.this, MenuActivity.class);
	    		startActivity(int_home);   
	        	finish();
		         	}
				}
			});
	        // Started only after guid and location_id are read, because the photo URL is built
	        // from them.
	        getPhotos();
	       
	        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
						
						// The tap position indexes arrPlacePhotos directly because the grid
						// adapter is built over the same list.
						photo = arrPlacePhotos.get(pos).image_url;
                        if (photo.contains("~")) {
                                temp_photo = photo.replace("~", "");
                        }else {
                             temp_photo = photo;
                        }
						
                        main_photo = BASE_URL + temp_photo;
	                    Log.d("MAINPHOTO",main_photo);
	                    
	                    
                    	// A new dialog and downloader are built on every tap; earlier dialogs are
                    	// not reused.
                    	dialog_new = new Dialog(MapLocationActivity.this);
                        
                        dialog_new.setContentView(R.layout.gallery_with_image);
                        dialog_new.setCancelable(true);
                        img_photo = (ImageView) dialog_new.findViewById(R.id.img_photo);
                        gallery = (Gallery)dialog_new.findViewById(R.id.gallery);
                        cross_for_gallery=(ImageView)dialog_new.findViewById(R.id.cross);
                       ImageDownloaderNew imageDown = new ImageDownloaderNew();
                       
                       imageDown.download(main_photo,img_photo);
                       ImageAdapter image_adapter = new ImageAdapter(MapLocationActivity.this);
                       image_adapter.getImageDownloader().setMode(mode);
                       gallery.setAdapter(image_adapter);
	                       
	                       // First run after 20000 ms, then every 20000 ms, hiding the gallery.
	                       // The task reads the gallery field at run time, so tasks from earlier
	                       // taps also hide the newest dialog's gallery; tapping the main image
	                       // shows it again until the next tick.
	                       timer.scheduleAtFixedRate(new TimerTask() {      		   					
		     				    @Override
		     				    public void run() {
		     				    	runOnUiThread(new Runnable() {
		     							
		     							@Override
		     							public void run() {
		     								gallery.setVisibility(View.GONE);
		     							}
		     						});
		     					}
		     				}, delay, period);
		     			
	                       img_photo.setOnClickListener(new View.OnClickListener() {
	                    	   
							@Override
								public void onClick(View v)
							{
								gallery.setVisibility(View.VISIBLE);
							}
						});
	                      

		     			cross_for_gallery.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog_new.dismiss();
							}
						});
                       
		     			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		     				@Override
		     				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		     				{
		     				// ImageAdapter counts and renders the same list, so the gallery
		     				// position indexes it directly; the image loads into whichever
		     				// img_photo the field holds, the latest dialog's.
		     				String url = arrPlacePhotos.get(position).image_url;
		     				String temp_url;
		                     if (url.contains("~")) {
		                    	 
		                    	  temp_url = url.replace("~", "");
		                     }
		                     else {
		                          temp_url = url;
		                     }
		                     
		                     String main_url = BASE_URL+ temp_url;
		                     
		                     image_down.download(main_url,img_photo);
		     			  }
		     		  });
		     			
                       dialog_new.show();
				}
			});
    		
    	}
     
}
    
    
    /**
     * Example: guid "abc" and location_id "42" give BASE_URL/service.svc/LocationPhotos/v1/abc/42;
     * empty values leave empty path segments.
     */
    public void getPhotos() {
    	String url = BASE_URL + "/service.svc/LocationPhotos/v1/" + guid + "/" + location_id;
    	new GetPhotosTask().execute(url);
    }
    
    /**
     * Re-inflates the option layout into the shared dialog on each call and rebinds its buttons;
     * the dialog stays open until Cancel or a successful result in onActivityResult.
     */
    public void selectOptions() {
    	dialog.setContentView(R.layout.select_camera_option);        
        dialog.setTitle("Select Option");
        dialog.setCancelable(true);
        
        fromCamera = (Button) dialog.findViewById(R.id.fromCamera);
        fromGallery = (Button) dialog.findViewById(R.id.fromGallery);
        cancel = (Button)dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        fromGallery.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View v) { 
        		startGallery();
        	}
        });
        
        fromCamera.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View v) { 
        		startCamera();
        	}
        });
        dialog.show();
    }
    
    /**
     * A result other than RESULT_OK leaves the dialog open and the earlier selection in place. On
     * success both branches clear SelectedImage before decoding, so a failed gallery decode leaves
     * nothing selected while the preview and cross are already visible.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      switch(requestCode) { 
      case CAMERA_RESULT:
	      if(resultCode == RESULT_OK){  
	    	  dialog.dismiss();
	         imgSelectedPhoto.setVisibility(View.VISIBLE);
	         cross.setVisibility(View.VISIBLE);
	              // The camera returns a small bitmap in the "data" extra.
	              Bundle extras = data.getExtras();
	              SelectedImage = null;
	              
	              Bitmap bmp = (Bitmap) extras.get("data");
	          	  int Height = bmp.getHeight(); 
	      		  int Width = bmp.getWidth();
	      		
	      		int newHeight = 90; 
	      		int newWidth = 90;

	      		// The int sizes are cast to float first so the ratio is not truncated to 0; a
	      		// 180x120 thumbnail gives 0.5 and 0.75.
	      		float scaleWidth = ((float) newWidth) / Width; 

	      		float scaleHeight = ((float) newHeight) / Height; 
	      	      // create a matrix for the manipulation 
	      	      Matrix matrix = new Matrix(); 
	      	      matrix.postScale(scaleWidth, scaleHeight); 
	      	  
	              Bitmap resizedBitmap = Bitmap.createBitmap(bmp); 
	              // SelectedImage is what checkIn later uploads, and the preview shows the same
	              // bitmap.
	              SelectedImage = resizedBitmap;
	              BitmapDrawable bmd = new BitmapDrawable( resizedBitmap );
	              imgSelectedPhoto.setImageDrawable( bmd );
	      }
            break;
      case ACTIVITY_SELECT_IMAGE: 
      if(resultCode == RESULT_OK){  
    	  dialog.dismiss();
         imgSelectedPhoto.setVisibility(View.VISIBLE);
         cross.setVisibility(View.VISIBLE);
         
         Uri SelectedImageUri = data.getData();
         SelectedImage = null;
         try {
              
         		BitmapFactory.Options options = new BitmapFactory.Options();
        		// Decodes the picked image through the content resolver; a URI that cannot be
        		// opened lands in the FileNotFoundException branch.
        		InputStream is = getContentResolver().openInputStream(SelectedImageUri);
        		Bitmap bm = BitmapFactory.decodeStream(is, null, options);
        		int Height = bm.getHeight(); 
        		int Width = bm.getWidth();
        		
        		int newHeight = 90; 
        		int newWidth = 90;

        		// Scales to exactly 90 by 90 whatever the aspect: a 1800x1200 image gives 0.05 and
        		// 0.075, so both sides end at 90 pixels.
        		float scaleWidth = ((float) newWidth) / Width; 

        		float scaleHeight = ((float) newHeight) / Height; 
        	      // create a matrix for the manipulation 
        	      Matrix matrix = new Matrix(); 
        	      // resize the bit map 
        	      matrix.postScale(scaleWidth, scaleHeight); 
        	  
                // Drawing the whole source through the matrix with filtering on produces the 90x90
                // bitmap that checkIn will upload.
                Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, Width, Height, matrix, true); 
                SelectedImage = resizedBitmap;
                BitmapDrawable bmd = new BitmapDrawable( resizedBitmap );
                imgSelectedPhoto.setImageDrawable( bmd );
             } catch (FileNotFoundException e) {
              e.printStackTrace();
             } catch (IOException e) { 
              e.printStackTrace();
             }
      }
         break;
      }
     }
     
    
    
    /**
     * The captured image comes back to onActivityResult under CAMERA_RESULT.
     */
    public void startCamera() {
    	Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(i, CAMERA_RESULT); 
    }
    
    /**
     * The picked image's URI comes back to onActivityResult under ACTIVITY_SELECT_IMAGE.
     */
    public void startGallery() {
    	Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, ACTIVITY_SELECT_IMAGE);
    }
    
    
    /**
     * Requests an interstitial with fixed targeting parameters and registers this activity as the
     * static listener; the ad is shown only later, from onReceiveInterstitialAd.
     */
    public void getAdds() {
    	handler = new AdMarvelInitializedHandler();
        adMarvelInterstitialAds = new AdMarvelInterstitialAds(this,0,7499117,0x0000FF00,0);
        Map<String,String> targetParams = new HashMap<String, String>();
        targetParams.put("KEYWORDS","games");
              targetParams.put("GENDER", "female");
          targetParams.put("SIZE", "VIDEOPRE");
        targetParams.put("APP_VERSION", "1.0.0");
        targetParams.put("INT_TYPE", "ScreenChange");
        AdMarvelInterstitialAds.setListener(this);
        adMarvelInterstitialAds.requestNewInterstitialAd(this,targetParams, "YOUR_PARTNER_ID", "YOUR_SITE_ID");
    }
    
    
    /**
     * Returns true whenever ConnectivityManager reports any active network info, without further
     * checks; it also stores the application context in the context field.
     */
    private boolean getConnectionState() {
		context = getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null)// Checking the network state
			return false;
		else
			return true;
	}
    
    
    /**
     * Posts the form body handed to the constructor to the URL given to execute; a null response
     * shows no message at all.
     */
    private class SavePhotoTask extends AsyncTask<String, Integer, HttpResponse> {
    	
    	HttpResponse res = null;
    	String body = null;
    	ProgressDialog pd = null;
    	
    	SavePhotoTask(String imgString) {
    		this.body = imgString;
    	}
    	
		@Override
		protected HttpResponse doInBackground(String... urls) {
		
			// webAPIRequest is created in onCreate only when online, so this task depends on that
			// branch having run.
			res = webAPIRequest.performPost(urls[0], body);
			return res;
		}
		
		@Override
		protected void onPostExecute(HttpResponse result) {
			if (result != null) {
				try {
					StatusLine status = res.getStatusLine();
			    	
			    	// The whole status line text is compared, so only exactly "HTTP/1.1 200 OK"
			    	// counts as success; an HTTP/1.0 reply or another reason phrase shows the
			    	// retry toast.
			    	if (status.toString().equals("HTTP/1.1 200 OK")) {
			    		Toast.makeText(MapLocationActivity.this, "Image Uploaded ...", Toast.LENGTH_LONG).show();
			    	} else {
			    		Toast.makeText(MapLocationActivity.this, "Please try again later...", Toast.LENGTH_LONG).show();
			    	}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}

    }
    
    
    /**
     * Compresses the bitmap to JPEG at quality 50, Base64-encodes the bytes and posts them as a
     * form with guid, location id and coordinates; the upload runs in the background and does not
     * block the check-in.
     */
    public void sendPhotoToServer(Bitmap profileimage) {
    	Logger.getLogger(PeopleActivity.class.getCanonicalName());
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        profileimage.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] b = baos.toByteArray();
        String encodedimage = Base64.encodeBytes(b);
        String appendString = "image=" + encodedimage + "&guid=" + guid + "&locationid=" + location_id + "&lat1=" + latitude + "&long1=" + longitude;
        String url = "https://www.checkin-service.example/iphone/saveplacephoto.aspx";
        SavePhotoTask task = new SavePhotoTask(appendString);
        task.execute(url);
    }
 
    /**
     * Any selected photo is uploaded first, independently of the check-in result. With special "1"
     * the screen bumps SCREEN_COUNT, opens CheckinCategoryActivity and returns, skipping the
     * check-in request and the status text; otherwise the checked-in image is shown and the status
     * text picks the endpoint.
     */
    public void checkIn() {
    	if (SelectedImage != null) {
    		sendPhotoToServer(SelectedImage);
    	}
   	 
   	 if(special.equals("1")) {
   	 screen_count++;
		prefsEditorMain = myPlacesMap.edit();
		prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
		prefsEditorMain.commit();
   	 
   	 Intent int_category = new Intent(MapLocationActivity.this, CheckinCategoryActivity.class);
	   	 startActivity(int_category);
	     finish();
	     return;
   	 }
   	 
   	 else {
   		  checkin.setImageResource(R.drawable.checkedin);
   	 }
   	 status = status_str.getText().toString();
		if (status.equals("")) {
			// Example: guid "g", location_id "5", latitude "1.0", longitude "2.0" give
			// BASE_URL/service.svc/checkin/v1/g/5/1.0/2.0.
			String map_url = BASE_URL + "/service.svc/checkin/v1/" + guid + "/"+ location_id + "/" + latitude + "/" + longitude;
        	HttpHelper hp = new HttpHelper(18, this, "Loading...");
        	hp.execute(map_url);
		} 
		
		// The two status checks exclude each other, so exactly one request is sent per call.
		if (!status.equals("")) {
			String map_url = BASE_URL + "/service.svc/checkinWithStatus/v1/" + guid + "/"+ location_id + "/" + latitude + "/" + longitude + "/" + Utils.encode(status);
	          
            // Any space left after Utils.encode becomes %20; temp_url keeps the last URL built.
            if (map_url.contains(" ")) {
            	temp_url = map_url.replace(" ", "%20");
            }
            else {
            	temp_url = map_url;
            }
        	HttpHelper hp = new HttpHelper(18, this, "Loading...");
        	hp.execute(temp_url);
        	
			status_str.setText("");
		}
   }
    
    
    /**
     * Runs the GET on the calling thread and shows toasts, so it waits for the network on whatever
     * thread calls it. doc is a field: after a timeout it still holds the previous document, which
     * is parsed again.
     */
    public void updateStatus() {
    	String temp;
    	String url_post = BASE_URL + "/service.svc/Poststatus/v1/" + guid + "/" + Utils.encode(status) + "/1";
    	if (url_post.contains(" ")) {
    		temp = url_post.replaceAll(" ", "%20");
    	} else {
    		temp = url_post;
    	}
    	try {
			doc = webAPIRequest.performGet(temp);
		} catch (SocketTimeoutException e1) {
			e1.printStackTrace();
			Toast.makeText(MapLocationActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
		}
		
		try {
		   if (doc != null) {
			// Takes the first "string" element and reads the text of its first nested "string"
			// element into the static PeopleStatusData.status; any failure keeps the earlier
			// status, which the toast then shows.
			NodeList nlist = doc.getElementsByTagName("string");
			PeopleStatusData people;
			
				 if (arrPeopleMap == null) {
					 arrPeopleMap = new ArrayList<PeopleStatusData>();
				 }
				people = new PeopleStatusData();
				Element childNode = (Element)nlist.item(0);
				
				PeopleStatusData.status = getValueFromNode(childNode, "string");
		          
				
			arrPeopleMap.add(people);
		   }
			
		} catch(Exception e) { }
		status_response = PeopleStatusData.status;
		
		Toast.makeText(MapLocationActivity.this, "Check in with " + status_response, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Returns the text of the first descendant named tagName; a missing tag, an element without
     * children or any other exception gives null.
     */
    String getValueFromNode(Element childNode, String tagName) {
        String strValue = null;
        try {
            Element node = (Element)childNode.getElementsByTagName(tagName).item(0);
            strValue = node.getChildNodes().item(0).getNodeValue();
        } catch(Exception e) {
        }    

        return strValue;
        
    }
    
	/**
	 * Example: ("~/img/a.png", 0) gives "/img/a.png". Needs 0 <= pos < length; an empty string
	 * makes the buffer capacity -1 and throws.
	 */
	private String removeCharAt(String s, int pos) {
		StringBuffer buf = new StringBuffer(s.length() - 1);
		buf.append(s.substring(0, pos)).append(s.substring(pos + 1));
		return buf.toString();
	}

	/**
	 * The banner listener callbacks do nothing on this screen.
	 */
	@Override
	public void onClickAd(AdMarvelView view, String url) {
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onExpand() {
	}

	@Override
	public void onFailedToReceiveAd(AdMarvelView view, int errorCode, com.admarvel.android.ads.Utils.ErrorReason errorReason) {
	}

	@Override
	public void onReceiveAd(AdMarvelView view) {
	}

	@Override
	public void onRequestAd(AdMarvelView view) {
	}

	/**
	 * Kept so onCloseInterstitialAd can finish the ad screen that was launched.
	 */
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
	 * Finishes the standard ad activity when one was launched, and the video one only otherwise.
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
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherId, int errorCode,
			com.admarvel.android.ads.Utils.ErrorReason errorReason) {
		Log.e("admarvel", "onFailedToReceiveInterstitialAd; errorCode: " + errorCode + " errorReason: " + errorReason.toString());
	}

	/**
	 * The interstitial is displayed as soon as it arrives, over this screen.
	 */
	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherid, AdMarvelAd adMarvelAd) {
		Log.e("admarvel", "onReceiveInterstitialAd");
		adMarvelInterstitialAds.displayInterstitial(this, sdkAdNetwork, publisherid, adMarvelAd);
		sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL);
	}

	@Override
	public void onRequestInterstitialAd() {
	}
	
	
	/**
	 * Gallery adapter over arrPlacePhotos; its count follows the list, so the list must exist
	 * before the adapter is set. Each getView builds a fresh ImageView, ignoring convertView, and
	 * starts a download into it.
	 */
	class ImageAdapter extends BaseAdapter {
		private Context mContext;
		int mGalleryItemBackground;
		ImageDownloaderNew imageDown=null;
		Bitmap bm_user_image;
		MapLocationActivity activity = null;
			
		public ImageAdapter(Context context) {
           	  mContext = context;
           	  imageDown = new ImageDownloaderNew();
              activity = new MapLocationActivity();
              TypedArray attributes =
              context.obtainStyledAttributes(R.styleable.HelloGallery);
                      mGalleryItemBackground =
                      attributes.getResourceId(
                              R.styleable.HelloGallery_android_galleryItemBackground,
                              0);
                      attributes.recycle();
              }

        public int getCount() {
        	return arrPlacePhotos.size();
        }
       
        public Object getItem(int position) {
        	return position;
        }
        public long getItemId(int position) {
        	return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
        ImageView i = new ImageView(mContext);
        
     
        String str = arrPlacePhotos.get(position).image_url;
        // Removes every "~" from the path before prefixing BASE_URL, as the grid click does.
        if (str.contains("~")) {
        	temp_image_url = str.replace("~", "");
        }
        else {
        	temp_image_url = str;
        }
        
        main_url = BASE_URL+temp_image_url;
        imageDown.download(main_url,i);
        
        // Fixed 150x100 tiles; FIT_XY stretches each photo to fill them.
        i.setLayoutParams(new Gallery.LayoutParams(150, 100));
        i.setScaleType(ImageView.ScaleType.FIT_XY);
        i.setBackgroundResource(mGalleryItemBackground);
		return i;
	}
         public ImageDownloaderNew getImageDownloader() {
 			return imageDown;
 		}
        
    }
	
	private class LoadingImageGalleryTask
	extends AsyncTask <String,Integer,Document> {
		Document document = null;
		
		@Override
		protected Document doInBackground(String... urls) {
			return document;
		}
		
		@Override
		protected void onPostExecute(Document result) {
			}
				
			}
		
		/**
		 * Marks the SDK as initialized only when the reported network is ADMARVEL.
		 */
		private class AdMarvelInitializedHandler implements AdMarvelInitializeListener {

			@Override
			public void onInitialized(SDKAdNetwork adnetwork) {
				if (adnetwork.equals(SDKAdNetwork.ADMARVEL)) {
					admarvelInitialized = true;
				}
					
			}
		}
	
	/**
	 * Always shows exactly one row, built from PeopleFirstData's static fields.
	 */
	class ListViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		ImageDownloaderNew imageDown;
		ListContent holder;
		
		public ListViewAdapter(Context context) {
			
			mInflater = LayoutInflater.from(context);
			imageDown = new ImageDownloaderNew();
			
		}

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
		 * Reuses convertView with its ListContent holder from the tag; the holder field keeps the
		 * last row's holder. A null text field leaves whatever text the view already had.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) 
	        {
	            convertView = mInflater.inflate(R.layout.people_list, null);
	            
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
          
            // Each image path drops its first character before the host is prefixed, e.g.
            // "~/m/1.png" becomes "/m/1.png".
            if (PeopleFirstData.mascot_image != null ) {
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
           
			 String mascot_image = "https://www.checkin-service.example" +str_url;
	         imageDown.download(mascot_image, holder.img_mascot);
			 mascot_badge = "https://www.checkin-service.example" + badge_url;
	         imageDown.download(mascot_badge, holder.img_badge);
	         String mascot_user_photo = "https://www.checkin-service.example" + user_url;
	         imageDown.download(mascot_user_photo, holder.img_user);
			 mascot_site_photo = "https://www.checkin-service.example" +site_url;
				
				 imageDown.download(mascot_site_photo, holder.img_site);			 
			return convertView;
		}
		 public ImageDownloaderNew getImageDownloader() {
			return imageDown;
		 } 
			/**
			 * View holder kept in the row's tag so the findViewById lookups run only when the row
			 * is inflated.
			 */
			class ListContent {
		            TextView mascot;
		            TextView mascot_first_name;
		            TextView mascot_last_name;
		            TextView special_title;
		            TextView special_text;
		            TextView points;
		            TextView points_desc;
		            TextView badge_text;
		            TextView site_text;
		            ImageView img_mascot;
		            ImageView img_site;
		            ImageView img_badge;
		            ImageView img_user;
		           
		        }
		   
	}
}
