package com.torvetra.wimbimed;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * Friends tabs: Friends (FriendsActivity, friends' check-ins), All (ViewAllFriendsActivity) and
 * Requests (FriendRequestActivity).
 */
public class TabForFriendsActivity extends TabActivity {

	TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);

		tabHost = getTabHost();

		addTab("Friends", new Intent(this, FriendsActivity.class));
		addTab("All", new Intent(this, ViewAllFriendsActivity.class));
		addTab("Requests", new Intent(this, FriendRequestActivity.class));

		tabHost.setCurrentTab(0);
	}

	// The tag and the label are the same word
	private void addTab(String label, Intent intent) {
		TabHost.TabSpec spec = tabHost.newTabSpec(label)
				.setIndicator(createTabView(label)).setContent(intent);
		tabHost.addTab(spec);
	}

	private View createTabView(String text) {
		View view = LayoutInflater.from(this).inflate(R.layout.tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}
}
