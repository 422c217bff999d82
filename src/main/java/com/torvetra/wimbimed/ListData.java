package com.torvetra.wimbimed;

public class ListData
{	
	public static String location_Name,specialRestriction,specialTitle,specialText;
}
