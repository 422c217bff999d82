/*
 * Static holder for an open_id and an id, shared process-wide.
 */
package com.torvetra.wimbimed;

public class SocialData{
	public static String open_id;
	public static String id;
}
