/*
 * Searches other users by the text typed in, lists the matches with name and picture, and lets the
 * user send a friend request to one of them. A search goes through HttpHelper with request number
 * 21, and setResponseFromRequest accepts rows only for that number, storing them in arrSearch for
 * the adapter and item clicks. A row's add image starts CheckFriendRequestTask, whose reply either
 * shows a dialog or chains into AddFriendTask. The "myPrefs" preferences supply GUID and UID and
 * receive SCREEN_COUNT plus the chosen user's GUID_SEARCH and UID_SEARCH. Every navigation away
 * adds one to SCREEN_COUNT, and onCreate requests an interstitial ad once it reaches 7.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.admarvel.android.ads.Utils.ErrorReason;
import com.flurry.android.FlurryAgent;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SearchUsernameActivity extends Activity implements AdapterView.OnItemClickListener, AdMarvelView.AdMarvelViewListener, AdMarvelInterstitialAds.AdMarvelInterstitialAdListener
{

	Context context;

	EditText search_str;
	Button search, home;
	ImageView headLogo;
	/**
	 * user_id and user_guid hold the user whose add image was tapped last; CheckFriendRequestTask
	 * reads user_id again when it builds the send-request URL.
	 */
	String search_data, guid, uid, image_url, place_name, main_url, temp_url, user_id, special, location_id, temp_search,
			address, user_guid;
	ListView mainListview;
	ListViewAdapter lAdapter;
	ImageDownloader imageDown;
	/**
	 * Rows of the latest search reply, null until the first one arrives; the adapter's count and
	 * the item click both index into it, so the adapter must only be built after it is set.
	 */
	ArrayList<SearchUsernameData> arrSearch = null;

	WebAPIRequest webAPIRequest;
	ArrayList<SearchUsernameInfo> arrSearchRequest = null;
	/**
	 * Collects one entry per Friends node of the current friendship check; the add button clears
	 * it before each check so an earlier status cannot decide the new one.
	 */
	ArrayList<CheckFriendRequestData> arrCheckRequest = null;
	SharedPreferences myFriendSearch;
	SharedPreferences.Editor prefsEditorMain;
	/**
	 * Number of screen changes counted so far, loaded from and saved back to SCREEN_COUNT so the
	 * count survives across activities.
	 */
	int screen_count = 0;
	ImageDownloaderNew.Mode mode;
	
	private AdMarvelInterstitialAds adMarvelInterstitialAds;
    private AdMarvelActivity adMarvelActivity = null;
    private AdMarvelVideoActivity adMarvelVideoActivity = null;
    AdMarvelInitializedHandler handler;
    /**
     * Set to true only by AdMarvelInitializedHandler, and only when the reporting network is
     * ADMARVEL.
     */
    private boolean admarvelInitialized = false;
    Document doc;
    AdMarvelView adMarvelView = null;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the back key is handled: it counts as a screen change and returns to
		// SearchFriendsCategoryActivity; false is returned for every key.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:

				// The count is committed before leaving so the next screen's onCreate sees it, for
				// example a stored 6 becomes 7 and the next check of 7 or more triggers an ad.
				screen_count = screen_count + 1;
				prefsEditorMain = myFriendSearch.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_back = new Intent(SearchUsernameActivity.this, SearchFriendsCategoryActivity.class);
				startActivity(int_back);
				finish();
				break;
		}

		return false;
	}
	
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
	

	// Dialog box
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;

		// Each id maps to one fixed message with an Ok button that only dismisses; AddFriendTask
		// shows 1, CheckFriendRequestTask shows 2 and 3, and an unknown id returns null.
		switch (id)
		{
			case 0:
				AlertDialog.Builder data = new AlertDialog.Builder(this);
				try
				{
					data.setMessage("No data Available");
					data.setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.dismiss();
						}
					});
				}
				catch (Exception e)
				{
				}
				dialog = data.create();
				break;

			case 1:

				AlertDialog.Builder sent = new AlertDialog.Builder(this);
				try
				{
					sent.setMessage("Friend request sent...");
					sent.setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.dismiss();
						}
					});
				}
				catch (Exception e)
				{
				}
				dialog = sent.create();
				break;

			case 2:
				AlertDialog.Builder hasbeen_sent = new AlertDialog.Builder(this);
				try
				{
					hasbeen_sent.setMessage("Friend request has been sent...");
					hasbeen_sent.setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.dismiss();
						}
					});
				}
				catch (Exception e)
				{
				}
				dialog = hasbeen_sent.create();
				break;

			case 3:
				AlertDialog.Builder already_friend = new AlertDialog.Builder(this);
				try
				{
					already_friend.setMessage("We are already friends...");
					already_friend.setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.dismiss();
						}
					});
				}
				catch (Exception e)
				{
				}
				dialog = already_friend.create();
				break;
		}

		return dialog;
	}

	// Request Cycle for Search Users from Typed data
	public void setResponseFromRequest(ArrayList<SearchUsernameData> rows, int requestNumber)
	{
		// Replies for any other request number are ignored.
		if (requestNumber == 21)
		{
			arrSearch = rows;

			// An empty reply still rebuilds the adapter below, so the list is emptied rather than
			// keeping the previous search's rows.
			if (arrSearch.size() == 0)
			{
				Toast.makeText(this, "No data available...", Toast.LENGTH_LONG).show();
			}

			// A new adapter is made per reply, so its own image downloader needs the mode set
			// again each time.
			lAdapter = new ListViewAdapter(this);

			mainListview = (ListView) findViewById(R.id.list_username);
			lAdapter.getImageDownloader().setMode(mode);
			mainListview.setAdapter(lAdapter);
			mainListview.setOnItemClickListener(this);
		}

	}

	private void hideSoftKeyboard()
	{
		// The keyboard is hidden only when focus is on an EditText; the window token of search_str
		// is used, which is the only EditText here.
		if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(search_str.getWindowToken(), 0);
		}
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_username);

		
		webAPIRequest = new WebAPIRequest();
		mode = ImageDownloaderNew.Mode.CORRECT;

		// Without stored values GUID and UID default to an empty string, and screen_count to 0.
		myFriendSearch = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		guid = myFriendSearch.getString("GUID", "");
		uid = myFriendSearch.getString("UID", "");
		screen_count = myFriendSearch.getInt("SCREEN_COUNT", 0);
		// Every seventh counted screen change shows an ad; the count is reset and committed first
		// so the next screens start counting from 0 again.
		if(screen_count >= 7)
		{
		screen_count = 0 ;
		prefsEditorMain = myFriendSearch.edit();
		prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
		prefsEditorMain.commit();
		getAdds();
		
		}

		// --- initialise Edit Text------
		search_str = (EditText) findViewById(R.id.addFriendInputEditText);
		search_str.setImeOptions(EditorInfo.IME_ACTION_DONE);

		// Done on the keyboard, or an Enter key press, runs the search just like the button, but
		// without the connection check the button makes.
		search_str.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE || (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				{
					hideSoftKeyboard();
					searchUsers();
					search_str.setText("");
					handled = true;
				}
				return handled;
			}
		});

		// --- initialise search button ----
		search = (Button) findViewById(R.id.addFriendSearchButton);
		// The search request is sent only when some network is active; otherwise the user is only
		// told to check the connection.
		search.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (getConnectionState() == true)
				{
					hideSoftKeyboard();
					searchUsers();
				}
				else
				{
					Toast.makeText(SearchUsernameActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// --- initialise home button ----
		home = (Button) findViewById(R.id.btnHomefr2);
		home.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				screen_count = screen_count + 1;
				prefsEditorMain = myFriendSearch.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_back = new Intent(SearchUsernameActivity.this, MenuActivity.class);
				startActivity(int_back);
				finish();
			}
		});
		
		headLogo = (ImageView) findViewById(R.id.head_logo);
		headLogo.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				screen_count = screen_count + 1;
				prefsEditorMain = myFriendSearch.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_home = new Intent(SearchUsernameActivity.this, MenuActivity.class);
				startActivity(int_home);
				finish();
			}
		});

		// --- initialise search button----
		search = (Button) findViewById(R.id.btnsearchfr2);
		search.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				screen_count = screen_count + 1;
				prefsEditorMain = myFriendSearch.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_search = new Intent(SearchUsernameActivity.this, SearchFriendsCategoryActivity.class);
				startActivity(int_search);
				finish();
				
			}
		});
		
		
	}
	public void getAdds()
	{
		handler = new AdMarvelInitializedHandler();
		// Each call makes a new interstitial object, and onReceiveInterstitialAd later displays
		// through whichever object was made last.
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(this, 0, 7499117, 0xff00, 0);
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("KEYWORDS", "games");
		targetParams.put("GENDER", "female");
		targetParams.put("SIZE", "VIDEOPRE");
		targetParams.put("APP_VERSION", "1.0.0");
		targetParams.put("INT_TYPE", "ScreenChange");
		
		// The listener is set statically to this activity, so the receive, fail and close
		// callbacks below handle the result of the request.
		AdMarvelInterstitialAds.setListener(this);
		adMarvelInterstitialAds.requestNewInterstitialAd(this,
		targetParams, "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_SITE_ID");
	}
	
	// Check Internet Connection
	private boolean getConnectionState()
	{
		context = getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();

		// True whenever the system reports an active network, without checking whether that
		// network is actually connected.
		return ni != null;
	}

	// Search Users on the basis of typed characters
	public void searchUsers()
	{
		search_data = search_str.getText().toString();

		// The URL joins the stored GUID and the raw typed text as two path segments.
		String search_url = "https://www.social-service.example/service.svc/SearchUsersWithGuid/v1/" + guid + "/" + search_data;

		// To remove space from url and replace it by '%20'
		if (search_url.contains(" "))
		{
			temp_search = search_url.replace(" ", "%20");
		}
		else
		{
			temp_search = search_url;
		}
		// Request number 21 is the one setResponseFromRequest accepts.
		HttpHelper hp = new HttpHelper(21, SearchUsernameActivity.this, "Loading...");
		hp.execute(temp_search);

		search_str.setText("");
	}

	// Get Value for Node
	String getValueFromNode(Element childNode, String tagName)
	{
		String strValue = null;
		try
		{
			// Reads the text of the first descendant with that tag, for example "1" from
			// <FriendStatus>1</FriendStatus>; a missing tag or an empty element throws, which is
			// swallowed so the result is null.
			Element node = (Element) childNode.getElementsByTagName(tagName).item(0);
			strValue = node.getChildNodes().item(0).getNodeValue();

		}
		catch (Exception e)
		{
		}
		return strValue;
	}

	// Remove charcter
	private String removeCharAt(String s, int pos)
	{
		// Null, or a position at or past the end, gives an empty string; otherwise one character
		// is cut, for example "xabc" at 1 gives "xbc".
		if (s == null || s.length() <= pos) return "";	// no image path
		StringBuffer buf = new StringBuffer(s.length() - 1);
		buf.append(s.substring(0, pos)).append(s.substring(pos + 1));
		return buf.toString();
	}

	// List item click listener
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{
		screen_count = screen_count + 1;
		prefsEditorMain = myFriendSearch.edit();
		// The tapped user's GUID and UID travel to TabSetupActivity through preferences, while the
		// extra viewAll=21 goes in the intent.
		prefsEditorMain.putString("GUID_SEARCH", arrSearch.get(pos).guid);
		prefsEditorMain.putString("UID_SEARCH", arrSearch.get(pos).uid);
		prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
		prefsEditorMain.commit();
		Intent int_profile = new Intent(SearchUsernameActivity.this, TabSetupActivity.class);
		int_profile.putExtra("viewAll", 21);
		startActivity(int_profile);
		finish();
	}

	// Add friend request
	private class AddFriendTask extends AsyncTask<String, Integer, Document>
	{
		Document document = null;
		ProgressDialog dialog = null;

		AddFriendTask()
		{
			// The progress dialog appears when the task is constructed, so the task must be
			// created on the UI thread; cancelling only dismisses the dialog, the request keeps
			// running.
			dialog = ProgressDialog.show(SearchUsernameActivity.this, null, "Loading...", true, true, new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface arg0)
				{
					dialog.dismiss();
				}
			});
		}

		protected Document doInBackground(String... urls)
		{
			try{
			// On a timeout the document stays null and the toast is posted to the UI thread, since
			// this runs on a background thread.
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
						Toast.makeText(SearchUsernameActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
					}
				});

			}
			return document;
		}

		protected void onPostExecute(Document result)
		{
			// Reset first so rows from an earlier reply cannot trigger the success dialog.
			arrSearchRequest = null;	// only this reply's rows count
			if (result != null)
			{
				try
				{
					NodeList nlist = result.getElementsByTagName("friend");
					if (arrSearchRequest == null)
						arrSearchRequest = new ArrayList<SearchUsernameInfo>();

					for (int j = 0; j < nlist.getLength(); j++)
					{
						SearchUsernameInfo reply = new SearchUsernameInfo();
						Element childNode = (Element) nlist.item(j);
						// message is static, so each friend node overwrites it and only the last
						// node's value remains; the list itself only counts the nodes.
						SearchUsernameInfo.message = getValueFromNode(childNode, "friends");

						arrSearchRequest.add(reply);
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			// The "sent" dialog appears only when the reply held at least one friend node; a null
			// reply shows nothing.
			if (arrSearchRequest != null && arrSearchRequest.size() > 0)
			{
				showDialog(1);

			}
			// The progress dialog is dismissed on every path, including a null reply.
			dialog.dismiss();
			dialog = null;
		}
	}

	// check friend request
	private class CheckFriendRequestTask extends AsyncTask<String, Integer, Document>
	{

		Document document = null;

		protected Document doInBackground(String... urls)
		{
			try{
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
							Toast.makeText(SearchUsernameActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
						}
					});

				}
			
			return document;
		}

		protected void onPostExecute(Document result)
		{
			try
			{
				if (result != null)
				{
					// Expects a DocumentElement root holding Friends nodes; a missing root throws
					// and is caught below.
					Element node = (Element) result.getElementsByTagName("DocumentElement").item(0);
					NodeList nlist = node.getElementsByTagName("Friends");
					if (arrCheckRequest == null)
						arrCheckRequest = new ArrayList<CheckFriendRequestData>();

					for (int j = 0; j < nlist.getLength(); j++)
					{
						CheckFriendRequestData data = new CheckFriendRequestData();
						Element childNode = (Element) nlist.item(j);
						// friend_status is static, so with several Friends nodes the last one's
						// status decides.
						CheckFriendRequestData.friend_status = getValueFromNode(childNode, "FriendStatus");

						arrCheckRequest.add(data);

					}
				}
				else
				{
					arrCheckRequest.clear();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Status "1" shows dialog 2 and "2" shows dialog 3; any other status, null included,
			// goes on to send the request.
			if (arrCheckRequest != null && arrCheckRequest.size() > 0)
			{
				if ("1".equals(CheckFriendRequestData.friend_status))
					showDialog(2);
				else
				{
					if ("2".equals(CheckFriendRequestData.friend_status))
						showDialog(3);
					else
					{
						String add_url = "https://www.social-service.example/service.svc/sendFriendRequestuserid/v1/" + guid + "/" + user_id;
						new AddFriendTask().execute(add_url);
					}

				}
			}
			else
			{
				// When the check gave no entries, for example a null or unparsable reply, the
				// request is sent anyway.
				String add_url = "https://www.social-service.example/service.svc/sendFriendRequestuserid/v1/" + guid + "/" + user_id;
				new AddFriendTask().execute(add_url);
			}
		}
	}

	// Custom adapter class to show list data
	class ListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		ImageDownloaderNew imageDown;
		ListContent holder;

		public ListViewAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			imageDown = new ImageDownloaderNew();
		}

		public int getCount() {
			// The row count comes straight from arrSearch, so the list always mirrors the latest
			// search reply.
			return arrSearch.size();
		}

		public Object getItem(int position) {
			// getItem returns the position itself, not the row; callers read rows from arrSearch.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			// Row views are recycled: a new view is inflated only when none is offered, and its
			// child views are cached in the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.search_username_list, null);
				holder = new ListContent();

				holder.img_friend = (ImageView) convertView.findViewById(R.id.image_friend);
				holder.txt_firstname = (TextView) convertView.findViewById(R.id.user_name);
				holder.btn_add = (ImageView) convertView.findViewById(R.id.image_add);

				convertView.setTag(holder);
			} else {
				holder = (ListContent) convertView.getTag();
			}

			// Set Name
			holder.txt_firstname.setText(arrSearch.get(position).first_name);

			// Set Image
			image_url = arrSearch.get(position).image;

			// The first character of the image path is dropped before the host is prefixed; a null
			// or empty path leaves just the host.
			temp_url = removeCharAt(image_url, 0);

			main_url = "https://www.social-service.example" + temp_url;
			imageDown.download(main_url, holder.img_friend);

			// Add button
			holder.btn_add.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
						if(arrCheckRequest != null)
							arrCheckRequest.clear();
						
						if (getConnectionState() == true) {
							// Storing the row's user in fields lets CheckFriendRequestTask build
							// the send-request URL after its check.
							user_guid = arrSearch.get(position).guid;
							user_id = arrSearch.get(position).uid;

							String check_url = "https://www.social-service.example/service.svc/AreWeFriendsUserId/v1/" + guid + "/" + user_id;
							new CheckFriendRequestTask().execute(check_url);

					} else {

						Toast.makeText(SearchUsernameActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();

					}

				}
			});

			return convertView;
		}

		public ImageDownloaderNew getImageDownloader()
		{
			return imageDown;
		}

		/**
		 * Holds the child views of one row so recycled views skip repeated lookups.
		 */
		class ListContent {

			ImageView img_friend;
			TextView txt_firstname;
			ImageView btn_add;
		}
	}

	/**
	 * The banner ad callbacks do nothing here.
	 */
	@Override
	public void onClickAd(final AdMarvelView adView, String clickUrl) {
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onExpand() {
	}

	@Override
	public void onFailedToReceiveAd(final AdMarvelView adView, final int errorCode, final ErrorReason errorReason) {
	}

	@Override
	public void onReceiveAd(final AdMarvelView adView) {
	}

	@Override
	public void onRequestAd(AdMarvelView adView) {
	}

	@Override
	public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity adMarvelVideoActivity) {

		Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
		// Kept so onCloseInterstitialAd can finish the ad screen.
		this.adMarvelVideoActivity = adMarvelVideoActivity;

	}

	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity adMarvelActivity) {

		Log.e("admarvel", "onAdmarvelActivityLaunched");
		this.adMarvelActivity = adMarvelActivity;

	}

	@Override
	public void onCloseInterstitialAd() {
		Log.e("admarvel", "onCloseInterstitialAd");
		// Only one ad screen is finished, the plain activity taking precedence over the video
		// activity.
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
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherid, int errorCode, ErrorReason errorReason) {
		
        Log.e("admarvel", "onFailedToReceiveInterstitialAd; errorCode: "+errorCode+" errorReason: "+errorReason.toString());
		
	}

	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork, String publisherid, AdMarvelAd adMarvelAd) {
			Log.e("admarvel", "onReceiveInterstitialAd");
	        // A received interstitial is displayed at once.
	        adMarvelInterstitialAds.displayInterstitial(this, sdkAdNetwork, publisherid, adMarvelAd);
	        if(sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL))
	        {
	        }
	}

	@Override
	public void onRequestInterstitialAd() {
		
	}
	
	 private class AdMarvelInitializedHandler implements AdMarvelInitializeListener
	 {
	            @Override
	            public void onInitialized(SDKAdNetwork sdkAdNetwork) {
	                // Only initialisation of the ADMARVEL network sets the flag; other networks
	                // are ignored.
	                if(sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL))
	                {
	                    admarvelInitialized = true;
	                }
	            }
	 };
}
