/*
 * Collects a new account's name, email, password, sex, mobile number and birth date, sends them as
 * one GET URL through HttpHelper with request number 2, and handles the parsed result in
 * setResponseFromRequest. The Facebook button authorizes, reads the profile to prefill the form
 * and sets fb_flag. After a successful signup that flag starts a chain of web-service calls that
 * link the Facebook id and token to the new guid. All these calls share webAPIRequest and the doc
 * field, and results are written to the "myPrefs" SharedPreferences. A SCREEN_COUNT value there
 * goes up on every exit from this screen and is reset in onCreate once it reaches seven, when an
 * interstitial ad is requested.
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
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.flurry.android.FlurryAgent;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements both AdMarvel listener interfaces so this activity receives banner and interstitial
 * callbacks; only the interstitial and launch callbacks do any work.
 */
public class SignupActivity extends Activity implements AdMarvelView.AdMarvelViewListener, AdMarvelInterstitialAds.AdMarvelInterstitialAdListener{
	private  EditText eMail;
    private EditText password;
    public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
   
	private  EditText lName;
	private  EditText fName;
	private EditText Mnumber;
	/**
	 * Birth date parts hold the selected spinner strings, replaced by a fallback at signup when
	 * all three are unset.
	 */
	private String bDay;
	private String bMonth;
	private String bYear;
    private String sex;
	private Spinner spinnerday;
	private Spinner spinnermonth;
	private Spinner spinneryear;
    /**
     * Email in its "~" form after the signup click; used in the signup URL, by updateFb and in the
     * saved preferences.
     */
    private String eMailS;
    private String passWord;
	private  Spinner spinnersex;
	private String UserMnumber;

	private  Button fbutton;
	
	
    private  Button sbutton;
    public int maxYear;
    
	public Data data =null;

	public String GUID;
	public String UID;
	
	
	/**
	 * Facebook session used to authorize and fetch the profile; created in onCreate and logged out
	 * once the profile has been read.
	 */
	Facebook authenticatedFacebook;

	/**
	 * Facebook user id taken from the profile's id field; updateFb and addUserSocial put it in
	 * their request paths.
	 */
	String fb_id;
	String fb_uid;
	String fb_guid;

	/**
	 * Facebook access token captured in testAuthenticatedApi and passed to addoAuth after signup
	 * succeeds.
	 */
	String access;
	
    private TextView mEmptyText;
    private ProgressBar mEmptyProgress;
	private AlertDialog.Builder builder;
	WebAPIRequest webAPIRequest;
	/**
	 * Last parsed response, shared by every web call; each call overwrites it before parsing.
	 */
	Document doc;

	/**
	 * Static, so the last signup result stays reachable after this activity finishes; only its
	 * size decides success.
	 */
	static ArrayList<SignupData> arrSignup=null;
	 static ArrayList<LoginFBData> arrSignupData=null;	
	 /**
	  * The editor is fetched again from myPrefsSignup before each batch of puts and committed
	  * right away.
	  */
	 SharedPreferences.Editor prefsEditorMain;
	 SharedPreferences myPrefsSignup;
	 String guid,uid;
		ImageView headLogo;
		
		ArrayList<SocialData> arrFbSocial=null;
	
		
		 ArrayList<SocialDetailData> arrSocialData=null;
		 		ArrayList<SocialIDData> arrSocialAdd=null;

		ArrayList<FourSquareData> arrFacebook=null;
		ArrayList<FbData> arrFbUpdate=null;
		
		/**
		 * Set only after a Facebook profile is read far enough to get its id;
		 * setResponseFromRequest checks it to decide whether to run the linking calls.
		 */
		boolean fb_flag=false;
		
		 boolean signup_flag=false;
		 /**
		  * In-memory copy of the SCREEN_COUNT preference; every increment is written back at once
		  * so the stored count stays current.
		  */
		 int screen_count=0;
	/**
	 * Permission names requested by authorize when the Facebook button is pressed.
	 */
	private static final String[] PERMISSIONS = new String[] { "publish_stream" ,
	      "read_stream",  "offline_access","email",
	      "user_birthday","user_status","user_checkins"};

    private AdMarvelActivity adMarvelActivity = null;
	
