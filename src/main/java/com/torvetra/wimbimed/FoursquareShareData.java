/*
 * Plain string holder for a share record; FourSquareSettingActivity fills only message.
 */
package com.torvetra.wimbimed;

public class FoursquareShareData {
	public String user_id;
	public String post_checkin;
	public String mascot;
	public String chat;
	public String friends;
	public String badges;
	public String source;
	public String message;
}
