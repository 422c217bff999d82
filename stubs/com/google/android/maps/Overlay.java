// Stand-in for the Google Maps add-on's Overlay: plain, something a MapView holds; draws nothing.
package com.google.android.maps;

/**
 * Lacks the draw and onTap callbacks of the add-on's Overlay.
 */
public abstract class Overlay {
}
