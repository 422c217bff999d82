/*
 * Holds one record as eight public string fields, each null until a caller assigns it.
 */
package com.torvetra.wimbimed;

public class SocialPostTable {	
	
	public String id = null;
	public String userid = null;
	public String checkins = null;
	public String badge = null;
	public String chat = null;
	public String mascot = null;
	public String friends = null;
	public String source = null;
	
}
