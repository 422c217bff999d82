/*
 * Plain holder of string fields for one share record, with no logic of its own.
 */
package com.torvetra.wimbimed;

public class FBShareData {

	public String post_checkin;
	public String user_id;
	public String source;
	public String mascot;
	public String badges;
	public String friends;
	public String message;
	public String chat;
	
}
