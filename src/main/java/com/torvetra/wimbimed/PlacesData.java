/*
 * Static fields share one image URL and one first and last name app-wide.
 */
package com.torvetra.wimbimed;

public class PlacesData {
	
	public static String image_url,first_name,last_name;

}
