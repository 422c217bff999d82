/*
 * Holds a single open_id string, null until assigned.
 */
package com.torvetra.wimbimed;

public class LinkData
{	public String open_id;
}
