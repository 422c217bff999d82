/*
 * Holds, in static fields, the identifiers that LoginActivity reads after login.
 */
package com.torvetra.wimbimed;

public class LoginData {
	public static String user_guid;
	public static String user_uid;
}
