/*
 * Static fields hold one set of badge, site and mascot values app-wide.
 */
package com.torvetra.wimbimed;

public class PeopleFirstData {
	
	public static String badge,badge_text,count,mascot,mascot_first_name,mascot_last_name,
	site,site_text,site_image,mascot_user_image,badge_image,mascot_image;

}
