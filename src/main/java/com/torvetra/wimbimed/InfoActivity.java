/*
 * Shows a user's profile: the teams they follow, their basic details and a box for posting a
 * status, and it can swap that view for the user's friends list. onCreate uses the "viewAll"
 * intent extra to choose which guid/uid pair to read from the "myPrefs" preferences, then starts
 * an HttpHelper for the team list with request number 12 and loads the basic details straight
 * away. The static lists (arrInfo, arrView and the rest) outlive each instance, and the adapters
 * read them on every getCount and getView call, so a list must be set before its adapter is
 * attached. Every click that leaves this screen adds one to SCREEN_COUNT in the preferences, and
 * onCreate requests an AdMarvel interstitial once that count reaches seven.
 */
package com.torvetra.wimbimed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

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

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Also acts as the list's item-click handler and as the AdMarvel banner and interstitial listener,
 * so all of those callbacks arrive on this instance.
 */
public class InfoActivity extends Activity implements OnItemClickListener, AdMarvelViewListener, AdMarvelInterstitialAdListener	
{
	ListView mainListview;
	ListView mainListviewNew;
	ListViewAdapter lAdapter;
	ListViewAdapterNew lAdapterNew;
	Button home;
	Button search;
	ImageView headLogo;
	ImageView img_friends;
	ImageView img_sites;
	ImageView img_badges;
	TextView teamName;
	TextView basicInfo;
	TextView teamCategory;
	EditText status;
	String guid;
	String uid;
	String status_response;
	WebAPIRequest webAPIRequest;
	Document doc;
	/**
	 * Static, so it outlives each instance. ListViewAdapter reads it live, and
	 * setResponseFromRequest replaces it with the rows for request 12.
	 */
	static ArrayList<InfoData> arrInfo=null;
	static ArrayList<BasicInfo> arrBasic=null;
	ImageDownloader imageDown;
	Button post_status;
	String update_status;
	TextView first;
	TextView last;
	TextView email;
	TextView birthdate;
	TextView sex;
	TextView city;
	TextView country;
	TextView region;
	TextView zip;
	/**
	 * Gains one entry for each status post that returns a document, and nothing in this class ever
	 * clears it.
	 */
	static ArrayList<ProfilePoints> arrInfoStatus=null;
	/**
	 * getFriends fills arrViewAll. arrView is filled by GetFriendsListTask and read by
	 * ListViewAdapterNew and onItemClick.
	 */
	static ArrayList<ViewFriendsData> arrViewAll = null;
	static ArrayList<ViewFriendsData> arrView = null;
	ImageDownloaderNew.Mode mode;
	ScrollView scroll;
	
	SharedPreferences myPrefsInfo;
	SharedPreferences.Editor prefsEditorMain;
	/**
	 * Read from the preferences in onCreate. Each navigation handler adds one and commits it
	 * before starting the next activity, so that activity's onCreate sees the new total.
	 */
	int screen_count = 0 ;
	Context context;
	
	private AdMarvelInterstitialAds adMarvelInterstitialAds;
	private AdMarvelActivity adMarvelActivity = null;
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	AdMarvelView adMarvelView = null;
	/**
	 * Set only by AdMarvelInitializedHandler when the ADMARVEL network reports that it is ready.
	 */
	private boolean admarvelInitialized = false;
	AdMarvelInitializedHandler handler;
	
