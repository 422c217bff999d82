/*
 * Plain holder for one sport's id, name and two category names.
 */
package com.torvetra.wimbimed;

public class AllSportData 
{
	String id;
	String name;
	String name_category_1; 
	String name_category_2;
    public static String message;
}
