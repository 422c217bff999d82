/*
 * Plain record for one friend request; message is static, shared across instances.
 */
package com.torvetra.wimbimed;

public class FriendRequestData {
	
	public String  friend_id;
	public String first_name;
	public String  last_name;
	public String image;
	
	public static String message;
}
