/*
 * Per-instance record of one searched place: its location, contact details, distance and counts.
 */
package com.torvetra.wimbimed;

public class PlacesSearchData {
	
	public String id,location_name,latitude,longitude,city, state, phone, address,cross_street,distance,fancount,
	here_now, special,expr;

}
