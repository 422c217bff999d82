/*
 * Static active flag shared app-wide, null until some code sets it.
 */
package com.torvetra.wimbimed;

public class LocationInfoData
{
	public static String active;
}
