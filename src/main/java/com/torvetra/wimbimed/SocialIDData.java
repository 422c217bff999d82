/*
 * Static holder for a social id, a message and an add string.
 */
package com.torvetra.wimbimed;

public class SocialIDData {
	public static String social_id;
	public static String social_message;
	
	public static String social_add;
	
}
