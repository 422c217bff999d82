/*
 * Runs the Twitter link in one screen. onCreate reads GUID and UID. Each onResume sets a new
 * WebView as the content, fetches a temporary token and loads its authorize page. The
 * WebViewClient watches for the callback address: on approval it trades the verifier for an access
 * token, sends request 27 for the social links list, saves the token locally and calls addoAuth.
 * addoAuth registers the token with the server and shows dialog 1 once the reply holds rows, and
 * that dialog's Ok moves on to TwitterSettingsActivity. temporaryTokenResponse is the state that
 * carries the token secret from onResume to the callback.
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
import com.google.api.client.auth.oauth.OAuthAuthorizeTemporaryTokenUrl;
import com.google.api.client.auth.oauth.OAuthCallbackUrl;
import com.google.api.client.auth.oauth.OAuthCredentialsResponse;
import com.google.api.client.auth.oauth.OAuthGetAccessToken;
import com.google.api.client.auth.oauth.OAuthGetTemporaryToken;
import com.google.api.client.auth.oauth.OAuthHmacSigner;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Links Twitter as FourSquareActivity links Foursquare, with OAuth 1.0a: a temporary token is
 * fetched when the screen opens and its authorize page is loaded in a WebView; the callback with
 * oauth_verifier is exchanged for the access token, which is saved as TwitterToken and added to
 * the social links (twitter.com).
 */
