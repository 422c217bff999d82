/*
 * A single static string shares one status value across the whole app.
 */
package com.torvetra.wimbimed;

public class PeopleStatusData {
	
	public static String status;

}
