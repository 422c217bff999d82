/*
 * Fetches one image on a background thread and decodes it to a Bitmap. Back on the UI thread, it
 * sets the bitmap only if the view still exists and the view's DownloadedDrawable points at this
 * same task. taskOf is how ImageDownloaderNew finds the task pending on a view, and the weak
 * reference keeps a discarded view from being held by its download.
 */
package com.torvetra.wimbimed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image for ImageDownloaderNew and sets it on its ImageView, if the
 * view still waits for this task when it finishes.
 */
class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {

	/**
	 * 30 seconds, used for both connecting and reading.
	 */
	private static final int TIMEOUT = 30000;

	final String url;
	private final WeakReference<ImageView> imageViewReference;

	BitmapDownloaderTask(String url, ImageView imageView) {
		this.url = url;
		imageViewReference = new WeakReference<ImageView>(imageView);
	}

	/** The task whose placeholder the view shows, or null. */
	static BitmapDownloaderTask taskOf(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof DownloadedDrawable) {
				return ((DownloadedDrawable) drawable).getBitmapDownloaderTask();
			}
		}
		return null;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A reply other than 200 gives null, and setImageBitmap(null) then clears the
			// placeholder.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return BitmapFactory.decodeStream(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		ImageView imageView = imageViewReference.get();
		// The identity check stops a stale task from filling a view that has since been reused for
		// another url. A task cancelled with cancel gets no onPostExecute at all.
		if (imageView != null && taskOf(imageView) == this) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
