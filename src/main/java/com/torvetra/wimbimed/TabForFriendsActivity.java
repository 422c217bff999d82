/*
 * Adds three tabs in this order through TabSetupActivity.addTab. Each tab's Intent gets all the
 * extras this screen was started with, and each label also serves as the tab's tag.
 */
package com.torvetra.wimbimed;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Friends tabs: Friends (FriendsActivity, friends' check-ins), All (ViewAllFriendsActivity) and
 * Requests (FriendRequestActivity).
 */
public class TabForFriendsActivity extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);

		TabSetupActivity.addTab(this, "Friends", new Intent(this, FriendsActivity.class));
		TabSetupActivity.addTab(this, "All", new Intent(this, ViewAllFriendsActivity.class));
		TabSetupActivity.addTab(this, "Requests", new Intent(this, FriendRequestActivity.class));
	}
}
