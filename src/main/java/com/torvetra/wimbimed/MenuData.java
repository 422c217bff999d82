/*
 * Keeps two count strings in static fields, shared through the class.
 */
package com.torvetra.wimbimed;

public class MenuData {
	public static String friends_count;
	public static String notification_count;
}
