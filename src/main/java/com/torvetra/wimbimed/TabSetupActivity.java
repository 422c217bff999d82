package com.torvetra.wimbimed;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * Profile tabs: Wall (ProfileActivity), Places (PlacesActivity) and Info (InfoActivity). The
 * "viewAll" extra this screen was started with goes on to every tab, which picks the user shown
 * from it.
 */
public class TabSetupActivity extends TabActivity {

	TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);

		tabHost = getTabHost();

		addTab("Wall", new Intent(this, ProfileActivity.class));
		addTab("Places", new Intent(this, PlacesActivity.class));
		addTab("Info", new Intent(this, InfoActivity.class));

		tabHost.setCurrentTab(0);
	}

	// The tag and the label are the same word
	private void addTab(String label, Intent intent) {
		// Only forwarded when given, so the tabs read their own default otherwise
		if (getIntent().hasExtra("viewAll")) {
			intent.putExtra("viewAll", getIntent().getIntExtra("viewAll", 0));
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
