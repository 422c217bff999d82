/*
 * Static holders that live as long as the process, so one screen reads exactly the object another
 * screen stored, with no copy made. facebook and mDatabase stay null until assigned, and getPlaces
 * returns null only if setPlaces was given null.
 */
package com.torvetra.wimbimed;

import com.facebook.android.Facebook;

import java.util.ArrayList;

/**
 * Objects shared between screens: the Facebook session, the team database and
 * the places that MenuActivity found for PlacesSearchActivity.
 */
public class Constant {

	public static Facebook facebook;
	public static DatabaseHelper mDatabase;

	// Empty until MenuActivity hands over a search result.
	private static ArrayList<PlacesSearchData> places = new ArrayList<PlacesSearchData>();

	public static void setPlaces(ArrayList<PlacesSearchData> arrPlaces) {
		places = arrPlaces;
	}

	public static ArrayList<PlacesSearchData> getPlaces() {
		return places;
	}
}
