/*
 * Plain holder for one friend's name, id, photo and request message.
 */
package com.torvetra.wimbimed;

public class FacebookFriends {

	public String user_fname;
	public String user_lname;
	public String user_id;
	public String user_photo;
	public String req_message;
}
