/*
 * Holds a team's name and category as public strings.
 */
package com.torvetra.wimbimed;

public class InfoData {

	public String team_name, team_category;

}
