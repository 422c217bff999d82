/*
 * Static guid and user id fields shared across the whole process.
 */
package com.torvetra.wimbimed;

public class SignupData{
	public static String guid;
	public static String userid;
}