public class TwitterOAuthActivity extends Activity {
	/**
	 * Tags the Log call in onCreate with the class name.
	 */
	final String TAG = getClass().getName();
	SharedPreferences myLink;
	SharedPreferences.Editor prefsEditorMain;
	/**
	 * Created in onCreate and used only by addoAuth.
	 */
	WebAPIRequest webAPIRequest;
	/**
	 * Holds the reply to the last OauthTableAdd call. A call that times out leaves the previous
	 * value in place.
	 */
	Document doc;
	/**
	 * Set only when reply 27 arrives. Nothing here waits for it.
	 */
	ArrayList<SocialDetailData> arrSocialData = null;
	/**
	 * Created on the first parsed reply and only grows. Its size decides whether the success
	 * dialog is shown.
	 */
	ArrayList<FourSquareData> arrTwitter = null;
	int screen_count = 0;
	/**
	 * Replaced on every onResume. The callback reads its tokenSecret to sign the access-token
	 * request.
	 */
	OAuthCredentialsResponse temporaryTokenResponse = null;
	OAuthCredentialsResponse accessTokenResponse = null;
	String social_url, uid, guid;

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Back leaves for MenuActivity and finishes, whatever stage the link is at.
		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:
			Intent int_back = new Intent(TwitterOAuthActivity.this,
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
		// Only id 1 is built here; any other id gives null.
		case 1: // Successfully Linked
			builder = new AlertDialog.Builder(this);
			try {
				builder.setMessage("Successfully linked to Twitter...");
				builder.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								// Leaving through Ok closes this screen, so the link flow does not
								// resume on back.
								Intent int_setting = new Intent(
										TwitterOAuthActivity.this,
										TwitterSettingsActivity.class);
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

	public void setResponseFromRequest(ArrayList<SocialDetailData> socialData,
			int requestNumber) {
		// Only reply 27, the social links list, is kept.
		if (requestNumber == 27) {
			arrSocialData = socialData;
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

		// Empty strings result when no user is saved, and they then go into the server urls as
		// empty segments.
		guid = myLink.getString("GUID", "");
		uid = myLink.getString("UID", "");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new WebView replaces the content on every resume, so returning to this screen restarts
		// the authorization with a new temporary token.
		final WebView webview = new WebView(TwitterOAuthActivity.this);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setVisibility(View.VISIBLE);
		setContentView(webview);

		webview.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				System.out.println("onPageStarted : " + url);
			}

			public void onPageFinished(WebView view, String url) {

				// Only the callback address given at the temporary-token step is acted on; every
				// other page is only logged.
				if (url.startsWith("http://localhost:8888/twitter/callback")) {
					try {
						// oauth_verifier appears only when the user approved. A url with denied=
						// just hides the view, and nothing is saved or sent.
						if (url.indexOf("oauth_verifier=") != -1) {
							// oauth_token and oauth_verifier of the callback
							OAuthCallbackUrl callbackUrl = new OAuthCallbackUrl(url);

							OAuthHmacSigner signer = new OAuthHmacSigner();
							signer.clientSharedSecret = "YOUR_TWITTER_CONSUMER_SECRET";
							if (temporaryTokenResponse != null) {
								// In OAuth 1.0a the HMAC-SHA1 key joins the consumer secret and
								// the token secret. The access-token request must therefore use
								// the temporary token's secret, and with no temporary response
								// that part stays unset.
								signer.tokenSharedSecret = temporaryTokenResponse.tokenSecret;
							}

							OAuthGetAccessToken request = new OAuthGetAccessToken(
									"https://api.twitter.com/oauth/access_token");
							request.transport = new NetHttpTransport();
							request.consumerKey = "YOUR_TWITTER_CONSUMER_KEY";
							request.signer = signer;
							request.temporaryToken = callbackUrl.token;
							request.verifier = callbackUrl.verifier;

							accessTokenResponse = request.execute();

							social_url = "https://www.linkhub.example/service.svc/SocialLinksList/v1/"
									+ guid;
							HttpHelper hp = new HttpHelper(27,
									TwitterOAuthActivity.this, "Loading...");
							// The list comes back later through setResponseFromRequest, while the
							// steps below go on without it.
							hp.execute(social_url);

							String access_token = accessTokenResponse.token;
							// The token is saved locally before the server link is attempted, so
							// it stays saved even if addoAuth fails.
							save(access_token);

							addoAuth(access_token);
							view.setVisibility(View.INVISIBLE);

						} else if (url.indexOf("denied=") != -1) {
							view.setVisibility(View.INVISIBLE);
						}

					} catch (HttpResponseException e) {
						// An error reply has its body printed. Any other failure only prints the
						// stack, and the WebView stays visible in both cases.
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
		});

		// Temporary token, then its authorize page
		try {
			OAuthHmacSigner signer = new OAuthHmacSigner();
			signer.clientSharedSecret = "YOUR_TWITTER_CONSUMER_SECRET";

			OAuthGetTemporaryToken temporaryToken = new OAuthGetTemporaryToken(
					"https://api.twitter.com/oauth/request_token");
			temporaryToken.transport = new NetHttpTransport();
			temporaryToken.consumerKey = "YOUR_TWITTER_CONSUMER_KEY";
			temporaryToken.signer = signer;
			// This must equal the prefix that onPageFinished checks, or the callback is never
			// recognised.
			temporaryToken.callback = "http://localhost:8888/twitter/callback";

			temporaryTokenResponse = temporaryToken.execute();

			OAuthAuthorizeTemporaryTokenUrl authorizeUrl = new OAuthAuthorizeTemporaryTokenUrl(
					"https://api.twitter.com/oauth/authorize");
			authorizeUrl.temporaryToken = temporaryTokenResponse.token;

			// The page load starts only after the temporary token arrived, since the authorize url
			// carries that token.
			webview.loadUrl(authorizeUrl.build());
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in these steps shows the capacity message and leaves the WebView blank.
			Toast.makeText(this,
					"We are over capacity, please try again in a few minutes",
					Toast.LENGTH_LONG).show();
		}
	}

	public void save(String token) {
		prefsEditorMain = myLink.edit();
		// commit writes synchronously and replaces any earlier TwitterToken.
		prefsEditorMain.putString("TwitterToken", token);
		prefsEditorMain.commit();
	}

	/**
	 * Returns the text of the first tagName element under childNode. For example, an openid child
	 * holding abc gives "abc". A missing element or empty element makes the swallowed exception
	 * return null.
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

	public void addoAuth(String token) {

		// A single encoded space fills the username segment. escapeIllegal in WebAPIRequest leaves
		// % as it is, so it goes out unchanged.
		String username = "%20";
		String server_address = "twitter.com";
		// The token goes into the path as it is, and only characters a URL cannot hold get
		// percent-encoded later.
		String add_url = "https://www.linkhub.example/service.svc/OauthTableAdd/v1/"
				+ guid + "/" + username + "/" + server_address + "/" + token;

		try {
			doc = webAPIRequest.performGet(add_url);
		} catch (SocketTimeoutException e1) {
			// After a timeout doc keeps its earlier value, which is null on the first call, so no
			// rows are added.
			e1.printStackTrace();
			Toast.makeText(this,
					"We are over capacity, please try again in a few minutes",
					Toast.LENGTH_LONG).show();
		}

		try {
			if (doc != null) {
				// A reply without DocumentElement throws here, the exception is caught below and
				// no rows are added.
				Element root = (Element) doc.getElementsByTagName(
						"DocumentElement").item(0);
				NodeList nlist = root.getElementsByTagName("Oauthtable");

				if (arrTwitter == null) {
					arrTwitter = new ArrayList<FourSquareData>();
				}

				// Each Oauthtable row adds one entry, so a reply with at least one row leads to
				// the success dialog.
				for (int j = 0; j < nlist.getLength(); j++) {
					FourSquareData twitter_data = new FourSquareData();

					Element childNode = (Element) nlist.item(j);
					// openid and email are written through the class rather than through
					// twitter_data, so after the loop they hold the last row's values.
					FourSquareData.openid = getValueFromNode(childNode, "openid");
					FourSquareData.email = getValueFromNode(childNode, "EmailAddress");

					arrTwitter.add(twitter_data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// As for Foursquare: the settings screen opens from the dialog's Ok
		if (arrTwitter != null && arrTwitter.size() > 0) {
			showDialog(1);
		}
	}

}