	 private AdMarvelVideoActivity adMarvelVideoActivity = null;
    AdMarvelView adMarvelView = null;
	 private AdMarvelInterstitialAds adMarvelInterstitialAds;
	/**
	 * Set by AdMarvelInitializedHandler when the AdMarvel network reports that it is initialized.
	 */
	private boolean admarvelInitialized = false;
	AdMarvelInitializedHandler handler;
	Context context;

    /**
     * Keeps the launched ad activity so onCloseInterstitialAd can finish it.
     */
    @Override
	
	public void onAdmarvelActivityLaunched(AdMarvelActivity admarvelActivity) {
    	  Log.e("admarvel", "onAdmarvelActivityLaunched");
		  adMarvelActivity = admarvelActivity;
	}

	@Override
	
	public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity admarvelVideoActivity) {
    	  Log.e("admarvel", "onAdmarvelVideoActivityLaunched");

		adMarvelVideoActivity = admarvelVideoActivity;
	}


	@Override
	public void onClickAd(AdMarvelView view, String arg1) {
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

	/**
	 * Finishes whichever ad activity was recorded at launch, checking the plain one first; if
	 * neither was launched nothing happens.
	 */
	@Override
	
	public void onCloseInterstitialAd() {
		Log.e("admarvel", "onCloseInterstitialAd");
	  	if (adMarvelActivity != null){
	  		adMarvelActivity.finish();
	    }
	    else if(adMarvelVideoActivity != null){
	        adMarvelVideoActivity.finish();
	    }
	}
	@Override
	
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork network, String publisherId, int errorCode, ErrorReason errorReason) {
		Log.e("admarvel", "onFailedToReceiveInterstitialAd; errorCode: "+errorCode + " errorReason: "+ errorReason.toString());
	}


	/**
	 * Shows the interstitial as soon as it arrives, from this activity, with the network and ad
	 * the callback supplied.
	 */
	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork sdkNetwork, String publisherId, AdMarvelAd adMarvelAd) {
		Log.e("admarvel", "onReceiveInterstitialAd");
		adMarvelInterstitialAds.displayInterstitial(SignupActivity.this,sdkNetwork, publisherId,adMarvelAd);
		if(sdkNetwork.equals(SDKAdNetwork.ADMARVEL)){
		}
	}

	@Override
	public void onRequestInterstitialAd() {
	}
	
    
    /**
     * Back counts a screen change and leaves for LoginActivity; the method returns false for every
     * key, so no key is reported as consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
           switch(keyCode)
             {
                  case KeyEvent.KEYCODE_BACK:
                	  
                	  // Increment and commit before finishing, so the stored count includes this
                	  // exit.
                	  screen_count++;   
                	  prefsEditorMain=myPrefsSignup.edit();
                	    prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
                		prefsEditorMain.commit();	
                	  
                	  Intent int_back=new Intent(SignupActivity.this,LoginActivity.class);
              	      startActivity(int_back);
              	      finish();
                    
                  break;


             }
           return false;

    }

    /**
     * The Flurry session opened here is closed in onStop, so each visible period gets one session.
     */
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
	public void onStop(){
	
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
    
 
    /**
     * Builds dialogs by id: 0 confirms signup and moves to TeamSelectActivity, 1 reports an email
     * already in use and only dismisses. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog= null;
        switch(id) {

        case 0:
        	 AlertDialog.Builder data_build = new AlertDialog.Builder(this);
        	try {
        		
        		data_build.setMessage("Signup Successfully...");
        		data_build.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        			
        			public void onClick(DialogInterface dialog, int id) {
        				Intent int_team=new Intent(SignupActivity.this,TeamSelectActivity.class);
        		      	startActivity(int_team);
        				finish();
        			}
        		});

    		} catch (Exception e) {
    			
    		}
    		dialog = data_build.create();
		break;
        
        case 1:
            AlertDialog.Builder valid = new AlertDialog.Builder(this);
            try {
            		valid.setMessage("Email already exist");
            		valid.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

    				public void onClick(DialogInterface dialog, int id) {
    					dialog.dismiss();
    				}
            		});

        		} catch (Exception e) {
        			
        		}
        		dialog = valid.create();
		break;
        
        }
        return dialog;
    }
	
	/**
	 * Handles results tagged with request number 2, the same number the signup button passes to
	 * HttpHelper; other numbers are ignored. A non-empty list means the account was created, and
	 * an empty one shows dialog 1.
	 */
	public void setResponseFromRequest(ArrayList<SignupData> signupData, int requestNumber){
			if(requestNumber == 2){
				 arrSignup=signupData;
				 // size() is called directly, so signupData must not be null here.
				 if(arrSignup.size()>0)
				 {
					signup_flag=true;
					 screen_count++; 
					// guid and uid come from static fields on SignupData, not from a list element.
					guid=SignupData.guid;
					uid=SignupData.userid;

					// Every linking call needs the guid set above; addoAuth also needs the token
					// kept in access, and updateFb uses fb_id with the email in its "~" form.
					if(fb_flag)
					{
						addLinktoServer();
						addoAuth(access);
						
						updateFb();
						
						getUserSocial();
						addUserSocial();
						
					}
					
					// EMAIL and PASSWORD are upper-case keys, separate from the lower-case ones
					// written when the button was pressed; the email is stored in its "~" form.
					prefsEditorMain = myPrefsSignup.edit();
					prefsEditorMain.putString("GUID", guid);
					prefsEditorMain.putString("UID", uid);
					prefsEditorMain.putString("EMAIL",eMailS);
					prefsEditorMain.putString("PASSWORD",passWord);
					prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
					prefsEditorMain.putBoolean("SIGNUP_FLAG",signup_flag);
					prefsEditorMain.commit();
					
					
					 Intent int_team=new Intent(SignupActivity.this,TeamSelectActivity.class);
				      	startActivity(int_team);
				      	SignupActivity.this.finish();
				
				}
				
				
				else
				{
					// Empty result list: show the email-exists dialog and stay on the form so the
					// user can change the address.
					showDialog(1);
				} 
			}
			
		
		}
	/**
	 * Registers fb_id as the facebook.com social id for guid and collects the returned SocialID
	 * rows into arrSocialAdd; a missing or empty result shows a generic error toast.
	 */
	public void addUserSocial()
	{
		try {
				String add_social="https://www.service-host.example/service.svc/AddUserSocialID/v1/" +guid +"/facebook.com/"+fb_id;
				// On a timeout doc is not reassigned, so it still holds the previous call's
				// response and the parsing below runs on that.
				doc = webAPIRequest.performGet(add_social);
			}catch(SocketTimeoutException e){
				e.printStackTrace();
				Toast.makeText(SignupActivity.this,"We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
			}
			try {
				if (doc != null) {
					// Expects a DocumentElement root that wraps UserSocialID rows; if the root is
					// absent, elements is null, the exception is caught below and arrSocialAdd
					// keeps its old value.
					Element elements = (Element)doc.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = elements.getElementsByTagName("UserSocialID");
					arrSocialAdd = new ArrayList<SocialIDData>();
					for(int j=0; j<nlist.getLength(); j++){
						SocialIDData social_id = new SocialIDData();
						Element childNode =(Element)nlist.item(j);
						// SocialID is stored through the class rather than the new object, so
						// after the loop it holds the last row's value; getValueFromNode yields
						// null when the tag or its text is missing.
						SocialIDData.social_id = getValueFromNode(childNode,"SocialID");
						
						
						arrSocialAdd.add(social_id);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

            // Null means parsing never reached the list; size 0 means the root had no UserSocialID
            // rows.
            if(arrSocialAdd == null || arrSocialAdd.size()==0)
            {
            	Toast.makeText(SignupActivity.this,"Some error occured...",Toast.LENGTH_LONG).show();
            }
	}
	
	
	
    // facebook

	
	public void getUserSocial()
	{
		// Reads the facebook.com social ids already on record for guid, with the same parsing and
		// error handling as addUserSocial, which runs next and rebuilds the same list.
		try {
				String social_url="https://www.service-host.example/service.svc/UserSocialID/v1/"+guid +"/facebook.com";
				doc = webAPIRequest.performGet(social_url);
			}catch(SocketTimeoutException e){
				e.printStackTrace();
				Toast.makeText(SignupActivity.this,"We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
			}
			try {
				if (doc != null) {
					Element elements = (Element)doc.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = elements.getElementsByTagName("UserSocialID");
					arrSocialAdd = new ArrayList<SocialIDData>();
					for(int j=0; j<nlist.getLength(); j++){
						SocialIDData social_id = new SocialIDData();
						Element childNode =(Element)nlist.item(j);
						SocialIDData.social_id = getValueFromNode(childNode,"SocialID");
						
						
						arrSocialAdd.add(social_id);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

            if(arrSocialAdd == null || arrSocialAdd.size()==0)
            {
            	Toast.makeText(SignupActivity.this,"Some error occured...",Toast.LENGTH_LONG).show();
            }
	}
	
	
	
	/**
	 * Asks the service to attach fb_id to the account with email eMailS, then appends one FbData
	 * per Updated element; results pile up in arrFbUpdate across calls and no message is shown
	 * either way.
	 */
	public void updateFb()
	{
		try {
				// eMailS is already in its "~" form here, the same encoding used in the signup
				// URL.
				String update_url="https://www.service-host.example/service.svc/UpdateFBIDonEmail/v1/"+fb_id+"/" +eMailS;
				doc = webAPIRequest.performGet(update_url);
			}catch(SocketTimeoutException e){
				e.printStackTrace();
				Toast.makeText(SignupActivity.this,"We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
			}
			try {
				if (doc != null) {
					NodeList nlist = doc.getElementsByTagName("Updated");
					if(arrFbUpdate == null){
						arrFbUpdate = new ArrayList<FbData>();
					}
					for(int j=0; j<nlist.getLength(); j++){
						FbData fb = new FbData();
						Element childNode =(Element)nlist.item(j);
						FbData.update_message = getValueFromNode(childNode,"Updated1");
						
						
						arrFbUpdate.add(fb);
					}
				} 
			} catch (Exception e) {
								e.printStackTrace();
			}

	}
	
	
	/**
	 * Stores the Facebook token in the OAuth table for guid; the "%20" path segment is sent as an
	 * encoded space. A toast confirms the link when arrFacebook holds at least one Oauthtable row.
	 */
	public void addoAuth(String token)
	{
		try {
				String add_url="https://www.service-host.example/service.svc/OauthTableAdd/v1/"+guid+"/%20/facebook.com/"+token;
				doc = webAPIRequest.performGet(add_url);
			}catch(SocketTimeoutException e){
				e.printStackTrace();
				Toast.makeText(SignupActivity.this,"We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
			}
			try {
				if (doc != null) {
					Element elements = (Element)doc.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = elements.getElementsByTagName("Oauthtable");
					if(arrFacebook == null){
						arrFacebook = new ArrayList<FourSquareData>();
					}
					for(int j=0; j<nlist.getLength(); j++){
						FourSquareData four_data = new FourSquareData();
						Element childNode =(Element)nlist.item(j);
						FourSquareData.openid = getValueFromNode(childNode,"openid");
						FourSquareData.email = getValueFromNode(childNode,"EmailAddress");
						
						arrFacebook.add(four_data);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}   
         // arrFacebook is created once and never cleared, so rows from an earlier call in this
         // activity also count toward this check.
         if(arrFacebook != null && arrFacebook.size()>0)
			{
				Toast.makeText(SignupActivity.this,"Successfully linked with Facebook", Toast.LENGTH_LONG).show();

			}
	}
	
	/**
	 * Fetches the social links list for guid and appends one SocialDetailData per Oauthtable row;
	 * the toast appears whenever that list is non-empty.
	 */
	public void addLinktoServer()
	{
		try {
				String social_url="https://www.service-host.example/service.svc/SocialLinksList/v1/"+guid;
				doc = webAPIRequest.performGet(social_url);
			}catch(SocketTimeoutException e){
				e.printStackTrace();
				Toast.makeText(SignupActivity.this,"We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
			}
			try {
				if (doc != null) {
					Element elements = (Element)doc.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = elements.getElementsByTagName("Oauthtable");
					if(arrSocialData == null){
						arrSocialData = new ArrayList<SocialDetailData>();
					}
					for(int j=0; j<nlist.getLength(); j++){
						SocialDetailData social = new SocialDetailData();
						Element childNode =(Element)nlist.item(j);
						SocialDetailData.open_id = getValueFromNode(childNode,"openid");
						
						arrSocialData.add(social);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
         if(arrSocialData != null && arrSocialData.size()>0)
			{
				Toast.makeText(SignupActivity.this,"Updated with Facebook", Toast.LENGTH_LONG).show();

			}
	}
	
	
	// end facebook
	
	public void getAdds(){
    /***   for ad marvel adding  ***/
		
		handler=new AdMarvelInitializedHandler();
		
		adMarvelInterstitialAds=new AdMarvelInterstitialAds(this,0,7499117,0x0000FF00,0);
		
		// Targeting values are fixed; the listener is set statically before the request so the
		// receive callback reaches this activity.
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("KEYWORDS", "games");
		targetParams.put("GENDER", "female");
		targetParams.put("SIZE", "VIDEOPRE");
		targetParams.put("APP_VERSION", "1.0.0");
		targetParams.put("INT_TYPE", "ScreenChange");
		
		/* Set a listener to get callbacks. */
		AdMarvelInterstitialAds.setListener(SignupActivity.this);
		
		adMarvelInterstitialAds.requestNewInterstitialAd(SignupActivity.this,targetParams,"YOUR_ADMARVEL_PARTNER_ID","YOUR_ADMARVEL_SITE_ID");
		
    /***   end for ad marvel adding  ***/	
		
		
	}

    


	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.signup);
        // Created before any click handler or response path can use it.
        webAPIRequest = new WebAPIRequest();

        myPrefsSignup = getSharedPreferences("myPrefs",MODE_PRIVATE);
        // The count is shared with other screens through the preference. For example, a stored 7
        // becomes 0 and triggers getAdds, while a stored 6 shows nothing.
        screen_count=myPrefsSignup.getInt("SCREEN_COUNT",0);
            

            // an interstitial ad is shown every seventh screen change
            if(screen_count>=7)
        	{
        	  screen_count=0;
        	  prefsEditorMain = myPrefsSignup.edit();
      		  prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
      		  prefsEditorMain.commit();	
        	  
        	  getAdds();
        	}         
        
    
        
    	// The access token is only logged as present or absent; the session is really used when
    	// the Facebook button authorizes.
    	authenticatedFacebook = new Facebook("YOUR_FACEBOOK_AUTH_APP_ID");
        String token = authenticatedFacebook.getAccessToken();
        Log.d("", ""+(token != null));
		bDay="";
		bMonth="";
		bYear="";
        sex="";
        UserMnumber = "";
        eMailS = "";
        passWord = "";
       lName = (EditText)findViewById(R.id.eLname);
      
       // Each text field gets the same listener: Done or an Enter key-down is reported as handled,
       // so the editor skips its default action, and anything else falls through.
       lName.setImeOptions(EditorInfo.IME_ACTION_DONE);
       lName.setOnEditorActionListener(new EditText.OnEditorActionListener() {
           public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
               // keyEvent can be null for IME actions; the short-circuit on actionId means it is
               // not touched for Done.
               if ((actionId == EditorInfo.IME_ACTION_DONE)
                       || ((keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                               && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

                   return true;

               }

               return false;

           }

       });
        fName = (EditText)findViewById(R.id.eFname);
      
        fName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        fName.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                if ((actionId == EditorInfo.IME_ACTION_DONE)
                        || ((keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                                && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

                    return true;

                }

                return false;

            }

        });
        eMail = (EditText)findViewById(R.id.eEmail);
      eMail.setImeOptions(EditorInfo.IME_ACTION_DONE);
      eMail.setOnEditorActionListener(new EditText.OnEditorActionListener() {
          public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
              if ((actionId == EditorInfo.IME_ACTION_DONE)
                      || ((keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                              && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

                  return true;

              }

              return false;

          }

      });
        
       password = (EditText)findViewById(R.id.ePassword);
      
       password.setImeOptions(EditorInfo.IME_ACTION_DONE);
       password.setOnEditorActionListener(new EditText.OnEditorActionListener() {
           public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
               if ((actionId == EditorInfo.IME_ACTION_DONE)
                       || ((keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                               && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

                   return true;

               }

               return false;

           }

       });
       
        Mnumber = (EditText)findViewById(R.id.eMobile);
        Mnumber.setImeOptions(EditorInfo.IME_ACTION_DONE);
        Mnumber.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                if ((actionId == EditorInfo.IME_ACTION_DONE)
                        || ((keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                                && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

                    return true;

                }

                return false;

            }

        });
        
        
        // Tapping the logo counts a screen change, like Back, and returns to LoginActivity.
        headLogo=(ImageView)findViewById(R.id.head_logo);
  		headLogo.setOnClickListener(new View.OnClickListener(){

  			public void onClick(View v) {
  				
  				   screen_count++;   
             	  prefsEditorMain=myPrefsSignup.edit();
             	    prefsEditorMain.putInt("SCREEN_COUNT",screen_count);
             		prefsEditorMain.commit();	
  				
  				
  	      	   Intent int_home=new Intent(SignupActivity.this,LoginActivity.class);
  	      	      	startActivity(int_home);
  	      	      	finish();

  			}
  			
  		});
        
		// Shared message dialog: its text is set just before each show(), and it cannot be
		// cancelled with Back, only with OK.
		builder = new AlertDialog.Builder(this);
		builder.setMessage("")
		       .setCancelable(false)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(final DialogInterface dialog, final int id) {
		                dialog.dismiss();
		           }
		       });
		 mEmptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
		 mEmptyText = (TextView) findViewById(R.id.emptyText);
    	spinnersex = (Spinner) findViewById(R.id.spinner);
    	// Sex, day and month choices come from array resources; the selected strings are read
    	// directly at signup, so the item listeners do nothing.
    	ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.sex_array, android.R.layout.simple_spinner_item);
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	spinnersex.setAdapter(adapter);
    	spinnersex.setOnItemSelectedListener(new MyOnItemSelectedListener());
    	
    	spinnerday = (Spinner) findViewById(R.id.spinner1);
    	ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, R.array.day_array, android.R.layout.simple_spinner_item);
    	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	spinnerday.setAdapter(adapter1);
    	spinnerday.setOnItemSelectedListener(new MyOnItemSelectedListener());
    	
    	spinnermonth = (Spinner) findViewById(R.id.spinner2);
    	ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.month_array, android.R.layout.simple_spinner_item);
    	adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	spinnermonth.setAdapter(adapter2);
    	spinnermonth.setOnItemSelectedListener(new MyOnItemSelectedListener());
    	
    	// Builds the year list newest first, with a placeholder at index 0.
    	int mYear;
    	int lowYear;
    	mYear = Calendar.getInstance().get(Calendar.YEAR) ;
    	// One past the current year, so maxYear minus a birth year gives its spinner index: with
    	// current year Y, year Y sits at index 1 and Y - 30 at index 31.
    	maxYear = mYear + 1;
    	lowYear = mYear - 110 ;
    	int i = 1;
    	// Length 111: index 0 holds "YY", and the loop fills indices 1 to 110 with mYear down to
    	// lowYear + 1, stopping once mYear reaches lowYear.
    	String [] years = new String[mYear - lowYear + 1];
    	years[0] = "YY";
    	while(mYear > lowYear)
    		years[i++] = Integer.toString(mYear--);
    	spinneryear = (Spinner) findViewById(R.id.spinner3);
    	ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,years);
    	adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	spinneryear.setAdapter(adapter3);
    	spinneryear.setOnItemSelectedListener(new MyOnItemSelectedListener());
    	
    	

    	// Facebook sign-in always forces the dialog and reports through TestLoginListener; an
    	// exception from authorize is shown in the message dialog.
    	fbutton = (Button)findViewById(R.id.facebookbtn);
        fbutton.   setOnClickListener(new View.OnClickListener(){

            public void onClick(View v)
			{
				try{
					authenticatedFacebook.authorize(SignupActivity.this,PERMISSIONS,Facebook.FORCE_DIALOG_AUTH, new TestLoginListener());
				  }
				catch(Exception e)
				   {
					   builder.setMessage("error"+e.toString()).show();
				   }
			}


        });
    	
		sbutton = (Button)findViewById(R.id.signupbutton);
		sbutton.   setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
                
				
                 // Without an active network only a toast is shown, and nothing is read from the
                 // form.
                 if(!getConnectionState())
                     {
                      Toast.makeText(SignupActivity.this,"Please check your internet connection...",Toast.LENGTH_LONG).show();
                     }
                    
                 else
                    {
				try{
						
					     
					    bDay=(String)spinnerday.getSelectedItem();
					    bMonth=(String)spinnermonth.getSelectedItem();
					    bYear=(String)spinneryear.getSelectedItem();
					    sex=(String)spinnersex.getSelectedItem();
					    
					    // && binds tighter than ||, so this fires only when all three are empty or
					    // all three show placeholders; a partly chosen date passes through. The
					    // fallback 1-1-3000 is then sent, and signup still goes ahead behind the
					    // message.
					    if(bMonth.equalsIgnoreCase("")&&bDay.equalsIgnoreCase("")&&bYear.equalsIgnoreCase("")||bMonth.equalsIgnoreCase("MM")&&bDay.equalsIgnoreCase("DD")&&bYear.equalsIgnoreCase("YY"))
					    	{
					    	builder.setMessage("Your Birth Day is Missing:").show();
					    	bMonth="1";
					    	bDay="1";
					    	bYear="3000";
					    	}
				         
				        // The address is sent with "@" turned into "~"; emailValidation turns it
				        // back before matching.
				        eMailS=eMail.getText().toString();
					    eMailS = eMailS.replace("@", "~");
				        eMailS.replace(".", ",");
					    // Only the mobile number is trimmed; the other fields are taken as typed.
					    UserMnumber=Mnumber.getText().toString().trim();
					    passWord=password.getText().toString();
					    
					    // Non-short-circuit | evaluates every test; an empty name, email, password
					    // or sex blocks the request, while mobile number and birth date are not
					    // checked here.
					    if((lName.getText().toString().equalsIgnoreCase(""))|
				    	   (fName.getText().toString().equalsIgnoreCase(""))|
				    	   (eMailS.equalsIgnoreCase(""))|
                		   (passWord.equalsIgnoreCase("")|
                		   (sex.equalsIgnoreCase("")))
                		   )
                			{
					    	Toast.makeText(v.getContext(),"Required Fields are Missing",Toast.LENGTH_LONG).show();
					    	}
					    else if(!emailValidation(eMailS))
        					 {

        						 Toast.makeText(SignupActivity.this,"Email is not valid...",Toast.LENGTH_LONG).show();
                    	
        					 }
					    
					    
					    else{
					    
					    	      // Saves the password and the "~"-form email under lower-case
					    	      // keys before the request is sent, whatever its result.
					    	      prefsEditorMain=myPrefsSignup.edit();
					    	      prefsEditorMain.putString("password",passWord);
					    	      prefsEditorMain.putString("email",eMailS);
					    	      prefsEditorMain.commit();
					    
					    	 // An empty mobile number becomes "111", so the mobile path segment is
					    	 // never empty.
					    	 if(UserMnumber.equalsIgnoreCase(""))
					    	   {
					    		 UserMnumber="111";
					    	   }
					    	     try{
								          // Names, password and mobile go through Utils.encode;
								          // the "~" email, sex and the month-day-year date go into
								          // the path unchanged, and the trailing 6 is fixed.
								          String url = "https://www.service-host.example/service.svc/adduserv2/v1/"+Utils.encode(fName.getText().toString())+
								          "/" + Utils.encode(lName.getText().toString()) +
								           "/" + eMailS + 
								           "/" + Utils.encode(password.getText().toString())+
								           "/" + sex +
								           "/" + Utils.encode(UserMnumber) +
								           "/" + bMonth+
								           "-" + bDay +
								           "-" + bYear +
								           "/6" ;
								        // Request number 2 matches the only branch that
								        // setResponseFromRequest handles.
								        HttpHelper hp =  new HttpHelper(2,SignupActivity.this,"Loading...");
								  	     hp.execute(new String[]{url});
					    
							    	 }catch(Exception e){
					    	   e.printStackTrace();
							   } 
					    }
                
				}catch(Exception e){
					e.printStackTrace();
				}
		         }   
			}


      });
    }
    
    /**
     * No-op listener; spinner values are read directly when the signup button is pressed.
     */
    public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

    	
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {

        }

        public void onNothingSelected(AdapterView<?> parent) {
    	 // Do nothing.
        }
    }	  
    
    
    // validation for email
    
    public boolean emailValidation(String emailstring) 
    {
           
    	// Accepts the email in either form, turning "~" back into "@" before matching.
    	Log.d("hello", "inside email method");
    	String email;
    	if (emailstring.contains("~")) {
    		email=emailstring.replaceAll("~", "@");
    		}
    	
    	else
    	{
    		email=emailstring;
    	}
    	
            Matcher emailMatcher;
            Pattern emailPattern = Pattern
                            .compile("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+");
        
             emailMatcher = emailPattern.matcher(email);
            Log.d("return", ""+emailMatcher.matches());
            // matches() is evaluated again from the start, so the logged and returned values
            // agree.
            return emailMatcher.matches();
    }
    
    
    /**
     * Keeps the Facebook token under "Token" in the shared preferences.
     */
    public void save(String access_token) {
        prefsEditorMain=myPrefsSignup.edit();
        prefsEditorMain.putString("Token",access_token);
        prefsEditorMain.commit();
        
      }
    

    /**
     * True whenever an active network info object exists; its connected state is not checked.
     */
    private  boolean getConnectionState() {
        
        context=getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
                return true;
        } else {
                return false;
        }
    }
    
    
    
    
    // facebook

	public boolean testAuthenticatedApi() {
	    // Runs after the login dialog completes: saves the token, fetches the "me" profile,
	    // prefills the form, sets fb_id and fb_flag, then logs out. Returns true only if all of
	    // that finished, and the listener ignores the result.
	    boolean succes = false;

	    // An invalid session skips everything and returns false.
	    if (authenticatedFacebook.isSessionValid()) {
	      try {
	        access = authenticatedFacebook.getAccessToken();
	        save(access);
	        Log.d("Tests", "Testing request for 'me'");
	      // From here on, any failure, such as a missing JSON key, is caught by the Throwable
	      // handler and stops the remaining steps.
	      String respon = authenticatedFacebook.request("me");

	      JSONObject response = Util.parseJson(respon);

	        // Fields are filled in order, so a missing key stops part way: without "email" the
	        // names are set, but fb_id is not and fb_flag stays false, so no Facebook linking
	        // happens after signup.
	        if (response.getString("name") != null &&
	            !response.getString("name").equals("")) {
	          lName.setText(response.getString("last_name"));
	          fName.setText(response.getString("first_name"));
	          eMail.setText(response.getString("email"));
	          String birth=response.getString("birthday");
	          fb_id=response.getString("id");
	          fb_flag=true;
	       
	          
	          // Male selects position 0 and female position 1; any other value leaves the sex
	          // spinner as it was.
	          if(response.getString("gender").equals("male"))
	          {
	          spinnersex.setSelection(0);  
	          }
	          if(response.getString("gender").equals("female"))
	          {
	          spinnersex.setSelection(1);  
	          } 
	          
	            // birthday comes as MM/DD/YYYY
	            spinnerday.setSelection(Integer.parseInt(birth.substring(3,5)));
	            // Characters 0-1 give the month, 3-4 the day and 6 onward the year, and each
	            // number is used directly as a spinner position.
	            spinnermonth.setSelection(Integer.parseInt(birth.substring(0,2)));
	            // maxYear minus the year matches the list built in onCreate, so a birth year 30
	            // years before the current one lands at index 31.
	            spinneryear.setSelection(maxYear-Integer.parseInt(birth.substring(6)));
	           // Logging out ends the Facebook session, but the token is already kept in access
	           // and in preferences for addoAuth after signup.
	           authenticatedFacebook.logout(SignupActivity.this);
	          builder.setMessage("Please Verify Your Details").show();
	          succes = true;
	         }
	        

	      } catch (Throwable t) {
	    	  // Because every Throwable is caught here, a bad profile leaves the form partly
	    	  // filled and succes false.
	    	  t.printStackTrace();
	        }
	    }
	    
	    return succes;
	  }
		/**
		 * Receives the outcome of authorize; only onComplete acts, cancel does nothing and errors
		 * are only printed.
		 */
		public class TestLoginListener implements Facebook.DialogListener {

		    public void onComplete(Bundle values) {
		      testAuthenticatedApi();

		    }
		    public void onCancel() {
		     
		    }
		    public void onError(DialogError error) {

		    	error.printStackTrace();


		    }
		    public void onFacebookError(FacebookError error) {
		    	
		    	error.printStackTrace();


		}
		}
		
		
		

	    /**
	     * Returns the text of the first tagName element under childNode; a missing element, a
	     * missing child node or any other exception gives null.
	     */
	    String getValueFromNode(Element childNode,String tagName){
			String strValue=null;
			try{
				Element node = (Element)childNode.getElementsByTagName(tagName).item(0);
				strValue = node.getChildNodes().item(0).getNodeValue();
			}catch(Exception e){
				
			}
			return strValue;
		}
	    
	    //end facebook
	    
	  //admarvel ad
		private class AdMarvelInitializedHandler implements AdMarvelInitializeListener {

			/** Handler method for initialization callback. */
			public void onInitialized(SDKAdNetwork adnetwork) {
				// Only the AdMarvel network's initialization sets the flag; other networks are
				// ignored.
				if(adnetwork.equals(SDKAdNetwork.ADMARVEL)) {
					admarvelInitialized = true;
				}
			}
		}


}
