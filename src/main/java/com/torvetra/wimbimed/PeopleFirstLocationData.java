/*
 * Per-instance record of one user's first name, last name, image and time.
 */
package com.torvetra.wimbimed;

public class PeopleFirstLocationData {
	public String user_firstname,user_lastname,user_image,time;
	

}
