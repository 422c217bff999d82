/*
 * Holds one class-wide message string that every instance shares.
 */
package com.torvetra.wimbimed;

public class NotificationInfo {
	
	public static String message = null;

}
