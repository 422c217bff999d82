/*
 * Groups identifier strings in static fields, used through the class itself.
 */
package com.torvetra.wimbimed;

public class LoginFBData {
	public static String guid,uid,id,social_id;
}
