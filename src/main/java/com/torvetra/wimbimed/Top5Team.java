/*
 * Holds one team's name and image string.
 */
package com.torvetra.wimbimed;

public class Top5Team {

	public String team_name;
	public String team_image;
}
