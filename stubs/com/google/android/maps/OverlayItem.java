// Stand-in for the Google Maps add-on's OverlayItem: plain, a point with a title and a snippet.
package com.google.android.maps;

/**
 * Lacks the add-on's getPoint, getTitle and getSnippet accessors.
 */
public class OverlayItem {

	protected final GeoPoint mPoint;
	protected final String mTitle;
	protected final String mSnippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}
}
