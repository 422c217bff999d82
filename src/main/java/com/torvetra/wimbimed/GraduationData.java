/*
 * Carries one answer record, with question, app and user ids, as public strings.
 */
package com.torvetra.wimbimed;

public class GraduationData
{	
   	public String que_id,ans,app_id,user_id,id;
}
