/*
 * Lets the user pick a graduation year from a spinner, fetches data for the chosen entry, and then
 * moves on to other screens. Every way out (back key, home button, logo, done button) first checks
 * that the spinner has left its "Years" heading. If it hasn't, dialog 0 is shown. Otherwise a
 * screen counter stored in "myPrefs" under "SCREEN_COUNT" is incremented and committed, and the
 * next activity starts before this one finishes. onCreate reads that counter and, once it reaches
 * 7, resets it and requests an interstitial ad through getAdds, whose callbacks later display and
 * close the ad.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInitializeListener;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.SDKAdNetwork;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements both ad listener interfaces so this one instance receives banner and interstitial
 * callbacks; only the interstitial ones do any work.
 */
public class SelectGraduationActivity extends Activity implements AdMarvelView.AdMarvelViewListener, AdMarvelInterstitialAds.AdMarvelInterstitialAdListener{	
		
	/**
	 * Read from the "GUID" preference in onCreate, defaulting to an empty string, and inserted
	 * into the request URL path.
	 */
	String guid;
	String uid;
	/**
	 * Handle on the "myPrefs" file, which holds GUID, UID and the screen counter that every
	 * navigation writes.
	 */
	SharedPreferences myYear;
	private Spinner year;
	public int maxYear;
	Button search;
	Button done;
	Button btn_select;
	Button home;
	ImageView headLogo;
	/**
	 * In-memory copy of SCREEN_COUNT, loaded once in onCreate; each navigation increments this
	 * copy and writes it back, so the stored value is whatever the last write put there.
	 */
	int screen_count=0;
	android.content.SharedPreferences.Editor prefsEditorMain;
	/**
	 * Stays null until a response with request number 25 arrives.
	 */
	ArrayList<GraduationData> arrYears=null;
	@Override
	//Method for handling back button pressed of phone
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Only the back key is handled: with no year chosen the user stays here with a prompt,
	// otherwise the count is saved and TeamSelectActivity opens. The method returns false for
	// every key.
	switch(keyCode)
	    {   
		case KeyEvent.KEYCODE_BACK:		
			if(year.getSelectedItem().toString().equals("Years")){
				showDialog(0);
			}
			else{
				screen_count++;
				prefsEditorMain=myYear.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				// The count is committed before startActivity so the next screen's onCreate reads
				// the updated value.
				prefsEditorMain.commit();
				Intent int_back = new Intent(SelectGraduationActivity.this,TeamSelectActivity.class);
				startActivity(int_back);
				finish();
			}
		    break;

		default:
		}
		return false;
	}
	
	 public void onStart(){
		 super.onStart();
		 // Opened here and closed in onStop, so an analytics session spans the time the activity
		 // is visible.
		 FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	  }
	  
	  public void onStop(){
	   super.onStop();
	   FlurryAgent.onEndSession(this);
	  }
	  
	/**
	 * Builds the dialogs requested through showDialog: id 0 asks for a year, id 1 reports an empty
	 * response, and any other id yields null. Each has a single Ok button that only dismisses it.
	 */
	protected Dialog onCreateDialog(int i) {
		AlertDialog mydialog = null;
		switch (i) {
		case 0:
			AlertDialog.Builder selectDialog = new AlertDialog.Builder(this);
			try {
				selectDialog.setMessage("Please select graduation year");
				selectDialog.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			} catch (Exception e) {
			}
			mydialog = selectDialog.create();
			break;
			
		case 1:
			AlertDialog.Builder select = new AlertDialog.Builder(this);
			try {
				select.setMessage("No data available");
				select.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			} catch (Exception e) {
			}
			mydialog = select.create();
			break;
		}
		return mydialog;
	}
	
	/**
	 * Any entry other than "Years", including "Fans", starts a request; the check skips the
	 * heading entry the spinner starts on.
	 */
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			
			if(!parent.getItemAtPosition(pos).toString().equals("Years")){
				// The URL is the fixed service path, then the stored guid, then the fixed segment
				// 18, then the chosen entry's text, so picking Fans ends the URL with "/18/Fans".
				String url = "https://api.service.example/service.svc/GraduationQuestion/v1/"+guid+"/18/"+parent.getItemAtPosition(pos).toString();
				// 25 is the request number that setResponseFromRequest tests for; the activity and
				// a "Loading..." text are passed along with it.
				HttpHelper hp = new HttpHelper(25, SelectGraduationActivity.this,
						"Loading...");
				hp.execute(url);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
	public void setResponseFromRequest(ArrayList<GraduationData> rows, int requestNumber) {
		// Responses with any other request number are ignored; an empty list shows dialog 1, while
		// a non-empty one is only stored in arrYears.
		if (requestNumber == 25) {
			arrYears=rows;
			if(arrYears.size()==0){
				showDialog(1);

			}	
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.select_graduation);
		year = (Spinner) findViewById(R.id.spinner);
		myYear =  getSharedPreferences("myPrefs",
				Context.MODE_PRIVATE);
		guid = myYear.getString("GUID", "");
		uid= myYear.getString("UID","");
		
		screen_count = myYear.getInt("SCREEN_COUNT", 0); 
		// Once the stored count reaches 7 or more, it is reset to 0 and saved before the ad is
		// requested, so the next ad needs seven more counted navigations.
		if(screen_count>=7){
			screen_count=0;
			/* Save Value In Shared Preference */
			prefsEditorMain = myYear.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			prefsEditorMain.commit();
			getAdds();
		}
		done=(Button) findViewById(R.id.btn_select_done);
		home=(Button) findViewById(R.id.btnHome6);
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Home, the logo and done all lead to TourActivity, but only after an entry other
				// than the heading is selected.
				if(!year.getSelectedItem().toString().equals("Years")){
				screen_count++;
				prefsEditorMain=myYear.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_home = new Intent(SelectGraduationActivity.this,TourActivity.class);
				startActivity(int_home);
				finish();
				}
				else{
					showDialog(0);
				}
			}
		});
		headLogo=(ImageView) findViewById(R.id.head_logo);
		headLogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!year.getSelectedItem().toString().equals("Years")){
					screen_count++;
					prefsEditorMain=myYear.edit();
					prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
					prefsEditorMain.commit();
					
					Intent int_home = new Intent(SelectGraduationActivity.this,TourActivity.class);
					startActivity(int_home);
					finish();
					}
					else{
						showDialog(0);
					}
			}
		});
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!year.getSelectedItem().toString().equals("Years")){
					screen_count++;
					prefsEditorMain=myYear.edit();
					prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
					prefsEditorMain.commit();
					Intent int_menu = new Intent(SelectGraduationActivity.this,TourActivity.class);
					startActivity(int_menu);
					finish();
				}
				else{
					showDialog(0);
				}
			}
		});
		// The list is two headings followed by years counting down. With current year Y, lowYear
		// is Y-110 and the array has Y-lowYear+2 = 112 slots. The loop fills slots 2 to 111 with Y
		// down to Y-109, so lowYear itself is left out.
		Calendar c = Calendar.getInstance(); 
	    int mYear = c.get(Calendar.YEAR);
	    // One past the current year.
	    maxYear=mYear+1;
	    int lowYear=mYear-110;
		// two header entries plus one entry per year
		String []years = new String[mYear-lowYear+2];
		int i=2;
		years[0]="Years";
		years[1]="Fans";
		for(int k=mYear;k>lowYear;k--)
		{
			years[i]= Integer.toString(k);
			i++;
		}
		
		
		//specify the dropdown layout style - simple list view with 1 item per line
		ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,years);
		spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		year.setAdapter(spinnerArrayAdapter2);
		year.setOnItemSelectedListener(new MyOnItemSelectedListener());
	}
	private AdMarvelActivity adMarvelActivity = null;
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	private AdMarvelInterstitialAds adMarvelInterstitialAds;
	AdMarvelView adMarvelView = null;
	/**
	 * Set to true by AdMarvelInitializedHandler when the ADMARVEL network reports that it has
	 * initialized.
	 */
	private boolean admarvelInitialized = false;
	AdMarvelInitializedHandler handler;

	
	/**
	 * Creates a new interstitial object on each call, builds fixed targeting parameters, registers
	 * this activity as the static listener and requests an ad. The reply arrives through
	 * onReceiveInterstitialAd or onFailedToReceiveInterstitialAd.
	 */
	public void getAdds(){
			 handler = new AdMarvelInitializedHandler();
			
			 
			 adMarvelInterstitialAds= new com.admarvel.android.ads.AdMarvelInterstitialAds(this, 
						0, 7499117, 0xff00, 0);
			 
					
					Map<String, String> targetParams = new HashMap<String, String>();
					targetParams.put("KEYWORDS", "games");
					targetParams.put("GENDER", "female");
					targetParams.put("SIZE", "VIDEOPRE");
					targetParams.put("APP_VERSION", "1.0.0");
					targetParams.put("INT_TYPE", "ScreenChange");
					
					AdMarvelInterstitialAds.setListener(this);
					
					adMarvelInterstitialAds.requestNewInterstitialAd(this, targetParams, "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_SITE_ID");
	 }
	
	  private class AdMarvelInitializedHandler implements AdMarvelInitializeListener {
			@Override
			public void onInitialized(SDKAdNetwork adnetwork) {
				if (adnetwork.equals(SDKAdNetwork.ADMARVEL)) {
					admarvelInitialized = true;
				} 
			}
		}
	  /**
	   * The banner callbacks required by AdMarvelViewListener do nothing here.
	   */
	  public void onClickAd(AdMarvelView view, String url) {
			
		}
		public void onClose() {
			
		}
		public void onExpand() {
			
		}
		public void onFailedToReceiveAd(AdMarvelView view, int errorCode,
				com.admarvel.android.ads.Utils.ErrorReason errorReason) {
			
		}
		public void onReceiveAd(AdMarvelView view) {
			
		}
		public void onRequestAd(AdMarvelView view) {
			
		}		
		public void onAdMarvelVideoActivityLaunched(
				AdMarvelVideoActivity launchedVideoActivity) {
			Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
			// Recorded so that onCloseInterstitialAd can finish the video ad screen.
			adMarvelVideoActivity = launchedVideoActivity;
		}		
		public void onAdmarvelActivityLaunched(AdMarvelActivity launchedActivity) {
			Log.e("admarvel", "onAdmarvelActivityLaunched");
			adMarvelActivity = launchedActivity;
			
		}		
		/**
		 * Finishes the non-video ad activity if one was recorded, otherwise the video one; if
		 * neither was recorded, nothing happens.
		 */
		public void onCloseInterstitialAd() {
			Log.e("admarvel", "onCloseInterstitialAd");
			if (adMarvelActivity != null) {
				adMarvelActivity.finish();
			} else if (adMarvelVideoActivity != null) {
				adMarvelVideoActivity.finish();
			}
		}		
		public void onFailedToReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,
				String publisherId, int errorCode, com.admarvel.android.ads.Utils.ErrorReason errorReason) {
			Log.e("admarvel", "onFailedToReceiveInterstitialAd; errorCode: " + errorCode
					+ " errorReason: " + errorReason.toString());
		}		
		public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherId,
				AdMarvelAd adMarvelAd) {
			
			Log.e("admarvel", "onReceiveInterstitialAd");
			// The received ad is displayed at once over this activity, whichever network served
			// it.
			adMarvelInterstitialAds.displayInterstitial(SelectGraduationActivity.this, sdkAdNetwork, publisherId,
					adMarvelAd);
			if (sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL)) {
				
			}		
		}		
		public void onRequestInterstitialAd() {
			
		}
}
