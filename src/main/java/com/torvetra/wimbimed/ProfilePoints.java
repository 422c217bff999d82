/*
 * Static strings share one profile status, posted status, check-in count and points value.
 */
package com.torvetra.wimbimed;

public class ProfilePoints {
	
	public static String status,posted_status,checkinCount,points;

}
