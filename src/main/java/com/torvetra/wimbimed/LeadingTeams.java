/*
 * Holds a team name and category, visible only within this package.
 */
package com.torvetra.wimbimed;

public class LeadingTeams {

	String team_name, team_category;

}
