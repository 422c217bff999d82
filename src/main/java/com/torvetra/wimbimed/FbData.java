/*
 * Holds an update message, guid and uid in process-wide static fields.
 */
package com.torvetra.wimbimed;

public class FbData {
	public static String update_message = null;
	public static String guid = null;
	public static String uid = null;
}
