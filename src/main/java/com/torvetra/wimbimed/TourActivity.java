/*
 * Shows a seven-page image tour that the user pages through by swiping, with two rows of indicator
 * dots, then sends the user on to another screen. Each way out (the back key, the cross button,
 * the header logo, or a tap on the last tour image) first adds one to a SCREEN_COUNT value saved
 * in the "myPrefs" preferences, then starts the next activity and finishes this one. When onCreate
 * finds that count at 7 or more, it resets it to 0 and requests an AdMarvel interstitial through
 * getAdds. The interstitial listener callbacks show the ad as soon as it arrives and record its
 * activity, so onStop can tell whether the ad is covering the tour. Swipes go through
 * MyGestureDetector, which moves the shared position field and swaps the dots and the page image.
 */
package com.torvetra.wimbimed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInitializeListener;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelInterstitialAds.AdMarvelInterstitialAdListener;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.AdMarvelView.AdMarvelViewListener;
import com.admarvel.android.ads.SDKAdNetwork;
import com.admarvel.android.ads.Utils.ErrorReason;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class TourActivity extends Activity implements AdMarvelViewListener, AdMarvelInterstitialAdListener, OnClickListener {
	
	AdMarvelInitializedHandler handler;
	
	/**
	 * Assigned in onCreate, so every handler that edits it depends on onCreate having run. The
	 * same file holds SCREEN_COUNT, EMAIL, PASSWORD, SIGNUP_FLAG and CHECK_TOUR.
	 */
	SharedPreferences myPrefsTour;
	SharedPreferences.Editor prefsEditorMain;
	
	/**
	 * Read once in onCreate with "" as the default. The routing code treats a value equal to "" as
	 * meaning no stored credential.
	 */
	String user_email, user_password;
	
	ImageView tourimgview,headLogo,tour_last_image;
	
	/**
	 * There is one dot of each set per page. A swipe shows the word-named dot of the page it
	 * enters. For the page it leaves, it hides the word-named dot and shows the digit-named dot.
	 */
	ImageView dot1,dot2,dot3,dot4,dot5,dot6,dot7;
	ImageView dotOne,dotTwo,dotThree,dotFour,dotFive,dotSix,dotSeven;
	Button home,cross;
	/**
	 * Index of the tour page being shown, starting at 0. Only MyGestureDetector.onFling changes
	 * it, and it selects both the dot pair and the entry of imgtourarry.
	 */
	int position;
	
	/**
	 * A fling counts as a page turn only if it moves at most 250 px vertically, more than 120 px
	 * horizontally, and faster than 200 px/s horizontally. For example, a 150 px leftward move at
	 * 300 px/s with 40 px of vertical drift advances one page. The same move with 260 px of drift
	 * is ignored.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private GestureDetector gestureDetector;
	public OnTouchListener gestureListener;
	
	/**
	 * Page images, indexed by position. onCreate shows index 0.
	 */
	int[] imgtourarry={R.drawable.tour1,R.drawable.tour2,R.drawable.tour3,
			   		   R.drawable.tour4,R.drawable.tour5,R.drawable.tour6,R.drawable.tour7};
	Activity activity = this;
	
	/**
	 * Number of times the tour has been left, loaded from SCREEN_COUNT in onCreate. Each exit path
	 * adds one and commits it before navigating, so the value is saved even though finish()
	 * follows.
	 */
	int screen_count = 0; 
	boolean signup_flag=false,check_tour_flag=false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			
			screen_count=screen_count+1;	
			prefsEditorMain = myPrefsTour.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			prefsEditorMain.commit();
			
			Intent int_back = new Intent(TourActivity.this, LoginCategoryActivity.class);
		    startActivity(int_back); 
		    finish();
		}
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.finish();	
	}
	@Override
	public void onStart() 
	{
		super.onStart();
		// Starts the analytics session that onStop closes with onEndSession.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop()
	{
		// A stop finishes the tour, so this screen never resumes from the background. Only while
		// an interstitial ad's screen covers it (recorded from its launch until
		// onCloseInterstitialAd) is it kept, as the closed ad returns here.
		super.onStop();
		FlurryAgent.onEndSession(this);
		if(adMarvelActivity==null && adMarvelVideoActivity==null){
			activity.finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.tour_activity);
	    
	    myPrefsTour = getSharedPreferences("myPrefs", MODE_PRIVATE);
	    
	    screen_count = myPrefsTour.getInt("SCREEN_COUNT", 0);
	    user_email = myPrefsTour.getString("EMAIL", "");
	    user_password  = myPrefsTour.getString("PASSWORD", "");
	    signup_flag = myPrefsTour.getBoolean("SIGNUP_FLAG", false);
	    check_tour_flag  = myPrefsTour.getBoolean("CHECK_TOUR", false);
	    
	    dot1 = (ImageView)findViewById(R.id.dot1);
	    dot2 = (ImageView)findViewById(R.id.dot2);
	    dot3 = (ImageView)findViewById(R.id.dot3);
	    dot4 = (ImageView)findViewById(R.id.dot4);
	    dot5 = (ImageView)findViewById(R.id.dot5);
	    dot6 = (ImageView)findViewById(R.id.dot6);
	    dot7 = (ImageView)findViewById(R.id.dot7);
	    
	    dotOne = (ImageView)findViewById(R.id.dotOne);
	    dotTwo = (ImageView)findViewById(R.id.dotTwo);
	    dotThree = (ImageView)findViewById(R.id.dotThree);
	    dotFour = (ImageView)findViewById(R.id.dotFour);
	    dotFive = (ImageView)findViewById(R.id.dotFive);
	    dotSix = (ImageView)findViewById(R.id.dotSix);
	    dotSeven = (ImageView)findViewById(R.id.dotSeven);
	    
	    
	    // Resets and commits the count before requesting the ad, so the next ad needs seven more
	    // exits. For example, a stored 6 becomes 7 on the next exit; the following onCreate sees
	    // 7, saves 0 and calls getAdds.
	    if(screen_count>=7){
	    	screen_count=0;
	    	prefsEditorMain = myPrefsTour.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			prefsEditorMain.commit();
			
			getAdds();
	    }
	    cross=(Button)findViewById(R.id.btnCross);
	    // The cross button chooses a destination in order. MenuActivity if email and password are
	    // both non-empty and SIGNUP_FLAG is true. Otherwise MenuActivity if CHECK_TOUR is true.
	    // Otherwise SignupActivity. With both credentials stored but both flags false, it opens
	    // SignupActivity.
	    cross.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				screen_count=screen_count+1;
				
				prefsEditorMain = myPrefsTour.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				
				if((!user_email.equals(""))&&(!user_password.equals(""))&&(signup_flag))
				{
					Intent int_home = new Intent(TourActivity.this, MenuActivity.class);
					startActivity(int_home);
					finish();
				}
				else if(check_tour_flag){
						
						Intent int_home = new Intent(TourActivity.this, MenuActivity.class);
						startActivity(int_home);
						finish();
					}
					else
				{
					
					Intent int_home = new Intent(TourActivity.this, SignupActivity.class);
					startActivity(int_home);
					finish();
				}
				
			}
		});
	    
	    headLogo = (ImageView) findViewById(R.id.head_logo);
		// The logo ignores both flags: only the stored email and password decide between
		// MenuActivity and LoginCategoryActivity.
		headLogo.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				screen_count=screen_count+1;
				
				prefsEditorMain = myPrefsTour.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				
				
                if((!user_email.equals(""))&&(!user_password.equals("")))
				{
					Intent int_home = new Intent(TourActivity.this, MenuActivity.class);
					startActivity(int_home);
					finish();
				}
				else
				{
					
					Intent int_home = new Intent(TourActivity.this, LoginCategoryActivity.class);
					startActivity(int_home);
					finish();
				}
				
			}
		});
	    
	    
	    // The detector receives only touches that land on tourimgview, passed on by
	    // gestureListener below.
	    gestureDetector = new GestureDetector(new MyGestureDetector());
	    gestureListener = new OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            return gestureDetector.onTouchEvent(event);
	        }
	    };
	    
	    tourimgview = (ImageView) findViewById(R.id.imgtour);
	    tour_last_image = (ImageView) findViewById(R.id.imgtourlast);
	    // Registering a click listener makes the view clickable. Its own touch handling then
	    // consumes the ACTION_DOWN that the gesture detector leaves unconsumed, so later move and
	    // up events keep reaching the detector for fling detection.
	    tourimgview.setOnClickListener(this);
	    tourimgview.setOnTouchListener(gestureListener);
	    tourimgview.setImageResource(imgtourarry[0]);
	}
	
	/**
	 * Creates the interstitial object, builds the targeting parameters, registers this activity as
	 * the static interstitial listener and sends the request. The result arrives later through
	 * onReceiveInterstitialAd or onFailedToReceiveInterstitialAd.
	 */
	public void getAdds(){
		handler = new AdMarvelInitializedHandler();
	    adMarvelInterstitialAds = new AdMarvelInterstitialAds(this,0,7499117,65280,0);
	   
		Map<String,String> targetParams = new HashMap<String,String>();
		
		//INPUT DATA TO SET TARGETED ADS
		targetParams.put("KEYWORDS","games");
		targetParams.put("GENDER","female");
		targetParams.put("SIZE","VIDEOPRE");
		targetParams.put("APP_VERSION", "1.0.0");
		targetParams.put("INT_TYPE", "ScreenChange");
		AdMarvelInterstitialAds.setListener(this);
		
		adMarvelInterstitialAds.requestNewInterstitialAd(this,targetParams,"YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_SITE_ID");
	}
	/**
	 * Runs only from the click listener that onFling puts on the last tour image. It counts an
	 * exit, then opens MenuActivity when both stored credentials are non-empty and SignupActivity
	 * otherwise; unlike the cross button, it checks no flags.
	 */
	private void showSignup() {
		
		screen_count=screen_count+1;
		prefsEditorMain = myPrefsTour.edit();
		prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
		prefsEditorMain.commit();
		
		
		
		if((!user_email.equals(""))&&(!user_password.equals("")))
		{
		
			Intent int_home = new Intent(TourActivity.this, MenuActivity.class);
			startActivity(int_home);
			finish();
		}
		else
		{
			
		Intent intent=new Intent(this,SignupActivity.class);
		this.startActivity(intent);
		this.finish();
		}
	}
	  /**
	   * Banner-view callbacks required by AdMarvelViewListener. Each one is empty, so banner
	   * events do nothing here.
	   */
	  @Override
      public void onClickAd(AdMarvelView arg0, String arg1) {


      }

      @Override
      public void onClose() {
              
      }

      @Override
      public void onExpand() {
              
      }

      @Override
      public void onFailedToReceiveAd(AdMarvelView arg0,
                      int responseCode, ErrorReason reason) {

      }

      @Override
      public void onReceiveAd(AdMarvelView arg0) {
              
      }

      @Override
      public void onRequestAd(AdMarvelView arg0) {
              
      }
	
	  /**
	   * Set by the launch callbacks and cleared in onCloseInterstitialAd. A non-null value means
	   * an ad screen is on top of the tour, which onStop checks before finishing.
	   */
	  private AdMarvelActivity adMarvelActivity= null;
  	  private AdMarvelVideoActivity adMarvelVideoActivity= null;
      private AdMarvelInterstitialAds adMarvelInterstitialAds;
      AdMarvelView adMarvelView = null;
      private boolean admarvelInitialized = false;
	    
		@Override
		public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity adMarvelVideoActivity) {
			Log.e("admarvel","onAdmarvelVideoActivityLaunched");
			this.adMarvelVideoActivity= adMarvelVideoActivity;
		}

		@Override
		public void onAdmarvelActivityLaunched(AdMarvelActivity adMarvelActivity) {
			Log.e("admarvel","onAdmarvelActivityLaunched");
			this.adMarvelActivity=adMarvelActivity;
		}
		@Override
		public void onCloseInterstitialAd() {
			Log.e("admarvel","onCloseInterstitialAd");
			if(adMarvelActivity!=null){
				adMarvelActivity.finish();
			}else if(adMarvelVideoActivity!=null){
				adMarvelVideoActivity.finish();
			}
			adMarvelActivity=null;
			adMarvelVideoActivity=null;
		}
		 
		@Override
		public void onFailedToReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherId, int errorCode, ErrorReason errorReason) {
			// A failed request is only logged, and the tour carries on without an ad.
			Log.e("admarvel","onFailedToReceiveInterstitialAd; errorCode: "+errorCode+" errorReason: "+errorReason.toString());
		}
		
		
		@Override
		public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,String publisherid, AdMarvelAd adMarvelAd) {
			Log.e("admarvel","onReceiveInterstitialAd");
			// Shows the ad as soon as it is received, passing on the network and publisher id
			// given to this callback.
			this.adMarvelInterstitialAds.displayInterstitial(this,sdkAdNetwork,publisherid,adMarvelAd);

			
			if (sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL)) {
				
			}
		}
		
		@Override
		public void onRequestInterstitialAd() {

		}
		
		/**
		 * Marks the SDK as ready only when the initialized network is ADMARVEL; other networks
		 * leave admarvelInitialized unchanged.
		 */
		private class AdMarvelInitializedHandler implements AdMarvelInitializeListener {

			@Override
			public void onInitialized(SDKAdNetwork adnetwork) {
				if(adnetwork.equals(SDKAdNetwork.ADMARVEL)){
					admarvelInitialized = true;
				}
			}
		}
		class MyGestureDetector extends SimpleOnGestureListener {	
	    	@Override
	        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	            try {
	                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
	                    return false;
	                
	                // Going forward, position is incremented first and then matched against 1 to 6
	                // to update the dots. At 6, the last image replaces tourimgview and gets a
	                // click listener that calls showSignup.
	                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	                   	position++;	   
	                	 if(position==1){
		                   	   dotTwo.setVisibility(View.VISIBLE);
		                   	   dot1.setVisibility(View.VISIBLE);
		                   	   dotOne.setVisibility(View.GONE);
		                    }
	                
		                  if(position==2){
		                	  dotThree.setVisibility(View.VISIBLE);
		                	  dot2.setVisibility(View.VISIBLE);
		                      dotTwo.setVisibility(View.GONE);
		                   }
	                
		                  if(position==3){
		                  	   dotFour.setVisibility(View.VISIBLE);
		                  	   dot3.setVisibility(View.VISIBLE);
		                  	   dotThree.setVisibility(View.GONE);
		                   }
	                
		                   if(position==4){
		                  	   dotFive.setVisibility(View.VISIBLE);
		                  	  dot4.setVisibility(View.VISIBLE);
		                  	  dotFour.setVisibility(View.GONE);
		                   }
	                
	                   	   if(position==5){
	                   		   dotSix.setVisibility(View.VISIBLE);
	                   		   dot5.setVisibility(View.VISIBLE);
	                   		   dotFive.setVisibility(View.GONE);
	                   	   	}
	                   	
	                   	   if(position==6){
	                   	   	   dotSeven.setVisibility(View.VISIBLE);
	                   	   	   dot6.setVisibility(View.VISIBLE);
	                   	   	   dotSix.setVisibility(View.GONE);
	                   	   	   
	                   	   	tour_last_image.setVisibility(View.VISIBLE);
				    		tourimgview.setVisibility(View.GONE);
				    		tour_last_image.setOnClickListener(new OnClickListener() {	
								
								@Override
								public void onClick(View v) {
									showSignup();
								}
							});
	                   		}
	                
	                   	   // At position 6 the page image is not loaded, because tourimgview has
	                   	   // just been hidden in favour of tour_last_image.
	                   	   if(position!=6)
	                   	   {
		                    Resources res = getResources();
		                    Drawable drawable = res.getDrawable(imgtourarry[position] );
			 	   			tourimgview.setImageDrawable(drawable);
	                   	   }
	                   	
	                }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	                    // Going back, position is clamped at 0, so a rightward fling on the first
	                    // page changes neither the dots nor the image. For example, from position
	                    // 2 a rightward fling gives 1: dot3 shows, dotThree hides, dotTwo shows,
	                    // and imgtourarry[1] is loaded.
	                    position=position-1;
	                    if(position<0){
	                    	position=0;
	                    }else{
	                    	 if(position==0){
	    		                   	   dot2.setVisibility(View.VISIBLE);
	    		                   	   dotTwo.setVisibility(View.GONE);
	    		                   	   dotOne.setVisibility(View.VISIBLE);
	    		                    }
	    	                
	    		                  if(position==1){
	    		                	  dot3.setVisibility(View.VISIBLE);
	    		                	  dotThree.setVisibility(View.GONE);
	    		                      dotTwo.setVisibility(View.VISIBLE);
	    		                   }
	    	                
	    		                  if(position==2){
	    		                  	   dot4.setVisibility(View.VISIBLE);
	    		                  	   dotFour.setVisibility(View.GONE);
	    		                  	   dotThree.setVisibility(View.VISIBLE);
	    		                   }
	    	                
	    		                   if(position==3){
	    		                  	   dot5.setVisibility(View.VISIBLE);
	    		                  	   dotFive.setVisibility(View.GONE);
	    		                  	   dotFour.setVisibility(View.VISIBLE);
	    		                   }
	    	                
	    	                   	   if(position==4){
	    	                   		   dot6.setVisibility(View.VISIBLE);
	    	                   		   dotSix.setVisibility(View.GONE);
	    	                   		   dotFive.setVisibility(View.VISIBLE);
	    	                   	   	}
	    	                   	
	    	                   	   if(position==5){
	    		                   	   dot7.setVisibility(View.VISIBLE);
	    		                   	   dotSeven.setVisibility(View.GONE);
	    		                   	   dotSix.setVisibility(View.VISIBLE);
	    		                   	}
	    	                   	
	    	                   	Resources res = getResources();
			                    Drawable drawable = res.getDrawable(imgtourarry[position] );
				 	   			tourimgview.setImageDrawable(drawable);
				                    
	                    }  
	                   
	                }
	            } catch (Exception e) {
	                // nothing
	            }
	            return false;
	        }

				    }
	
		@Override
		public void onClick(View v) {
			
		}
	
}
