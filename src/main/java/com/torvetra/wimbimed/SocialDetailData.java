/*
 * Static holder for a single open_id string shared process-wide.
 */
package com.torvetra.wimbimed;

public class SocialDetailData {
	public static String open_id;
}
