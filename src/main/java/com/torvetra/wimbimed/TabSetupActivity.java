/*
 * Builds the profile tabs, and holds the shared addTab helper that the friends and place tab
 * screens also call. addTab copies the host screen's extras into each tab Intent, inflates the
 * tabs_bg indicator with the label, and registers the tab under that same label.
 */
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab);

		addTab(this, "Wall", new Intent(this, ProfileActivity.class));
		addTab(this, "Places", new Intent(this, PlacesActivity.class));
		addTab(this, "Info", new Intent(this, InfoActivity.class));
	}

	/**
	 * Adds a tab to a tab screen, with the tabs_bg indicator. The tag and the label are the same
	 * word, and the tab's Intent carries the extras the tab screen was started with.
	 */
	static void addTab(TabActivity host, String label, Intent intent) {
		// A screen started with no extras passes none on. Otherwise every key, such as viewAll, is
		// copied into the tab Intent.
		if (host.getIntent().getExtras() != null) {
			intent.putExtras(host.getIntent().getExtras());
		}
		View view = LayoutInflater.from(host).inflate(R.layout.tabs_bg, null);
		((TextView) view.findViewById(R.id.tabsText)).setText(label);
		TabHost tabHost = host.getTabHost();
		// The label doubles as the tab's tag, so two tabs with the same label on one host share a
		// tag.
		tabHost.addTab(tabHost.newTabSpec(label).setIndicator(view).setContent(intent));
	}
}
