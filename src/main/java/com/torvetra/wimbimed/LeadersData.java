/*
 * Static fields share one set of leader values, so every write replaces it app-wide.
 */
package com.torvetra.wimbimed;

public class LeadersData {

	public static String site, site_text, site_image, badge, badge_text,
			badge_image, count, mascot, mascot_first_name, mascot_last_name,
			mascot_user_image, mascot_image;

}
