/*
 * Runs Facebook authorization as soon as the activity is created and, once it completes, saves the
 * access token and registers the account with a remote web service. The completion listener
 * fetches the user's email and id and starts asynchronous request 28, whose list returns through
 * setResponseFromRequest. It then makes blocking XML calls in a fixed order: addoAuth,
 * updateFacebookId, getUserSocial and addUserSocial. Those calls share the doc and webAPIRequest
 * fields and read values with getValueFromNode. Dialog 1, shown when addoAuth gets rows back,
 * leads on to FacebookSettingsActivity.
 */
package com.torvetra.wimbimed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.flurry.android.FlurryAgent;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FacebookOAuthActivity extends Activity {

	/**
	 * Scopes requested from the user in the forced authorization dialog.
	 */
	private static final String[] PERMISSIONS = new String[] {
			"publish_stream", "read_stream", "offline_access", "email",
			"user_birthday", "user_status", "user_checkins", "publish_checkins" };

	private SharedPreferences prefs;
	SharedPreferences myLink;
	SharedPreferences.Editor prefsEditorMain;

	/**
	 * Set from the result of request 28 in setResponseFromRequest.
	 */
	ArrayList<SocialDetailData> arrFacebookData = null;
	ArrayList<FourSquareData> arrFacebook = null;
	ArrayList<FourSquareData> arrMessage = null;
	ArrayList<SocialIDData> arrSocialAdd = null;
	String oAuth_url;
	String social_url;
	String access, uid, guid, email, fb_id;

	/**
	 * Last parsed response, overwritten by each web-service call and read right after it.
	 */
	Document doc;
	WebAPIRequest webAPIRequest;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:

			// Back always returns to MenuActivity and closes this activity.
			Intent int_back = new Intent(this, MenuActivity.class);
			startActivity(int_back);
			finish();
			break;
		}
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The session opens in onStart and ends in onStop, so analytics cover only the time the
		// activity is visible.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {

		// Dialog 0 reports no data; its Ok button closes this activity.
		case 0:
			AlertDialog.Builder data = new AlertDialog.Builder(this);
			try {
				data.setMessage("No Data Available...");

				data.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.dismiss();
						FacebookOAuthActivity.this.finish();
					}
				});

			} catch (Exception e) {
			}
			dialog = data.create();
			break;

		// Dialog 1 is shown by addoAuth; Ok moves to FacebookSettingsActivity and closes this
		// activity.
		case 1:
			AlertDialog.Builder linked = new AlertDialog.Builder(this);
			try {
				linked.setMessage("Successfully linked to Facebook...");

				linked.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {

						dialog.dismiss();

						Intent int_setting = new Intent(
								FacebookOAuthActivity.this, 
								FacebookSettingsActivity.class);
								startActivity(int_setting);
							finish();
						
					}
				});

			} catch (Exception e) {
			}
			dialog = linked.create();
			break;

		default:
			// Unknown ids produce no dialog.
			dialog = null;
		}
		return dialog;

	}

	public void setResponseFromRequest(ArrayList<SocialDetailData> socialData,
			int requestNumber) {

		// Only request 28, the links list started in onComplete, is handled; other numbers are
		// ignored. An empty list shows a toast.
		if (requestNumber == 28) {

			arrFacebookData = socialData;
			if (arrFacebookData.size() == 0) {
				Toast.makeText(this, "No data available...", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		webAPIRequest = new WebAPIRequest();
		myLink = getSharedPreferences("myPrefs", MODE_PRIVATE);

		Constant.facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

		// GUID and UID come from the same "myPrefs" file that save writes the token to. GUID is
		// placed in every service URL.
		guid = myLink.getString("GUID", "");
		uid = myLink.getString("UID", "");

		// Authorization runs in a forced dialog. Only onComplete acts; cancel or error leave the
		// user on this screen with nothing further done.
		Constant.facebook.authorize(this, PERMISSIONS, Facebook.FORCE_DIALOG_AUTH,
				new Facebook.DialogListener() {

					@Override
					public void onCancel() {

					}

					@Override
					public void onComplete(Bundle values) {

						// The token is stored before any network call, so it is kept even if the
						// later requests fail.
						access = Constant.facebook.getAccessToken();
						save(access);

						try {
							// If the "me" request or its parse fails, the exception is printed and
							// fb_id and email stay unset.
							String respon = Constant.facebook.request("me");
							JSONObject response;
							try {
								response = Util
										.parseJson(respon);
								email = response.getString("email");
								fb_id = response.getString("id");
							} catch (FacebookError e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						social_url = "https://www.teamservice.example/service.svc/SocialLinksList/v1/"
								+ guid;

						// Request 28 runs asynchronously and reports to setResponseFromRequest,
						// while the calls below block the calling thread.
						HttpHelper hp = new HttpHelper(28, FacebookOAuthActivity.this,
								"Loading...");
						hp.execute(social_url);

						// updateFacebookId and addUserSocial need the Facebook id, so they are
						// skipped when it could not be fetched. addoAuth and getUserSocial run
						// regardless.
						addoAuth(access);
						if (fb_id != null)
							updateFacebookId(email, fb_id);
						getUserSocial(guid);
						if (fb_id != null)
							addUserSocial(guid, fb_id);

					}

					@Override
					public void onError(DialogError e) {

					}

					@Override
					public void onFacebookError(FacebookError e) {

					}
				});

	}

	public void save(String access_token) {
		prefsEditorMain = myLink.edit();
		prefsEditorMain.putString("Token", access_token);
		// commit writes synchronously and returns only after the preference is stored.
		prefsEditorMain.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the Facebook object so an authorization that went through another
		// activity can finish and reach the listener.
		Constant.facebook.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Returns the text of the first child of the first matching element. A missing tag or an empty
	 * element throws, which is caught and yields null. Example: <SocialID>42</SocialID> gives
	 * "42", while <SocialID/> gives null.
	 */
	String getValueFromNode(Element childNode, String tagName) {
		Element node;
		String strValue = null;

		try {
			node = (Element) childNode.getElementsByTagName(tagName).item(0);
			strValue = node.getChildNodes().item(0).getNodeValue();
		} catch (Exception e) {
		}
		return strValue;
	}

	// update fb id on email
	public void updateFacebookId(String mail, String id) {
		try {
			// id and mail are appended as path segments without encoding.
			String update_url = "https://www.teamservice.example/service.svc/UpdateFBIDonEmail/v1/"
					+ id + "/" + mail;

			doc = webAPIRequest.performGet(update_url);
		} catch (SocketTimeoutException e1) {
			e1.printStackTrace();
			Toast.makeText(this,
					"We are over capacity, please try again in a few minutes",
					Toast.LENGTH_LONG).show();
		}

		try {
			NodeList nlist;
			if (doc != null) {

				// Each Updated element adds one entry to arrMessage, which is created once and
				// grows across calls.
				nlist = doc.getElementsByTagName("Updated");

				if (arrMessage == null) {
					arrMessage = new ArrayList<FourSquareData>();
				}

				for (int j = 0; j < nlist.getLength(); j++) {
					FourSquareData four_data = new FourSquareData();
					Element childNode = (Element) nlist.item(j);

					FourSquareData.message = getValueFromNode(childNode,
							"Updated1");
					arrMessage.add(four_data);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (arrMessage != null)
			arrMessage.size();

	}

	public void addoAuth(String token) {

		try {
			// The path segments are guid, an encoded space, the provider name facebook.com and the
			// token.
			String add_url = "https://www.teamservice.example/service.svc/OauthTableAdd/v1/"
					+ guid
					+ "/%20"
					+ "/"
					+ "facebook.com"
					+ "/"
					+ token;

			doc = webAPIRequest.performGet(add_url);
		} catch (SocketTimeoutException e1) {
			e1.printStackTrace();
			Toast.makeText(this,
					"We are over capacity, please try again in a few minutes",
					Toast.LENGTH_LONG).show();
		}

		try {
			NodeList nlist;
			if (doc != null) {
				// Rows are read from Oauthtable elements under the first DocumentElement. If that
				// element is absent, node is null, the lookup throws, and the exception is
				// printed.
				Element node = (Element) doc.getElementsByTagName(
						"DocumentElement").item(0);
				nlist = node.getElementsByTagName("Oauthtable");

				if (arrFacebook == null) {
					arrFacebook = new ArrayList<FourSquareData>();
				}

				for (int j = 0; j < nlist.getLength(); j++) {
					FourSquareData four_data = new FourSquareData();
					Element childNode = (Element) nlist.item(j);

					FourSquareData.openid = getValueFromNode(childNode,
							"openid");
					four_data.email = getValueFromNode(childNode,
							"EmailAddress");
					arrFacebook.add(four_data);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// arrFacebook is never cleared, so rows from this call or an earlier one show the success
		// dialog.
		if (arrFacebook != null && arrFacebook.size() != 0) {

			showDialog(1);
		}

	}

	// add user social id
	public void addUserSocial(String guid, String fb_id) {
		try {
			// Links the Facebook id to guid on the service; the reply is read as UserSocialID
			// rows.
			String add_social = "https://www.teamservice.example/service.svc/AddUserSocialID/v1/"
					+ guid + "/" + "facebook.com" + "/" + fb_id;

			doc = webAPIRequest.performGet(add_social);
		} catch (SocketTimeoutException e1) {
			e1.printStackTrace();
			Toast.makeText(this,
					"We are over capacity, please try again in a few minutes",
					Toast.LENGTH_LONG).show();
		}

		try {
			NodeList nlist;
			if (doc != null) {
				Element node = (Element) doc.getElementsByTagName(
						"DocumentElement").item(0);
				nlist = node.getElementsByTagName("UserSocialID");
				// When a response is present, a fresh list replaces the one filled by
				// getUserSocial, so the toast below reflects this call's reply.
				arrSocialAdd = new ArrayList<SocialIDData>();
				for (int j = 0; j < nlist.getLength(); j++) {
					SocialIDData social_id = new SocialIDData();
					Element childNode = (Element) nlist.item(j);

					social_id.social_id = getValueFromNode(childNode,
							"SocialID");
					arrSocialAdd.add(social_id);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (arrSocialAdd == null || arrSocialAdd.size() == 0) {
			Toast.makeText(this, "Some error occured...", Toast.LENGTH_LONG)
					.show();
		}

	}

	// get user social id
	public void getUserSocial(String guid) {
		try {
			// Looks up the social ids already stored for guid under the facebook.com provider.
			String social_url = "https://www.teamservice.example/service.svc/UserSocialID/v1/"
					+ guid + "/" + "facebook.com";

			doc = webAPIRequest.performGet(social_url);
		} catch (SocketTimeoutException e1) {
			e1.printStackTrace();
			Toast.makeText(this,
					"We are over capacity, please try again in a few minutes",
					Toast.LENGTH_LONG).show();
		}

		try {
			NodeList nlist;
			if (doc != null) {
				Element node = (Element) doc.getElementsByTagName(
						"DocumentElement").item(0);
				nlist = node.getElementsByTagName("UserSocialID");
				arrSocialAdd = new ArrayList<SocialIDData>();
				for (int j = 0; j < nlist.getLength(); j++) {
					SocialIDData social_id = new SocialIDData();
					Element childNode = (Element) nlist.item(j);

					social_id.social_id = getValueFromNode(childNode,
							"SocialID");
					arrSocialAdd.add(social_id);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The toast also shows when the service returns no UserSocialID rows, not only on failure.
		if (arrSocialAdd == null || arrSocialAdd.size() == 0) {
			Toast.makeText(this, "Some error occured...", Toast.LENGTH_LONG)
					.show();
		}

	}
}