	/**
	 * Back opens MenuActivity and finishes this one instead of just popping the stack. Unlike the
	 * other ways out, it does not add to SCREEN_COUNT, and it returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode) 
			{
				case KeyEvent.KEYCODE_BACK:
					Intent int_back = new Intent(InfoActivity.this, MenuActivity.class);
					startActivity(int_back);
					finish();
					break;
			}
		
		return false;
	}
	
	/**
	 * Only id 0 builds a dialog, a "No data Available" alert whose Ok button dismisses it. Any
	 * other id returns null.
	 */
	protected Dialog onCreateDialog(int id)
	{
		AlertDialog dialog=null;
		
		switch(id) 
		{
			case 0 :
			{
				AlertDialog.Builder data = new AlertDialog.Builder(this);
				try
				{
					data.setMessage("No data Available");
					data.setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,int id)
						{
							dialog.dismiss();
						}
					});
				}
				catch(Exception e){}
				dialog = data.create();
			}break;
		}
		return dialog;
	}
	
	/**
	 * Only request number 12 is handled, the number given to the HttpHelper in onCreate. The rows
	 * replace the static list before the adapter is attached, because getCount reads arrInfo
	 * directly. An empty result still attaches the adapter, giving an empty list plus a toast.
	 */
	public void setResponseFromRequest(ArrayList<InfoData> rows, int requestNumber)
	{
		if(requestNumber == 12)
		{
			arrInfo = rows;
			
			if(arrInfo.size() == 0)
			{
				Toast.makeText(InfoActivity.this, "No teams added yet...", Toast.LENGTH_LONG).show();
			}
			
			mainListview.setAdapter(lAdapter);
		}
	}
	
	/**
	 * Acts only when an EditText has focus. It hides the keyboard using the status field's window
	 * token, which closes it for the whole window.
	 */
	private void hideSoftKeyboard()
	{
		if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(status.getWindowToken(), 0);
		}
	}
	/**
	 * Start Flurry Analytics real-time reporting
	 */
	@Override
	public void onStart() 
	{
		super.onStart();
		
		// Paired with onEndSession in onStop, so the Flurry session covers exactly the time this
		// activity is visible.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	/**
	 * Stop Flurry Analytics real-time reporting
	 */
	@Override
	public void onStop() 
	{
		super.onStop();
		
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.user_info_activity);
		// With no active network, the rest of onCreate is skipped. No views are looked up and no
		// listeners are set, so the screen stays inert.
		if(!getConnectionState())
 		   Toast.makeText(InfoActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
 	   else
 	   {	  
		mode = ImageDownloaderNew.Mode.CORRECT;
		webAPIRequest = new WebAPIRequest();
		
		myPrefsInfo = getSharedPreferences("myPrefs", MODE_PRIVATE);
		// Defaults to 0 on the first run.
		screen_count = myPrefsInfo.getInt("SCREEN_COUNT",0);
		// Show an interstitial ad once enough screen changes have been counted
		if(screen_count >= 7)
		{
			// The count is reset and committed before the ad is requested, so counting starts over
			// at once. For example, a stored 7 becomes 0, and the next seven screen changes bring
			// the next ad.
			screen_count = 0;
			prefsEditorMain = myPrefsInfo.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			prefsEditorMain.commit();
			
			getAdds();	
		}
		
		lAdapterNew = new ListViewAdapterNew(this);
		mainListviewNew = (ListView) findViewById(R.id.list_viewAllFriends);	
		
		lAdapter = new ListViewAdapter(this);
		mainListview = (ListView) findViewById(R.id.list_info_fans);		
		teamName = (TextView) findViewById(R.id.txt_team_name);
		basicInfo = (TextView) findViewById(R.id.basic_info);
		teamCategory = (TextView) findViewById(R.id.txt_team_category);
		
		scroll = (ScrollView) findViewById(R.id.scroll1); 
		
		// The extra chooses the preference keys: 13 reads GUID_VIEWALL/UID_VIEWALL, 12 reads
		// GUID_VIEW/UID_VIEW (written by onItemClick), 21 reads GUID_SEARCH/UID_SEARCH, and any
		// other value, including a missing one, reads GUID/UID. Missing keys give "".
		int viewAll = getIntent().getIntExtra("viewAll", 0);
 		
 		if(viewAll == 13)
 		{
 			guid = myPrefsInfo.getString("GUID_VIEWALL", "");
 			uid = myPrefsInfo.getString("UID_VIEWALL", "");
 			if(arrInfo != null)
 			{
 				// Clearing empties the old list object, which an adapter from an earlier instance
 				// may still hold. The fresh list then replaces the static reference.
 				arrInfo.clear();
				arrInfo = new ArrayList<InfoData>();
 			}
 		}
 		else if(viewAll == 12)
 		{
 			guid = myPrefsInfo.getString("GUID_VIEW", "");
 			uid = myPrefsInfo.getString("UID_VIEW", "");
 			if(arrInfo != null)
 			{
 				arrInfo.clear();
				arrInfo = new ArrayList<InfoData>();
 			}
 			// Only the 12 branch also resets the friends list.
 			if(arrView != null)
 			{
 				arrView.clear();
				arrView = new ArrayList<ViewFriendsData>();
 			}
 		}
 		else if(viewAll == 21)
 		{
 			guid = myPrefsInfo.getString("GUID_SEARCH", "");
 			uid = myPrefsInfo.getString("UID_SEARCH", "");
 			if(arrInfo != null)
 			{
 				arrInfo.clear();
				arrInfo = new ArrayList<InfoData>();
 			}
 		}
 		else
 		{
 			guid = myPrefsInfo.getString("GUID", "");
 			uid = myPrefsInfo.getString("UID", "");
 			if(arrInfo != null)
 			{
 				arrInfo.clear();
				arrInfo = new ArrayList<InfoData>();
 			}
 		}
		
		home = (Button) findViewById(R.id.btnHome6);
 		home.setOnClickListener(new OnClickListener()
 		{
 			public void onClick(View v) 
 			{
 				// Each navigation click commits the higher count before leaving, so the ad check
 				// in the next onCreate sees it.
 				screen_count++;
				prefsEditorMain = myPrefsInfo.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
 				
 				Intent int_back = new Intent(InfoActivity.this, MenuActivity.class);
 				startActivity(int_back);
 				finish();
 			}
 		});
 		
 		search = (Button) findViewById(R.id.btnsearch6);
 		search.setOnClickListener(new OnClickListener()
 		{
			public void onClick(View v) 
			{
				screen_count++;
				prefsEditorMain = myPrefsInfo.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				
				Intent int_search = new Intent(InfoActivity.this, SearchFriendsCategoryActivity.class);
				startActivity(int_search);
				finish();
			}
		});
 		
 		headLogo = (ImageView) findViewById(R.id.head_logo);
 		headLogo.setOnClickListener(new OnClickListener()
 		{
			public void onClick(View v) 
			{
				screen_count++;
				prefsEditorMain = myPrefsInfo.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				
				Intent int_home = new Intent(InfoActivity.this, MenuActivity.class);
				startActivity(int_home);
				finish();
			}
		});
 		
 		img_friends = (ImageView) findViewById(R.id.imgFriends);
 		img_sites = (ImageView) findViewById(R.id.imgSites);
 		img_badges = (ImageView) findViewById(R.id.imgBadges);
 		
 		img_friends.setOnClickListener(new OnClickListener()
 		{
 			public void onClick(View view)
 			{
 				// Clears the previous friends before the task adds its own, because onPostExecute
 				// appends to arrView rather than replacing it.
 				if(arrView != null)
	 			{
	 				arrView.clear();
					arrView = new ArrayList<ViewFriendsData>();
	 			}
 				
 				String friend_url = "https://www.fanhub.example/service.svc/GetFriendsListwithAuthuserid/v1/" +
 										guid +"/"+uid;
 				
 				// The task's constructor shows the progress dialog here, on the UI thread, before
 				// the request starts.
 				new GetFriendsListTask().execute(friend_url);
 			}
 		});
 		
 		img_sites.setOnClickListener(new OnClickListener()
 		{
 			public void onClick(View view)
 			{
 				screen_count++;
				prefsEditorMain = myPrefsInfo.edit();
				// Badge screens read the viewed user's ids from GUID_INFO/UID_INFO, and the INFO
				// extra 12 is passed along with them.
				prefsEditorMain.putString("GUID_INFO", guid);
				prefsEditorMain.putString("UID_INFO", uid);
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				
				Intent int_sites = new Intent(InfoActivity.this, BadgesTypeActivity.class);
				int_sites.putExtra("INFO", 12);
				startActivity(int_sites);
				finish();
 			}
 		});
 		
 		img_badges.setOnClickListener(new OnClickListener()
 		{
 			public void onClick(View view)
 			{
 				screen_count++;
				prefsEditorMain = myPrefsInfo.edit();
				prefsEditorMain.putString("GUID_INFO", guid);
				prefsEditorMain.putString("UID_INFO", uid);
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				
				Intent int_badges = new Intent(InfoActivity.this, BadgesActivity.class);
				
				int_badges.putExtra("INFO", 12);
				startActivity(int_badges);
				finish();
 			}
 		});
 		
 		post_status = (Button) findViewById(R.id.btnstatusupdate);
 		
 		first = (TextView) findViewById(R.id.first_name);
 		last = (TextView) findViewById(R.id.last_name);
 		email = (TextView) findViewById(R.id.email);
 		birthdate = (TextView) findViewById(R.id.birth_day);
 		sex = (TextView) findViewById(R.id.sex);
 		city = (TextView) findViewById(R.id.city);
 		country = (TextView) findViewById(R.id.country);
 		region = (TextView) findViewById(R.id.region);
 		zip = (TextView) findViewById(R.id.zip);
 		
 		
		status = (EditText) findViewById(R.id.txtuserstatus);
		status.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Posts the status when the keyboard's Done action or an Enter key-down arrives, then
		// clears the field. Unlike the button, this path does not check connectivity first.
		status.setOnEditorActionListener(new OnEditorActionListener()
 		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// The event is null for some keyboard actions, so it is tested before its action
				// and key code are read.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
					        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) 
				{
					postStatus();
					
					hideSoftKeyboard();
					
					status.setText("");
					
					return true;
				}
				return false;
			}
		});
		
 		post_status.setOnClickListener(new OnClickListener()
 		{
 			public void onClick(View v) 
 			{
 				if(!getConnectionState())
 	 		   		Toast.makeText(InfoActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
 				else
 				{
	 				// The keyboard is hidden before the post. postStatus blocks until the request
	 				// returns, and the field is not cleared on this path.
	 				hideSoftKeyboard();
	 				
	 				postStatus();
 				}
 			}
		});
 		
 		// The team list request uses the guid and uid chosen above.
 		String url ="https://www.fanhub.example/service.svc/GetusersFansofUserid/v1/"+guid+"/"+uid;
 		HttpHelper hp = new HttpHelper(12,InfoActivity.this,"Loading...");
 		
 		hp.execute(url);
 		
 		// Runs after hp.execute has started, so the basic details can fill in before the team list
 		// arrives.
 		getBasicInfo();
 	   }
	}
	
	/**
	 * Builds the targeting map and registers this activity as the static interstitial listener
	 * before the request, so onReceiveInterstitialAd can display the ad.
	 */
	public void getAdds()
	{
		handler= new AdMarvelInitializedHandler();
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(this,0,7499117,0x00FF00,0);
		  Map<String,String> targetParams =new HashMap<String,String>();
		  targetParams.put("KEYWORDS", "games");
		  targetParams.put("GENDER","female");
		  targetParams.put("SIZE","VIDEOPRE");
		  targetParams.put("APP_VERSION", "1.0.0");
		  targetParams.put("INT_TYPE","ScreenChange");
		  
		  AdMarvelInterstitialAds.setListener(this);
		  adMarvelInterstitialAds.requestNewInterstitialAd(this, targetParams, "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_SITE_ID");
	}
	
	/**
	 * Returns true whenever the system reports an active network. It does not check whether that
	 * network is actually connected.
	 */
	private boolean getConnectionState()
    {
 	   context = getApplicationContext();
		ConnectivityManager cm =
			    (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni == null)
			    return false;
			else
			    return true;
    }
	
	/**
	 * An empty field only shows a toast. Otherwise updateStatus runs synchronously and the toast
	 * shows the static ProfilePoints.posted_status, so if nothing was parsed it shows whatever
	 * value was stored last.
	 */
	public void postStatus()
	{
		update_status = status.getText().toString();
		
		if(update_status.equals(""))
			Toast.makeText(InfoActivity.this, "Please enter the status...", Toast.LENGTH_LONG).show();
		else
		{
			updateStatus();
			
			status_response = ProfilePoints.posted_status;
			
			Toast.makeText(InfoActivity.this, status_response, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Parses the UT rows of the friends response into arrViewAll, which is never cleared here. The
	 * adapter attached afterwards reads arrView, not arrViewAll.
	 */
	public void getFriends()
	{
		try
  		{
			String friends_url = "https://www.fanhub.example/service.svc/GetFriendsListwithAuthuserid/v1/"+guid+"/"+uid;
			doc = webAPIRequest.performGet(friends_url);
  		}   
  		catch (SocketTimeoutException e1)
  		{
  			e1.printStackTrace();
  			Toast.makeText(InfoActivity.this, "We are over capacity, please try again in a few minutes",Toast.LENGTH_LONG).show();
  		}
  		try
  		{
  			if(doc != null)
  			{
  				// Expects a DocumentElement holding UT rows. If it is missing, item(0) is null and
  				// the next call throws, which the empty catch swallows, leaving the list as it
  				// was.
  				NodeList nlist = doc.getElementsByTagName("DocumentElement");
  				Element elem = (Element) nlist.item(0);
  				nlist = elem.getElementsByTagName("UT");
  				if(arrViewAll == null)
	  			{
	  				arrViewAll = new ArrayList<ViewFriendsData>();
	  			}
	  			for (int j = 0; j < nlist.getLength(); j++)
	  			{
	  		        ViewFriendsData friend = new ViewFriendsData();
	  				Element childNode = (Element) nlist.item(j);
	  				
	  				friend.first_name =getValueFromNode(childNode, "UserFirstName");
	  				friend.last_name=getValueFromNode(childNode, "UserLastName");
	  				friend.image_url=getValueFromNode(childNode, "ImageURL");
	  				
	  				arrViewAll.add(friend);
	  			}
  			}
  		}
  		catch(Exception e){}
  		
  		lAdapterNew = new ListViewAdapterNew(this);
 		mainListviewNew.setVisibility(View.VISIBLE);
 		mainListviewNew.setAdapter(lAdapterNew);
	}
	
	
	/**
	 * Runs on the calling thread. It appends each userBasicinfo row to arrBasic, which is never
	 * cleared, and then copies the static BasicInfo fields into the text views, so the last row
	 * parsed is the one shown.
	 */
	public void getBasicInfo()
	{
		try
  		{
  			String url_post = "https://www.fanhub.example/service.svc/Basicinfo/v1/"+guid+"/"+uid;
  			doc = webAPIRequest.performGet(url_post);
  		}   
  		catch (SocketTimeoutException e1)
  		{
  			e1.printStackTrace();
  			Toast.makeText(InfoActivity.this, "We are over capacity, please try again in a few minutes",Toast.LENGTH_LONG).show();
  		}
  		try
  		{
  			if(doc != null)
  			{
  				NodeList nlist = doc.getElementsByTagName("DocumentElement");
  				Element elem = (Element) nlist.item(0);
  				nlist = elem.getElementsByTagName("userBasicinfo");
  				if(arrBasic == null)
	  			{
	  				arrBasic = new ArrayList<BasicInfo>();
	  			}
	  			for (int j = 0; j < nlist.getLength(); j++)
	  			{
	  		        BasicInfo basic = new BasicInfo();
	  				Element childNode = (Element) nlist.item(j);
	  				
	  				basic.first_name =getValueFromNode(childNode, "UserFirstName");
	  				basic.last_name=getValueFromNode(childNode, "UserLastName");
	  				basic.email=getValueFromNode(childNode, "UserEmailAddress");
	  				basic.birthdate=getValueFromNode(childNode, "UIBirthDay");
	  				basic.sex=getValueFromNode(childNode, "UISex");
	  				basic.city=getValueFromNode(childNode, "UICity");
	  				basic.country=getValueFromNode(childNode, "UICountry");
	  				basic.region=getValueFromNode(childNode, "UIRegion");
	  				basic.zip=getValueFromNode(childNode, "UIZip");
	  				
	  				arrBasic.add(basic);
	  			}
  			}
  		}
  		catch(Exception e){}
  		
  		// These read the class-level fields, so if two rows are parsed, the second row's values
  		// end up on screen.
  		first.setText(BasicInfo.first_name);
  		last.setText(BasicInfo.last_name);
  		email.setText(BasicInfo.email);
  		birthdate.setText(BasicInfo.birthdate);
  		sex.setText(BasicInfo.sex);
  		city.setText(BasicInfo.city);
  		country.setText(BasicInfo.country);
  		region.setText(BasicInfo.region);
  		zip.setText(BasicInfo.zip);
	}
	
	public void updateStatus()
  	{
  		try
  		{
  			// Uri.encode already escapes spaces in the status text, so the space replacement below
  			// only affects a space in guid.
  			String url_post = "https://www.fanhub.example/service.svc/Poststatus/v1/"+guid+"/"+Uri.encode(update_status)+"/1";
  			if(url_post.contains(" "))
  			{
  				doc = webAPIRequest.performGet(url_post.replaceAll(" ", "%20"));
  			}
  			else
  			{
  				doc = webAPIRequest.performGet(url_post);
  			}
  			
  		}   
  		catch (SocketTimeoutException e1)
  		{
  			e1.printStackTrace();
  			Toast.makeText(InfoActivity.this, "We are over capacity, please try again in a few minutes",Toast.LENGTH_LONG).show();
  		}
  		try
  		{
  			// doc is a shared field, so a request that timed out leaves the previous call's
  			// document here to be parsed.
  			if(doc != null)
  			{
  				NodeList nlist = doc.getElementsByTagName("string");
  				if(arrInfoStatus == null)
	  			{
	  				arrInfoStatus = new ArrayList<ProfilePoints>();
	  			}
	  			ProfilePoints profile_points = new ProfilePoints();
	  			Element childNode = (Element) nlist.item(0);
	  			
	  			profile_points.posted_status=getValueFromNode(childNode, "string");
	  			
	  			arrInfoStatus.add(profile_points);
  			}
  		}
  		catch(Exception e){}
  	}
	
	/**
	 * Returns the text of the first child of the first descendant element named tagName. For
	 * example, a UT element containing <UserFirstName>X</UserFirstName> gives "X". A missing tag
	 * or an empty element throws inside the try, and the method returns null.
	 */
	String getValueFromNode(Element childNode, String tagName)
	{
		String strValue = null;
		try
		{
			Element node = (Element) childNode.getElementsByTagName(tagName).item(0);
			 strValue = node.getChildNodes().item(0).getNodeValue();
		}catch (Exception e)
		{
		}
		return strValue;
	}
	
	/**
	 * Returns s with the character at pos removed. For example, "/a.png" with pos 0 gives "a.png".
	 * An empty s makes the buffer capacity negative, and a pos outside the string throws from
	 * substring.
	 */
	private String removeCharAt(String s, int pos) 
 	{
 		StringBuffer buf = new StringBuffer(s.length() - 1);
 		  buf.append(s.substring(0, pos)).append(s.substring(pos + 1));
 		  return buf.toString();
 	}
	
	/**
	 * The constructor runs on the thread that creates the task, here the UI thread, and shows the
	 * dialog. doInBackground only fetches the document. Parsing and all view changes happen in
	 * onPostExecute on the UI thread.
	 */
	private class GetFriendsListTask extends AsyncTask<String, Integer, Document>
	{
		Document document = null;
		ProgressDialog dialog = null;

    	GetFriendsListTask()
    	{
        	// Cancelling only dismisses the dialog. The request keeps running, and onPostExecute
        	// still runs and dismisses it again.
        	dialog = ProgressDialog.show(InfoActivity.this, null, "Loading...", true, true, new OnCancelListener()
        	{
				public void onCancel(DialogInterface arg0) 
				{
					dialog.dismiss();
				}
			});
    	}
    	
    	protected Document doInBackground(String... urls)
    	{
	    	try
	    	{
	    		document = webAPIRequest.performGet(urls[0]);
			}
	    	catch (SocketTimeoutException e)
			{
	    		e.printStackTrace();
	    		// Toasts must be shown from the UI thread
	    		runOnUiThread(new Runnable()
	    		{
	    			public void run()
	    			{
	    				Toast.makeText(InfoActivity.this, "We are over capacity, please try again in a few minutes",Toast.LENGTH_LONG).show();
	    			}
	    		});
			}
	    	
	    	// Stays null after a timeout, so onPostExecute skips parsing and falls through to the
	    	// "No data available" toast.
	    	return document;
	    	
    	}
    	
    	protected void onPostExecute(Document result)
    	{
    		if(result != null)
    		{
	    		try
	    		{
		    		NodeList nlist = result.getElementsByTagName("DocumentElement");
		  			Element elem = (Element) nlist.item(0);
		  			// Each UT element is one friend. Unlike getFriends, this also keeps USERGUID
		  			// and UserID, which onItemClick needs.
		  			nlist = elem.getElementsByTagName("UT");
		  			
	    			if(arrView == null)
		  			{
		  				arrView = new ArrayList<ViewFriendsData>();
		  			}
		  			for (int j = 0; j < nlist.getLength(); j++)
		  			{
		  		        ViewFriendsData friend = new ViewFriendsData();
		  				Element childNode = (Element) nlist.item(j);
		  				
		  				friend.first_name =getValueFromNode(childNode, "UserFirstName");
		  				friend.last_name=getValueFromNode(childNode, "UserLastName");
		  				friend.image_url=getValueFromNode(childNode, "ImageURL");
		  				friend.guid=getValueFromNode(childNode, "USERGUID");
		  				friend.uid=getValueFromNode(childNode, "UserID");
		  				
		  				arrView.add(friend);
		  			}
	    		}
	    		catch (Exception e)
	    		{
	    			e.printStackTrace();
	    		}
    		}
  			// Any friends found hide every profile view and show only the friends list. When none
  			// are found, the profile stays as it was.
  			if(arrView != null && arrView.size() > 0)
 			{
  				mainListview.setVisibility(View.GONE);
  				scroll.setVisibility(View.GONE);
  				
  				basicInfo.setVisibility(View.GONE);
  				first.setVisibility(View.GONE);
  				last.setVisibility(View.GONE);
  				email.setVisibility(View.GONE);
  				birthdate.setVisibility(View.GONE);
  				sex.setVisibility(View.GONE);
  				city.setVisibility(View.GONE);
  				country.setVisibility(View.GONE);
  				region.setVisibility(View.GONE);
  				zip.setVisibility(View.GONE);
  				teamName.setVisibility(View.GONE);
  				teamCategory.setVisibility(View.GONE);
  				mainListviewNew.setVisibility(View.VISIBLE);
  				// The download mode is set before the adapter is attached, so the first rows drawn
  				// already use it.
  				lAdapterNew.getImageDownloader().setMode(mode);
  		        mainListviewNew.setAdapter(lAdapterNew);
 		        mainListviewNew.setOnItemClickListener(InfoActivity.this);
 			}
 			else
 				Toast.makeText(InfoActivity.this, "No data available...", Toast.LENGTH_LONG).show();
  			
  			// Dismissed on both paths. The field is then cleared so the dialog is not referenced
  			// again.
  			dialog.dismiss();
  			dialog = null;
    	}
	}
	
	/**
	 * Rows come from the static arrInfo at draw time. getItem returns the position, not the
	 * InfoData.
	 */
	class ListViewAdapter extends BaseAdapter 
    {
		private LayoutInflater mInflater;
		ListContent holder;
		
		public ListViewAdapter(Context context)
		{		
			mInflater = LayoutInflater.from(context);
		}
		
		public int getCount()
		{
			return arrInfo.size();
		}
		
		public Object getItem(int position)
		{
			return position;
		}
		
		public long getItemId(int position)
		{
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated only when there is no recycled view. Recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.info_list, null);
			 	holder = new ListContent();
				holder.team_name = (TextView) convertView.findViewById(R.id.team_name);
				holder.team_category = (TextView) convertView.findViewById(R.id.team_category);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ListContent) convertView.getTag();
			}
			holder.team_name.setText(arrInfo.get(position).team_name);
			holder.team_category.setText(arrInfo.get(position).team_category);
			
			return convertView;
		}
		
		class ListContent
		{
			TextView team_name;
			TextView team_category;
		}
    }
	
	class ListViewAdapterNew extends BaseAdapter 
    {
		private LayoutInflater mInflater;
		ListContentNew holder;
		ImageDownloaderNew imageDown;
		
		public ListViewAdapterNew(Context context)
		{
			mInflater = LayoutInflater.from(context);

			imageDown = new ImageDownloaderNew();
		}
		
		/**
		 * Reads the static arrView, so it must be set before this adapter is attached.
		 */
		public int getCount()
		{
			return arrView.size();
		}
		
		public Object getItem(int position)
		{
			return position;
		}
		
		public long getItemId(int position)
		{
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.viewall_list, null);
			 	holder = new ListContentNew();
				holder.first_name = (TextView) convertView.findViewById(R.id.user_name);
				holder.img_friend = (ImageView) convertView.findViewById(R.id.image_friend);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ListContentNew) convertView.getTag();
			}
			String firstName = arrView.get(position).first_name;
			String lastName = arrView.get(position).last_name;
			// Java string joining turns a missing name part into the text "null".
			holder.first_name.setText(firstName + " " +lastName);
			
			String userImage = arrView.get(position).image_url;
			
			try
			{
				// The image path comes with a leading character that is dropped before joining it to the host
				String tempImage = removeCharAt(userImage, 0);
				// The trimmed path is joined to the service host. A null image_url throws inside
				// removeCharAt, which the catch below absorbs, so the row gets no download.
				String mainImage = "https://www.fanhub.example" + tempImage;
				Log.d("mainImage", mainImage);
				imageDown.download(mainImage, holder.img_friend);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}	
			
			return convertView;
		}
		
		/**
		 * GetFriendsListTask uses this to set the download mode before attaching the adapter.
		 */
		public ImageDownloaderNew getImageDownloader()
		{
			return imageDown;
		}
		
		class ListContentNew
		{
			TextView first_name;
			ImageView img_friend;
		}
    }
	
	/**
	 * Saves the tapped friend's ids under GUID_VIEW/UID_VIEW and passes viewAll 12, the pair of
	 * keys onCreate reads for 12 when the profile opens again.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{
		screen_count++;
		prefsEditorMain = myPrefsInfo.edit();
		prefsEditorMain.putString("GUID_VIEW", arrView.get(pos).guid);
		prefsEditorMain.putString("UID_VIEW", arrView.get(pos).uid);
		prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
		prefsEditorMain.commit();
		
		Intent int_profile = new Intent(InfoActivity.this, TabSetupActivity.class);
 		int_profile.putExtra("viewAll", 12);
 		startActivity(int_profile);
 		finish();
	}

	/**
	 * The AdMarvelViewListener banner callbacks do nothing, so banner events are ignored.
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
			int arg1, ErrorReason arg2) {
		
	}

	@Override
	public void onReceiveAd(AdMarvelView arg0) {
		
	}

	@Override
	public void onRequestAd(AdMarvelView arg0) {
		
	}

	/**
	 * Kept so that onCloseInterstitialAd can finish the video ad screen.
	 */
	@Override
	public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity videoActivity) {
		Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
		adMarvelVideoActivity = videoActivity;
	}

	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity admarvelActivity) {
		// Kept so that onCloseInterstitialAd can finish this ad screen.
		Log.e("admarvel", "onAdmarvelActivityLaunched");
		adMarvelActivity = admarvelActivity;
	}

	@Override
	public void onCloseInterstitialAd() {
		Log.e("admarvel", "onCloseInterstitialAd") ;
		// Finishes whichever ad screen was recorded, checking the non-video one first. The stored
		// references are never cleared afterwards.
		if(adMarvelActivity!=null){
			adMarvelActivity.finish();
		}else if(adMarvelVideoActivity!=null){
			adMarvelVideoActivity.finish();
		}
	}

	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork arg0,
			String arg1, int errorCode, ErrorReason errorReason) {
		Log.e("admarvel", "onFailedToReceiveInterstitialAd; errorCode: "+ errorCode+ " errorReason: "+errorReason.toString());		
	}

	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,
			String publisherid, AdMarvelAd adMarvelAd) {
		Log.e("admarvel", "onReceiveInterstitialAd");
		// The ad is shown as soon as it arrives, using the network, publisher id and ad passed to
		// this callback.
		adMarvelInterstitialAds.displayInterstitial(this, sdkAdNetwork, publisherid, adMarvelAd);
		if(sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL)){
			
		}
	}

	@Override
	public void onRequestInterstitialAd() {
		
	}
	
	/**
	 * Listens for AdMarvel initialization and sets admarvelInitialized only for the ADMARVEL
	 * network. Other networks are ignored.
	 */
	private class AdMarvelInitializedHandler implements AdMarvelInitializeListener {

		
		public void onInitialized(SDKAdNetwork adnetwork) {
			if(adnetwork.equals(SDKAdNetwork.ADMARVEL)){
				admarvelInitialized=true;
			}
		}
	 }
}
