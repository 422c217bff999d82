/*
 * Runs the login screen: it reads the email and password fields, sends them to a web service
 * through HttpHelper, and, when the answer holds data, saves the user's identifiers and opens
 * MenuActivity. A screen counter kept in the "myPrefs" shared preferences is raised on back
 * presses and on successful logins. onCreate checks that counter and, once it reaches seven,
 * resets it and requests an interstitial ad. The ad callbacks then display the ad and close
 * whichever ad activity was recorded. Errors are shown as numbered dialogs built in
 * onCreateDialog.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity implements AdMarvelView.AdMarvelViewListener, AdMarvelInterstitialAds.AdMarvelInterstitialAdListener{
	Button signup,login;
	String edit_email,edit_password;
	String user_email,user_password,temp_user_email;
	SharedPreferences.Editor prefsEditorMain;
	SharedPreferences myPrefsLogin;
	EditText email,password;
	TextView forgot_password;
	Context context;
	/**
	 * Not read or written by any method shown here.
	 */
	boolean check_flag=false;
	/**
	 * Static, so the last login response outlives this activity instance; it is replaced on every
	 * answer to request 3.
	 */
	static ArrayList<LoginData> arrLogin=null;
	String guid,uid;
	/**
	 * Loaded from the "SCREEN_COUNT" preference in onCreate, then raised and written back before
	 * this activity leaves for another screen.
	 */
	int screen_count = 0;
	AdMarvelInitializedHandler handler;
	
	private AdMarvelInterstitialAds adMarvelInterstitialAds;
	private AdMarvelActivity adMarvelActivity= null;
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	AdMarvelView adMarvelView= null;	
	/**
	 * Set to true only by AdMarvelInitializedHandler, and only for the ADMARVEL network; nothing
	 * shown here reads it.
	 */
	private boolean admarvelInitialized = false;
	/**
	 * Builds the dialog for the ids used with showDialog: 0 and 1 for failed credentials, 2 for
	 * empty fields, 3 for no network. Any other id gives null. Each dialog has a single Ok button
	 * that dismisses it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder dialog;
		switch (id) {
			case 0:
				dialog = new AlertDialog.Builder(this);
				try{
					dialog.setMessage("Username and password doesn't matched...");
					dialog.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
	        	    		 		public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
	        	    		 		}
					});
				}catch (Exception e) {
				}
				break;
			case 1:
				dialog = new AlertDialog.Builder(this);
				try{
					dialog.setMessage("Wrong Username or Password");
					dialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
		        	    		 		public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
		        	    		 		}
						});
				}catch (Exception e) {
				}
				break;
			case 2:
				dialog = new AlertDialog.Builder(this);
				try{
					dialog.setMessage("Please enter Email and Password...");
					dialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
		        	    		 		public void onClick(DialogInterface dialog, int id) {
		        	    		 			dialog.dismiss();
		        	    		 		}
					});
				}catch (Exception e) {
				}
				break;
			
			case 3:
				dialog = new AlertDialog.Builder(this);
				try{
					dialog.setMessage("Please check internet connection...");
					dialog.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
		        	    		 		public void onClick(DialogInterface dialog, int id) {
		        	    		 			dialog.dismiss();
		        	    		 		}
					});
				}catch (Exception e) {
				}
				break;
			default:
				dialog = null;
				break;	
			}
			// Returning null for an unknown id lets the platform skip showing any dialog.
			return dialog == null ? null : dialog.create();
		}
	/**
	 * A back press counts as a screen change: the raised counter is committed before
	 * LoginCategoryActivity starts and this activity finishes. Other keys just fall through to the
	 * return.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent int_back;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				screen_count++;
				myPrefsLogin = getSharedPreferences("myPrefs", MODE_PRIVATE);
				prefsEditorMain = myPrefsLogin.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				int_back = new Intent(this,LoginCategoryActivity.class);
				startActivity(int_back);
				finish();
				break;
		}
		return false;
	}
	/**
	 * Callback for the HttpHelper created in the login handler, which passes request number 3. Any
	 * other request number is ignored. The identifiers are taken from the static LoginData fields,
	 * not from the list items, so the list only signals success by being non-empty.
	 */
	public void setResponseFromRequest(ArrayList<LoginData> loginData, int requestNumber) {
		if(requestNumber == 3){
			screen_count ++;
			arrLogin = loginData;
			// An empty list is treated as rejected credentials and shows dialog 1. Nothing is
			// saved in that case.
			if(!arrLogin.isEmpty()){
				guid = LoginData.user_guid;
				uid = LoginData.user_uid;
				myPrefsLogin = getSharedPreferences("myPrefs", MODE_PRIVATE);
				prefsEditorMain = myPrefsLogin.edit();
				prefsEditorMain.putString("GUID", guid);
				prefsEditorMain.putString("UID", uid);
				prefsEditorMain.putString("EMAIL", edit_email);
				prefsEditorMain.putString("PASSWORD", edit_password);
				// The counter is committed together with the identifiers, so the next screen that
				// reads it sees this login counted. For example, a stored 3 becomes 4.
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				
				// The identifiers are also passed as extras, and finish() drops the login screen
				// from the back stack.
				Intent int_menu = new Intent(this,MenuActivity.class);
					int_menu.putExtra("user_guid",guid);
					int_menu.putExtra("user_uid",uid);
					startActivity(int_menu);
					finish();
				
				}
				else{
					showDialog(1);
				}
			}
		}
	@Override
	public void onStart() {
		super.onStart();
		// The analytics session is opened here and closed in onStop, so each visible period of the
		// screen is one session.
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	/**
	 * Reads the saved counter first: a value of 7 or more is reset to 0 and committed before the
	 * ad request. For example, a stored 7 triggers one request and becomes 0.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		email = (EditText)findViewById(R.id.phoneEditText);
		password = (EditText)findViewById(R.id.passwordEditText);
		forgot_password = (TextView)findViewById(R.id.forgotpass);
		
		myPrefsLogin = getSharedPreferences("myPrefs", MODE_PRIVATE);
		// These keys are lowercase "email" and "password", while setResponseFromRequest writes
		// "EMAIL" and "PASSWORD".
		temp_user_email = myPrefsLogin.getString("email", "");
		user_password = myPrefsLogin.getString("password", "");
		
		screen_count = myPrefsLogin.getInt("SCREEN_COUNT", 0);
		
		// an interstitial ad is shown after every seventh screen change
		if(screen_count >= 7){
			screen_count = 0;
			prefsEditorMain = myPrefsLogin.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			prefsEditorMain.commit();
			getAdds();			
		}
		
		if(temp_user_email.contains("~")){
			user_email = temp_user_email.replace("~", "@");
		}
		
		forgot_password.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				Intent int_pass = new Intent(LoginActivity.this,ForgotPasswordActivity.class);
					startActivity(int_pass);
					finish();				
			}
		});
		login = (Button)findViewById(R.id.loginbutton);
		signup = (Button)findViewById(R.id.signupbutton);
		
		signup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leaving for sign-up resets the counter to 0 instead of raising it.
				screen_count = 0;
				prefsEditorMain = myPrefsLogin.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_signup = new Intent(LoginActivity.this,SignupActivity.class);
				startActivity(int_signup);
				finish();
			}
		});
		login.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				// After dialog 3 is shown, the handler still goes on to read the fields.
				if(!getConnectionState()){
					showDialog(3);
				}			
					edit_email = email.getText().toString();
					edit_password = password.getText().toString();
					// A request is made only when both fields are non-empty. Otherwise dialog 2 is
					// shown.
					if(!(edit_email.equals("") || edit_password.equals(""))){
						// The password is encoded before the email, and both are put into the URL
						// path through Utils.encode.
						String url = "https://www.photoplaces.example/service.svc/GetGUIDandUseridByEmailPassword/v1/"+Utils.encode(edit_password)+"/"+Utils.encode(edit_email);
						// Request number 3 is what makes setResponseFromRequest act on the answer.
						HttpHelper hp = new HttpHelper(3,LoginActivity.this,"Loading...");
						hp.execute(url);
					}
					else{
						showDialog(2);
					}
			}
		});
		
	}
	/**
	 * Creates the interstitial ad object and a targeting map, then registers this activity as the
	 * static listener before requesting an ad. The answer comes back through
	 * onReceiveInterstitialAd or onFailedToReceiveInterstitialAd.
	 */
	public void getAdds(){

		handler = new AdMarvelInitializedHandler();
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(this, 0, 7499117, 65280, 0);
		
		Map<String,String> targetParams = new HashMap<String,String>();
		targetParams.put("KEYWORDS", "games");
		targetParams.put("GENDER", "female");
		targetParams.put("SIZE", "VIDEOPRE");
		targetParams.put("APP_VERSION", "1.0.0");
		targetParams.put("INT_TYPE", "ScreenChange");				
		// The listener is set on the class, not on the instance, before the request is made, so
		// the callbacks reach this activity.
		AdMarvelInterstitialAds.setListener(this);
		adMarvelInterstitialAds.requestNewInterstitialAd(this, targetParams, "ADMARVEL_PARTNER_ID", "ADMARVEL_SITE_ID");
		
	}
	public void onClickAd(AdMarvelView view, String url) {
		
	}
	public void onClose() {
		
	}
	public void onExpand() {
		
	}
	public void onFailedToReceiveAd(AdMarvelView view, int errorCode,ErrorReason errorReason) {
		
	}
	public void onReceiveAd(AdMarvelView view) {
		
	}
	public void onRequestAd(AdMarvelView view) {
		
	}
	private class AdMarvelInitializedHandler implements AdMarvelInitializeListener{
		
		public void onInitialized(SDKAdNetwork adnetwork) {
			if (adnetwork.equals(SDKAdNetwork.ADMARVEL)) {
				admarvelInitialized=true;
			}			
		}
	}
	
	/**
	 * The ad activities are stored so that onCloseInterstitialAd can finish them.
	 */
	public void onAdMarvelVideoActivityLaunched( AdMarvelVideoActivity videoActivity ){
	    Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
	    adMarvelVideoActivity = videoActivity;

	}
	
	public void onAdmarvelActivityLaunched(AdMarvelActivity activity) {
		Log.e("admarvel", "onAdmarvelActivityLaunched");
		adMarvelActivity=activity;
		
	}
	
	/**
	 * Only one recorded ad activity is finished: the non-video one is checked first, and the video
	 * one only when the first is null.
	 */
	public void onCloseInterstitialAd() {
		Log.e("admarvel","onCloseInterstitialAd");
		if(adMarvelActivity != null){
			adMarvelActivity.finish();
		}else if(adMarvelVideoActivity != null){
			adMarvelVideoActivity.finish();
		}
	}
	
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,
			String publisherId, int errorCode, ErrorReason errorReason) {
		Log.e("admarvel","onFailedToReceiveInterstitialAd; errorCode: "+errorCode+" errorReason: "+errorReason.toString());		
	}
	
	public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,
			String publisherid, AdMarvelAd adMarvelAd) {
		Log.e("admarvel","onReceiveInterstitialAd");
		// The received ad is shown as soon as it arrives, using the network and publisher id that
		// came with it.
		adMarvelInterstitialAds.displayInterstitial(this,sdkAdNetwork, publisherid, adMarvelAd);
		
		sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL);
	} 

	 public void onRequestInterstitialAd() {
	 }
	
	/**
	 * Returns true whenever the platform reports any active network, without checking whether that
	 * network is connected.
	 */
	private boolean getConnectionState() {
		context = getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager) context .getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null;
	} 
}
