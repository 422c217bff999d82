/*
 * Static strings share one status, posted status, check-in count and points value.
 */
package com.torvetra.wimbimed;

public class PlacesPoints {
	
	public static String status,posted_status,checkinCount,points;

}
