/*
 * Plain holder whose public fields stay null until a reply row fills them.
 */
package com.torvetra.wimbimed;

/**
 * Holds the information of a single site (SiteBadgeTable row)
 * @see BadgesTypeActivity
 */
public class BadgesTypeData {

	public String badge_description;
	public String badge_name;
	public String badge_image;

}
