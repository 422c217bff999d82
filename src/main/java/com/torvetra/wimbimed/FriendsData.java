/*
 * Holds one friend's profile and location fields as public strings for the app's data layer.
 */
package com.torvetra.wimbimed;

public class FriendsData {

	public String uid, first_name, last_name, location_id, lat, longi, time,
			location, guid;
	public String address;

}
