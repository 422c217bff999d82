/*
 * Placeholder drawable that remembers its BitmapDownloaderTask through a weak reference, so the
 * drawable alone does not keep that task alive.
 */
package com.torvetra.wimbimed;

import android.graphics.drawable.ColorDrawable;

import java.lang.ref.WeakReference;

class DownloadedDrawable extends ColorDrawable {

	private final WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference;

	public DownloadedDrawable(BitmapDownloaderTask bitmapDownloaderTask) {
		super(R.drawable.icon);
		bitmapDownloaderTaskReference =
				new WeakReference<BitmapDownloaderTask>(bitmapDownloaderTask);
	}

	public BitmapDownloaderTask getBitmapDownloaderTask() {
		// Returns null once the task has been garbage-collected, so callers must check before use.
		return bitmapDownloaderTaskReference.get();
	}
}
