/*
 * Holds a location name and its special offer's restriction, title and text.
 */
package com.torvetra.wimbimed;

public class ListData
{	
	public String location_Name,specialRestriction,specialTitle,specialText;
}
