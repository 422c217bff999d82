/*
 * Presents the sign-in choice screen and routes the user onward from it. On creation it reads
 * saved preferences and forwards straight to the menu when a Facebook flag or a stored email and
 * password exist; otherwise it wires the tour, email and Facebook buttons and requests banner and
 * interstitial ads. The Facebook button authorizes, saves the access token, reads the user's id
 * and starts an HttpHelper lookup with request number 0, and setResponseFromRequest then branches
 * on whether that lookup returned any rows. An empty result drives doSignUp and then a chain of
 * web calls that all share the doc field and read fb_guid, fb_id and email. Every navigation bumps
 * the SCREEN_COUNT preference, which onCreate resets once it reaches 7.
 */
package com.torvetra.wimbimed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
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
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LoginCategoryActivity extends Activity implements
		AdMarvelViewListener, AdMarvelInterstitialAdListener {
	/**
	 * Alias of the outer instance; onKeyDown finishes the screen through it.
	 */
	Activity activity = this;
	/**
	 * Session object that TestLoginListener queries; it starts null and no method here assigns it.
	 */
	Facebook authenticatedFacebook = null;

	/**
	 * Permission names passed to the authorize call in the Facebook button handler.
	 */
	private static final String[] PERMISSIONS = new String[] {
			"publish_stream", "read_stream", "offline_access", "email",
			"user_birthday" };
	/**
	 * Static, so the last lookup result outlives this activity instance; setResponseFromRequest
	 * replaces the whole list rather than appending to it.
	 */
	static ArrayList<LoginFBData> arrFBData = new ArrayList<LoginFBData>();
	ArrayList<FourSquareData> arrAddFb = new ArrayList<FourSquareData>();
	/**
	 * Profile values read from the Graph "me" object; fb_id is set by either login listener and
	 * then feeds the lookup URL, updateFb and addUserSocial.
	 */
	String fb_id, fb_guid, fb_uid, mobile, fname, lname, email, password,
			gender, birthdate, temp_birthdate, update_message;
	boolean flag = false;
	ArrayList<FbData> arrFbDetail = null;
	ArrayList<FbData> arrFbUpdate = null;
	ArrayList<SocialData> arrFbSocial = null;
	/**
	 * Shared by getUserSocial and addUserSocial, so entries from both calls accumulate in one
	 * list.
	 */
	ArrayList<SocialIDData> arrSocialAdd = null;
	WebAPIRequest webAPIRequest;
	/**
	 * Latest parsed response, overwritten by every web call; when a call throws a timeout the
	 * previous call's document stays here and is parsed again by the step that follows.
	 */
	Document doc;
	ImageView signin_facebook, signin_email, take_tour;
	/**
	 * Opened in onCreate as the private "myPrefs" file; save and every SCREEN_COUNT write
	 * dereference it, so none of them may run before onCreate.
	 */
	SharedPreferences myPrefsCheck;
	SharedPreferences.Editor prefsEditorMain;
	/**
	 * Persisted as FB_FLAG; once true, onCreate forwards straight to the menu on later launches.
	 */
	boolean fb_flag = false;
	/**
	 * Written as CHECK_TOUR only on the new-user path.
	 */
	boolean check_tour = false;
	/**
	 * Count of navigations from this screen, persisted as SCREEN_COUNT and wrapped back to 0 in
	 * onCreate once it reaches 7.
	 */
	int screen_count = 0;
	String user_email, user_password;
	/**
	 * token is set only by TestLoginListener, access only by the Facebook button listener; both
	 * are saved under the same "Token" key.
	 */
	String token, access;
	/**
	 * Built in onCreate with an empty message and a non-cancelable OK button that only dismisses.
	 */
	private AlertDialog.Builder builder;
	private AdMarvelInterstitialAds adMarvelInterstitialAds;
	/**
	 * Set by AdMarvelInitializedHandler when the AdMarvel network reports it is ready.
	 */
	private boolean admarvelInitialized;
	AdMarvelInitializedHandler handler;
	/**
	 * Ad screens recorded when they launch so onCloseInterstitialAd can finish them.
	 */
	private AdMarvelActivity adMarvelActivity = null;
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	AdMarvelView adMarvelView = null;

	/** Start session **/
	@Override
	public void onStart() {
		super.onStart();
		// Flurry session spans the visible lifetime; onStop ends it, so the two calls must stay
		// paired.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	/** End session **/
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Back finishes the screen; every key returns false, so the event is reported as not handled
	 * and default processing still runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			activity.finish();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Ids 0 to 2 each build a one-button message dialog whose OK dismisses and also finishes the
	 * activity; any other id yields null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder popupBulider;
		switch (id) {

		case 0:
			popupBulider = new AlertDialog.Builder(this);
			try {
				popupBulider.setMessage("guid and uid cant created...");
				popupBulider.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								finish();
							}
						});
			} catch (Exception e) {
			}
			dialog = popupBulider.create();
			break;
		case 1:
			popupBulider = new AlertDialog.Builder(this);
			try {
				popupBulider
						.setMessage("Not successfully linked with facebook...");
				popupBulider.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								finish();
							}
						});
			} catch (Exception e) {
			}
			dialog = popupBulider.create();
			break;
		case 2:
			popupBulider = new AlertDialog.Builder(this);
			try {
				popupBulider.setMessage("Successfully linked with facebook...");
				popupBulider.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								finish();
							}
						});
			} catch (Exception e) {
			}
			dialog = popupBulider.create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	/**
	 * Login listener that reads the profile from authenticatedFacebook instead of
	 * Constant.facebook; it does nothing when that session is not valid.
	 */
	public class TestLoginListener implements Facebook.DialogListener {

		public void onComplete(Bundle values) {
			// Handle a successful login
			if (authenticatedFacebook.isSessionValid()) {

				try {
					// Graph request for the "me" object; its JSON text supplies the Facebook id.
					String responseText = authenticatedFacebook.request("me");
					JSONObject json = null;
					try {
						json = Util.parseJson(responseText);
					} catch (FacebookError e) {
						e.printStackTrace();
					}

					// If parsing threw, json is still null here, so this line throws and the outer
					// catch leaves fb_id at its earlier value.
					fb_id = json.getString("id");
				} catch (Exception e) {
					e.printStackTrace();
				}
				String url = "https://api.service.example/service.svc/UsersGuiduseridonFbid/v1/"
						+ LoginCategoryActivity.this.fb_id;
				// Request number 0 is the only number setResponseFromRequest acts on.
				HttpHelper hp = new HttpHelper(0, LoginCategoryActivity.this,
						"Loading...");
				hp.execute(new String[] { url });
				// The token is saved after the lookup has been started, not before it.
				token = authenticatedFacebook.getAccessToken();
				save(token);
			}

		}

		public void onCancel() {
		}

		public void onError(DialogError e) {
			e.printStackTrace();
		}

		public void onFacebookError(FacebookError e) {
			e.printStackTrace();

		}

	}

	/**
	 * Acts only on requestNumber 0, the lookup by Facebook id: an empty list means no account is
	 * tied to that id yet and a sign-up follows, while any rows mean an existing user.
	 */
	public void setResponseFromRequest(ArrayList<LoginFBData> fbData,
			int requestNumber) {

		if (requestNumber == 0) {
			arrFBData = fbData;
			if (arrFBData.size() == 0) {
				try {
					// New User.........
					screen_count++;
					fb_flag = true;
					Log.d("Tests", "Testing request for 'me'");
					// Profile fields come from Constant.facebook, the instance the sign-in button
					// authorized; a missing field makes getString throw, and the generic catch
					// shows a toast without signing up.
					String respon = Constant.facebook.request("me");
					JSONObject response = Util.parseJson(respon);
					lname = response.getString("last_name");
					fname = response.getString("first_name");
					email = response.getString("email");
					birthdate = response.getString("birthday");
					// Each slash becomes a dash so the birthday stays one URL path segment in
					// doSignUp; without a slash temp_birthdate keeps whatever value it already
					// had.
					if (birthdate.contains("/")) {
						temp_birthdate = birthdate.replaceAll("/", "-");
					}
					gender = response.getString("gender");
					// Fixed mobile value sent with every Facebook sign-up.
					mobile = "999999999";
					// Fresh random password for each sign-up; it is sent by doSignUp but never
					// stored by this class.
					password = UUID.randomUUID().toString();
					// doSignUp writes guid and uid into static FbData fields, so they can only be
					// read after it returns.
					doSignUp();
					fb_guid = FbData.guid;
					fb_uid = FbData.uid;
					check_tour = true;
					// Persisting GUID and UID here lets later launches reuse them; CHECK_TOUR is
					// written only for new users.
					prefsEditorMain = myPrefsCheck.edit();
					prefsEditorMain.putString("GUID", fb_guid);
					prefsEditorMain.putString("UID", fb_uid);
					prefsEditorMain.putBoolean("FB_FLAG", fb_flag);
					prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
					prefsEditorMain.putBoolean("CHECK_TOUR", check_tour);
					prefsEditorMain.commit();
					// The follow-up calls all embed fb_guid, which is why they come after the
					// sign-up and the preference write.
					updateFb();
					getSocialLink();
					// Passes access, which only the Facebook button listener assigns; token from
					// TestLoginListener is not used here.
					getOAuthTable(access);
					getUserSocial();
					addUserSocial();
					Log.d("FBGUID", fb_guid);
					Log.d("FBUID", fb_uid);
					// New users go to TeamSelectActivity and receive the new Guid and Uid as
					// extras.
					Intent int_menu = new Intent(this, TeamSelectActivity.class);
					int_menu.putExtra("Guid", fb_guid);
					int_menu.putExtra("Uid", fb_uid);
					startActivity(int_menu);
					finish();
				} catch (com.facebook.android.FacebookError e) {
					e.printStackTrace();
				} catch (Exception e) {
					Toast.makeText(LoginCategoryActivity.this, "Some error occured...",
							Toast.LENGTH_LONG).show();
				}
			} else {
				// Existing User........
				screen_count++;
				// Existing users take guid and uid from the static LoginFBData fields rather than
				// from a sign-up response.
				fb_guid = LoginFBData.guid;
				fb_uid = LoginFBData.uid;
				fb_flag = true;
				prefsEditorMain = myPrefsCheck.edit();
				prefsEditorMain.putString("GUID", fb_guid);
				prefsEditorMain.putString("UID", fb_uid);
				prefsEditorMain.putBoolean("FB_FLAG", fb_flag);
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				getSocialLink();
				getOAuthTable(access);
				// Here updateFb runs after getSocialLink and getOAuthTable, the reverse of the
				// new-user order.
				updateFb();
				getUserSocial();
				addUserSocial();
				// Existing users go to MenuActivity without extras.
				Intent int_menu = new Intent(this, MenuActivity.class);
				startActivity(int_menu);
				finish();
			}
		}

	}

	/**
	 * Links the Facebook id to the account under fb_guid, then reads SocialID values from
	 * DocumentElement/UserSocialID nodes.
	 */
	public void addUserSocial() {
		try {
			String add_social = "https://api.service.example/service.svc/AddUserSocialID/v1/"
					+ fb_guid + "/facebook.com/" + fb_id;
			doc = webAPIRequest.performGet(add_social);
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			Toast.makeText(
					LoginCategoryActivity.this,
					"We are over capacity, please try again in a few minutes",
					Toast.LENGTH_LONG).show();
		}
		try {
			if (doc != null) {
				NodeList nlist;
				Element element = (Element) doc.getElementsByTagName(
						"DocumentElement").item(0);
				nlist = element.getElementsByTagName("UserSocialID");
				if (arrSocialAdd == null)
					arrSocialAdd = new ArrayList<SocialIDData>();
				for (int j = 0; j < nlist.getLength(); j++) {
					SocialIDData social_id = new SocialIDData();
					Element childNode = (Element) nlist.item(j);
					// Assigned through the class, so every pass writes the same static field and
					// the last SocialID wins, while the list gains one object per node.
					SocialIDData.social_id = getValueFromNode(childNode,
							"SocialID");
					arrSocialAdd.add(social_id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Because arrSocialAdd also holds getUserSocial's entries, this toast appears only when
		// neither call produced any node.
		if (arrSocialAdd == null || arrSocialAdd.size() == 0) {
			Toast.makeText(LoginCategoryActivity.this, "Some error occured...",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reads the social ids stored for fb_guid under "facebook.com" into the same list
	 * addUserSocial fills.
	 */
	public void getUserSocial() {

		try {
			String social_url = "https://api.service.example/service.svc/UserSocialID/v1/"
					+ fb_guid + "/facebook.com";
			doc = webAPIRequest.performGet(social_url);
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			Toast.makeText(
					LoginCategoryActivity.this,
					"We are over capacity, please try again in a few minutes",
					Toast.LENGTH_LONG).show();
		}
		try {
			if (doc != null) {
				NodeList nlist;
				Element element = (Element) doc.getElementsByTagName(
						"DocumentElement").item(0);
				nlist = element.getElementsByTagName("UserSocialID");
				if (arrSocialAdd == null)
					arrSocialAdd = new ArrayList<SocialIDData>();
				for (int j = 0; j < nlist.getLength(); j++) {
					SocialIDData social_id = new SocialIDData();
					Element childNode = (Element) nlist.item(j);
					SocialIDData.social_id = getValueFromNode(childNode,
							"SocialID");
					arrSocialAdd.add(social_id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (arrSocialAdd == null || arrSocialAdd.size() == 0) {
			Toast.makeText(LoginCategoryActivity.this, "Some error occured...",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Stores the token for fb_guid; the %20 segment puts a single encoded space between the guid
	 * and the provider, and the token is appended as is.
	 */
	public void getOAuthTable(String token) {
		try {
			String auth_url = "https://api.service.example/service.svc/OauthTableAdd/v1/"
					+ fb_guid + "/%20/facebook.com/" + token;
			doc = webAPIRequest.performGet(auth_url);
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			Toast.makeText(
					LoginCategoryActivity.this,
					"We are over capacity, please try again in a few minutes",
					Toast.LENGTH_LONG).show();
		}
		try {
			if (doc != null) {
				NodeList nlist;
				Element element = (Element) doc.getElementsByTagName(
						"DocumentElement").item(0);
				// Each Oauthtable node yields openid and EmailAddress, written to static
				// FourSquareData fields.
				nlist = element.getElementsByTagName("Oauthtable");
				if (arrAddFb == null)
					arrAddFb = new ArrayList<FourSquareData>();
				for (int j = 0; j < nlist.getLength(); j++) {
					FourSquareData four_sq = new FourSquareData();
					Element childNode = (Element) nlist.item(j);
					FourSquareData.openid = getValueFromNode(childNode,
							"openid");
					FourSquareData.email = getValueFromNode(childNode,
							"EmailAddress");
					arrAddFb.add(four_sq);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (arrAddFb.size() == 0) {

		}
	}

	/**
	 * Lists the social links for fb_guid, reading id and openid from each Oauthtable node under
	 * DocumentElement.
	 */
	public void getSocialLink() {
		try {
			String social_url = "https://api.service.example/service.svc/SocialLinksList/v1/"
					+ fb_guid;
			doc = webAPIRequest.performGet(social_url);
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			Toast.makeText(
					LoginCategoryActivity.this,
					"We are over capacity, please try again in a few minutes",
					Toast.LENGTH_LONG).show();
		}
		try {
			if (doc != null) {
				NodeList nlist;
				Element element = (Element) doc.getElementsByTagName(
						"DocumentElement").item(0);
				nlist = element.getElementsByTagName("Oauthtable");
				if (arrFbSocial == null)
					arrFbSocial = new ArrayList<SocialData>();
				for (int j = 0; j < nlist.getLength(); j++) {
					SocialData social = new SocialData();
					Element childNode = (Element) nlist.item(j);
					SocialData.id = getValueFromNode(childNode, "id");
					SocialData.open_id = getValueFromNode(childNode,
							"openid");
					arrFbSocial.add(social);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Associates fb_id with the account for email; both values are appended to the path as is.
	 */
	public void updateFb() {
		try {
			String update_url = "https://api.service.example/service.svc/UpdateFBIDonEmail/v1/"
					+ fb_id + "/" + email;
			doc = webAPIRequest.performGet(update_url);
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			Toast.makeText(
					LoginCategoryActivity.this,
					"We are over capacity, please try again in a few minutes",
					Toast.LENGTH_LONG).show();
		}
		try {
			if (doc != null) {
				// Searches "Updated" anywhere in the document, unlike the other parsers, which
				// start from DocumentElement.
				NodeList nlist = doc.getElementsByTagName("Updated");
				if (arrFbUpdate == null)
					arrFbUpdate = new ArrayList<FbData>();
				for (int j = 0; j < nlist.getLength(); j++) {
					FbData fb = new FbData();
					Element childNode = (Element) nlist.item(j);
					FbData.update_message = getValueFromNode(childNode,
							"Updated1");
					arrFbUpdate.add(fb);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (arrFbUpdate != null && arrFbUpdate.size() == 0) {
		}

	}

	/**
	 * Creates the account; only the names and the email pass through Utils.encode, and the rest is
	 * joined raw, ending with a fixed "6" segment.
	 */
	public void doSignUp() {
		try {
			String add_url = "https://api.service.example/service.svc/adduserv2/v1/"
					+ Utils.encode(fname) + "/"
					+ Utils.encode(lname) + "/"
					+ Utils.encode(email) + "/" + password + "/" + gender + "/" + mobile
					+ "/" + temp_birthdate + "/6";
			doc = webAPIRequest.performGet(add_url);
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			Toast.makeText(
					LoginCategoryActivity.this,
					"We are over capacity, please try again in a few minutes",
					Toast.LENGTH_LONG).show();
		}
		try {
			if (doc != null) {
				// Each "In" node supplies guid and uid into static FbData fields, so with several
				// nodes the last one wins.
				NodeList nlist = doc.getElementsByTagName("In");
				if (arrFbDetail == null)
					arrFbDetail = new ArrayList<FbData>();
				for (int j = 0; j < nlist.getLength(); j++) {
					FbData fb = new FbData();
					Element childNode = (Element) nlist.item(j);
					FbData.guid = getValueFromNode(childNode, "guid");
					FbData.uid = getValueFromNode(childNode, "uid");
					arrFbDetail.add(fb);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the text of the first descendant with tagName; a missing tag, an empty element or a
	 * non-text first child throws inside the try and yields null. Example: guid element holding
	 * abc gives "abc", while an empty guid element gives null.
	 */
	String getValueFromNode(Element childNode, String tagName) {
		String strValue = null;
		try {
			Element node = (Element) childNode.getElementsByTagName(tagName)
					.item(0);
			strValue = node.getChildNodes().item(0).getNodeValue();
		} catch (Exception e) {

		}
		return strValue;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_category);

		// Constant holds the shared Facebook and database objects, and they are recreated on every
		// onCreate.
		Constant.facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		Constant.mDatabase = new DatabaseHelper(this);
		try {
			// A failed database copy is only logged, and the screen still opens.
			Constant.mDatabase.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		myPrefsCheck = getSharedPreferences("myPrefs",
				MODE_PRIVATE);
		user_email = myPrefsCheck.getString("EMAIL", "");
		user_password = myPrefsCheck.getString("PASSWORD", "");
		screen_count = myPrefsCheck.getInt("SCREEN_COUNT", 0);
		// Wraps the counter: a stored 7 becomes 0, and a redirect below then raises it to 1.
		if (screen_count >= 7) {
			screen_count = 0;
			prefsEditorMain = myPrefsCheck.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			prefsEditorMain.commit();
		}

		fb_flag = myPrefsCheck.getBoolean("FB_FLAG", false);
		// finish() does not return from onCreate, so execution continues into the email check and
		// the view setup below.
		if (fb_flag) {
			screen_count++;
			prefsEditorMain = myPrefsCheck.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			prefsEditorMain.commit();
			Intent int_menu = new Intent(this, MenuActivity.class);
			startActivity(int_menu);
			finish();
		}
		// A saved email and password skip this screen entirely; either being empty keeps the user
		// here.
		if (!user_email.equals("") && !user_password.equals("")) {
			// login with email password directly.............
			screen_count++;
			prefsEditorMain = myPrefsCheck.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			prefsEditorMain.commit();
			Intent int_menu = new Intent(this, MenuActivity.class);
			startActivity(int_menu);
			finish();
		}
		// Created after the redirect checks; every web call in this class goes through it.
		webAPIRequest = new WebAPIRequest();

		signin_facebook = (ImageView) findViewById(R.id.signin_facebook);
		signin_email = (ImageView) findViewById(R.id.signin_email);
		take_tour = (ImageView) findViewById(R.id.taketour);
		// Needs setContentView already done, because getAdd finds the ad view by id.
		getAdd();
		builder = new AlertDialog.Builder(LoginCategoryActivity.this);
		builder.setMessage("")
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int way) {
						dialog.dismiss();
					}
				});

		take_tour.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				screen_count++;
				prefsEditorMain = myPrefsCheck.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_tour = new Intent(LoginCategoryActivity.this,
						TourActivity.class);
				startActivity(int_tour);
				finish();

			}
		});

		signin_email.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				screen_count++;
				prefsEditorMain = myPrefsCheck.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_login = new Intent(LoginCategoryActivity.this,
						LoginActivity.class);
				startActivity(int_login);
				finish();

			}
		});
		signin_facebook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forces the dialog-based authorization; its result arrives through
				// onActivityResult.
				Constant.facebook.authorize(LoginCategoryActivity.this,
						PERMISSIONS, Facebook.FORCE_DIALOG_AUTH, new DialogListener() {
							@Override
							public void onComplete(Bundle values) {
								// Token is saved before the profile request, so it persists even
								// when reading the id fails.
								access = Constant.facebook.getAccessToken();
								save(access);
								try {
									String responseText = Constant.facebook
											.request("me");
									JSONObject json = null;
									try {
										json = Util.parseJson(responseText);
									} catch (com.facebook.android.FacebookError e) {
										e.printStackTrace();
									}

									fb_id = json.getString("id");
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Only skips the lookup when no id has ever been set; an id from
								// an earlier attempt would still be used.
								if (fb_id != null) {
									String url = "https://api.service.example/service.svc/UsersGuiduseridonFbid/v1/"
											+ fb_id;
									HttpHelper hp = new HttpHelper(0,
											LoginCategoryActivity.this, "Loading...");
									hp.execute(new String[] { url });
								}

							}

							@Override
							public void onCancel() {

							}

							@Override
							public void onError(com.facebook.android.DialogError e) {

							}

							@Override
							public void onFacebookError(
									com.facebook.android.FacebookError e) {

							}
						});
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Forwards the result of the authorization screen so the Facebook SDK can complete the
		// login and call the listener.
		Constant.facebook.authorizeCallback(requestCode, resultCode,
				intent);
	}

	/**
	 * Sets up the banner and requests an interstitial; the local adMarvelView hides the field of
	 * the same name, which stays null.
	 */
	public void getAdd() {
		handler = new AdMarvelInitializedHandler();
		AdMarvelView adMarvelView = (AdMarvelView) findViewById(R.id.ad);
		adMarvelView.setEnableClickRedirect(true);
		adMarvelView.setDisableAnimation(false);
		adMarvelView.setListener(this);
		adMarvelView.setEnableInAppBrowser(true);
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(this, 0, 7499117,
				65280, 0);

		String KEYWORDS = "games";
		String GENDER = "female";
		String SIZE = "VIDEOPRE";
		String APP_VERSION = "1.0.0";
		String INT_TYPE = "AppOpen";
		// One targeting map is shared by the banner and the interstitial request.
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("KEYWORDS", KEYWORDS);
		targetParams.put("GENDER", GENDER);
		targetParams.put("SIZE", SIZE);
		targetParams.put("APP_VERSION", APP_VERSION);
		targetParams.put("INT_TYPE", INT_TYPE);

		// Registered on the class rather than the instance, so this activity receives the
		// interstitial callbacks.
		AdMarvelInterstitialAds.setListener(this);
		adMarvelView.requestNewAd(targetParams, "YOUR_ADMARVEL_PARTNER_ID",
				"YOUR_ADMARVEL_BANNER_SITE_ID");
		adMarvelInterstitialAds.requestNewInterstitialAd(this, targetParams,
				"YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_INTERSTITIAL_SITE_ID");

	}

	/**
	 * Overwrites the single "Token" entry; commit writes synchronously.
	 */
	public void save(String access_token) {
		prefsEditorMain = myPrefsCheck.edit();
		prefsEditorMain.putString("Token", access_token);
		prefsEditorMain.commit();
	}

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
	public void onFailedToReceiveAd(AdMarvelView arg0, int arg1,
			ErrorReason arg2) {

	}

	@Override
	public void onReceiveAd(AdMarvelView arg0) {

	}

	@Override
	public void onRequestAd(AdMarvelView arg0) {

	}

	@Override
	public void onAdMarvelVideoActivityLaunched(
			AdMarvelVideoActivity admarvelVideoActivity) {
		Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
		// Kept so onCloseInterstitialAd can finish the video screen.
		adMarvelVideoActivity = admarvelVideoActivity;
	}

	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity admarvelActivity) {
		Log.e("admarvel", "onAdmarvelActivityLaunched");
		adMarvelActivity = admarvelActivity;
	}

	@Override
	public void onCloseInterstitialAd() {
		Log.e("admarvel", "onCloseInterstitialAd");
		// When both ad screens were recorded, only the AdMarvel activity is finished.
		if (adMarvelActivity != null) {
			adMarvelActivity.finish();
		} else if (adMarvelVideoActivity != null) {
			adMarvelVideoActivity.finish();
		}
	}

	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,
			String publisherId, int errorCode, ErrorReason errorReason) {
		Log.e("admarvel", "onFailedToReceiveInterstitialAd; errorCode: "
				+ errorCode + " errorReason: " + errorReason.toString());

	}

	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,
			String publisherid, AdMarvelAd adMarvelAd) {
		Log.e("admarvel", "onReceiveInterstitialAd");
		// The interstitial is shown as soon as it arrives, over this screen.
		adMarvelInterstitialAds.displayInterstitial(this, sdkAdNetwork,
				publisherid, adMarvelAd);
		if (sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL)) {

		}

	}

	@Override
	public void onRequestInterstitialAd() {

	}

	/**
	 * Marks AdMarvel as initialized only for the ADMARVEL network; other networks leave the flag
	 * unchanged.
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
}
