/*
 * Per-instance record of one wall entry: its address, location and time.
 */
package com.torvetra.wimbimed;

public class PlacesWall {
	
	public String address,location,time;

}
