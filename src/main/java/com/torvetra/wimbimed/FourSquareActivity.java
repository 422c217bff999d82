/*
 * Runs the FourSquare OAuth sign-in inside a WebView and watches each finished page for the local
 * callback address. When the callback carries a code, the code is exchanged for an access token.
 * It then starts HTTP helper request 26 for the social links list, stores the token under
 * "FourToken", and registers it with the link service through addoAuth. The GUID read in onCreate
 * is appended to both service URLs, so onCreate must run before the callback arrives. A non-empty
 * parsed Oauthtable result shows dialog 1, whose OK button opens the settings screen.
 */
package com.torvetra.wimbimed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.api.client.auth.oauth2.draft10.AccessTokenRequest;
import com.google.api.client.auth.oauth2.draft10.AccessTokenResponse;
import com.google.api.client.auth.oauth2.draft10.AuthorizationRequestUrl;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson.JacksonFactory;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FourSquareActivity extends Activity {
	final String TAG = getClass().getName();
	SharedPreferences myLink;
	SharedPreferences.Editor prefsEditorMain;
	private SharedPreferences prefs;
	WebAPIRequest webAPIRequest;
	Document doc;
	ArrayList<SocialDetailData> arrSocialData = null;
	ArrayList<FourSquareData> arrFourSquare = null;
	int screen_count = 0;
	AccessTokenResponse accessTokenResponse = null;
	String social_url, oAuth_url, uid, guid;

	/**
	 * Back always opens MenuActivity and finishes this screen; returning false leaves every key,
	 * Back included, to the default handling as well.
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:
			Intent int_back = new Intent(FourSquareActivity.this,
					MenuActivity.class);
			startActivity(int_back);
			finish();
			break;
		}

		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder;

		switch (id) {
		case 0: // No Data Available
			builder = new AlertDialog.Builder(this);
			try {
				builder.setMessage("No Data Available...");
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								// Pressing OK both closes the dialog and finishes the activity.
								finish();
							}
						});
			} catch (Exception e) {
			}

			dialog = builder.create();
			break;

		case 1: // Successfully Linked
			builder = new AlertDialog.Builder(this);
			try {
				builder.setMessage("Successfully linked to FourSquare...");
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								Intent int_setting = new Intent(
										FourSquareActivity.this,
										FourSquareSettingActivity.class);
								startActivity(int_setting);
								finish();
							}
						});
			} catch (Exception e) {
			}

			dialog = builder.create();
			break;
		}

		return dialog;
	}

	/**
	 * Only request number 26, the social links list started in onPageFinished, is stored; results
	 * for other numbers are dropped.
	 */
	public void setResponseFromRequest(ArrayList<SocialDetailData> socialData,
			int requestNumber) {
		if (requestNumber == 26) {
			arrSocialData = socialData;
			int size = arrSocialData.size();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "Starting task to retrieve request token.");

		webAPIRequest = new WebAPIRequest();
		myLink = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);

		// Missing keys default to an empty string; guid is later appended to both service URLs.
		guid = myLink.getString("GUID", "");
		uid = myLink.getString("UID", "");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new WebView replaces the content view on every resume, so coming back to this screen
		// restarts authorization from the first page.
		final WebView webview = new WebView(FourSquareActivity.this);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setVisibility(View.VISIBLE);
		setContentView(webview);

		webview.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				System.out.println("onPageStarted : " + url);
			}

			public void onPageFinished(WebView view, String url) {

				// Only redirects to the callback address are handled; the token exchange, helper
				// request, save and addoAuth all run in this callback, in that order.
				if (url.startsWith("http://localhost:8888/foursquare/callback")) {
					try {
						if (url.indexOf("code=") != -1) {
							String code = extractCodeFromUrl(url);

							AccessTokenRequest.AuthorizationCodeGrant request = new AccessTokenRequest.AuthorizationCodeGrant(
									new NetHttpTransport(), new JacksonFactory(),
									"https://foursquare.com/oauth2/access_token",
									"YOUR_FOURSQUARE_CLIENT_ID",
									"YOUR_FOURSQUARE_CLIENT_SECRET",
									code, "http://localhost:8888/foursquare/callback");

							// The token must be fetched first, since save and addoAuth both use
							// accessTokenResponse.accessToken.
							accessTokenResponse = request.execute();	

							social_url= "https://www.linkhub.example/service.svc/SocialLinksList/v1/"
									+ guid;
							HttpHelper hp = new HttpHelper(26,
									FourSquareActivity.this, "Loading...");
							hp.execute(social_url);
							
							String access_token = accessTokenResponse.accessToken;
							save(access_token);
							
							addoAuth(access_token);
							view.setVisibility(View.INVISIBLE);
							
						} else if (url.indexOf("error=") != -1) {
							// An error redirect only hides the page; no token is saved and no
							// dialog is shown.
							view.setVisibility(View.INVISIBLE);
						}

					} catch (HttpResponseException e) {
						try {
							System.out.println("Error occured "
									+ e.response.parseAsString());
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				System.out.println("onPageFinished : " + url);
			}

			// Everything after "<redirect uri>?code=" is taken as the code
			private String extractCodeFromUrl(String url) {
				return url
						.substring(
								("http://localhost:8888/foursquare/callback" + "?code=")
										.length(), url.length());
			}
		});

		// Loading this URL in the WebView starts the flow whose redirect onPageFinished watches.
		AuthorizationRequestUrl authorizationRequestUrl = new AuthorizationRequestUrl(
				"https://foursquare.com/oauth2/authenticate");
		authorizationRequestUrl.clientId = "YOUR_FOURSQUARE_CLIENT_ID";
		authorizationRequestUrl.redirectUri = "http://localhost:8888/foursquare/callback";

		webview.loadUrl(authorizationRequestUrl.build());
	}

	/**
	 * commit writes synchronously and replaces any earlier "FourToken" value.
	 */
	public void save(String token) {
		prefsEditorMain = myLink.edit();
		prefsEditorMain.putString("FourToken", token);
		prefsEditorMain.commit();

	}

	/**
	 * Returns the text of the first child of the first tagName element, or null when either is
	 * missing, because every exception is swallowed.
	 */
	String getValueFromNode(Element childNode, String tagName) {
		String strValue = null;
		try {
			Element node = (Element) childNode
					.getElementsByTagName(tagName).item(0);

			strValue = node.getChildNodes().item(0).getNodeValue();
			
		} catch (Exception e) {
		}
		return strValue;
	}
	
	/**
	 * Puts guid, the pre-encoded "%20" username, the server name and the token into the URL path,
	 * fetches it, and reads each Oauthtable row's openid and EmailAddress.
	 */
	public void addoAuth(String token) {

		String username = "%20";
		String server_address = "foursquare.com";
		String add_url = "https://www.linkhub.example/service.svc/OauthTableAdd/v1/"
				+ guid + "/"+ username +"/" + server_address + "/" + token;
		
		try {
			doc = webAPIRequest.performGet(add_url);
		} catch (SocketTimeoutException e1) {
			e1.printStackTrace();
			Toast.makeText(this,
					"We are over capacity, please try again in a few minutes",
					Toast.LENGTH_LONG).show();
		}

		try {
			if (doc == null) {

			} else {

				
				Element root = (Element) doc.getElementsByTagName(
						"DocumentElement").item(0);
				NodeList nlist = root
						.getElementsByTagName("Oauthtable");
				
				

				// The list is created once and appended to on later calls, so rows accumulate.
				if (arrFourSquare == null) {
					arrFourSquare = new ArrayList<FourSquareData>();
				}
				
				for (int j = 0; j < nlist.getLength(); j++) {
					FourSquareData four_data = new FourSquareData();

					Element childNode = (Element) nlist.item(j);
					four_data.openid = getValueFromNode(childNode,"openid");
					four_data.email = getValueFromNode(childNode,"EmailAddress");

					arrFourSquare.add(four_data);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Dialog 1 appears only when at least one row has been collected; otherwise nothing is
		// shown.
		if(arrFourSquare != null && arrFourSquare.size()>0){
			showDialog(1);
		}

	}

}
