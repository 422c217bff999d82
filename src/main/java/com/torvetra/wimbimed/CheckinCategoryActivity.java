/*
 * Shows one check-in location (a name, a map pin and a list of specials) and sends the user to a
 * standard or an official check-in. On create it reads the place from shared preferences, choosing
 * the friend-prefixed keys or the plain ones by FRIEND_FLAG. It then loads the specials with a
 * blocking GET and centres the map on the stored coordinates. An official check-in takes its code
 * from an external scan or from typed text, and both paths parse the same "Checkin" XML into
 * arrQR. The shared doc field holds each response until it is parsed. Every exit path bumps
 * SCREEN_COUNT in preferences, and once the stored count reaches 7 the next onCreate requests an
 * interstitial ad and resets the count.
 */
package com.torvetra.wimbimed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A map screen that also listens for banner and interstitial ad events; the ad callbacks at the
 * end of the class only log, or keep and finish the ad activities.
 */
public class CheckinCategoryActivity extends MapActivity implements Serializable, AdMarvelView.AdMarvelViewListener, AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {
Document doc;
WebAPIRequest webAPIRequest;
/**
 * Filled by getStandards; like arrQR and displayListData it is created lazily and only ever
 * appended to, so repeated calls on one instance add to the entries already there.
 */
ArrayList<StandardData> arrStandard=null;
ListData ldata=null;
ArrayList<ListData> displayListData = null;
/**
 * Parsed official check-in results; onActivityResult treats null or empty as a failed code and
 * shows dialog 0.
 */
ArrayList<QRData> arrQR=null;
ListViewAdapter lAdapter;
	List <Overlay> mapOverlays;
	public ArrayList<OverlayItem> mOverlays=new ArrayList<OverlayItem>();
	Drawable drawable;
	MapView mapView;
public MapController mc;
TextView location_name,location_address;
SharedPreferences myCheckinStandard;
SharedPreferences.Editor prefsEditorMain;
boolean friendFlag=false;
String guid,uid,place_name,address,special,latitude,longitude,location_id;
ImageView head_logo,home,search,standard,official;
Button btn_QR,btn_official,btn_cancel,ok,cancel;
EditText qr_string;
String manual_string;
/**
 * Mirrors SCREEN_COUNT in preferences; each handler that leaves the screen adds one and commits
 * before starting the next activity.
 */
int screen_count=0;
ListView mainListview;
MapItemizedOverlay itemizedOverlay;
private AdMarvelInterstitialAds adMarvelInterstitialAds;
private AdMarvelActivity adMarvelActivity = null;
private AdMarvelVideoActivity adMarvelVideoActivity = null;
AdMarvelView adMarvelView = null;
/**
 * Set only by AdMarvelInitializedHandler when the reporting network is the main ad network.
 */
private boolean admarvelInitialized = false;
AdMarvelInitializedHandler handler;
	/**
	 * Order matters: the place fields must be read from preferences before displayListParsing,
	 * which needs guid and location_id, and before the map code, which parses latitude and
	 * longitude.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.check_in_category);
	    webAPIRequest = new WebAPIRequest();
	    mapView = (MapView) findViewById(R.id.mapView_checkin);
	    mapView.setBuiltInZoomControls(true);
	    
	    // Missing keys default to false, 0 and empty strings, so a first run shows an empty name
	    // and skips the ad request.
	    myCheckinStandard=getSharedPreferences("myPrefs", MODE_PRIVATE);
        friendFlag=myCheckinStandard.getBoolean("FRIEND_FLAG", false);
        screen_count=myCheckinStandard.getInt("SCREEN_COUNT", 0);
        
        // For example, a stored count of 7 is written back as 0 before the ad request, so the next
        // exit writes 1 and the ad comes again only after seven more exits.
        if(screen_count>= 7){
       	 screen_count=0;
       	 prefsEditorMain=myCheckinStandard.edit();
			 prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			 prefsEditorMain.commit();
       	 getAdds();
        }
        
        // The friend keys and the plain keys describe the same fields; the exit handlers below
        // write FRIEND_FLAG false, so later screens read the plain keys unless something sets the
        // flag again.
        if(friendFlag){
        	guid=myCheckinStandard.getString("GUID_FRIENDS", "");
 		 	uid=myCheckinStandard.getString("UID_FRIENDS", "");
 		 	place_name=myCheckinStandard.getString("PLACE_NAME_FRIENDS", "");
 		    address=myCheckinStandard.getString("PLACE_ADDRESS_FRIENDS", "");
 		    latitude=myCheckinStandard.getString("LATITUDE_FRIENDS", "");
 	     	longitude=myCheckinStandard.getString("LONGITUDE_FRIENDS", "");
 	     	location_id=myCheckinStandard.getString("LOC_ID_FRIENDS", "");
 	     	special=myCheckinStandard.getString("SPECIAL_FRIENDS", "");
        	
        }
        else{
	     	guid=myCheckinStandard.getString("GUID", "");
	 		uid=myCheckinStandard.getString("UID", "");
	 		place_name=myCheckinStandard.getString("PLACE_NAME", "");
	 		address=myCheckinStandard.getString("PLACE_ADDRESS", "");
	 		special=myCheckinStandard.getString("SPECIAL", "");
	 		latitude=myCheckinStandard.getString("LATITUDE", "");
	     	longitude=myCheckinStandard.getString("LONGITUDE", "");
	     	location_id=myCheckinStandard.getString("LOC_ID", "");
        }
        
        location_name=(TextView)findViewById(R.id.address);
	    location_name.setText(place_name);
        
	    head_logo=(ImageView)findViewById(R.id.head_logo);
        head_logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				screen_count=screen_count+1;
				prefsEditorMain=myCheckinStandard.edit();
		   		prefsEditorMain.putBoolean("FRIEND_FLAG", false);
		   		prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
		   		prefsEditorMain.commit();
		   		
				Intent int_home=new Intent(CheckinCategoryActivity.this,MenuActivity.class);
	        	startActivity(int_home);
	        	finish();
			}
		});
        
        home=(ImageView)findViewById(R.id.btnHome6);
        home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				screen_count=screen_count+1;
				prefsEditorMain=myCheckinStandard.edit();
		   		prefsEditorMain.putBoolean("FRIEND_FLAG", false);
		   		prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
		   		prefsEditorMain.commit();
				
				Intent int_back=new Intent(CheckinCategoryActivity.this,MenuActivity.class);
	        	startActivity(int_back);
	        	finish();
			}
		});
        
        search=(ImageView)findViewById(R.id.search_btn);
        search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other exits, this one leaves FRIEND_FLAG unchanged, so the search
				// screen sees the same flag this screen was opened with.
				screen_count=screen_count+1;
				prefsEditorMain=myCheckinStandard.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				
				Intent int_search=new Intent(CheckinCategoryActivity.this,SearchFriendsCategoryActivity.class);
	        	startActivity(int_search);
	        	finish();
			}
		});
       
        // Runs before the adapter is attached, so getCount already sees the parsed specials when
        // the list first lays out; if parsing failed, displayListData stays null and the list
        // shows zero rows.
        displayListParsing();
        lAdapter = new ListViewAdapter(this);
                
        mainListview=(ListView)findViewById(R.id.listview_category);
        mainListview.setAdapter(lAdapter);
	    
        standard=(ImageView)findViewById(R.id.standard_checkin);
        standard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blocks until the standard check-in response is parsed into arrStandard, and only
				// then navigates away.
				getStandards();
				
				screen_count=screen_count+1;
				prefsEditorMain=myCheckinStandard.edit();
		   		prefsEditorMain.putBoolean("FRIEND_FLAG", false);
		   		prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
		   		prefsEditorMain.commit();
		   		
		   		Intent int_standard=new Intent(CheckinCategoryActivity.this,StandardCheckinActivity.class);
				startActivity(int_standard);
				finish();
				
			}
		});
        
        official=(ImageView)findViewById(R.id.official_checkin);
        official.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick( View v) {
				final Dialog dialog = new Dialog(CheckinCategoryActivity.this);
				dialog.setContentView(R.layout.official_dialog);
				dialog.setTitle("Select Option");
				dialog.setCancelable(true);
				
				btn_QR=(Button)dialog.findViewById(R.id.openQR);
				btn_official=(Button)dialog.findViewById(R.id.openOfficial);
				btn_cancel=(Button)dialog.findViewById(R.id.cancel);
				
				btn_cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				btn_QR.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v){
						// Starts the external scanner by action string; request code 17 is the
						// value onActivityResult checks to know the result is a scanned code.
						Intent intent = new Intent("com.google.zxing.client.android.SCAN");
						intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
						startActivityForResult(intent, 17);
					}
				});
				
				btn_official.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final Dialog dialog_new = new Dialog(CheckinCategoryActivity.this);
						dialog_new.setContentView(R.layout.official_manual_dialog);
						dialog_new.setTitle("Select Option");
						dialog_new.setCancelable(true);
						
						ok=(Button)dialog_new.findViewById(R.id.ok);
						cancel=(Button)dialog_new.findViewById(R.id.cancel);
						qr_string=(EditText)dialog_new.findViewById(R.id.input_qr);
						
						ok.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The typed text is used unchanged as the last URL segment,
								// whereas a scanned code has its first 21 characters removed.
								manual_string=qr_string.getText().toString();
								getCheckinManually();
							}
						});
						
						cancel.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog_new.dismiss();
							}
						});
						
						dialog_new.show(); 
					}
				});
            	
				dialog.show(); 
			} 
		});
        
        mc = mapView.getController();
		mc.setZoom(15);
		mapOverlays = mapView.getOverlays();
		drawable = this.getResources().getDrawable(R.drawable.pin);
		itemizedOverlay = new MapItemizedOverlay(drawable);
		
		// Coordinates are stored as decimal-degree strings and GeoPoint takes integer
		// microdegrees, so "12.5" becomes 12500000; the cast truncates any digits past the sixth
		// decimal place.
		GeoPoint point = new GeoPoint((int)(Double.parseDouble(latitude)*1e6),
		    		(int)(Double.parseDouble(longitude)*1e6));
		    OverlayItem overlayitem = new OverlayItem(point, "", "");
		    itemizedOverlay.addOverlay(overlayitem);
		    // The single pin overlay is added before animateTo, and invalidate makes the map
		    // redraw with it.
		    mapOverlays.add(itemizedOverlay);
		    mc.animateTo(point);
	
		    mapView.invalidate();
	}

	/**
	 * Called only from onCreate when the screen count wraps; the listener is registered
	 * statically, so the ad callbacks in this class receive the result.
	 */
	public void getAdds(){
	 	  handler=new AdMarvelInitializedHandler();
	 	  adMarvelInterstitialAds = new AdMarvelInterstitialAds(this, 0, 7499117, 0xff00, 0);
	       Map<String, String> targetParams = new HashMap<String, String>();
	     		targetParams.put("KEYWORDS",  "games");
	       		targetParams.put("GENDER",  "female");
	       		targetParams.put("SIZE",  "VIDEOPRE");
	       		targetParams.put("APP_VERSION",  "1.0.0");
	       		targetParams.put("INT_TYPE",  "ScreenChange");
	       AdMarvelInterstitialAds.setListener(this);
	       adMarvelInterstitialAds.requestNewInterstitialAd(this,targetParams, "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_SITE_ID");
	}
	
