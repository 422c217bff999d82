/*
 * Plain holder for a message plus a team's category and name.
 */
package com.torvetra.wimbimed;

public class TeamData {

	public String message;
	public String team_category,team_name;
}
