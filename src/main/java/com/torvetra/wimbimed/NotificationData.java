/*
 * One notification row: its display text and a timestamp read by position.
 */
package com.torvetra.wimbimed;

public class NotificationData 
{
	public static String message;
	public String notification;
	public String time;
	public NotificationData() 
	{
		notification=null;
		time=null;
	}
	
	
}
