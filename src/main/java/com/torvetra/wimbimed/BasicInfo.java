/*
 * Nine shared static strings, each null until a Basicinfo reply row sets it.
 */
package com.torvetra.wimbimed;

/**
 * A user's basic info (Basicinfo reply). The fields are static, so the last
 * row read is the one InfoActivity shows.
 */
public class BasicInfo {

	public static String first_name, last_name, email, birthdate, sex, city, country, region, zip;

}
