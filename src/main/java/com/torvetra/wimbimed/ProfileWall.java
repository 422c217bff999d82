/*
 * Per-instance record of one wall post: its user image, status and first name.
 */
package com.torvetra.wimbimed;

public class ProfileWall {
	
	public String user_image,user_status,first_name;

}
