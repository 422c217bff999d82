/*
 * Before any tab exists, clears FRIEND_FLAG in myPrefs with a synchronous commit unless the
 * friends extra equals 14. It then adds the three tabs, each of which receives this screen's
 * extras.
 */
package com.torvetra.wimbimed;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Place tabs: People (PeopleActivity), Map (MapLocationActivity) and Leaders (LeadersActivity).
 * friends=14 (from FriendsActivity) makes the tabs show the friend's place; the tabs then set
 * FRIEND_FLAG. Any other start is the user's own place, so FRIEND_FLAG is cleared here.
 */
public class TabForPlaceActivity extends TabActivity {

	SharedPreferences myPlaceTabs;
	SharedPreferences.Editor prefsEditorMain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);

		// A missing extra reads as 0, so every start that is not from FriendsActivity clears the
		// flag. The commit runs before addTab, so the value is already saved when the tab screens
		// start.
		if (getIntent().getIntExtra("friends", 0) != 14) {
			myPlaceTabs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
			prefsEditorMain = myPlaceTabs.edit();
			prefsEditorMain.putBoolean("FRIEND_FLAG", false);
			prefsEditorMain.commit();
		}

		// The friends extra is copied into each tab Intent, so the tabs can tell a friend's place
		// from the user's own.
		TabSetupActivity.addTab(this, "People", new Intent(this, PeopleActivity.class));
		TabSetupActivity.addTab(this, "Map", new Intent(this, MapLocationActivity.class));
		TabSetupActivity.addTab(this, "Leaders", new Intent(this, LeadersActivity.class));
	}
}
