/*
 * Lets the user search a local team database and keep a list of favourite teams, copying each add
 * and delete to a remote web service. Typing in the search box runs a name-prefix query and swaps
 * the visible list from saved teams to search results. Tapping a result stores it locally and
 * starts a background thread that posts it to the server; a long click on a saved team asks for
 * confirmation, deletes it locally and calls the server's delete endpoint. Navigation buttons and
 * the back key leave only when at least one team is saved, and they bump a screen counter in
 * shared preferences that onCreate reads to decide when to request an interstitial ad. Both
 * adapters read the shared lists arrTeamSearched and arrAddData on every redraw, so handlers
 * reassign those fields before calling setAdapter again.
 */
package com.torvetra.wimbimed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInitializeListener;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.SDKAdNetwork;
import com.admarvel.android.ads.Utils.ErrorReason;
import com.flurry.android.FlurryAgent;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Serves as the watcher for the search box, the click listener for the search-result list, and the
 * listener for both banner and interstitial ad callbacks.
 */
public class TeamSelectActivity extends Activity implements TextWatcher,AdapterView.OnItemClickListener, AdMarvelView.AdMarvelViewListener,
AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {


	/**
	 * mainListviewEdit is bound to R.id.list_add and shows saved teams through lAdapterEdit;
	 * mainListview is bound to R.id.list_edit and shows search results through lAdapter. Every
	 * handler makes one of them VISIBLE and the other GONE.
	 */
	ListView mainListviewEdit,mainListview;

	EditText search_data;
	ImageView headLogo,image_select;
	AdMarvelInitializedHandler handler;
	Button home;
	TextView txt_note_select;
	String name,category1,category2;
	/**
	 * Filled only by setResponseFromRequest for request number 23.
	 */
	ArrayList<AllSportData> arrTeamSelect = null ;
	/**
	 * Latest search results, replaced on each non-empty keystroke; ListViewAdapter reads it
	 * directly.
	 */
	ArrayList<AllSportData> arrTeamSearched = null ;
	/**
	 * Saved teams reloaded from the database after each add or delete; ListViewAdapterEdit reads
	 * it directly, and its size decides whether the user may leave the screen.
	 */
	ArrayList<AllSportData> arrAddData =new ArrayList<AllSportData>();
	/**
	 * Collects add replies from the server; it stays null until the first reply and is only
	 * appended to, so after one reply every later add reaches the size check with a non-empty
	 * list.
	 */
	ArrayList<AllSportData> arrSetTeam = null ;
	/**
	 * Collects delete replies the same way; a non-empty list triggers dialog 4.
	 */
	ArrayList<AllSportData> arrDelete_select =new ArrayList<AllSportData>();

	ListViewAdapter lAdapter;
	ListViewAdapterEdit lAdapterEdit;
	WebAPIRequest webAPIRequest;
	String[] idarr = null;
	String[] teamArr = null;
	String[] catArr1 = null;
	String[] catArr2 = null;
	/**
	 * Set by the long-click listener and read later by the OK handler of dialog 1, which is built
	 * only once and so cannot capture the values itself.
	 */
	String temp_del_url,temp_id,temp_teamName,temp_teamCategory;
	Context context;
	Document doc;
	String guid,uid;
	String temp_name,temp_category1,temp_category2;
	SharedPreferences myTeamSearch;
	SharedPreferences.Editor prefsEditorMain;
	setTeamOnServerThread teamThreadSelect = null;
	/**
	 * Mirrors the SCREEN_COUNT preference; each permitted navigation increments it and commits it
	 * before leaving.
	 */
	int screen_count=0;
	private AdMarvelInterstitialAds adMarvelInterstitialAds;
	private AdMarvelActivity adMarvelActivity             = null;
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	AdMarvelView adMarvelView = null;
	private boolean admarvelInitialized = false;
	
	/**
	 * Handles only the back key. With saved teams it counts a screen change and opens
	 * MenuActivity; with none it shows dialog 2 and stays.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (arrAddData.size() > 0){
			screen_count ++;
		prefsEditorMain = myTeamSearch.edit();

		prefsEditorMain.putInt("SCREEN_COUNT", screen_count); 
		prefsEditorMain.commit();
		Intent int_back = new Intent(TeamSelectActivity.this,MenuActivity.class); 
		startActivity(int_back);
		finish();
			}else{
				showDialog(2);
			}			 
			break;
		}
		return false;
	}
	@Override
	public void onStart(){
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	@Override
	public void onStop(){
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	/**
	 * Builds dialogs 0 to 5, each a fixed message. Managed dialogs are cached per id by
	 * showDialog, so every builder here runs once per activity instance and later calls reuse the
	 * same dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		switch (id) {
		case 0:
			builder = new AlertDialog.Builder(this);
			try
			{
				builder.setMessage("No data Available");

				builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
			}catch(Exception e){
			}
			dialog = builder.create();
			break;
		case 1:
			builder = new AlertDialog.Builder(this);
			try
			{
				builder.setMessage("Are you sure you want to delete?");

				builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Deletes the row by _id, then reloads arrAddData before the adapter is
						// reattached, so the list redraws from the updated table.
						Constant.mDatabase.deleteEvents("_id= '"+temp_id+"'");
						arrAddData = Constant.mDatabase.getSelectedColumns(null, null);
						if(arrAddData.size() == 0 ){

							txt_note_select.setText("Please add your favourite teams...");
						}else{
							txt_note_select.setText("Long click on team list to delete...");
						}
						// Switches back to the saved list even if search results were showing when
						// the long click happened.
						mainListviewEdit.setVisibility(View.VISIBLE);
						mainListview.setVisibility(View.GONE);
						mainListviewEdit.setAdapter(lAdapterEdit);


						// Path segments are guid, team name and category, and only spaces are
						// encoded; for example, team "Red Sox" in "MLB" gives
						// .../guid/Red%20Sox/MLB.
						String del_url = "https://api.teamservice.example/service.svc/deleteUsersSport/v1/" + guid +"/" +temp_teamName +"/" +temp_teamCategory;
						if(del_url.contains(" ")){
							temp_del_url = del_url.replaceAll(" ", "%20");
						}
						else{
							temp_del_url = del_url;
						}
						try {
							doc = webAPIRequest.performGet(temp_del_url);
						} catch (SocketTimeoutException e1) {
							e1.printStackTrace();
							Toast.makeText(TeamSelectActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
						}
						try {
							if(doc!=null){

								// Uses only the first UserCategoryDetails entry; a missing element
								// throws, and the empty catch leaves arrDelete_select unchanged.
								Element docEle = (Element) doc.getElementsByTagName("DocumentElement").item(0);

								NodeList nodelist = docEle.getElementsByTagName("UserCategoryDetails");

								if(arrDelete_select == null){
									arrDelete_select =new ArrayList<AllSportData>();
								}
								AllSportData allSport = new AllSportData();
								Element e = (Element) nodelist.item(0);
								allSport.name = getValueFromNode(e, "Nameit");
								allSport.name_category_1 = getValueFromNode(e, "NameCategorydown2");
								arrDelete_select.add(allSport);

							}
						}catch (Exception e) {
						}
						// Any earlier successful delete reply keeps this list non-empty, so the
						// "saved" message shows whenever the list holds an entry.
						if(arrDelete_select.size() > 0){
							showDialog(4);
						}
					}
				});
				builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
			}catch(Exception e){
			}
			dialog = builder.create();
			break;
		case 2:
			builder = new AlertDialog.Builder(this);
			try
			{
				builder.setMessage("You have to select team...");

				builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
			}catch(Exception e){
			}
			dialog = builder.create();
			break;
		case 3:
			builder = new AlertDialog.Builder(this);
			try
			{
				builder.setMessage("Updated on server...");

				builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
			}catch(Exception e){
			}
			dialog = builder.create();
			break;
		case 4:
			builder = new AlertDialog.Builder(this);
			try
			{
				builder.setMessage("Team edit saved...");

				builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
			}catch(Exception e){
			}
			dialog = builder.create();
			break;
		case 5:
			builder = new AlertDialog.Builder(this);
			try
			{
				builder.setMessage("Team already exists...");

				builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
			}catch(Exception e){
			}
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	/**
	 * For request 23 it stores the rows, shows dialog 0 when there are none, and then, on a
	 * maximum-priority thread, copies name and both categories into the parallel arrays teamArr,
	 * catArr1 and catArr2 at matching indexes before closing the shared database.
	 */
	public void setResponseFromRequest(ArrayList<AllSportData> rows, int requestNumber) {

		switch(requestNumber){
		case 23:
			arrTeamSelect = rows;

			if(arrTeamSelect.size() == 0){
				showDialog(0);
			}
			t = new Thread(){
				@Override
				public void run() {

					teamArr = new String[arrTeamSelect.size()];
					catArr1 = new String[arrTeamSelect.size()];
					catArr2 = new String[arrTeamSelect.size()];
					for (int i = 0; i < arrTeamSelect.size(); i++) {
						AllSportData c = arrTeamSelect.get(i);
						teamArr[i] = c.name;
						catArr1[i] = c.name_category_1;
						catArr2[i] = c.name_category_2;
					}
					Constant.mDatabase.close();
				}
			};
			t.setPriority(Thread.MAX_PRIORITY);
			t.start();
		}
	}
	/**
	 * Creates the init handler and the interstitial object, builds video pre-roll targeting
	 * parameters, registers this activity as the static interstitial listener and sends the
	 * request; a reply arrives at onReceiveInterstitialAd or onFailedToReceiveInterstitialAd.
	 */
	public void getAdds(){
		handler = new AdMarvelInitializedHandler();
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(this, 0, 7499117,0xFF00, 0);

		/*
		 * Build the targeting parameters for a video pre-roll interstitial.
		 */
		Map<String, String> targetParams = new HashMap<String, String>();

		targetParams.put("KEYWORDS", "games");
		targetParams.put("GENDER", "female");
		targetParams.put("SIZE", "VIDEOPRE");
		targetParams.put("APP_VERSION", "1.0.0");

		targetParams.put("INT_TYPE", "ScreenChange");

		/*
		 * Initialize request.
		 */
		AdMarvelInterstitialAds.setListener(this);
		adMarvelInterstitialAds.requestNewInterstitialAd(this, targetParams, "YOUR_ADMARVEL_PARTNER_ID", "YOUR_ADMARVEL_SITE_ID");
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_select);

		/*
		 * Creating database
		 */
		if(Constant.mDatabase==null){
			// The helper lives in Constant.mDatabase, so it is created once and shared with other
			// screens; it is reopened on each onCreate, and an SQLException is only logged.
			Constant.mDatabase = new DatabaseHelper(this);		
		}try {
			Constant.mDatabase.openDataBase();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		mainListviewEdit = (ListView) findViewById(R.id.list_add);
		mainListview = (ListView) findViewById(R.id.list_edit);

		// The adapter holds no data of its own; getCount and getView read arrAddData, so
		// reassigning the field and then calling setAdapter refreshes the list.
		lAdapterEdit = new ListViewAdapterEdit(TeamSelectActivity.this);
		// teams saved before (e.g. back from the graduation screen) are listed from the start
		arrAddData = Constant.mDatabase.getSelectedColumns(null, null);
		mainListviewEdit.setAdapter(lAdapterEdit);

		mainListviewEdit.setLongClickable(true);
		txt_note_select = (TextView) findViewById(R.id.txt_note_select);
		txt_note_select.setSelected(true);
		webAPIRequest = new WebAPIRequest();
		// guid becomes a path segment in every server URL and is the empty string if it was never
		// stored.
		myTeamSearch = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		guid = myTeamSearch.getString("GUID", "");
		uid = myTeamSearch.getString("UID", "");
		// For example, a stored count of 7 is reset to 0 and committed before the ad request,
		// while a stored 3 passes through unchanged.
		screen_count = myTeamSearch.getInt("SCREEN_COUNT", 0);
		// Every seventh screen change shows an interstitial ad
		if(screen_count >=7 ){	
			screen_count = 0;
			prefsEditorMain = myTeamSearch.edit();
			prefsEditorMain.putInt("SCREEN_COUNT", screen_count); 
			prefsEditorMain.commit();
			getAdds();
		}
		search_data = (EditText)findViewById(R.id.searchData);

		search_data.addTextChangedListener(this);
		// Long click stores the chosen row's id, name and first category in fields and opens the
		// delete confirmation.
		mainListviewEdit.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,int pos, long arg3) {
				temp_id = arrAddData.get(pos).id;
				temp_teamName = arrAddData.get(pos).name;
				temp_teamCategory = arrAddData.get(pos).name_category_1;
				showDialog(1);
				return false;
			}
		});
		image_select = (ImageView) findViewById(R.id.img_select);
		// Goes to SelectGraduationActivity only when at least one team is saved; otherwise dialog
		// 2 asks for a team.
		image_select.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (arrAddData.size() > 0){
					screen_count ++;
					prefsEditorMain = myTeamSearch.edit();

					prefsEditorMain.putInt("SCREEN_COUNT", screen_count); 
					prefsEditorMain.commit();
					
					Intent int_select = new Intent(TeamSelectActivity.this,SelectGraduationActivity.class);
					startActivity(int_select);
					finish();
				}else{
					showDialog(2);
				}
			}
		});

		headLogo = (ImageView) findViewById(R.id.head_logo);
		// The header logo and the home button share the same rule and go to MenuActivity.
		headLogo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (arrAddData.size() > 0){
					screen_count ++;
					prefsEditorMain = myTeamSearch.edit();

					prefsEditorMain.putInt("SCREEN_COUNT", screen_count); 
					prefsEditorMain.commit();
					Intent int_home = new Intent(TeamSelectActivity.this,MenuActivity.class);
					startActivity(int_home);
					finish();
				}else{
					showDialog(2);
				}
			}
		});
		home = (Button) findViewById(R.id.btnHome6);
		home.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (arrAddData.size() > 0){
					screen_count ++;
					prefsEditorMain = myTeamSearch.edit();

					prefsEditorMain.putInt("SCREEN_COUNT", screen_count); 
					prefsEditorMain.commit();
					Intent int_home = new Intent(TeamSelectActivity.this,MenuActivity.class);
					startActivity(int_home);
					finish();
				}else{
					showDialog(2);
				}
			}
		});

	}


	/**
	 * Last copying thread started by setResponseFromRequest.
	 */
	Thread t = null;
	boolean check_database_flag = false;

	public void afterTextChanged(Editable s) {

	}


	public void beforeTextChanged(CharSequence s, int start, int count,int after) {

	}
	/**
	 * Non-empty text runs a prefix LIKE query sorted by name and shows the results list, creating
	 * a new adapter for each keystroke; empty text shows the saved list again.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {

		String temp_string = s.toString();
		
		if(Constant.mDatabase==null){
			Constant.mDatabase.openDataBase();		
		}

			if(!temp_string.equals("")){
			// Single quotes are doubled so the text stays inside the SQL string literal; for
			// example, O'Ne becomes name LIKE 'O''Ne%'.
			arrTeamSearched = Constant.mDatabase.getColumns("name LIKE '"+temp_string.replace("'", "''")+"%'", "name asc");
			lAdapter = new ListViewAdapter(TeamSelectActivity.this);

			mainListview.setVisibility(View.VISIBLE);
			mainListviewEdit.setVisibility(View.GONE);
			mainListview.setAdapter(lAdapter);
			// The item listener is attached here because the results list receives data only after
			// a search.
			mainListview.setOnItemClickListener(this);
			
		}else{
			mainListviewEdit.setAdapter(lAdapterEdit);
			mainListviewEdit.setVisibility(View.VISIBLE);
			mainListview.setVisibility(View.GONE);
		}
	}
	/**
	 * Encodes the three values and sends the add request on the calling thread;
	 * setTeamOnServerThread repeats the same steps off the UI thread.
	 */
	public void setTeamOnServer(String name,String category1,String category2){

		if(name.contains("-")){
			temp_name = name.replace("-", "");
		}
		else {
			temp_name = name;
		}
		// Both branches of this check assign temp_name from name, so the hyphen result above is
		// replaced; for example, "Los Angeles-East" becomes "Los%20Angeles-East".
		if(name.contains(" ")){
			temp_name = name.replace(" ", "%20");
		}
		else{
			temp_name = name;
		}
		if(category1.contains(" ")){
			temp_category1 = category1.replace(" ", "%20");
		}
		else {
			temp_category1 = category1;
		}
		if(category2.contains(" ")){
			temp_category2 = category2.replace(" ", "%20");
		}
		else {
			temp_category2 = category2;
		}
		try {
			// Segment order is guid, first category, second category, team name.
			String add_url = "https://api.teamservice.example/service.svc/SetUsersSportTeamonDivision/v1/" + guid +"/" + temp_category1 +"/" + temp_category2 +"/" +temp_name;
			doc = webAPIRequest.performGet(add_url);
		} catch (SocketTimeoutException e1) {
			e1.printStackTrace();
			Toast.makeText(this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
		}
		try {
			if(doc!=null){
				// Each CountNots element adds one entry holding its CountNots1 text.
				NodeList nodelist = doc.getElementsByTagName("CountNots");
				if(arrSetTeam == null){
					arrSetTeam =new ArrayList<AllSportData>();
				}
				for(int i=0;i<nodelist.getLength();i++){
					AllSportData setteam = new AllSportData();
					Element e = (Element) nodelist.item(i);
					setteam.message = getValueFromNode(e, "CountNots1");
					arrSetTeam.add(setteam);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(arrSetTeam != null && arrSetTeam.size() > 0){
			showDialog(3);
		}	
	}

	/**
	 * Returns the text of the first child of the first descendant with the given tag; for example,
	 * <Nameit>Lakers</Nameit> gives "Lakers". A missing tag, an empty element or a null element
	 * throws inside the try and yields null.
	 */
	String getValueFromNode(Element e, String tag) {
		String text = null;
		try {
			Element e_child = (Element) e.getElementsByTagName(tag).item(0);
			Node node = e_child.getChildNodes().item(0);
			text = node.getNodeValue();
		} catch (Exception ex) {
		}
		return text;
	}

	/**
	 * Draws search results from arrTeamSearched. getItem and getItemId return only the position,
	 * so clicks look rows up in the list by index.
	 */
	class ListViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		ListContent holder;
		public ListViewAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {

			// Depends on arrTeamSearched being set, which onTextChanged does before attaching this
			// adapter.
			return arrTeamSearched.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a row only when there is no recycled view, and keeps its three TextViews in
			// the tag so recycled rows skip findViewById.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.team_select_list, null);

				holder = new ListContent();

				holder.team_name = (TextView) convertView.findViewById(R.id.teamName);
				holder.team_category1 = (TextView) convertView.findViewById(R.id.teamCategory1);
				holder.team_category2 = (TextView) convertView.findViewById(R.id.teamCategory2);

				convertView.setTag(holder);
			}else{

				holder = (ListContent) convertView.getTag();
			}
			holder.team_name.setText(arrTeamSearched.get(position).name);
			// Appends " ," after the first category, so the two categories read as "NBA ,West".
			holder.team_category1.setText(arrTeamSearched.get(position).name_category_1+" ,");
			holder.team_category2.setText(arrTeamSearched.get(position).name_category_2);


			return convertView;
		}

		class ListContent{
			TextView team_name;
			TextView team_category1,team_category2;
		}

	}
	/**
	 * Same view-holder adapter as above, but over arrAddData with the team_add_list layout.
	 */
	class ListViewAdapterEdit extends BaseAdapter {

		private LayoutInflater mInflater;
		ListContentEdit holder;
		public ListViewAdapterEdit(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {

			return arrAddData.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.team_add_list, null);

				holder = new ListContentEdit();

				holder.team_name_add = (TextView) convertView.findViewById(R.id.teamNameAdd);
				holder.team_category1_add  = (TextView) convertView.findViewById(R.id.teamCategory1Add);
				holder.team_category2_add  = (TextView) convertView.findViewById(R.id.teamCategory2Add);

				convertView.setTag(holder);
			}else{

				holder = (ListContentEdit) convertView.getTag();
			}
			holder.team_name_add.setText(arrAddData.get(position).name);
			holder.team_category1_add.setText(arrAddData.get(position).name_category_1+" ,");
			holder.team_category2_add.setText(arrAddData.get(position).name_category_2);


			return convertView;
		}

		class ListContentEdit{
			TextView team_name_add;
			TextView team_category1_add,team_category2_add;
		}

	}
	/**
	 * Acts only when an EditText has focus, and hides the keyboard using the search box's window
	 * token.
	 */
	private void hideSoftKeyboard() {
		if(getCurrentFocus()!=null && getCurrentFocus() instanceof EditText) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(search_data.getWindowToken(), 0);
		}
	}

	/**
	 * Returns true whenever the connectivity manager reports any active network.
	 */
	private boolean getConnectionState() {

		context = getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);   

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) { 
			return false;
		}
		return true;
	}
	/**
	 * Without a network it shows a toast and does nothing. Otherwise it hides the keyboard and
	 * asks the database to add the row; a false result starts the server thread and reloads the
	 * saved list, and a true result shows dialog 5.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		if (!getConnectionState()){
			Toast.makeText(this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
			return;
		}
		
		hideSoftKeyboard();
		boolean teamExists = Constant.mDatabase.addSelectedTeam(arrTeamSearched.get(pos).name,arrTeamSearched.get(pos).name_category_1,arrTeamSearched.get(pos).name_category_2);

		if(!teamExists){
			// The constructor runs here on the UI thread, so the progress dialog is shown and pd
			// is set before the thread starts.
			teamThreadSelect = new setTeamOnServerThread(arrTeamSearched.get(pos).name,arrTeamSearched.get(pos).name_category_1,arrTeamSearched.get(pos).name_category_2);
			teamThreadSelect.start();
			// The reload does not wait for the server, so the new team appears locally even if the
			// request later fails.
			arrAddData = Constant.mDatabase.getSelectedColumns(null, null);
			if(arrAddData.size() > 0){
				txt_note_select.setText("Long click on team list to delete...");
			}else{
				txt_note_select.setText("Please add your favourite teams...");   	
			}
			mainListviewEdit.setVisibility(View.VISIBLE);
			mainListview.setVisibility(View.GONE);
			mainListviewEdit.setAdapter(lAdapterEdit);
		}else{
			mainListviewEdit.setVisibility(View.VISIBLE);
			mainListview.setVisibility(View.GONE);
			mainListviewEdit.setAdapter(lAdapterEdit);
			showDialog(5);
		}       	
	}


	/**
	 * Sends one add request off the UI thread. It writes the activity fields temp_name,
	 * temp_category1, temp_category2, doc and arrSetTeam, and posts all UI work through
	 * runOnUiThread.
	 */
	public class setTeamOnServerThread extends Thread {
		String name = null, category1 = null, category2 = null;
		ProgressDialog pd = null;
		setTeamOnServerThread(String sportname,String sport_category1,String sport_category2){
			name = sportname;
			category1 = sport_category1;
			category2 = sport_category2;
			// runOnUiThread runs the Runnable at once when called from the UI thread, so pd is
			// assigned by the time the constructor returns.
			runOnUiThread(new Runnable() {

				public void run() {
					pd = ProgressDialog.show(TeamSelectActivity.this, null, "Loading...", false, true);

				}
			});

		}

		public void run(){

			// Same encoding as setTeamOnServer, so hyphens survive for the same reason: the space
			// check assigns temp_name from name.
			if(name.contains("-")){
				temp_name = name.replace("-", "");
			}
			else {
				temp_name = name;
			}
			if(name.contains(" ")){
				temp_name = name.replace(" ", "%20");
			}
			else{
				temp_name = name;
			}
			if(category1.contains(" ")){
				temp_category1 = category1.replace(" ", "%20");
			}
			else {
				temp_category1 = category1;
			}
			if(category2.contains(" ")){
				temp_category2 = category2.replace(" ", "%20");
			}
			else {
				temp_category2 = category2;
			}
			try {
				String add_url = "https://api.teamservice.example/service.svc/SetUsersSportTeamonDivision/v1/" + guid +"/" + temp_category1 +"/" + temp_category2 +"/" +temp_name;
				doc = webAPIRequest.performGet(add_url);
			} catch (SocketTimeoutException e1) {
				e1.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(TeamSelectActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
					}
				});
			}
			try {
				if(doc!=null){
					NodeList nodelist = doc.getElementsByTagName("CountNots");
					if(arrSetTeam == null){
						arrSetTeam =new ArrayList<AllSportData>();
					}
					for(int i=0;i<nodelist.getLength();i++){
						AllSportData setteam = new AllSportData();
						Element e = (Element) nodelist.item(i);
						setteam.message = getValueFromNode(e, "CountNots1");
						arrSetTeam.add(setteam);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(arrSetTeam != null && arrSetTeam.size() > 0){

				// The progress dialog is dismissed only on this path. It was created cancelable,
				// so on the other paths the user can close it with back.
				if(pd!=null)
				{
					pd.dismiss();
					pd = null;
				}
				// showDialog touches views, so it is posted to the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {

						showDialog(3);

					}
				});
			}
		}
	}
	
	/**
	 * Banner callbacks required by AdMarvelViewListener; none of them does any work.
	 */
	public void onClickAd(AdMarvelView adMarvelView, String url) {

	}

	public void onClose() {

	}

	public void onExpand() {

	}

	public void onFailedToReceiveAd(AdMarvelView arg0, int arg1, ErrorReason arg2) {

	}

	public void onReceiveAd(AdMarvelView arg0) {

	}

	public void onRequestAd(AdMarvelView arg0) {

	}
	
	public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity videoActivity) {
		Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
		// Kept so onCloseInterstitialAd can finish the video screen.
		adMarvelVideoActivity = videoActivity;
	}
	public void onAdmarvelActivityLaunched(AdMarvelActivity activity) {
		Log.e("admarvel", "onAdmarvelActivityLaunched");
		// Kept so onCloseInterstitialAd can finish the ad screen.
		adMarvelActivity = activity;
	}
	public void onCloseInterstitialAd() {
		Log.e("admarvel", "onCloseInterstitialAd");
		// Finishes the recorded ad activity, or the video activity if no ad activity was recorded.
		if (adMarvelActivity != null) {
			adMarvelActivity.finish();
		}
		else if (adMarvelVideoActivity != null) {
			adMarvelVideoActivity.finish();
		}
	}
	public void onFailedToReceiveInterstitialAd(
			SDKAdNetwork arg0, String publisherId, int errorCode,
			ErrorReason errorReason) {
		
		Log.e("admarvel", "onFailedToReceiveInterstitialAd; errorCode: " + errorCode + " errorReason: " + errorReason.toString());
	}
	public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,
			String publisherid, AdMarvelAd adMarvelAd) {
		Log.e("admarvel", "onReceiveInterstitialAd");
		// Shows each received interstitial at once, over this activity.
		adMarvelInterstitialAds.displayInterstitial(this, sdkAdNetwork, publisherid, adMarvelAd);
		if (sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL))
		{}
	}
	public void onRequestInterstitialAd() {
		
	}
	
	/**
	 * Sets admarvelInitialized only when the initialized network is ADMARVEL.
	 */
	private class AdMarvelInitializedHandler implements AdMarvelInitializeListener {
		public void onInitialized(SDKAdNetwork adnetwork) {
			if (adnetwork.equals(SDKAdNetwork.ADMARVEL)) {
				admarvelInitialized = true;
			}
		}
	}
}
