/*
 * Static fields share one profile's first name, last name and image URL.
 */
package com.torvetra.wimbimed;

public class ProfileData {
	
	public static String first_name,last_name,img_url;
}
