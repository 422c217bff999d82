/*
 * Plain holder of strings; unlinkTwitter fills only message.
 */
package com.torvetra.wimbimed;

public class TwitterShareData 
{
	public String user_id,badges,post_checkin,message,chat,source,mascot,friends;
}
