// Stand-in for the Google Maps add-on's MapController: plain, keeps the zoom and the centre.
package com.google.android.maps;

public class MapController {

	private int zoom = 1;
	private GeoPoint center = new GeoPoint(0, 0);

	MapController() {
	}

	/**
	 * The level is kept unclamped here, whereas the add-on clamps it.
	 */
	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		return zoom;
	}

	// No animation: the centre moves at once.
	public void animateTo(GeoPoint point) {
		center = point;
	}

	GeoPoint getCenter() {
		return center;
	}
}
