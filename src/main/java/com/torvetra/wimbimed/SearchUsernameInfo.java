/*
 * Holds a single static message shared by every instance.
 */
package com.torvetra.wimbimed;

public class SearchUsernameInfo {
	
	public static String message;

}
