/*
 * Shows the user's Facebook friends who are also on the service, each row with a photo and an add
 * button that sends a friend request. onCreate reads the token, link flag, GUID and screen counter
 * from shared preferences. If Facebook is not yet linked, it runs the Facebook authorization
 * dialog, saves the token, fetches the social links, registers the OAuth token, and then loads
 * friends in an AsyncTask. Otherwise it loads friends through HttpHelper with request number 22,
 * whose rows reach setResponseFromRequest. Every exit from the screen increments SCREEN_COUNT, and
 * onCreate turns a count of seven or more into an interstitial ad request.
 */
package com.torvetra.wimbimed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.flurry.android.FlurryAgent;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SearchFacebookActivity extends Activity implements AdMarvelView.AdMarvelViewListener, AdMarvelInterstitialAds.AdMarvelInterstitialAdListener{
	Button home,search;
	ListViewAdapter lAdapter;
	ListView mainListview;
	ImageDownloader imageDown;
	ImageView headLogo;
	/**
	 * Rows from the social-links lookup in addLink; their count decides whether addoAuth shows
	 * dialog 1.
	 */
	ArrayList<SearchUsernameData> arrSearchFB=null;
	ArrayList<SearchUsernameData> arrSearchRequestFB=null;
	/**
	 * Rows backing the list adapter; getCount dereferences this list, so the adapter is only
	 * created after it has been assigned.
	 */
	ArrayList<FacebookFriends>arrFriendList=null;
	/**
	 * Rebuilt on each add-button click from that request's reply.
	 */
	ArrayList<FacebookFriends>arrFriendRequest=null;
	WebAPIRequest webAPIRequest;
	Document doc;
	String guid,place_name,location_id,image_url,main_url,temp_url,address;
	String uid;
	SharedPreferences myFriendSearch;
	SharedPreferences.Editor prefsEditorMain;
	private static final String[] PERMISSIONS =
        new String[] {"publish_stream", "read_stream", "offline_access"};
	/**
	 * Used only when LINK_FLAG_FACEBOOK is false, to run the authorization dialog and read back
	 * the access token.
	 */
	Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	String access,social_url,special;
	ArrayList<SocialDetailData> arrFacebook=null;
	ArrayList<FourSquareData>arrFacebookoAuth=null;
	boolean flag_facebook=false;
	/**
	 * Navigation counter stored under SCREEN_COUNT; it is loaded in onCreate and incremented and
	 * committed before each exit, so the next screen starts from the updated value.
	 */
	int screen_count=0;
	private AdMarvelInterstitialAds adMarvelInterstitialAds;
	private AdMarvelActivity adMarvelActivity = null;
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	private boolean admarvelInitialized = false;
	private class AdMarvelInitializedHandler implements AdMarvelInitializeListener {		
        @Override
        public void onInitialized(SDKAdNetwork adnetwork) {
        	// Only the ADMARVEL network sets the flag; initialization reports from other networks
        	// are ignored.
        	if (adnetwork.equals(SDKAdNetwork.ADMARVEL)) {
        		admarvelInitialized = true;
        	}
        }
	}
	AdMarvelView adMarvelView=null;
	AdMarvelInitializedHandler handler;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back counts the navigation, commits it before leaving, and replaces this screen with the
		// friend-category screen; every key, back included, returns false.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				screen_count++;
				prefsEditorMain=myFriendSearch.edit();
		     	prefsEditorMain.putInt("SCREEN_COUNT", screen_count);	
		     	prefsEditorMain.commit();
		     	Intent int_back=new Intent(SearchFacebookActivity.this,SearchFriendsCategoryActivity.class);
		    	startActivity(int_back);
				finish();
		    	}
		return false;
		
	}
	
	//Flurry Session
	public void onStart() {
		  super.onStart();
		  FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		  }
		  
		  public void onStop() {
		  super.onStop();
		  FlurryAgent.onEndSession(this);
		  }
	/**
	 * Id 0 reports that no friends were found, and its OK button leaves the screen with the same
	 * counting as the back key. Ids 1 and 2 only dismiss themselves. Any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog=null;
		switch(id) {
		case 0:
			AlertDialog.Builder data = new AlertDialog.Builder(this);
			try{
			data.setMessage("None of your facebook friends are on here yet.Please invite them to join. This is more fun with friends");
			data.setPositiveButton("Ok",new DialogInterface.OnClickListener() {			 
	            @Override
	            public void onClick(DialogInterface dialog, int id) {
	            	
	    			screen_count++;
	        		prefsEditorMain=myFriendSearch.edit();
	             	prefsEditorMain.putInt("SCREEN_COUNT", screen_count);	
	             	prefsEditorMain.commit();
	            			Intent int_back=new Intent(SearchFacebookActivity.this,SearchFriendsCategoryActivity.class);
	            			startActivity(int_back);
	    					finish();
	            }
	       });
	}catch(Exception e){}
	dialog = data.create();
	break;
	case 1:
		AlertDialog.Builder linked = new AlertDialog.Builder(this);
		try{
		linked.setMessage("Successfully linked to Facebook...");
		linked.setPositiveButton("Ok",new DialogInterface.OnClickListener() {			 
            @Override
            public void onClick(DialogInterface dialog, int id) {
            		dialog.dismiss();
            }
       });
}catch(Exception e){}
dialog = linked.create();
break;
	case 2:
		AlertDialog.Builder no_data = new AlertDialog.Builder(this);
		try{
		no_data.setMessage("No data available...");
		no_data.setPositiveButton("Ok",new DialogInterface.OnClickListener() {			 
            @Override
            public void onClick(DialogInterface dialog, int id) {
            		dialog.dismiss();
            }
       });
}catch(Exception e){}
dialog = no_data.create();
break;
		
	}
	return dialog;
	}
	
	/**
	 * Only request number 22, the number passed to HttpHelper in onCreate, is handled. An empty
	 * list shows dialog 0 but still installs the adapter, so the list renders with no rows.
	 */
	public void setResponseFromRequest(ArrayList<FacebookFriends> rows,int requestNumber){
  		switch(requestNumber){
  		case 22:
  			arrFriendList=rows;
  			if(arrFriendList.size()==0)
  			{
  				showDialog(0);
  			}
  			lAdapter=new ListViewAdapter(SearchFacebookActivity.this);
			mainListview=(ListView)findViewById(R.id.list_facebook);
			mainListview.setAdapter(lAdapter);
  			break;
  		}
  	}
  	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_facebook);

		// All persisted state this screen uses lives in the private "myPrefs" file: Token,
		// LINK_FLAG_FACEBOOK, SCREEN_COUNT, GUID and UID.
		myFriendSearch=getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
		webAPIRequest=new WebAPIRequest();
		imageDown=new ImageDownloader();
		access=myFriendSearch.getString("Token", "");
		flag_facebook=myFriendSearch.getBoolean("LINK_FLAG_FACEBOOK",false);
		screen_count=myFriendSearch.getInt("SCREEN_COUNT",0);
    	 // Example: if earlier screens left the count at 7, it is reset to 0 and committed before
    	 // the ad request, and leaving this screen then stores 1.
    	 if(screen_count>=7)
	      {
	    	  screen_count=0;
	    	  prefsEditorMain=myFriendSearch.edit();
	    	  prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
	    	  prefsEditorMain.commit();
	    	  getAdds();
	      }
		// Home counts the navigation exactly like back but goes to the menu screen.
		home=(Button)findViewById(R.id.btnHome6);
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				screen_count++;
    			prefsEditorMain=myFriendSearch.edit();
             	prefsEditorMain.putInt("SCREEN_COUNT", screen_count);	
             	prefsEditorMain.commit();
             	Intent int_home=new Intent(SearchFacebookActivity.this,MenuActivity.class);
            	startActivity(int_home);
    			finish();
			}
		});
		
		// The search button returns to the friend-category screen with the same counting.
		search=(Button)findViewById(R.id.btnsearch12);
		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				screen_count++;
    			prefsEditorMain=myFriendSearch.edit();
             	prefsEditorMain.putInt("SCREEN_COUNT", screen_count);	
             	prefsEditorMain.commit();
             	Intent int_search=new Intent(SearchFacebookActivity.this,SearchFriendsCategoryActivity.class);
            	startActivity(int_search);
    			finish();	
			}
		});
		
		// Tapping the header logo behaves like the home button.
		headLogo=(ImageView)findViewById(R.id.head_logo);
    	headLogo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				screen_count++;
    			prefsEditorMain=myFriendSearch.edit();
             	prefsEditorMain.putInt("SCREEN_COUNT", screen_count);	
             	prefsEditorMain.commit();
             	Intent int_home=new Intent(SearchFacebookActivity.this,MenuActivity.class);
            	startActivity(int_home);
    			finish();	
			}
		});
		
    	// The GUID is appended to every service URL this screen builds.
    	guid=myFriendSearch.getString("GUID", "");
    	uid=myFriendSearch.getString("UID", "");
    	
    	
    	// The steps after authorization must keep their order: save persists the token, addLink
    	// fills arrFacebook, and addoAuth reads arrFacebook to decide on dialog 1. Only then are
    	// friends fetched. The error and cancel callbacks do nothing, so the list stays unset.
    	if (!flag_facebook) {
			facebook.authorize(SearchFacebookActivity.this, PERMISSIONS, Facebook.FORCE_DIALOG_AUTH, new Facebook.DialogListener() {

				
				public void onComplete(Bundle values) {
					access = facebook.getAccessToken();

					save(access);
					addLink();
					addoAuth(access);

					String search_url="https://www.appservice.example/service.svc/FacebookFriends/v1/"+guid;
					new getFacebookFriendsTask().execute(search_url);

				}

				
				public void onFacebookError(FacebookError error) {
				}

				
				public void onError(DialogError e) {
				}

				
				public void onCancel() {

				}
			});
		}
		
		
		
    	else{
			// Already linked: HttpHelper shows "Loading..." and hands its rows to
			// setResponseFromRequest under request number 22.
			String search_url="https://www.appservice.example/service.svc/FacebookFriends/v1/"+guid;
			HttpHelper hp=new HttpHelper(22,SearchFacebookActivity.this,"Loading...");
			hp.execute(search_url);
		}
    	
	
	}
	
	/**
	 * Builds an interstitial with fixed targeting values and registers this activity as the
	 * listener before requesting. onReceiveInterstitialAd then displays whatever arrives.
	 */
	public void getAdds()
	{
		handler = new AdMarvelInitializedHandler();
		// declare ad marvel object
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(SearchFacebookActivity.this,
				0, 7499117, 0x0000FF00, 0);

		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("KEYWORDS", "games");
		targetParams.put("GENDER", "female");
		targetParams.put("SIZE", "VIDEOPRE");
		targetParams.put("APP_VERSION", "1.0.0");
		targetParams.put("INT_TYPE", "ScreenChange");

		// set the Interstitial listener
		AdMarvelInterstitialAds.setListener(this);
		adMarvelInterstitialAds.requestNewInterstitialAd(SearchFacebookActivity.this, targetParams, "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_SITE_ID");
	}
	
	//Save Access_Token
	public void save(String access_token)
	{
		
   	 	prefsEditorMain=myFriendSearch.edit();
   	 	prefsEditorMain.putString("Token", access_token);
   	 	prefsEditorMain.commit();   		
	}
	
	/**
	 * Runs its GET on the calling thread, which is the authorization callback, before any friends
	 * are loaded. A timeout shows the capacity toast and then falls through to parsing whatever
	 * doc holds.
	 */
	public void addLink() {
		try {
			social_url = "https://www.appservice.example/service.svc/SocialLinksList/v1/"
					+ guid;
			doc = webAPIRequest.performGet(social_url);
		} catch (SocketTimeoutException e1) {
			e1.printStackTrace();
			Toast.makeText(SearchFacebookActivity.this,"We are over capacity, please try again in a few minutes",Toast.LENGTH_LONG).show();
		}
		try{
			   
					if(doc!=null)
					{
						// The reply must wrap rows in a DocumentElement element. If it is missing,
						// node is null, and the resulting exception is caught and logged below.
						Element node = (Element)doc.getElementsByTagName("DocumentElement").item(0);
						NodeList nlist=node.getElementsByTagName("Oauthtable");
						if(arrFacebook==null)
						{
							arrFacebook=new ArrayList<SocialDetailData>();
						}
						for(int j=0;j<nlist.getLength();j++)
						{
						
							SocialDetailData social=new SocialDetailData();
							Element childNode=(Element)nlist.item(j);
							SocialDetailData.open_id = getValueFromNode(childNode,
									"openid");
							
							// One entry is added per Oauthtable row, so arrFacebook's size equals
							// the row count of this reply plus any earlier ones.
							arrFacebook.add(social);
						}
													
					}
				} 
		
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}
	
	/**
	 * The request path carries the GUID, a URL-encoded space segment, the literal facebook.com and
	 * the token, in that order. Parsing mirrors addLink but collects rows into arrFacebookoAuth.
	 */
	public void addoAuth(String token) {
		try {
			String add_url = "https://www.appservice.example/service.svc/OauthTableAdd/v1/"
					+ guid + "/%20/facebook.com/" + token;
			doc = webAPIRequest.performGet(add_url);
		} catch (SocketTimeoutException e1) {
			e1.printStackTrace();
			Toast.makeText(SearchFacebookActivity.this,"We are over capacity, please try again in a few minutes",Toast.LENGTH_LONG).show();
		}
		try{
			if(doc!=null)
			{
				Element node = (Element)doc.getElementsByTagName("DocumentElement").item(0);
				NodeList nlist=node.getElementsByTagName("Oauthtable");
				if(arrFacebookoAuth==null)
				{
					arrFacebookoAuth=new ArrayList<FourSquareData>();
				}
				for(int j=0;j<nlist.getLength();j++)
				{
					FourSquareData four_data=new FourSquareData();
					Element childNode=(Element)nlist.item(j);
					FourSquareData.openid = getValueFromNode(childNode,
								"openid");
					FourSquareData.email = getValueFromNode(childNode,
								"EmailAddress");
					
					arrFacebookoAuth.add(four_data);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Dialog 1 appears only when addLink found at least one social-link row, not on the basis
		// of this method's own reply.
		if(arrFacebook!=null && arrFacebook.size()!=0)
		{
			showDialog(1);
		}

	}
	
	/**
	 * Returns the text of the first child of the first descendant element named tagName, so
	 * "<userid>42</userid>" yields "42". A missing tag or an empty element throws inside the try,
	 * and the result stays null.
	 */
	String getValueFromNode(Element childNode,String tagName){
		String strValue=null;
		  try {
			  Element node=(Element)childNode.getElementsByTagName(tagName).item(0);
			   strValue=node.getChildNodes().item(0).getNodeValue();
		  
		  }catch(Exception ex) { }
		  return strValue;
	  }
	
	/**
	 * Drops the character at pos, so "x/p.jpg" with pos 0 becomes "/p.jpg". Null input, or input
	 * too short to contain pos, yields "".
	 */
	private String removeCharAt(String s, int pos) {
		if (s == null || s.length() <= pos) return "";	// no image path
		StringBuffer buf = new StringBuffer( s.length() - 1 );
		buf.append( s.substring(0,pos) ).append( s.substring(pos+1) );
		return buf.toString();
	}


	/**
	 * Rows come from arrFriendList by position; getItem and getItemId both return the position
	 * itself.
	 */
	class ListViewAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		ListContent holder;

		public ListViewAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		
		public int getCount() {
			return arrFriendList.size();
		}

		
		public Object getItem(int position) {
			return position;
		}

		
		public long getItemId(int position) {
			return position;
		}

		
		/**
		 * Inflated rows keep their views in a ListContent tag, so recycled rows skip the
		 * findViewById lookups.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
		    	 convertView = mInflater.inflate(R.layout.search_facebook_list,null);
				 holder = new ListContent();
				 holder.img_friend = (ImageView)convertView.findViewById(R.id.image_friend);
				 holder.txt_firstname=(TextView)convertView.findViewById(R.id.user_name);
				 holder.btn_add=(ImageView)convertView.findViewById(R.id.image_add);
				 convertView.setTag(holder);
		    	} else {
					holder = (ListContent) convertView.getTag();
					}
			holder.txt_firstname.setText(arrFriendList.get(position).user_fname);
			// image_url, temp_url and main_url are activity fields overwritten on every row bind.
			// The stored photo path loses its first character and gets the service host prefixed.
			image_url=arrFriendList.get(position).user_photo;
			temp_url=removeCharAt(image_url, 0);
  		    main_url="https://www.appservice.example"+temp_url;
  		    imageDown.download(main_url, holder.img_friend);
  		  
  		  // The listener is reattached on every bind, so a recycled row always requests the friend
  		  // at its current position.
  		  holder.btn_add.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Clearing doc ensures a timeout is not followed by parsing the previous
					// request's response.
					doc = null;
					arrFriendRequest = null;	// only this reply's rows count
					try {
						String req_url = "https://www.appservice.example/service.svc/sendFriendRequestuserid/v1/"
								+ guid + "/" + arrFriendList.get(position).user_id;
						// The friend request runs synchronously on the UI thread inside the click
						// handler.
						doc = webAPIRequest.performGet(req_url);
					} catch (SocketTimeoutException e1) {
						e1.printStackTrace();
						Toast.makeText(SearchFacebookActivity.this,"We are over capacity, please try again in a few minutes",Toast.LENGTH_LONG).show();
					}
					try{
						   
						if(doc!=null)
						{
							// Each "friend" element becomes one reply whose message is the text of
							// its "friends" child.
							NodeList nlist=doc.getElementsByTagName("friend");
							if(arrFriendRequest==null)
							{
								arrFriendRequest=new ArrayList<FacebookFriends>();
							}
							for(int j=0;j<nlist.getLength();j++)
							{
						
								FacebookFriends reply=new FacebookFriends();
								Element childNode=(Element)nlist.item(j);
								reply.req_message = getValueFromNode(childNode,"friends");
								
							
								arrFriendRequest.add(reply);
							}
													
						}
					} 
			
			catch(Exception e)
			{
				e.printStackTrace();
			}
					// Only the last reply's message is shown; a reply with no rows shows nothing.
					if (arrFriendRequest != null && arrFriendRequest.size() > 0)
						Toast.makeText(SearchFacebookActivity.this, arrFriendRequest.get(arrFriendRequest.size() - 1).req_message, Toast.LENGTH_LONG).show();
				
			}
		});        
			
			return convertView;
		}

		class ListContent{
  		
			TextView txt_firstname;
			ImageView img_friend;
			ImageView btn_add;
		}
		
	}

	/**
	 * Only the network call runs in the background; parsing, list setup and dialogs run in
	 * onPostExecute on the main thread.
	 */
	private class getFacebookFriendsTask extends
			AsyncTask<String, Integer, Document> {
		Document document = null;

		
		/**
		 * A timeout leaves document null, so onPostExecute does nothing after the toast.
		 */
		protected Document doInBackground(final String... urls) {
			try {
				document = webAPIRequest.performGet(urls[0]);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				// toasts must be shown from the UI thread
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(SearchFacebookActivity.this,"We are over capacity, please try again in a few minutes",Toast.LENGTH_LONG).show();
					}
				});
			}
			return document;
		}

		
		protected void onPostExecute(final Document result) {
			if (result != null) {
				try {
					Element node = (Element) result.getElementsByTagName(
							"DocumentElement").item(0);
					NodeList nlist = node
							.getElementsByTagName("UserTempFriendTable");
					if(node.getNodeName().equals("DocumentElement"))
					{
					// Rows are appended to any existing list rather than replacing it.
					if (arrFriendList == null) {
						arrFriendList = new ArrayList<FacebookFriends>();
					}
					for (int j = 0; j < nlist.getLength(); j++) {

						FacebookFriends fb = new FacebookFriends();
						Element childNode = (Element) nlist.item(j);
						// Missing tags leave the matching field null for that friend.
						fb.user_id = getValueFromNode(childNode, "userid");
						fb.user_fname = getValueFromNode(childNode,
								"FriendFname");
						fb.user_lname = getValueFromNode(childNode,
								"FriendLName");
						fb.user_photo = getValueFromNode(childNode,
								"FriendPhoto");

						
						arrFriendList.add(fb);
					}
					// A non-empty list installs the adapter; an empty one shows dialog 2 instead.
					if (arrFriendList.size()>0) {
						lAdapter=new ListViewAdapter(SearchFacebookActivity.this);
						mainListview=(ListView)findViewById(R.id.list_facebook);
						mainListview.setAdapter(lAdapter);
					}
					else {
						showDialog(2);
					}
					}
					else {
						showDialog(0);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
		}
		}
	}

	
	/**
	 * The banner-view callbacks below are intentionally empty; only interstitial events are acted
	 * on.
	 */
	public void onReceiveAd(AdMarvelView arg0) {
		
	}

	
	public void onRequestAd(AdMarvelView arg0) {
		
	}

	
	public void onFailedToReceiveAd(AdMarvelView v, int errCode,
			com.admarvel.android.ads.Utils.ErrorReason reason) {
		
	}

	
	public void onClose() {
		
	}

	
	public void onExpand() {
		
	}

	
	public void onClickAd(AdMarvelView view, String URL) {
		
	}

	
	/**
	 * Finishes whichever ad activity the launch callbacks recorded, checking adMarvelActivity
	 * first.
	 */
	public void onCloseInterstitialAd() {
		Log.e("admarvel", "onCloseInterstitialAd");

		if(adMarvelActivity != null) {
			this.adMarvelActivity.finish();
		} else if(adMarvelVideoActivity != null) {
			this.adMarvelVideoActivity.finish();
		}
	}

	
	/**
	 * The recorded activity is what onCloseInterstitialAd finishes.
	 */
	public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity videoActivity) {
		Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
		this.adMarvelVideoActivity = videoActivity;
	}

	
	public void onAdmarvelActivityLaunched(AdMarvelActivity activity) {
		Log.e("admarvel", "onAdmarvelActivityLaunched");
		this.adMarvelActivity = activity;
	}

	
	/**
	 * Failures are only logged; no retry is made and the screen keeps working.
	 */
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork sdkType, String sdkId, int errCode, com.admarvel.android.ads.Utils.ErrorReason reason) {
		Log.e("admarvel", "onFailedToReceiveInterstitialAd; errorCode: "
				+ errCode + " errorReason: " + reason.toString());
	}

	
	/**
	 * A received interstitial is displayed at once, on this activity.
	 */
	public void onReceiveInterstitialAd(SDKAdNetwork sdkType, String sdkId, AdMarvelAd adMarvelAd) {
		Log.e("admarvel", "onReceiveInterstitialAd");
		adMarvelInterstitialAds.displayInterstitial(SearchFacebookActivity.this, sdkType, sdkId, adMarvelAd);

		if (sdkType.equals(SDKAdNetwork.ADMARVEL)) {
			
		}
	}

	
	public void onRequestInterstitialAd() {
		
	}
	
}
