/*
 * Static fields hold the check-in result values that OfficialCheckinActivity's list adapter reads
 * directly, shared by every instance.
 */
package com.torvetra.wimbimed;

public class QRData {
	
	public static String points,point_desc,mascot,mascot_firstname,mascot_lastname,badge,badge_text,
	site,site_text,site_image,special_title,special_text,special_detail_url,mascot_userimage,badge_image
	,mascot_image,chekin_count;

}
