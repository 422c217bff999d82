/*
 * One shared static string that stays null until an AreWeFriendsUserId reply sets it.
 */
package com.torvetra.wimbimed;

/**
 * FriendStatus of AreWeFriendsUserId: "1" request pending, "2" already friends.
 * Static, so the last row read counts.
 */
public class CheckFriendRequestData {

	public static String friend_status;

}
