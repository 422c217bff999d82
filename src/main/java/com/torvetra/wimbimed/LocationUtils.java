/*
 * Static location strings shared app-wide; each is null until set.
 */
package com.torvetra.wimbimed;

public class LocationUtils {
public static String geolat=null,geolong=null,geohacc=null,geovacc=null,geoalt=null;
}
