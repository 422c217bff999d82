/*
 * Holds the latest check-in result in static fields, one shared copy for the whole process, which
 * StandardCheckinActivity's list row reads on each getView.
 */
package com.torvetra.wimbimed;

public class StandardData {
	
	public static String mascot_userimage;
	public static String mascot_image;
	public static String mascot;
	public static String site_image;
	public static String site;
	public static String  mascot_firstname;
	public static String mascot_lastname;
	public static String chekin_count;
	
	public static String badge_image;
	public static String badge;
	public static String special_title;
	public static String special_text;
	public static String points;
	public static String points_desc;
	public static String badge_text;
	public static String site_text;
	
	public static String special_detail_url;
}
