package com.torvetra.wimbimed;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * Place tabs: People (PeopleActivity), Map (MapLocationActivity) and Leaders (LeadersActivity).
 * friends=14 (from FriendsActivity) makes the tabs show the friend's place; the tabs then set
 * FRIEND_FLAG. Any other start is the user's own place, so FRIEND_FLAG is cleared here.
 */
public class TabForPlaceActivity extends TabActivity {

	TabHost tabHost;
	SharedPreferences myPlaceTabs;
	SharedPreferences.Editor prefsEditorMain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);

		if (getIntent().getIntExtra("friends", 0) != 14) {
			myPlaceTabs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
			prefsEditorMain = myPlaceTabs.edit();
			prefsEditorMain.putBoolean("FRIEND_FLAG", false);
			prefsEditorMain.commit();
		}

		tabHost = getTabHost();

		addTab("People", new Intent(this, PeopleActivity.class));
		addTab("Map", new Intent(this, MapLocationActivity.class));
		addTab("Leaders", new Intent(this, LeadersActivity.class));

		tabHost.setCurrentTab(0);
	}

	// The tag and the label are the same word
	private void addTab(String label, Intent intent) {
		if (getIntent().hasExtra("friends")) {
			intent.putExtra("friends", getIntent().getIntExtra("friends", 0));
		}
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
