/*
 * Shows one user's profile screen: name and photo, points, check-in count, current status, a wall
 * of posts, and friend-request controls. Which user is shown depends on the "viewAll" intent
 * extra, which picks the shared-preference keys for guid and uid. onCreate fires several
 * independent AsyncTasks, each fetching one XML document and writing one widget in onPostExecute.
 * Those tasks share the activity's fields and the static fields of ProfilePoints and
 * CheckFriendRequestData. A persisted SCREEN_COUNT is raised on every navigation away from this
 * screen and gates an interstitial ad on the next onCreate.
 */
package com.torvetra.wimbimed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProfileActivity extends Activity implements
		AdMarvelView.AdMarvelViewListener,
		AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {

	/**
	 * Set from getApplicationContext() on each getConnectionState call.
	 */
	Context context;

	private WebAPIRequest webAPIRequest;

	Button btn_post, search, home;

	ImageView headLogo;

	TextView first_name, last_name, profile_points, checkin_count,
			profile_status;

	EditText post_status;

	/**
	 * guid and uid identify the profile being viewed; own_guid is always the signed-in user's
	 * GUID, used for friend requests.
	 */
	String uid;
	String guid;
	String own_guid;
	String access_token;
	String status_response;
	String status;
	String points;
	String checkinCount;
	String update_status;
	String user_id_search;

	Document doc;

	ArrayList<ProfilePoints> arrProfilePoints = null;
	/**
	 * Static, so the last profile list outlives this activity instance and is shared by every
	 * instance.
	 */
	static ArrayList<ProfileData> arrProfile = null;
	/**
	 * Replaced with a fresh list in onCreate, filled by GetWallForUserTask and emptied again once
	 * the adapter has copied it.
	 */
	ArrayList<ProfileWall> arrProfileWall = new ArrayList<ProfileWall>();

	/**
	 * The screen-wide loading dialog; it is dismissed either by the user cancelling it or by
	 * BitmapDownloaderTask once the photo is set.
	 */
	ProgressDialog pd = null;
	/**
	 * An AsyncTask instance can execute only once, so this task downloads exactly one photo per
	 * onCreate.
	 */
	BitmapDownloaderTask imageTask = null;

	ImageView img_photo;
	ImageView fb_icon;
	ImageView twitter_icon;

	public ImageLoader imageLoader;

	public MenuItem itemInfo;
	public MenuItem itemPlaces;
	public MenuItem itemWall;

	/**
	 * Scratch fields shared by setResponseFromRequest and ListViewAdapter.getView, both of which
	 * overwrite them when building an image URL.
	 */
	String wall_image;
	String temp_wall_image;
	String main_wall_image;

	ListViewAdapter lAdapter;

	ListView mainListview;

	SharedPreferences myPrefsProfile;
	SharedPreferences.Editor prefsEditorMain;

	String twitter_access;

	ImageDownloaderNew.Mode mode;

	boolean flag_facebook = false;
	boolean flag_twitter = false;

	/**
	 * Loaded from and written back to the "SCREEN_COUNT" preference, so the count survives across
	 * activities and restarts.
	 */
	int screen_count = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back counts as a screen change, then jumps to MenuActivity and finishes this one. false
		// is returned for every key, so other keys keep their default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			screen_count++;
			prefsEditorMain = myPrefsProfile.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count).commit();

			Intent int_back = new Intent(ProfileActivity.this,
					MenuActivity.class);
			startActivity(int_back);
			finish();
			break;
		}
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);
	}

	/**
	 * Callback for the HttpHelper started in onCreate with request number 9; other request numbers
	 * are ignored here.
	 */
	public void setResponseFromRequest(ArrayList<ProfileData> rows,
			int requestNumber) {
		if (requestNumber == 9) {
			arrProfile = rows;

			// An empty list still falls through, so the name and photo are set from whatever the
			// static ProfileData fields hold.
			if (arrProfile.size() == 0) {
				Toast.makeText(ProfileActivity.this, "No data available...",
						Toast.LENGTH_LONG).show();
			}

			first_name.setText(ProfileData.first_name + " "
					+ ProfileData.last_name);

			wall_image = ProfileData.img_url;

			// Drops the first character of the path before adding the host, e.g. "abc" becomes
			// "bc"; a null or empty path yields "" and the URL is only the host prefix.
			temp_wall_image = removeCharAt(wall_image, 0);
			main_wall_image = "https://www.appservice.example" + temp_wall_image;

			// Needs imageTask to exist already; it is created at the end of onCreate. Since the
			// task runs only once, a second call here would throw IllegalStateException.
			imageTask.execute(main_wall_image);
		}

	}

	/**
	 * Does nothing unless an EditText has focus, so calling it when the keyboard is already hidden
	 * is harmless.
	 */
	private void hideSoftKeyboard() {
		if (getCurrentFocus() == null
				|| !(getCurrentFocus() instanceof EditText)) {

			return;
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(post_status.getWindowToken(), 0);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_tab);
		// Read before the connectivity check so that onKeyDown can always write SCREEN_COUNT, even
		// when offline.
		myPrefsProfile = getSharedPreferences("myPrefs", MODE_PRIVATE);

		// With no network, only the toast is shown and no views are bound, no listeners are set
		// and no requests are made.
		if (!getConnectionState()) {
			Toast.makeText(ProfileActivity.this,
					"Please check your internet connection...",
					Toast.LENGTH_LONG).show();
		} else {

			webAPIRequest = new WebAPIRequest();

			mode = ImageDownloaderNew.Mode.CORRECT;

			own_guid = myPrefsProfile.getString("GUID", "");
			access_token = myPrefsProfile.getString("Token", "");
			twitter_access = myPrefsProfile.getString("TwitterToken", "");

			// Example: a stored count of 6 plus one Back press stores 7; the next onCreate sees 7,
			// writes 0 back at once and requests an ad.
			screen_count = myPrefsProfile.getInt("SCREEN_COUNT", 0);

			// Show an interstitial ad after every seven screen changes
			if (screen_count >= 7) {
				screen_count = 0;
				prefsEditorMain = myPrefsProfile.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count).commit();

				getAdds();
			}

			img_req_sent = (ImageView) findViewById(R.id.img_req_sent);
			img_add_friend = (ImageView) findViewById(R.id.img_add_friend);

			img_add_friend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sendRequest();
				}
			});

			flag_facebook = myPrefsProfile.getBoolean("LINK_FLAG_FACEBOOK",
					false);

			flag_twitter = myPrefsProfile
					.getBoolean("LINK_FLAG_TWITTER", false);

			// Cancelable, and its cancel listener only dismisses it; background requests keep
			// running.
			pd = ProgressDialog.show(ProfileActivity.this, null, "Loading...",
					true, true, new DialogInterface.OnCancelListener() {

						public void onCancel(DialogInterface dialogInterface) {

							pd.dismiss();
						}
					});

			// 13, 12 and 21 select the "VIEWALL", "VIEW" and "SEARCH" preference keys, and any
			// other value, including a missing extra (0), shows the signed-in user.
			int viewAll = getIntent().getIntExtra("viewAll", 0);

			if (viewAll == 13) {
				guid = myPrefsProfile.getString("GUID_VIEWALL", "");
				uid = myPrefsProfile.getString("UID_VIEWALL", "");

				// The field was just initialised, so it is never null here; the new list
				// guarantees an empty wall before any fetch.
				if (arrProfileWall != null) {
					arrProfileWall.clear();
					arrProfileWall = new ArrayList<ProfileWall>();
				}
			} else if (viewAll == 12) {
				guid = myPrefsProfile.getString("GUID_VIEW", "");
				uid = myPrefsProfile.getString("UID_VIEW", "");

				// Only this branch checks friendship, so the add-friend and request-sent icons
				// keep their layout state for the other branches. It runs after uid is set because
				// the URL uses it.
				checkFriend();

				if (arrProfileWall != null) {
					arrProfileWall.clear();
					arrProfileWall = new ArrayList<ProfileWall>();
				}
			} else if (viewAll == 21) {
				guid = myPrefsProfile.getString("GUID_SEARCH", "");
				uid = myPrefsProfile.getString("UID_SEARCH", "");

				if (arrProfileWall != null) {
					arrProfileWall.clear();
					arrProfileWall = new ArrayList<ProfileWall>();
				}
			} else {
				guid = myPrefsProfile.getString("GUID", "");
				uid = myPrefsProfile.getString("UID", "");

				if (arrProfileWall != null) {
					arrProfileWall.clear();
					arrProfileWall = new ArrayList<ProfileWall>();
				}
			}

			first_name = (TextView) findViewById(R.id.userDetailsActivityName);
			profile_points = (TextView) findViewById(R.id.pointcount);
			checkin_count = (TextView) findViewById(R.id.chkcount);
			profile_status = (TextView) findViewById(R.id.user_status);
			btn_post = (Button) findViewById(R.id.btnstatusupdate);
			img_photo = (ImageView) findViewById(R.id.userDetailsActivityPhoto);
			fb_icon = (ImageView) findViewById(R.id.facebook_icon);
			twitter_icon = (ImageView) findViewById(R.id.twitter_icon);
			post_status = (EditText) findViewById(R.id.txtuserstatus);

			post_status
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// Fires on the IME Done action or on an Enter key-down. Key-up and
							// other actions return false so the view handles them itself.
							if (actionId == EditorInfo.IME_ACTION_DONE
									|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event
											.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
								// Unlike the post button, this path posts without first checking
								// connectivity.
								postStatus();

								hideSoftKeyboard();
								post_status.setText("");

								return true;
							}
							return false;
						}
					});

			fb_icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// An unlinked account opens the OAuth screen and does not count as a screen
					// change; a linked one bumps SCREEN_COUNT and opens settings. The Twitter icon
					// below follows the same rule.
					if (!flag_facebook) {

						startActivity(new Intent(ProfileActivity.this,
								FacebookOAuthActivity.class));
					} else {
						screen_count++;
						prefsEditorMain = myPrefsProfile.edit();
						prefsEditorMain.putInt("SCREEN_COUNT", screen_count)
								.commit();

						startActivity(new Intent(ProfileActivity.this,
								FacebookSettingsActivity.class));
					}
				}
			});

			twitter_icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					if (!flag_twitter) {

						startActivity(new Intent(ProfileActivity.this,
								TwitterOAuthActivity.class));

					} else {

						screen_count++;
						prefsEditorMain = myPrefsProfile.edit();
						prefsEditorMain.putInt("SCREEN_COUNT", screen_count)
								.commit();

						startActivity(new Intent(ProfileActivity.this,
								TwitterSettingsActivity.class));
					}
				}
			});

			search = (Button) findViewById(R.id.btnsearch6);
			search.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					screen_count++;
					prefsEditorMain = myPrefsProfile.edit();
					prefsEditorMain.putInt("SCREEN_COUNT", screen_count)
							.commit();

					Intent int_search = new Intent(ProfileActivity.this,
							SearchFriendsCategoryActivity.class);
					startActivity(int_search);
					finish();
				}
			});

			headLogo = (ImageView) findViewById(R.id.head_logo);
			headLogo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					screen_count++;
					prefsEditorMain = myPrefsProfile.edit();
					prefsEditorMain.putInt("SCREEN_COUNT", screen_count)
							.commit();

					Intent int_home = new Intent(ProfileActivity.this,
							MenuActivity.class);
					startActivity(int_home);
					finish();
				}
			});

			home = (Button) findViewById(R.id.btnHome6);
			home.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					screen_count++;
					prefsEditorMain = myPrefsProfile.edit();
					prefsEditorMain.putInt("SCREEN_COUNT", screen_count)
							.commit();

					Intent int_back = new Intent(ProfileActivity.this,
							MenuActivity.class);
					startActivity(int_back);
					finish();
				}
			});

			// guid and uid come from the viewAll branch above, so the profile loaded matches the
			// preference keys chosen there.
			String url = "https://www.appservice.example/service.svc/GetProfileimageusernameandlastnameuid/v1/"
					+ guid + "/" + uid;

			// 9 is the request number that setResponseFromRequest matches to handle this reply.
			HttpHelper hp = new HttpHelper(9, this);
			hp.execute(url);

			// These four fetches run in parallel with no ordering among them, each updating its
			// own widget when it completes.
			getPoints();
			getCheckinCount();
			getStatus();
			getWallForUser();

			btn_post.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {

					// The check is repeated at click time because the network may have dropped
					// since onCreate.
					if (!getConnectionState()) {
						Toast.makeText(
								ProfileActivity.this,
								"Please check your internet connection...",
								Toast.LENGTH_LONG).show();
					} else {
						hideSoftKeyboard();
						postStatus();

					}
				}
			});

			// Created after the profile request is started; setResponseFromRequest later executes
			// it with the built photo URL.
			imageTask = new BitmapDownloaderTask(img_photo, this);

		}

	}

	// Ad Marvel coding
	ImageView img_req_sent;
	ImageView img_add_friend;
	private AdMarvelInterstitialAds adMarvelInterstitialAds;
	AdMarvelInitializedHandler handler;
	AdMarvelView adMarvelView = null;

	/**
	 * Sets admarvelInitialized only when the network reported is ADMARVEL.
	 */
	private class AdMarvelInitializedHandler implements
			AdMarvelInitializeListener {
		@Override
		public void onInitialized(SDKAdNetwork adnetwork) {
			if (adnetwork.equals(SDKAdNetwork.ADMARVEL)) {
				admarvelInitialized = true;
			}
		}
	}

	private AdMarvelActivity adMarvelActivity = null;
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	private boolean admarvelInitialized = false;

	/**
	 * Builds a fresh interstitial request each time it is called, with fixed targeting parameters.
	 * The result arrives through onReceiveInterstitialAd or onFailedToReceiveInterstitialAd.
	 */
	public void getAdds() {
		handler = new AdMarvelInitializedHandler();

		adMarvelInterstitialAds = new AdMarvelInterstitialAds(this, 0, 7499117,
				0xFF00, 0);
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("KEYWORDS", "games");
		targetParams.put("GENDER", "female");
		targetParams.put("SIZE", "VIDEOPRE");
		targetParams.put("APP_VERSION", "1.0.0");
		targetParams.put("INT_TYPE", "ScreenChange");

		// Registers this activity as the listener, so the interstitial callbacks below are
		// delivered here.
		AdMarvelInterstitialAds.setListener(this);

		adMarvelInterstitialAds.requestNewInterstitialAd(this, targetParams,
				"ADMARVEL_PARTNER_ID", "ADMARVEL_SITE_ID");
	}

	@Override
	public void onClickAd(AdMarvelView adMarvelView, String clickUrl) {
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onExpand() {
	}

	@Override
	public void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode,
			com.admarvel.android.ads.Utils.ErrorReason errorReason) {
	}

	@Override
	public void onReceiveAd(AdMarvelView adMarvelView) {
	}

	@Override
	public void onRequestAd(AdMarvelView adMarvelView) {
	}

	@Override
	public void onAdMarvelVideoActivityLaunched(
			AdMarvelVideoActivity videoActivity) {
		Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
		adMarvelVideoActivity = videoActivity;
	}

	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity admarvelActivity) {
		Log.e("admarvel", "onAdmarvelActivityLaunched");
		adMarvelActivity = admarvelActivity;
	}

	/**
	 * Closes whichever ad activity was recorded by the launch callbacks. The plain activity takes
	 * precedence if both are set.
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
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,
			String publisherid, int errorCode,
			com.admarvel.android.ads.Utils.ErrorReason errorReason) {
		Log.e("admarvel", "onFailedToReceiveInterstitialAd" + "; errorCode: "
				+ errorCode + " errorReason: " + errorReason.toString());
	}

	/**
	 * Shows the received interstitial straight away, with no check that the activity is still in
	 * the foreground.
	 */
	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,
			String publisherid, AdMarvelAd adMarvelAd) {
		Log.e("admarvel", "onReceiveInterstitialAd");
		adMarvelInterstitialAds.displayInterstitial(this, sdkAdNetwork,
				publisherid, adMarvelAd);
		sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL);
	}

	@Override
	public void onRequestInterstitialAd() {

	}

	// Ad marvel ends here

	private boolean getConnectionState() {
		// Returns true whenever an active network exists, without checking that it is actually
		// connected.
		context = getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null;
	}

	/**
	 * The request goes from own_guid to the viewed uid; AddFriendTask updates the icons when the
	 * reply arrives.
	 */
	public void sendRequest() {
		String send_url = "https://www.appservice.example/service.svc/sendFriendRequestuserid/v1/"
				+ own_guid + "/" + uid;

		new AddFriendTask().execute(send_url);
	}

	public void checkFriend() {
		String req_url = "https://www.appservice.example/service.svc/AreWeFriendsUserId/v1/"
				+ own_guid + "/" + uid;

		new CheckRequestTask().execute(req_url);
	}

	/**
	 * An empty field only shows a toast. Otherwise updateStatus runs synchronously, so
	 * ProfilePoints.posted_status is already set when it is read just below.
	 */
	public void postStatus() {
		update_status = post_status.getText().toString();

		if (update_status.equals("")) {
			Toast.makeText(ProfileActivity.this,
					"Please enter the status...", Toast.LENGTH_LONG).show();
		} else {
			updateStatus();

			status_response = ProfilePoints.posted_status;

			Toast.makeText(ProfileActivity.this, status_response,
					Toast.LENGTH_LONG).show();

			// Reloads the status line and the wall so the new post shows; each call starts a new
			// task and a new loading dialog.
			getStatus();
			getWallForUser();

			post_status.setText("");
		}
	}

	public void getWallForUser() {
		String url_wall = "https://www.appservice.example/service.svc/WallforUser/v1/"
				+ guid + "/" + uid;

		new GetWallForUserTask().execute(url_wall);
	}

	public void getPoints() {
		String url_points = "https://www.appservice.example/service.svc/UserPoints/v1/"
				+ guid + "/" + uid;

		new GetPointsTask().execute(url_points);
	}

	public void getCheckinCount() {
		String url_checkin = "https://www.appservice.example/service.svc/UserCheckinCount/v1/"
				+ guid + "/" + uid;

		new GetCheckInCountTask().execute(url_checkin);
	}

	public void getStatus() {
		String url_status = "https://www.appservice.example/service.svc/UserCurrentStatus/v1/"
				+ guid + "/" + uid;

		new GetStatusTask().execute(url_status);
	}

	/**
	 * The status text goes through Utils.encode and becomes a path segment, followed by "/1".
	 */
	public void updateStatus() {
		String url_post = "https://www.appservice.example/service.svc/Poststatus/v1/"
				+ guid + "/";

		// On timeout, doc keeps whatever value it held before, because the field is not reset
		// here.
		try {
			doc = webAPIRequest.performGet(url_post + Utils.encode(update_status) + "/1");
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();

			Toast.makeText(ProfileActivity.this,
					"We are over capacity, please try again in a few minutes",
					Toast.LENGTH_LONG).show();
		}

		try {
			// The result is the first "string" element's value, read through getValueFromNode and
			// stored statically for postStatus. Any parse error is silently ignored.
			if (doc == null) {
				return;
			} else {

				NodeList nlist = doc.getElementsByTagName("string");
				if (arrProfilePoints == null)
					arrProfilePoints = new ArrayList<ProfilePoints>();
				ProfilePoints points = new ProfilePoints();

				Element childNode = (Element) nlist.item(0);
				ProfilePoints.posted_status = getValueFromNode(childNode,
						"string");
				arrProfilePoints.add(points);
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Fetches the points value. The same fetch-then-parse shape is repeated by every task class
	 * below.
	 */
	private class GetPointsTask extends AsyncTask<String, Integer, Document> {

		Document document = null;

		/**
		 * Runs off the UI thread, so a timeout toast has to be posted back through runOnUiThread.
		 * On timeout the method returns null.
		 */
		@Override
		protected Document doInBackground(String... urls) {
			try {
				document = webAPIRequest.performGet(urls[0]);
			} catch (SocketTimeoutException ste) {
				ste.printStackTrace();

				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(
								ProfileActivity.this,
								"We are over capacity, please try again in a few minutes",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return document;
		}

		@Override
		protected void onPostExecute(Document result) {

			if (result != null) {
				try {

					NodeList nlist = result.getElementsByTagName("CountNots");
					if (arrProfilePoints == null)
						arrProfilePoints = new ArrayList<ProfilePoints>();
					// Each row overwrites the static ProfilePoints.points, so the last CountNots
					// row wins. The list entries only mark that something was parsed.
					for (int i = 0; i < nlist.getLength(); i++) {
						ProfilePoints points = new ProfilePoints();

						Element childNode = (Element) nlist.item(i);
						ProfilePoints.points = getValueFromNode(childNode,
								"CountNots1");

						arrProfilePoints.add(points);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// The list is shared with the status, check-in and post code, so this check passes
			// once any of them has added a row, even if no points row was parsed.
			if (arrProfilePoints != null && arrProfilePoints.size() > 0) {
				points = ProfilePoints.points;
				profile_points.setText(points);
			}
		}
	}

	/**
	 * Fetches the user's current status line; a null document clears the status text.
	 */
	private class GetStatusTask extends AsyncTask<String, Integer, Document> {

		Document document = null;

		@Override
		protected Document doInBackground(String... urls) {
			try {
				document = webAPIRequest.performGet(urls[0]);
			} catch (SocketTimeoutException ste) {
				ste.printStackTrace();

				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(
								ProfileActivity.this,
								"We are over capacity, please try again in a few minutes",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return document;
		}

		@Override
		protected void onPostExecute(Document result) {

			try {
				if (result == null) {
					profile_status.setText("");
					return;
				} else {
					NodeList nlist = result.getElementsByTagName("CountNots");
					if (arrProfilePoints == null)
						arrProfilePoints = new ArrayList<ProfilePoints>();
					// Sets the text inside the loop, so with several CountNots rows the last one
					// ends up shown.
					for (int i = 0; i < nlist.getLength(); i++) {
						ProfilePoints points = new ProfilePoints();

						Element childNode = (Element) nlist.item(i);
						ProfilePoints.status = getValueFromNode(childNode,
								"CountNots1");

						arrProfilePoints.add(points);
						status = ProfilePoints.status;
						profile_status.setText(status);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the check-in count; same parsing pattern as GetPointsTask, with the same shared-list
	 * condition before display.
	 */
	private class GetCheckInCountTask extends
			AsyncTask<String, Integer, Document> {

		Document document = null;

		@Override
		protected Document doInBackground(String... urls) {
			try {
				document = webAPIRequest.performGet(urls[0]);
			} catch (SocketTimeoutException ste) {
				ste.printStackTrace();

				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(
								ProfileActivity.this,
								"We are over capacity, please try again in a few minutes",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return document;
		}

		@Override
		protected void onPostExecute(Document result) {

			if (result != null) {
				try {

					NodeList nlist = result.getElementsByTagName("CountNots");
					if (arrProfilePoints == null)
						arrProfilePoints = new ArrayList<ProfilePoints>();
					for (int i = 0; i < nlist.getLength(); i++) {
						ProfilePoints points = new ProfilePoints();

						Element childNode = (Element) nlist.item(i);
						ProfilePoints.checkinCount = getValueFromNode(
								childNode, "CountNots1");

						arrProfilePoints.add(points);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			if (arrProfilePoints != null && arrProfilePoints.size() > 0) {
				checkinCount = ProfilePoints.checkinCount;
				checkin_count.setText(checkinCount);
			}
		}
	}

	/**
	 * Loads the wall posts into the list view. Each instance shows and dismisses its own loading
	 * dialog.
	 */
	private class GetWallForUserTask extends
			AsyncTask<String, Integer, Document> {

		Document document = null;
		NodeList nlist = null;
		ProgressDialog dialog = null;

		/**
		 * The dialog is shown in the constructor, so it appears on the UI thread before execute is
		 * called.
		 */
		GetWallForUserTask() {
			dialog = ProgressDialog.show(ProfileActivity.this, null,
					"Loading...", true, true,
					new DialogInterface.OnCancelListener() {

						public void onCancel(DialogInterface dialogInterface) {
							dialog.dismiss();
						}
					});
		}

		@Override
		protected Document doInBackground(String... urls) {
			try {
				document = webAPIRequest.performGet(urls[0]);
			} catch (SocketTimeoutException ste) {
				ste.printStackTrace();

				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(
								ProfileActivity.this,
								"We are over capacity, please try again in a few minutes",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return document;
		}

		@Override
		protected void onPostExecute(Document result) {

			if (result != null) {
				try {

					// Expects DocumentElement, then WallTable rows. A missing DocumentElement
					// throws, which is caught, and the wall is then built from an empty list.
					nlist = ((Element) result.getElementsByTagName(
							"DocumentElement").item(0))
							.getElementsByTagName("WallTable");

					if (arrProfileWall == null)
						arrProfileWall = new ArrayList<ProfileWall>();
					for (int i = 0; i < nlist.getLength(); i++) {
						ProfileWall wall = new ProfileWall();

						Element childNode = (Element) nlist.item(i);
						wall.first_name = getValueFromNode(childNode,
								"UserFirstName");
						wall.user_status = getValueFromNode(childNode,
								"WallStatus");
						wall.user_image = getValueFromNode(childNode,
								"ImageURL");

						arrProfileWall.add(wall);
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// Runs even when the fetch failed, so the list view is always replaced, possibly by an
			// empty one.
			lAdapter = new ListViewAdapter(ProfileActivity.this, arrProfileWall);
			mainListview = (ListView) findViewById(R.id.list_wall);

			lAdapter.getImageDownloader().setMode(mode);

			mainListview.setAdapter(lAdapter);

			// Safe only because the adapter copied the rows in its constructor; it stops repeated
			// loads from doubling the posts.
			arrProfileWall.clear();

			// The dialog may already have been dismissed by the user cancelling it; it is set to
			// null here because this task never shows it again.
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Returns the text of the first descendant element named tagName. For example, a CountNots
	 * element containing CountNots1 with text "5" yields "5".
	 */
	String getValueFromNode(Element childNode, String tagName) {
		String strValue = null;
		try {
			Element node = (Element) childNode.getElementsByTagName(tagName)
					.item(0);
			// A missing tag or an element with no child node throws here. The empty catch turns
			// that into a null return.
			strValue = node.getChildNodes().item(0).getNodeValue();

		} catch (Exception ex) {
		}
		return strValue;
	}

	// Friend status check
	ArrayList<CheckFriendRequestData> arrCheckRequest = null;

	/**
	 * Asks whether own_guid and the viewed uid are friends, then sets the add-friend and
	 * request-sent icons from the answer.
	 */
	private class CheckRequestTask extends AsyncTask<String, Integer, Document> {

		Document document = null;

		@Override
		protected Document doInBackground(String... urls) {
			try {
				document = webAPIRequest.performGet(urls[0]);
			} catch (SocketTimeoutException ste) {
				ste.printStackTrace();

				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(
								ProfileActivity.this,
								"We are over capacity, please try again in a few minutes",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return document;
		}

		@Override
		protected void onPostExecute(Document result) {

			if (result != null) {
				try {

					NodeList nlist = ((Element) result.getElementsByTagName(
							"DocumentElement").item(0))
							.getElementsByTagName("Friends");

					if (arrCheckRequest == null)
						arrCheckRequest = new ArrayList<CheckFriendRequestData>();
					// friend_status is static on CheckFriendRequestData, so only the last Friends
					// row's value remains.
					for (int i = 0; i < nlist.getLength(); i++) {
						CheckFriendRequestData data = new CheckFriendRequestData();

						Element childNode = (Element) nlist.item(i);
						CheckFriendRequestData.friend_status = getValueFromNode(
								childNode, "FriendStatus");

						arrCheckRequest.add(data);
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// The list persists on the activity, so an earlier successful check would also satisfy
			// this on a later run.
			if (arrCheckRequest != null && arrCheckRequest.size() > 0) {
				// "1" shows only the request-sent icon and "2" hides both but keeps their space;
				// any other value removes both from the layout.
				if (CheckFriendRequestData.friend_status.equals("1")) {
					img_add_friend.setVisibility(View.INVISIBLE);
					img_req_sent.setVisibility(View.VISIBLE);
				} else if (CheckFriendRequestData.friend_status.equals("2")) {
					img_add_friend.setVisibility(View.INVISIBLE);
					img_req_sent.setVisibility(View.INVISIBLE);
				} else {
					img_req_sent.setVisibility(View.GONE);
					img_add_friend.setVisibility(View.GONE);
				}
			} else {
				img_add_friend.setVisibility(View.VISIBLE);
			}
		}
	}

	// For Sending Request
	ArrayList<SearchUsernameInfo> arrSearchRequest = null;

	/**
	 * Sends the friend request; success is judged only by at least one "friend" element having
	 * been parsed, ever.
	 */
	private class AddFriendTask extends AsyncTask<String, Integer, Document> {

		Document document = null;

		@Override
		protected Document doInBackground(String... urls) {
			try {
				document = webAPIRequest.performGet(urls[0]);
			} catch (SocketTimeoutException ste) {
				ste.printStackTrace();

				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(
								ProfileActivity.this,
								"We are over capacity, please try again in a few minutes",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return document;
		}

		@Override
		protected void onPostExecute(Document result) {

			try {
				if (result != null) {
					NodeList nlist = result.getElementsByTagName("friend");

					if (arrSearchRequest == null) {
						arrSearchRequest = new ArrayList<SearchUsernameInfo>();
					}
					for (int i = 0; i < nlist.getLength(); i++) {
						SearchUsernameInfo search = new SearchUsernameInfo();
						Element childNode = (Element) nlist.item(i);

						SearchUsernameInfo.message = getValueFromNode(
								childNode, "friends");

						arrSearchRequest.add(search);
					}

					// The list is never cleared, so after one successful request later replies
					// also count as success.
					if (arrSearchRequest.size() > 0) {
						Toast.makeText(ProfileActivity.this,
								"Friend request sent successfully...",
								Toast.LENGTH_LONG).show();

						// Swaps the icons so the request cannot be sent again from this screen
						// without reloading.
						img_req_sent.setVisibility(View.VISIBLE);
						img_add_friend.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Weak, so a pending download does not keep the ImageView, and the activity through it,
		 * alive.
		 */
		private final WeakReference<ImageView> imageViewReference;
		String url;
		Bitmap bm_user_image = null;
		Context c;

		public BitmapDownloaderTask(ImageView imageView, Context context) {
			imageViewReference = new WeakReference<ImageView>(imageView);
			c = context;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return downloadBitmap(params[0]);
		}

		/**
		 * Any failure, such as a bad URL, an I/O error or undecodable data, yields null instead of
		 * an exception.
		 */
		private Bitmap downloadBitmap(String string) {
			URL url;
			Bitmap bitmap = null;
			try {
				url = new URL(string);
				bitmap = BitmapFactory.decodeStream((InputStream) url
						.getContent());
				return bitmap;
			} catch (Exception e) {
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A cancelled task still reaches the view, but it clears the image instead of setting
			// it.
			if (isCancelled()) {
				bitmap = null;
			}

			// The reference is final and always set in the constructor; only the referent can be
			// gone.
			if (imageViewReference != null) {
				ImageView imageView = imageViewReference.get();
				if (imageView != null) {
					imageView.setImageBitmap(bitmap);

					// The screen's loading dialog closes here, so it stays up if the view was
					// collected or the task never ran.
					pd.dismiss();
					pd = null;
				}
			}
		}
	}

	// Remove character
	private String removeCharAt(String s, int pos) {
		// pos is an index: position 0 of "abc" gives "bc", and a string of length pos or shorter
		// gives "".
		if (s == null || s.length() <= pos) return "";	// no image path
		// Capacity is one less than the input, which matches the result length after one character
		// is removed.
		StringBuffer buf = new StringBuffer(s.length() - 1);
		buf.append(s.substring(0, pos)).append(s.substring(pos + 1));
		return buf.toString();
	}

	// Adapter for wall
	class ListViewAdapter extends BaseAdapter {
		/**
		 * Holds its own copy of the wall rows, so clearing the caller's list afterwards leaves the
		 * display unchanged.
		 */
		ListContent holder;
		ArrayList<ProfileWall> arrWall = null;
		private LayoutInflater mInflater;

		public ImageDownloaderNew imageDown;

		public ListViewAdapter(Context context, ArrayList<ProfileWall> tempArr) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);

			arrWall = new ArrayList<ProfileWall>();
			arrWall.addAll(tempArr);

			imageDown = new ImageDownloaderNew();
		}

		@Override
		public int getCount() {
			return arrWall.size();
		}

		/**
		 * Returns the position itself, boxed, not the ProfileWall row; callers must index into the
		 * data themselves.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// New rows are inflated once and get a ListContent holder as their tag; recycled rows
			// reuse that holder and skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.wall_list, null);
				holder = new ListContent();

				holder.user_name = (TextView) convertView
						.findViewById(R.id.user_name);
				holder.user_status = (TextView) convertView
						.findViewById(R.id.status);
				holder.img_user = (ImageView) convertView
						.findViewById(R.id.image_user);

				convertView.setTag(holder);
			} else {
				holder = (ListContent) convertView.getTag();
			}

			// The empty-string prefix means a missing first name shows as the text "null".
			holder.user_name.setText(""
					+ arrWall.get(position).first_name);
			holder.user_status.setText(arrWall.get(position).user_status);

			// Writes the activity-wide wall_image fields, the same ones setResponseFromRequest
			// uses for the profile photo.
			wall_image = arrWall.get(position).user_image;

			temp_wall_image = removeCharAt(wall_image, 0);
			main_wall_image = "https://www.appservice.example" + temp_wall_image;

			// The mode set from the activity's mode field in GetWallForUserTask decides how this
			// downloader fetches each image.
			imageDown.download(main_wall_image, holder.img_user);

			return convertView;
		}

		public ImageDownloaderNew getImageDownloader() {
			return imageDown;
		}

		/**
		 * The per-row view holder stored in each row view's tag.
		 */
		class ListContent {
			TextView user_name;
			TextView user_status;

			ImageView img_user;
		}
	}

}
