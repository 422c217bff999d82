/*
 * Lets the user take or pick a photo, shrinks it, shows it, and uploads it as a Base64 JPEG along
 * with the stored guid. The camera and gallery buttons start other activities for a result, and
 * onActivityResult turns that result into SelectedImage. The save button checks for a network,
 * then hands SelectedImage to savePhoto, whose SavePhotoTask posts it in the background and
 * reports the outcome with a toast. Every navigation path adds one to a screen counter kept in
 * "myPrefs", and onCreate requests an interstitial ad once that count reaches seven. The Flurry
 * session runs from onStart to onStop.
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
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInitializeListener;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.SDKAdNetwork;
import com.flurry.android.FlurryAgent;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import net.iharder.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * Implements both ad listener interfaces, so banner-view and interstitial callbacks are delivered
 * to this activity.
 */
public class ImageSelectActivity extends Activity implements
		AdMarvelView.AdMarvelViewListener, AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {
	ImageView headLogo;
	WebAPIRequest webApirequest;
	SharedPreferences myPrefsSelectPhoto;
	SharedPreferences.Editor prefsEditorMain;
	/**
	 * Counts screen changes across activities; it is loaded in onCreate and written back to
	 * SCREEN_COUNT before every navigation away.
	 */
	int screen_count = 0;
	/**
	 * These request codes let onActivityResult tell camera results from gallery results, so the
	 * two values must stay distinct.
	 */
	static final int CAMERA_RESULT = 0;
	static final int ACTIVITY_SELECT_IMAGE = 1;
	Context context;

	ImageView imv;
	Button home, search, save, btn_camera, btn_gallery;
	/**
	 * Both are read from preferences and are empty strings when absent; guid is sent with every
	 * upload.
	 */
	String guid, uid;
	/**
	 * Stays null until a camera or gallery result decodes successfully, and the save button
	 * refuses to upload while it is null.
	 */
	Bitmap SelectedImage;

    /**
     * Created only in getAdds; onReceiveInterstitialAd uses it to display the ad, so that callback
     * depends on a request made through getAdds.
     */
    private AdMarvelInterstitialAds adMarvelInterstitialAds;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			screen_count++;
			// The count is committed synchronously before the next activity starts, so that
			// activity reads the updated value.
			prefsEditorMain = myPrefsSelectPhoto.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			prefsEditorMain.commit();
			Intent int_back = new Intent(this, SettingActivity.class);
			startActivity(int_back);
			finish();
			break;
		}
		}
		return false;
	}
	
	

	 @Override
     public void onStart()
     {

             super.onStart();
             // Paired with onEndSession in onStop, so each visible period of the screen forms one
             // analytics session.
             FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
     }

     @Override
     public void onStop()
     {

         super.onStop();
         FlurryAgent.onEndSession(this);
     }



	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setphoto_activity);

		// "myPrefs" holds GUID, UID and SCREEN_COUNT; missing keys fall back to "" and 0.
		myPrefsSelectPhoto = getSharedPreferences("myPrefs", MODE_PRIVATE);

		guid = myPrefsSelectPhoto.getString("GUID", "");
		uid = myPrefsSelectPhoto.getString("UID", "");
		screen_count = myPrefsSelectPhoto.getInt("SCREEN_COUNT", 0);

		// show an interstitial ad every seventh screen change
		if (screen_count >= 7) {
			// The reset is saved before the ad request, so the next ad comes after seven more
			// screen changes; for example, a stored 7 becomes 0 here.
			screen_count = 0;
			prefsEditorMain = myPrefsSelectPhoto.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
			prefsEditorMain.commit();
			getAdds();
		}
		imv = (ImageView) findViewById(R.id.imgcam);
		home = (Button) findViewById(R.id.btnHome8);
		// The home button and the header logo run the same steps: count, save, open MenuActivity,
		// and finish this screen.
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				screen_count++;
				prefsEditorMain = myPrefsSelectPhoto.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_home = new Intent(ImageSelectActivity.this,
						MenuActivity.class);
				startActivity(int_home);
				finish();
			}
		});

		search = (Button) findViewById(R.id.btnsearch8);
		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				screen_count++;
				prefsEditorMain = myPrefsSelectPhoto.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_search = new Intent(ImageSelectActivity.this,
						SearchFriendsCategoryActivity.class);
				startActivity(int_search);
				finish();
			}
		});

		headLogo = (ImageView) findViewById(R.id.head_logo);
		headLogo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				screen_count++;
				prefsEditorMain = myPrefsSelectPhoto.edit();
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_home = new Intent(ImageSelectActivity.this,
						MenuActivity.class);
				startActivity(int_home);
				finish();
			}
		});

		btn_camera = (Button) findViewById(R.id.btncamera);
		btn_gallery = (Button) findViewById(R.id.btndisk);
		save = (Button) findViewById(R.id.btnsavephoto);

		btn_camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startCamera();
			}
		});

		btn_gallery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startGallery();
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without an active network nothing is encoded or sent; only a toast is shown.
				if (!getConnectionState()) {
					Toast.makeText(ImageSelectActivity.this,
							"Please check your internet connection...",
							Toast.LENGTH_LONG).show();
				} else {
					if (SelectedImage != null) {
						savePhoto(SelectedImage);
					} else {
						Toast.makeText(ImageSelectActivity.this,
								"Please select image...", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		});
	}

	
	/**
	 * Builds the interstitial object and its targeting map, then requests an ad; the result
	 * arrives later in onReceiveInterstitialAd or onFailedToReceiveInterstitialAd.
	 */
	public void getAdds() {
        handler = new AdMarvelInitializedHandler();
        adMarvelInterstitialAds = new AdMarvelInterstitialAds(this, 0, 7499117, 0xFF00, 0);
        Map<String, String> targetParams = new HashMap<String, String>();
        targetParams.put("KEYWORDS", "games");
        targetParams.put("GENDER", "female");
        targetParams.put("SIZE", "VIDEOPRE");
        targetParams.put("APP_VERSION", "1.0.0");
        targetParams.put("INT_TYPE", "ScreenChange");

        // The listener is set on the class rather than the instance, so interstitial callbacks
        // reach this activity.
        AdMarvelInterstitialAds.setListener(this);
        adMarvelInterstitialAds.requestNewInterstitialAd(this, targetParams, "YOUR_PARTNER_ID", "YOUR_SITE_ID");
	  }
	
	
	/**
	 * Returns true whenever the system reports an active network and false when
	 * getActiveNetworkInfo gives null.
	 */
	private boolean getConnectionState() {
		context = this.getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			return true;
		} else
			return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results with any other request code are ignored, and a non-OK result keeps whatever
		// image was chosen before.
		switch (requestCode) {

		case CAMERA_RESULT:
			if (resultCode == RESULT_OK) {

				// With no output URI given, the camera returns its picture as a small bitmap in
				// the "data" extra.
				Bundle extras = data.getExtras();
				SelectedImage = null;
				Bitmap bmp = (Bitmap) extras.get("data");

				int Height = bmp.getHeight();
				int Width = bmp.getWidth();

				int newWidth = 90;
				int newHeight = 90;
				float scaleWidth = ((float) newWidth) / Width;
				float scaleHeight = ((float) newHeight) / Height;

				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);

				Bitmap resizedBitmap = Bitmap.createBitmap(bmp);
				// Holds the camera bitmap that the save button uploads.
				SelectedImage = resizedBitmap;

				BitmapDrawable bmd = new BitmapDrawable(resizedBitmap);
				imv.setImageDrawable(bmd);
			}
			break;

		case ACTIVITY_SELECT_IMAGE:
			if (resultCode == RESULT_OK) {
				// The content URI is opened twice below: once to read the size and once to decode
				// the pixels.
				Uri selectedImage = data.getData();
				SelectedImage = null;
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// the size is read first, so the photo is decoded only as large as the 90x90 result needs
					options.inJustDecodeBounds = true;
					InputStream is = getContentResolver().openInputStream(selectedImage);
					BitmapFactory.decodeStream(is, null, options);
					// The bounds pass consumes this stream, so it is closed and a new stream is
					// opened for the real decode.
					is.close();
					// This uses the shorter side. For a 3000x2000 photo, 2000/90 is 22, and the
					// decoder may round that down to a power of two, such as 16, which gives about
					// 187x125. For an image smaller than 90 pixels the quotient is 0, and max
					// keeps the value at 1.
					options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 90);
					options.inJustDecodeBounds = false;
					is = getContentResolver().openInputStream(
							selectedImage);
					Bitmap bm = BitmapFactory
							.decodeStream(is, null, options);

					int Height = bm.getHeight();
					int Width = bm.getWidth();

					int newWidth = 90;
					int newHeight = 90;
					// Each axis is scaled on its own. For 187x125 the factors are 90/187≈0.48 and
					// 90/125=0.72, so the result is always 90x90 and the aspect ratio is not kept.
					float scaleWidth = ((float) newWidth) / Width;
					float scaleHeight = ((float) newHeight) / Height;

					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);

					// The true argument turns on filtering, which smooths the downscaled pixels.
					Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, Width,
							Height, matrix, true);
					SelectedImage = resizedBitmap;

					BitmapDrawable bmd = new BitmapDrawable(resizedBitmap);
					imv.setImageDrawable(bmd);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * The result comes back to onActivityResult under CAMERA_RESULT.
	 */
	public void startCamera() {
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(i, CAMERA_RESULT);
	}

	/**
	 * The picker returns a content URI for an image in shared external storage, handled under
	 * ACTIVITY_SELECT_IMAGE.
	 */
	public void startGallery() {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, ACTIVITY_SELECT_IMAGE);
	}

	/**
	 * Compresses at JPEG quality 50 and Base64-encodes the bytes, so the image travels as text
	 * inside a form-style body.
	 */
	public void savePhoto(Bitmap profileimage) {
		Logger.getLogger(ImageSelectActivity.class.getCanonicalName());
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		profileimage.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		byte[] b = baos.toByteArray();
		String encodedimage = Base64.encodeBytes(b);
		// The body takes the form guid=<guid>&image=<base64>; guid is empty if the preference was
		// never set.
		String appendString = "guid=" + guid + "&image=" + encodedimage;
		new SavePhotoTask(appendString)
				.execute("https://www.photoservice.example/iphone/saveuserphoto.aspx");
	}

	/**
	 * The constructor runs on the UI thread and shows the progress dialog, doInBackground performs
	 * the post, and onPostExecute returns to the UI thread to dismiss the dialog and show a toast.
	 */
	private class SavePhotoTask extends AsyncTask<String, Integer, HttpResponse> {
		HttpResponse res = null;
		String body = null;
		ProgressDialog pd = null;

		SavePhotoTask(String imgString) {
			body = imgString;
			webApirequest = new WebAPIRequest();
			pd = ProgressDialog.show(ImageSelectActivity.this, null,
					"Uploading Image...", true, true,
					new DialogInterface.OnCancelListener() {

						// Cancelling only closes the dialog; the post keeps running, and its
						// result still produces a toast.
						public void onCancel(DialogInterface arg0) {
							pd.dismiss();
						}
					});
		}

		/**
		 * Only the first URL is used, and a null result is treated as a failure in onPostExecute.
		 */
		protected HttpResponse doInBackground(String... urls) {
			res = webApirequest.performPost(urls[0], body);
			return res;
		}

		protected void onPostExecute(HttpResponse result) {
			if (result != null) {
				try {
					// res is the same object as result, since doInBackground stores and returns
					// it.
					StatusLine status = res.getStatusLine();
					pd.dismiss();
					// Success requires this exact status line, so a 200 response with another
					// protocol version or reason phrase shows "Please try again later...".
					if (status.toString().equals("HTTP/1.1 200 OK")) {
						Toast.makeText(ImageSelectActivity.this,
								"Image Uploaded ...", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(ImageSelectActivity.this,
								"Please try again later...", Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					// exception are being caught here
					e.printStackTrace();
				}
			} else {
				// A null response still dismisses the dialog, so it never stays on screen.
				pd.dismiss();
				Toast.makeText(ImageSelectActivity.this,
						"Please try again later...", Toast.LENGTH_LONG).show();
			}
		}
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
			com.admarvel.android.ads.Utils.ErrorReason arg2) {

	}


	@Override
	public void onReceiveAd(AdMarvelView arg0) {

	}



	@Override
	public void onRequestAd(AdMarvelView arg0) {

	}

	/**
	 * These hold whichever activity the SDK launched to show the interstitial, so
	 * onCloseInterstitialAd can finish it.
	 */
	private AdMarvelActivity adMarvelActivity = null;
    private AdMarvelVideoActivity adMarvelVideoActivity = null;
    AdMarvelView adMarvelView = null;
    /**
     * Set to true by AdMarvelInitializedHandler once the ADMARVEL network reports that it is
     * initialized.
     */
    private boolean admarvelInitialized = false;
    AdMarvelInitializedHandler handler;
    
    
    @Override
    public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity AdmarvelVideoActivity) {
        Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
        adMarvelVideoActivity = AdmarvelVideoActivity;
    }

    @Override
    public void onAdmarvelActivityLaunched(AdMarvelActivity AdmarvelActivity) {
        Log.e("admarvel", "onAdmarvelActivityLaunched");
        adMarvelActivity = AdmarvelActivity;
    }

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
    public void onFailedToReceiveInterstitialAd(SDKAdNetwork adNetwork, String networkPartnerId, int errorCode, com.admarvel.android.ads.Utils.ErrorReason errorReason) {
        Log.e("admarvel", "onFailedToReceiveInterstitialAd; errorCode: " + errorCode + " errorReason: " + errorReason.toString());
    }

    @Override
    public void onReceiveInterstitialAd(SDKAdNetwork adNetwork, String networkPartnerId, AdMarvelAd admarvelAd) {
        Log.e("admarvel", "onReceiveInterstitialAd");
        // The ad is shown as soon as it arrives, over whatever this screen is doing.
        adMarvelInterstitialAds.displayInterstitial(this, adNetwork, networkPartnerId, admarvelAd);

        if (adNetwork.equals(SDKAdNetwork.ADMARVEL)) {
        }
    }

    @Override
    public void onRequestInterstitialAd() {
    }

    /**
     * Reacts only to the ADMARVEL network's initialization; other networks leave the flag
     * unchanged.
     */
    private class AdMarvelInitializedHandler implements AdMarvelInitializeListener {

        @Override
        public void onInitialized(SDKAdNetwork sdkAdNetwork) {
            if (sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL)) {
                admarvelInitialized = true;
            }
        }
    }
    
    
}
