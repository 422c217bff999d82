/*
 * Shows an offers image for one place. onCreate reads the location id and user guid from the
 * launching Intent, builds the image URL from them and starts ImageDownloaderTask, which fetches
 * and decodes the bitmap off the main thread and sets it on the response image view. The back
 * button and header logo return to MenuActivity, and the search button opens
 * SearchFriendsCategoryActivity; each of these also finishes this activity.
 */
package com.torvetra.wimbimed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class OffersLogo extends Activity {

	Button back, search;
	ImageView headLogo;
	ImageDownloaderTask imageTask = null;
	ImageView img_logo;

	String guid;
	
	String location_id;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offers_logo);
		back = (Button) findViewById(R.id.back);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent int_menu = new Intent(OffersLogo.this,
						MenuActivity.class);
				startActivity(int_menu);
				finish();

			}
		});
		search = (Button) findViewById(R.id.btnsearch14);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent int_search = new Intent(OffersLogo.this,
						SearchFriendsCategoryActivity.class);
				startActivity(int_search);
				finish();

			}
		});
		headLogo = (ImageView) findViewById(R.id.head_logo);

		headLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent int_home = new Intent(OffersLogo.this, MenuActivity.class);
				startActivity(int_home);
				finish();

			}
		});
		
		img_logo=(ImageView)findViewById(R.id.response_image);
		
		location_id=getIntent().getStringExtra("location_id");
		
		guid=getIntent().getStringExtra("guid");
		
		// The query parameter named guid carries the location id, and user carries the guid; an
		// extra missing from the Intent becomes the text "null" through string concatenation.
		String url="https://api.example/iphone/placeSpecials.aspx?guid="+location_id+"&user="+guid;
		imageTask = new ImageDownloaderTask(img_logo, this);
		imageTask.execute(url);
		
		
	}

	class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
		Bitmap bm_user_image = null;
		String url;
		Context c;
		/**
		 * Held weakly so the pending download does not keep the view, and with it the activity,
		 * from being collected; onPostExecute sets the bitmap only if the view is still reachable.
		 */
		private final WeakReference<ImageView> imageViewReference;

		public ImageDownloaderTask(ImageView imageView, Context c) {
			imageViewReference = new WeakReference<ImageView>(imageView);
			this.c = c;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			return downloadBitmap(params[0]);
		}

		// Once the image is downloaded, associates it to the imageView
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A cancelled task clears the image view instead of showing the downloaded bitmap.
			if (isCancelled()) {
				bitmap = null;
			}

			if (imageViewReference != null) {
				ImageView imageView = imageViewReference.get();
				if (imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}

		/**
		 * Opens the URL's content as a stream and decodes it; any exception, or data that does not
		 * decode, leaves null, and onPostExecute then clears the image view.
		 */
		private Bitmap downloadBitmap(String url) {

			Bitmap bm = null;
			try {
				URL aURL = new URL(url);

				bm = BitmapFactory.decodeStream(
						(InputStream) aURL.getContent());

			} catch (Exception e) {
			}

			return bm;
		}
	}

}
