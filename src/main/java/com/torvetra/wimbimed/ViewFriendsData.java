/*
 * Holds one friend row: the name parts, the image path and the two ids.
 */
package com.torvetra.wimbimed;

public class ViewFriendsData 
{
	public String first_name;
	public String last_name;
	public String image_url;
	public String guid;
	public String uid;
}
