/*
 * Holds the openid, email and message values read for FourSquare links.
 */
package com.torvetra.wimbimed;

public class FourSquareData {
	
	
	public static String openid;
	public static String email;
	public static String message;

}
