/*
 * For each view, download keeps the pending task if it already fetches the same url. Otherwise it
 * cancels that task and starts a new one whose placeholder drawable marks the view as owned by the
 * new task.
 */
package com.torvetra.wimbimed;

import android.widget.ImageView;

/**
 * Loads images from the network into ImageViews off the UI thread. While an image
 * loads the view shows a DownloadedDrawable that holds its task, so a view reused
 * by a list for another url drops the old download.
 */
public class ImageDownloaderNew {

	public enum Mode { CORRECT }

	private Mode mode = Mode.CORRECT;

	public void download(String url, ImageView imageView) {
		BitmapDownloaderTask current = BitmapDownloaderTask.taskOf(imageView);
		if (current != null) {
			if (url != null && url.equals(current.url)) {
				// already loading this image
				return;
			}
			// cancel(true) interrupts the old fetch, and AsyncTask then skips that task's
			// onPostExecute.
			current.cancel(true);
		}
		BitmapDownloaderTask task = new BitmapDownloaderTask(url, imageView);
		imageView.setImageDrawable(new DownloadedDrawable(task));
		task.execute(url);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}
}
