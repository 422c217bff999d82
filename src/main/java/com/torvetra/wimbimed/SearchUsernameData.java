/*
 * Holds one user row from a search reply: ids, image path and names.
 */
package com.torvetra.wimbimed;

/**
 * Class to set and get all fetched data.
 *
 */
public class SearchUsernameData {
	
	
	public String uid;
	public String image;
	public String first_name;
	public String req_message;
	public String last_name;
	public String guid;

}