	/**
	 * Sends guid, latitude, longitude and the typed code as path segments. A response with at
	 * least one Checkin element is parsed into arrQR and the screen moves to the official check-in
	 * activity; a response with none shows dialog 0; a null doc does nothing.
	 */
	public void getCheckinManually(){
		try {
			String url="https://www.checkin-service.example/service.svc/officialcheckin/v1/"+guid+"/"+latitude+"/"+longitude+"/"+manual_string;
	       	doc = webAPIRequest.performGet(url);
	    	Log.d("result", String.valueOf(doc));
		} catch (SocketTimeoutException e) {
	    	e.printStackTrace();
	    	Toast.makeText(this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
		}
	    
	    try {
	    	if(doc!=null){
				Element node=doc.getDocumentElement();
				
				NodeList nlist=node.getElementsByTagName("Checkin");
				
				// Unlike the scan path, this checks the element count before parsing, so an empty
				// response never reaches the navigation code.
				if(nlist.getLength()>0){
			    	if(arrQR==null){
			    		arrQR=new ArrayList<QRData>();
			    	}
	
			    	for(int j=0;j<nlist.getLength();j++){
				    	QRData data=new QRData();
				    	Element childNode=(Element)nlist.item(j);
				    	
				    	data.mascot=getValueFromNode(childNode,"Mascot");
				    	data.mascot_firstname=getValueFromNode(childNode, "MascotFirstname");
				    	data.mascot_image=getValueFromNode(childNode, "Mascotimage");
				    	data.mascot_lastname=getValueFromNode(childNode, "Mascotlastnname");
				    	data.mascot_userimage=getValueFromNode(childNode, "MascotUserimage");
				    	data.badge_image=getValueFromNode(childNode, "badgeimage");
				    	data.badge_text=getValueFromNode(childNode, "badgetext");
				    	data.site_image=getValueFromNode(childNode, "siteimage");
				    	data.site_text=getValueFromNode(childNode, "sitetext");
				    	data.special_title=getValueFromNode(childNode, "SpecialTitle");
				    	data.special_text=getValueFromNode(childNode, "SpecialText");
				    	data.points=getValueFromNode(childNode, "points");
				    	data.point_desc=getValueFromNode(childNode, "pointsxmldesc");
				    	
				    	arrQR.add(data);
				    }
				    screen_count=screen_count+1;
				   	prefsEditorMain=myCheckinStandard.edit();
				   	prefsEditorMain.putBoolean("FRIEND_FLAG", false);
				   	prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				   	prefsEditorMain.commit();
				   		
				   	Intent int_official=new Intent(CheckinCategoryActivity.this,OfficialCheckinActivity.class);
					startActivity(int_official);
					finish();
				}
				else{
					showDialog(0);
				}
			}
	    } catch (Exception e) {
	    }
	}
	
	/**
	 * Id 0 is the only dialog this activity asks for, a one-button alert saying the code did not
	 * match; any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		switch(id) {
		case 0: // Error    	
			AlertDialog.Builder data = new AlertDialog.Builder(this);
			try {
				data.setMessage("QR Code doesn't match");
				data.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	    			@Override
					public void onClick(DialogInterface dialog, int id) {
	    				dialog.dismiss();
	    			}
	    		});
	     	} catch(Exception e) {
			}

			dialog = data.create();
			break;

		default: 
			dialog = null;
		}

		return dialog;
	}
	
	/**
	 * The screen count is bumped and committed for every result, whatever the request code or
	 * outcome, including a cancelled scan.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		screen_count=screen_count+1;
		prefsEditorMain=myCheckinStandard.edit();
		prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
		prefsEditorMain.commit();
	   
	    // Any other request code, or a result that is neither OK nor CANCELED, falls through to
	    // the navigation at the bottom without parsing anything.
	    if (requestCode == 17) {
	    	if (resultCode == RESULT_OK) {
	    		String contents = intent.getStringExtra("SCAN_RESULT");
       		    intent.getStringExtra("SCAN_RESULT_FORMAT");
       		    
       		    // Codes shorter than 21 characters are sent whole; longer ones lose their first 21
       		    // characters, so a 30-character result sends its last 9.
       		    String cut_url=contents.length()<21 ? contents : contents.substring(21,contents.length());
       		    
	        	try {
	        		String url="https://www.checkin-service.example/service.svc/officialcheckin/v1/"+guid+"/"+latitude+"/"+longitude+"/"+cut_url;
		        	doc = webAPIRequest.performGet(url);
		        	Log.d("result", String.valueOf(doc));
				} catch (SocketTimeoutException e) {
		        	e.printStackTrace();
		        	Toast.makeText(this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
				}
	        
		        try {
		        	if(doc!=null){
						Element node=doc.getDocumentElement();
						
						NodeList nlist=node.getElementsByTagName("Checkin");
				    	if(arrQR==null){
				    		arrQR=new ArrayList<QRData>();
				    	}

				    	for(int j=0;j<nlist.getLength();j++){
				    		QRData data=new QRData();
					    	Element childNode=(Element)nlist.item(j);
					    	
					    	data.mascot=getValueFromNode(childNode,"Mascot");
					    	data.mascot_firstname=getValueFromNode(childNode, "MascotFirstname");
					    	data.mascot_image=getValueFromNode(childNode, "Mascotimage");
					    	data.mascot_lastname=getValueFromNode(childNode, "Mascotlastnname");
					    	data.mascot_userimage=getValueFromNode(childNode, "MascotUserimage");
					    	data.badge_image=getValueFromNode(childNode, "badgeimage");
					    	data.badge_text=getValueFromNode(childNode, "badgetext");
					    	data.site_image=getValueFromNode(childNode, "siteimage");
					    	data.site_text=getValueFromNode(childNode, "sitetext");
					    	data.special_title=getValueFromNode(childNode, "SpecialTitle");
					    	data.special_text=getValueFromNode(childNode, "SpecialText");
					    	data.points=getValueFromNode(childNode, "points");
					    	data.point_desc=getValueFromNode(childNode, "pointsxmldesc");
					    	
					    	arrQR.add(data);
					    }
					}
		        } catch (Exception e) {
		        }
		        // This check runs on arrQR as a whole, so entries kept from an earlier attempt on
		        // this instance make it pass even if this response held no Checkin elements.
		        if(arrQR==null||arrQR.size()==0){
		        	showDialog(0);
		        	return;
		        }
	        }
	    	else if(resultCode == RESULT_CANCELED){
	    	return;	
	    	}
	    }
	    // Reached by a successful scan and by the fall-through cases above; RESULT_CANCELED and
	    // the no-match case return before this point.
	    Intent int_official=new Intent(CheckinCategoryActivity.this,OfficialCheckinActivity.class);
		startActivity(int_official);
		finish();
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Back goes to the menu with FRIEND_FLAG cleared and the count bumped; every key, Back
	 * included, returns false, so the event is reported as not handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	       	 	screen_count=screen_count+1;
	       	 	prefsEditorMain=myCheckinStandard.edit();
				prefsEditorMain.putBoolean("FRIEND_FLAG", false);
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				
	       	 	Intent int_back=new Intent(CheckinCategoryActivity.this,MenuActivity.class);
	        	startActivity(int_back);
	        	finish();

	    } 
	    return false;
	}
   
	
	/**
	 * Receives SDK initialisation callbacks; the flag is set only for the main network, and other
	 * networks are ignored.
	 */
	private class AdMarvelInitializedHandler implements AdMarvelInitializeListener{
		@Override
		public void onInitialized(SDKAdNetwork adnetwork) {
			if(adnetwork.equals(SDKAdNetwork.ADMARVEL)){
				admarvelInitialized=true;
			}
		}
    }
	    
	    /**
	     * The analytics session is opened here and closed in onStop, so each visible period of
	     * this activity is one session.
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
	     * Fetches the specials for guid and location_id and appends one ListData per
	     * PlaceSpecialTable element to displayListData, which the adapter reads directly. Any
	     * parse error is swallowed and leaves the entries added so far.
	     */
	    private void displayListParsing(){
	    	try {
	        	String display_list_url="https://www.checkin-service.example/service.svc/OfficialCheckinInfo/v1/"+guid+"/"+location_id;
	        	doc = webAPIRequest.performGet(display_list_url);
			} catch (SocketTimeoutException e) {
	        	e.printStackTrace();
	        	Toast.makeText(this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
			}
	    	
	        try {
	        	if(doc!=null){
	            	// The rows are searched under the first element tagged DocumentElement, not
	            	// under the document root; if that element is missing, item(0) is null and the
	            	// cast and call throw into the empty catch.
	            	NodeList nlist = ((Element)doc.getElementsByTagName("DocumentElement").item(0)).getElementsByTagName("PlaceSpecialTable");
	            	
	            	if(displayListData==null){
	            		displayListData=new ArrayList<ListData>();
	            	}
	            	
	            	for(int j=0;j<nlist.getLength();j++){
	            		final ListData ldata=new ListData();
	            		
	        			Element childNode=(Element)nlist.item(j);
	        			
	        			ldata.specialTitle=getValueFromNode(childNode, "TitleSpecial");
	        			ldata.specialText=getValueFromNode(childNode, "SpecialText");
	        			ldata.specialRestriction=getValueFromNode(childNode, "SpecialRestrictions");
	        			ldata.location_Name=getValueFromNode(childNode, "LocationName");
	        			
	        			displayListData.add(ldata);
	        		}
	            	
		        }
			} catch (Exception e) {
			}
	   }
	    
	    /**
	     * Returns the text of the first child node of the first descendant named tagName. For
	     * example, <points>5</points> gives "5", while a missing tag or an empty <points/> throws
	     * inside the try and gives null.
	     */
	    String getValueFromNode(Element childNode, String tagName)
		{        
			String strValue = null;
			
			try {
				Element node = (Element)childNode.getElementsByTagName(tagName).item(0);
				strValue = node.getChildNodes().item(0).getNodeValue();
			} catch (Exception e){
			}
			return (strValue);
		}
	    
	    /**
	     * Binds displayListData to the list with the view-holder pattern: a new row inflates the
	     * layout and keeps its four TextViews in its tag, and a recycled row reuses them.
	     */
	    class ListViewAdapter extends BaseAdapter{
	    	private LayoutInflater mInflater;
	        
	        class ListContent{
	        	TextView special_title,special_text,special_description,location_name;
	        }
	        ListContent holder;
	        
	        public ListViewAdapter(Context context){
	            mInflater = LayoutInflater.from(context);
	        }

	        @Override
	        public int getCount() {
	            // A null list counts as empty, so the adapter can be attached even when parsing
	            // failed.
	            return displayListData==null ? 0 : displayListData.size();
	        }

	        @Override
	        public Object getItem(int position) {
	        	// Returns the position, not the ListData, so callers of getItem get an Integer
	        	// index.
	        	return position;
	        }

	        @Override
	        public long getItemId(int position) {
	            return position;
	        }

	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	            if (convertView == null) {
	                convertView = mInflater.inflate(R.layout.check_in_category_list, null);
	                holder=new ListContent();
	 
	                holder.special_title = (TextView) convertView.findViewById(R.id.special_title);
	                holder.special_text = (TextView) convertView.findViewById(R.id.special_text);
	                holder.special_description = (TextView) convertView.findViewById(R.id.special_restriction);
	                holder.location_name = (TextView) convertView.findViewById(R.id.location_name);
	 
	                convertView.setTag(holder);
	            } else {
	                holder = (ListContent)convertView.getTag();
	            }
	            
	            // A null field skips setText, so a recycled row keeps whatever text it showed for
	            // its previous position.
	            if(displayListData.get(position).specialTitle != null){
	            	holder.special_title.setText(displayListData.get(position).specialTitle);
	            }
	            if(displayListData.get(position).specialText != null){
	            	holder.special_text.setText(displayListData.get(position).specialText);
	            }
	            if(displayListData.get(position).specialRestriction != null){
	            	holder.special_description.setText(displayListData.get(position).specialRestriction);
	            }
	            if(displayListData.get(position).location_Name != null){
	            	holder.location_name.setText(displayListData.get(position).location_Name);
	            }
	            
	            return convertView;
	        }
	    }
	    
	    /**
	     * Requests standard check-in data for guid, location_id and the coordinates, and maps each
	     * Checkin element to a StandardData with the badge and site fields that the official parse
	     * does not read.
	     */
	    public void getStandards() {
		    	
	    	try {
	        	String list_url="https://www.checkin-service.example/service.svc/checkin/v1/"+guid+"/"+location_id+"/"+latitude+"/"+longitude;
	        	doc = webAPIRequest.performGet(list_url);
			} catch (SocketTimeoutException e) {
	        	e.printStackTrace();
	        	Toast.makeText(this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
			}
	    	
	        try {
	        	if(doc!=null){
	            	Element element = doc.getDocumentElement();
	            	NodeList nlist = element.getElementsByTagName("Checkin");
	            	
	            	if(arrStandard==null){
	            		arrStandard=new ArrayList<StandardData>();
	            	}
	            	
	            	for(int j=0;j<nlist.getLength();j++){
	            		final StandardData sdata=new StandardData();
	            		
	        			Element childNode=(Element)nlist.item(j);
	        			
	        			sdata.mascot=getValueFromNode(childNode, "Mascot");
	        			sdata.mascot_firstname=getValueFromNode(childNode, "MascotFirstname");
	        			sdata.mascot_image=getValueFromNode(childNode, "Mascotimage");
	        			sdata.mascot_lastname=getValueFromNode(childNode, "Mascotlastnname");
	        			sdata.mascot_userimage=getValueFromNode(childNode, "MascotUserimage");
	        			sdata.badge=getValueFromNode(childNode, "badge");
	        			sdata.badge_image=getValueFromNode(childNode, "badgeimage");
	        			sdata.badge_text=getValueFromNode(childNode, "badgetext");
	        			sdata.site=getValueFromNode(childNode, "site");
	        			sdata.site_image=getValueFromNode(childNode, "siteimage");
	        			sdata.site_text=getValueFromNode(childNode, "sitetext");
	        			
	        			arrStandard.add(sdata);
	        		}
	            	
		        }
			} catch (Exception e) {
			}
		}


		@Override
		public void onClickAd(AdMarvelView adView, String url) {
		}

		@Override
		public void onClose() {
		}

		@Override
		public void onExpand() {
		}

		@Override
		public void onFailedToReceiveAd(AdMarvelView adView, int errorCode, com.admarvel.android.ads.Utils.ErrorReason errorReason) {
		}

		@Override
		public void onReceiveAd(AdMarvelView adView) {
		}

		@Override
		public void onRequestAd(AdMarvelView adView) {
		}

       /**
        * The launched ad activities are kept so that onCloseInterstitialAd can finish them.
        */
       @Override
		public void onAdMarvelVideoActivityLaunched(
				AdMarvelVideoActivity adMarvelVideoActivity) {
			Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
			this.adMarvelVideoActivity = adMarvelVideoActivity;
		}

		@Override
		public void onAdmarvelActivityLaunched(AdMarvelActivity adMarvelActivity) {
			Log.e("admarvel", "onAdmarvelActivityLaunched");
			this.adMarvelActivity = adMarvelActivity;
		}

		/**
		 * When both ad activities were recorded, only the non-video one is finished.
		 */
		@Override
		public void onCloseInterstitialAd() {
			Log.e("admarvel", "onCloseInterstitialAd");
			if(adMarvelActivity!=null){
				adMarvelActivity.finish();
			}
			else if(adMarvelVideoActivity!=null){
				adMarvelVideoActivity.finish();
			}
		}

		@Override
		public void onFailedToReceiveInterstitialAd(
				SDKAdNetwork sdkAdNetwork, String publisherid, int errorCode,
				com.admarvel.android.ads.Utils.ErrorReason errorReason) {
			Log.e("admarvel", "onFailedToReceiveInterstitialAd; errorCode: "+errorCode+" errorReason: "+errorReason.toString());
		}

		/**
		 * Every received interstitial is shown at once, whichever network delivered it; the
		 * equality check below has an empty body and changes nothing.
		 */
		@Override
		public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,
				String publisherid, AdMarvelAd adMarvelAd) {
			Log.e("admarvel", "onReceiveInterstitialAd");
			adMarvelInterstitialAds.displayInterstitial(this,sdkAdNetwork, publisherid, adMarvelAd);
			if(sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL)){
			}
		}

		@Override
		public void onRequestInterstitialAd() {
		}
	   
}
