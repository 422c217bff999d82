/*
 * Per-instance record of one photo: its ids, image URL, date, coordinates and active value.
 */
package com.torvetra.wimbimed;

public class PlacePhotosData {
	
	public  String id,userid,image_url,dateofphoto,lat,longi,active;

}
