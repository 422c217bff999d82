/*
 * Shows the sites a user has unlocked as a list fed by one server request. When a network is
 * active, onCreate picks guid and uid from myPrefs according to the INFO extra, wires the header
 * buttons and sends request 7. setResponseFromRequest then stores the rows and builds
 * ListViewAdapter on them, and tapping a row opens BadgeDetailActivity with that row's fields.
 * Every move to another screen first raises SCREEN_COUNT by one and commits it, and every move
 * except the one to the detail screen also finishes this one.
 */
package com.torvetra.wimbimed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

/**
 * The Class BadgesTypeActivity displays the sites unlocked by an user or friend, beside the
 * badges of BadgesActivity. INFO 5 comes from BadgesActivity (GUID_BADGES/UID_BADGES), INFO 12
 * from the Info tab (GUID_INFO/UID_INFO); otherwise the own user is shown.
 */
public class BadgesTypeActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Stays null until reply 7 arrives. The adapter is created only after this is set, so getCount
	 * and onItemClick never see null.
	 */
	ArrayList<BadgesTypeData> arrBadgesType = null;
	ListViewAdapter lAdapter;
	ListView mainListview;
	Context context;
	/**
	 * Set to CORRECT in onCreate and handed to the adapter's downloader when the list is built.
	 */
	ImageDownloaderNew.Mode mode;
	/**
	 * Filled in onCreate from the INFO choice, and used both in the request url and when switching
	 * back to the badges screen.
	 */
	String guid;
	String uid;
	Button home;
	Button search;
	ImageView badges;
	ImageView homeLogo;
	/**
	 * Opened only when onCreate finds a network, and written through by leaveTo, onItemClick and
	 * the badges click.
	 */
	SharedPreferences myPrefsBadgesType;
	SharedPreferences.Editor prefsEditorMain;
	/**
	 * Loaded from SCREEN_COUNT and raised by one on each move away: for example, a stored 4 is
	 * written back as 5 when Home is tapped.
	 */
	int screen_count = 0;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Id 0 is the only dialog built here; any other id gives null.
		switch(id) {
		case 0:
			// Shown when the site response is empty
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			try {
				builder.setMessage("You have not unlocked any yet. Check-in to earn badges and sites!")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Ok only dismisses the dialog, so the empty list stays on screen.
						dialog.dismiss();
					}
				});
			} catch(Exception e) {}
			dialog = builder.create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	/**
	 * Replies to any request number other than 7 are ignored.
	 */
	public void setResponseFromRequest(ArrayList<BadgesTypeData> rows, int requestNumber) {
		// 7 is the site request sent in onCreate
		if(requestNumber == 7) {
			arrBadgesType = rows;
			// An empty reply still gets an adapter, so the dialog appears over an empty list.
			if(arrBadgesType.size() == 0) {
				showDialog(0);
			}
			// The adapter reads arrBadgesType directly, so whatever list this field holds is what
			// getCount and getView report.
			lAdapter = new ListViewAdapter(this);
			mainListview = (ListView) findViewById(R.id.listview_badges);
			// The mode is set before the adapter is attached, so it is already in place when
			// getView starts the first downloads.
			lAdapter.getImageDownloader().setMode(mode);
			mainListview.setAdapter(lAdapter);
			mainListview.setOnItemClickListener(this);
		}
	}

	/**
	 * List adapter to show the fetched sites in the list view
	 */
	class ListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ImageDownloaderNew imageDown;
		/**
		 * A single holder field is shared by all rows and reassigned on every getView call.
		 */
		ListContent holder;

		public ListViewAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			imageDown = new ImageDownloaderNew();
		}

		public int getCount() {
			return arrBadgesType.size();
		}

		/**
		 * Returns the position rather than the row, so onItemClick looks the row up in
		 * arrBadgesType itself.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row view is inflated once and keeps its holder in its tag. A recycled view
			// reuses that holder and skips the findViewById lookups.
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.badges_type_list, null);
				holder = new ListContent();
				holder.badge_name = (TextView) convertView.findViewById(R.id.badge_name);
				holder.badge_description = (TextView) convertView.findViewById(R.id.txtbadge);
				holder.img_badge = (ImageView) convertView.findViewById(R.id.image_badge);
				convertView.setTag(holder);
			}
			else {
				holder = (ListContent) convertView.getTag();
			}

			// Concatenating with an empty string shows a null field as the word null instead of
			// throwing.
			holder.badge_name.setText("" + arrBadgesType.get(position).badge_name);
			holder.badge_description.setText("" + arrBadgesType.get(position).badge_description);

			// "~/x.png" becomes host + "/x.png", as in BadgesActivity
			String badge_image = arrBadgesType.get(position).badge_image;
			// Only the first character is dropped, whatever it is. A null or empty badge_image
			// throws inside removeCharAt.
			String main_badge_image = "https://www.badges-service.example" + removeCharAt(badge_image, 0);
			// On a recycled row this cancels the download still pending for the row's previous
			// url.
			imageDown.download(main_badge_image, holder.img_badge);
			return convertView;
		}

		class ListContent {
			TextView badge_name;
			TextView badge_description;
			ImageView img_badge;
		}

		public ImageDownloaderNew getImageDownloader() {
			return imageDown;
		}
	}

	/**
	 * Removes the character at the given position of the string.
	 */
	private String removeCharAt(String s, int pos) {
		// The capacity is one less than the input length. For example, "abc" with pos 1 becomes
		// "a" + "c" = "ac". pos must lie in 0..length-1, or substring throws.
		StringBuffer buf = new StringBuffer(s.length() - 1);
		buf.append(s.substring(0, pos)).append(s.substring(pos + 1));
		return buf.toString();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back counts the screen and replaces this one with MenuActivity. Other keys return false
		// without being handled.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				leaveTo(MenuActivity.class);
				break;
		}
		return false;
	}

	public void onStart() {
		super.onStart();
		// The analytics session opened here is closed again in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.badges_type);

		// With no network only the toast is shown: no prefs are read, no request is sent and the
		// header buttons stay unwired.
		if(!getConnectionState()) {
			Toast.makeText(this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
		}
		else {
			myPrefsBadgesType = getSharedPreferences("myPrefs", MODE_PRIVATE);
			screen_count = myPrefsBadgesType.getInt("SCREEN_COUNT", 0);
			mode = ImageDownloaderNew.Mode.CORRECT;

			// header
			badges = (ImageView) findViewById(R.id.badges);
			home = (Button) findViewById(R.id.btnHome6);
			home.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					leaveTo(MenuActivity.class);
				}
			});
			search = (Button) findViewById(R.id.btnsearch6);
			search.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					leaveTo(SearchFriendsCategoryActivity.class);
				}
			});
			homeLogo = (ImageView) findViewById(R.id.head_logo);
			homeLogo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					leaveTo(MenuActivity.class);
				}
			});

			// Whose sites: 5 from BadgesActivity, 12 from the Info tab, else the own user
			int info = getIntent().getIntExtra("INFO", 0);
			// A key missing from myPrefs gives an empty string, which leaves that path segment
			// empty in the url.
			if(info == 5) {
				guid = myPrefsBadgesType.getString("GUID_BADGES", "");
				uid = myPrefsBadgesType.getString("UID_BADGES", "");
			}
			else if(info == 12) {
				guid = myPrefsBadgesType.getString("GUID_INFO", "");
				uid = myPrefsBadgesType.getString("UID_INFO", "");
			}
			else {
				guid = myPrefsBadgesType.getString("GUID", "");
				uid = myPrefsBadgesType.getString("UID", "");
			}

			//Invoking web service to get sites information
			String url = "https://www.badges-service.example/service.svc/UserBadgeorSites/v1/" + guid + "/site/" + uid;
			// Request number 7 is what setResponseFromRequest checks for when the rows arrive.
			HttpHelper hp = new HttpHelper(7, this, "Loading...");
			hp.execute(url);

			// Back to the badges of the same user: BadgesActivity reads these keys under INFO 7
			badges.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					screen_count = screen_count + 1;
					prefsEditorMain = myPrefsBadgesType.edit();
					prefsEditorMain.putString("GUID_BADGES_TYPE", guid);
					prefsEditorMain.putString("UID_BADGES_TYPE", uid);
					prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
					// commit writes synchronously, so BadgesActivity can already read the
					// GUID_BADGES_TYPE and UID_BADGES_TYPE keys when it starts.
					prefsEditorMain.commit();
					Intent int_badges = new Intent(BadgesTypeActivity.this, BadgesActivity.class);
					int_badges.putExtra("INFO", 7);
					startActivity(int_badges);
					finish();
				}
			});
		}
	}

	/**
	 * Counts the screen and opens the given one in place of this.
	 */
	private void leaveTo(Class<?> screen) {
		// The count is committed before the next screen starts, so that screen reads the raised
		// value.
		screen_count = screen_count + 1;
		prefsEditorMain = myPrefsBadgesType.edit();
		prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
		prefsEditorMain.commit();
		startActivity(new Intent(BadgesTypeActivity.this, screen));
		finish();
	}

	/**
	 * Checks whether there is an active network.
	 */
	private boolean getConnectionState() {
		// Returns true whenever the manager reports any active network info at all.
		context = getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			return false;
		}
		else {
			return true;
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		// Same extras as a badge row in BadgesActivity; the list stays beneath the detail
		screen_count = screen_count + 1;
		// Unlike leaveTo, this does not call finish, so the list stays beneath the detail screen.
		prefsEditorMain = myPrefsBadgesType.edit();
		prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
		prefsEditorMain.commit();
		Intent int_detail_badge = new Intent(BadgesTypeActivity.this, BadgeDetailActivity.class);
		// pos indexes arrBadgesType directly, matching the position that getItemId returns.
		int_detail_badge.putExtra("badge_name", arrBadgesType.get(pos).badge_name);
		int_detail_badge.putExtra("badge_image", arrBadgesType.get(pos).badge_image);
		int_detail_badge.putExtra("badge_description", arrBadgesType.get(pos).badge_description);
		startActivity(int_detail_badge);
	}
}
