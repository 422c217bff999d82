/*
 * Holds one leader's name and image string.
 */
package com.torvetra.wimbimed;

public class Top5StandLeaders {
	public String name;
	public String image;
}
