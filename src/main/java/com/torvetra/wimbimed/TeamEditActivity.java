/*
 * Shows the user's saved favourite teams from a local database and lets the user search all known
 * teams by name prefix, add one, or delete one with a long click. On creation it opens the shared
 * database held in Constant, fetches the user's teams from the web service in GetFromDatabaseTask,
 * inserts them into the database and shows the stored rows through ListViewAdapter. Typing in the
 * search box swaps the visible list to ListViewAdapterNew, which is filled from a LIKE query;
 * tapping a result stores it locally and sends it to the server on a setTeamOnServerThread.
 * Leaving the screen is refused with dialog 4 while the saved list is empty, and each permitted
 * exit increments the SCREEN_COUNT preference, which on a later creation triggers an interstitial
 * ad request once it reaches seven.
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
import android.os.AsyncTask;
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
import com.flurry.android.FlurryAgent;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The activity is itself the search box's TextWatcher and the result list's item click listener,
 * and it receives both banner and interstitial ad callbacks.
 */
public class TeamEditActivity extends Activity implements  TextWatcher, AdapterView.OnItemClickListener, AdMarvelView.AdMarvelViewListener, AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {

	/**
	 * lAdapter renders arrDatabaseValues into list_edit, and lAdapter_new renders arrTeamResult
	 * into list_add; only one of the two lists is visible at a time.
	 */
	ListViewAdapter lAdapter;
	ListViewAdapterNew lAdapter_new;
	CharSequence watcher = null;
	Button search, home, done, edit;
	EditText search_data;
	ImageView headLogo;
	/**
	 * Teams parsed from the user's team response are appended here; nothing in this class clears
	 * the list between loads.
	 */
	ArrayList<AllSportData> arrTeam = new ArrayList<AllSportData>();
	/**
	 * Current search matches; it is replaced on every non-empty text change, and onItemClick reads
	 * it by the tapped position.
	 */
	ArrayList<AllSportData> arrTeamResult = new ArrayList<AllSportData>();
	ArrayList<AllSportData> arrTeamSelectDatabase = new ArrayList<AllSportData>();
	/**
	 * One entry is added per parsed delete response; a non-empty list is what makes the delete
	 * flow show dialog 3.
	 */
	ArrayList<AllSportData> arrDelete = new ArrayList<AllSportData>();
	Context context;
	ListView mainListview, mainListview_new;
	WebAPIRequest webAPIRequest;
	/**
	 * Rows read back from the local database; its size decides whether the user may leave the
	 * screen and which hint text is shown.
	 */
	ArrayList<AllSportData> arrDatabaseValues = new ArrayList<AllSportData>();
	/**
	 * One entry is added per CountNots element in an add response; nothing in this class clears
	 * it, so once it is non-empty every later add reaches dialog 2.
	 */
	ArrayList<AllSportData> arrSetTeam = new ArrayList<AllSportData>();
	Document doc;
	String guid, uid, temp_del_url;
	/**
	 * temp_id, temp_teamName and temp_teamCategory are captured by the long-click listener and
	 * consumed by the delete confirmation in dialog 1.
	 */
	String temp_id = null;
	String temp_name, temp_category1, temp_category2, temp_teamName = null, temp_teamCategory = null;
	TextView note;
	String search_str; 
	String[] idarr = null;
	String[] teamArr = null;
	String[] catArr1 = null;
	String[] catArr2 = null;
	String[] temp_idArr = null;
	String[] temp_teamArr = null;
	String[] temp_catArr1 = null;
	String[] temp_catArr2 = null;
	/**
	 * Preferences file holding GUID, UID, DATABASE_FLAG and SCREEN_COUNT for this screen.
	 */
	SharedPreferences myTeamSearch;
	SharedPreferences.Editor prefsEditorMain;
	/**
	 * Mirrors DATABASE_FLAG; loaded in onCreate, set true by saveDataInDatabase and written back
	 * when the back key leaves the screen.
	 */
	boolean flag = false;
	Thread t = null;
	boolean database_flag = false;
	setTeamOnServerThread teamThread = null;
	AdMarvelInitializedHandler handler;
	DatabaseHelper dbHelper = null;
	/**
	 * Counts exits from this screen across launches; it is persisted on each exit and reset to
	 * zero in onCreate after reaching seven.
	 */
	int screen_count = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key is handled here; every other key goes straight to return false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With no saved team the user is kept on the screen and shown dialog 4.
			if (  arrDatabaseValues.size() == 0)
				showDialog(4);
			else {
				// Unlike the other exits, the back key also persists DATABASE_FLAG together with
				// the incremented count before MenuActivity is opened and this activity is
				// finished.
				screen_count++;
				prefsEditorMain = myTeamSearch.edit();
				prefsEditorMain.putBoolean("DATABASE_FLAG", flag);
				prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
				prefsEditorMain.commit();
				Intent int_back = new Intent(TeamEditActivity.this,
						MenuActivity.class);
				startActivity(int_back);
				finish();
			}
		}
		return false;

	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The analytics session is opened in onStart and closed in onStop, so each visible period
		// of the screen forms one session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop()
	{
		super.onStop();

		FlurryAgent.onEndSession(this);
	}

	private AdMarvelInterstitialAds adMarvelInterstitialAds;

	@Override
    protected Dialog onCreateDialog(int id) {
        // Dialogs shown with showDialog are managed by the platform: this method runs once per id,
        // and the built dialog is reused on later calls with the same id.
        AlertDialog dialog;
        switch(id) {
        case 0:
            AlertDialog.Builder data = new AlertDialog.Builder(this);
            try{
            	data.setMessage("No data Available");
                data.setPositiveButton("Ok",  new DialogInterface.OnClickListener() {
   					
   					@Override
   					public void onClick(DialogInterface dialog, int id) {
   						dialog.dismiss();
   					}
   				});
           }catch(Exception e)
           {
        	   
           }
           dialog = data.create();
         
            break;
        case 1:
            AlertDialog.Builder delete = new AlertDialog.Builder(this);
            try{
            	delete.setMessage("Are you sure you want to delete?");
            	delete.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
   					
   					@Override
   					public void onClick(DialogInterface dialog, int id) {
   						// When offline nothing is deleted, either locally or on the server.
   						if(!getConnectionState())
    					{
    						Toast.makeText(TeamEditActivity.this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
    					}else
    					{
   						// The local row is removed by its _id before the server call, and the
   						// server request identifies the team by the name and category captured at
   						// the long click.
   						Constant.mDatabase.deleteEvents("_id= '"+temp_id+"'");
   						
   						// Re-reading the table keeps the adapter count in step with the deleted
   						// row; the saved list is then made visible again even if search results
   						// were showing.
   						arrDatabaseValues = Constant.mDatabase.getSelectedColumns(null, null);
    					
    					Log.d("arrLength", ""+arrTeam.size());
    					if(arrDatabaseValues.size() == 0)
    					{
    						note.setText("Please add your favourite teams...");
    					}else
    					{
    						note.setText("Long click on team list to delete...");
    					}
    					mainListview.setVisibility(View.VISIBLE);
    					mainListview_new.setVisibility(View.GONE);
    					mainListview.setAdapter(lAdapter);
    					
    					String del_url = "https://api.teamservice.example/service.svc/deleteUsersSport/v1/" + guid +"/"+ temp_teamName +"/"+ temp_teamCategory;
						// Only spaces are encoded; for example a team named "Blue Lions" becomes
						// "Blue%20Lions" in the path, and all other characters are passed through
						// unchanged.
						if(del_url.contains(" "))
						{
							temp_del_url = del_url.replaceAll(" ", "%20");
						}else
						{
							temp_del_url = del_url;
						}
						try {
	
							doc = webAPIRequest.performGet(temp_del_url);
						}
						catch (SocketTimeoutException e) {
							e.printStackTrace();
							Toast.makeText(TeamEditActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
						}
						
						try{
							if (doc != null) {
								// The response must contain a DocumentElement root with
								// UserCategoryDetails children; only the first child is read, and
								// any missing element throws, which is caught below and leaves
								// arrDelete unchanged.
								NodeList nlist = ((Element) doc.getElementsByTagName("DocumentElement").item(0)).getElementsByTagName("UserCategoryDetails");
								if(arrDelete == null)
								{
									arrDelete = new ArrayList<AllSportData>();
								}
								AllSportData allSport = new AllSportData();
								Element childNode = (Element) nlist.item(0);
								allSport.name = getValueFromNode(childNode, "Nameit");
								allSport.name_category_1 = getValueFromNode(childNode, "NameCategorydown2");
								arrDelete.add(allSport);
							}
						}catch(Exception e)
						{
								
						}
						if(arrDelete.size() > 0)
						{
							showDialog(3);
						}
   					 }
   					}
   				});
                delete.setNegativeButton("Cancel",  new DialogInterface.OnClickListener() {
   					
   					@Override
   					public void onClick(DialogInterface dialog, int id) {
   						dialog.dismiss();
   					}
   				});

            }catch(Exception e)
            {
            	
            }
            dialog = delete.create();
            break;
        case 2:
            AlertDialog.Builder add = new AlertDialog.Builder(this);
            try {
            	add.setMessage("Updated on server...");
				add.setPositiveButton("Ok",  new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
            }catch(Exception e)
            {
            	
            }
			dialog = add.create();
            break;
        case 3:
        	AlertDialog.Builder update = new AlertDialog.Builder(this);
            try{
            update.setMessage("Team edit saved...");
            update.setPositiveButton("Ok",  new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
            }catch (Exception e) {
			}
            dialog = update.create();
            break; 
        case 4:
            AlertDialog.Builder select_team = new AlertDialog.Builder(this);
            try {
            	 select_team.setMessage("You have to select team...");
                 select_team.setPositiveButton("Ok",  new DialogInterface.OnClickListener() {
         				
         				@Override
         				public void onClick(DialogInterface dialog, int id) {
         					dialog.dismiss();
         				}
         			});
            }catch(Exception e)
            {
            	
            }
            	
            dialog = select_team.create();
            break; 
        case 5:
        	AlertDialog.Builder isExist = new AlertDialog.Builder(this);
            try{
	            isExist.setMessage("Team already exists...");
	            isExist.setPositiveButton("Ok",  new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
            }catch(Exception e)
            {
            	
            }
			dialog = isExist.create();
            break;
        default:
            dialog = null;
        }
        return dialog;
    }
	
	
	/**
	 * Only request number 19 is handled: its rows replace arrTeam, and an empty result shows a
	 * toast; every other request number is ignored.
	 */
	public void setResponseFromRequest(ArrayList<AllSportData> rows,
			int requestNumber) {
		if (requestNumber == 19) {
			arrTeam = rows;
			if (arrTeam.size() == 0) {
				Toast.makeText(this, "No data available...", Toast.LENGTH_LONG)
						.show();
			}
		} 
		
	}

	/**
	 * The keyboard is hidden only when the focused view is an EditText; the window token comes
	 * from the search box.
	 */
	private void hideSoftKeyboard() {
		
		if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
			InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(search_data.getWindowToken(), 0);
		}
	}
	@Override
	
	public void onDestroy() {
		super.onDestroy();
		// The database helper is a static field in Constant, so closing it here affects every
		// other user of that same helper.
		Constant.mDatabase.close();
	}
	
	
	public void getAdds()
	{
		// add Handler
		handler = new AdMarvelInitializedHandler();

		// The numeric constructor arguments and the targeting map are passed to the ad library as
		// they are; the listener is registered through a static call before the request so that
		// onReceiveInterstitialAd can display the result.
		adMarvelInterstitialAds = new AdMarvelInterstitialAds(this, 0, 7499117, 0xff00, 0);
		Map<String, String> targetParams = new HashMap<String, String>();
		targetParams.put("KEYWORDS", "games");
		targetParams.put("GENDER", "female");
		targetParams.put("SIZE", "VIDEOPRE");
		targetParams.put("APP_VERSION", "1.0.0");
		targetParams.put("INT_TYPE", "ScreenChange");
		AdMarvelInterstitialAds.setListener(this);
		adMarvelInterstitialAds.requestNewInterstitialAd(this, targetParams, "YOUR_PARTNER_ID", "YOUR_SITE_ID");
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	        setContentView(R.layout.team_edit);
			
	        // The helper is created only when the shared static field is still null; it is then
	        // opened on every creation, and an SQLException is only logged.
	        if(Constant.mDatabase == null)
	        {
	        	Constant.mDatabase = new DatabaseHelper(this);
	        }
	        
	        try {
				Constant.mDatabase.openDataBase();
			} catch (SQLException e) {
				e.printStackTrace();
			}
	        // Offline, only a toast is shown: no list, button or preference field is set up and no
	        // request is sent.
	        if(!getConnectionState())
	        {
	        	Toast.makeText(this,  "Please check your internet connection...", Toast.LENGTH_LONG).show();
	        }else
	        {
	        	note = (TextView)findViewById(R.id.txt_note);
	        	note.setSelected(true);
	        	myTeamSearch = getSharedPreferences("myPrefs", MODE_PRIVATE);
	        	webAPIRequest = new WebAPIRequest();
	        	// Exits increment the stored count, and it is checked only here; for example a
	        	// stored value of 7 is reset to 0 and an ad is requested, while 6 leaves
	        	// everything unchanged.
	        	screen_count = myTeamSearch.getInt("SCREEN_COUNT", 0);
	    		if(screen_count >= 7)
	    		{
	    			screen_count = 0;
	    			prefsEditorMain = myTeamSearch.edit();
	    			prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
					prefsEditorMain.commit();
					getAdds();
	    		}
	    			
	    			
	        	lAdapter_new = new ListViewAdapterNew(this);
	    		mainListview_new = (ListView) findViewById(R.id.list_add);
	    		
	    		lAdapter = new ListViewAdapter(this);
	    		mainListview = (ListView) findViewById(R.id.list_edit);
	    		// A long click copies the row's id, name and first category from arrDatabaseValues
	    		// at that position before opening the delete confirmation.
	    		mainListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

	    			@Override
	    			public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
	    					long id) {
	    				temp_id = arrDatabaseValues.get(pos).id;
	    				temp_teamName = arrDatabaseValues.get(pos).name;
	    				temp_teamCategory = arrDatabaseValues.get(pos).name_category_1;
	    				showDialog(1);
	    				return false;
	    			}
	    		});
	    		// GUID is inserted into every service URL built on this screen.
	    		guid = myTeamSearch.getString("GUID", "");
	    		uid = myTeamSearch.getString("UID", "");
	    		flag = myTeamSearch.getBoolean("DATABASE_FLAG", false);
	    		
	    		// The logo, home button and search button share the same rule: they are refused
	    		// while the saved list is empty, and otherwise they store the incremented count
	    		// and finish this screen. Only search opens SearchFriendsCategoryActivity.
	    		headLogo = (ImageView) findViewById(R.id.head_logo);
				headLogo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(arrDatabaseValues.size() == 0)
							showDialog(4);
						else {
							screen_count++;
							prefsEditorMain = myTeamSearch.edit();
							prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
							prefsEditorMain.commit();
							Intent int_home = new Intent(TeamEditActivity.this, MenuActivity.class);
							startActivity(int_home);
							finish();
						}
					}
				});

	    		home = (Button) findViewById(R.id.btnHome6);
	    		home.setOnClickListener(new View.OnClickListener() {
	    			
	    			@Override
	    			public void onClick(View v) {
	    				if(arrDatabaseValues.size() == 0)
							showDialog(4);
						else {
							screen_count++;
							prefsEditorMain = myTeamSearch.edit();
							prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
							prefsEditorMain.commit();
							Intent int_home = new Intent(TeamEditActivity.this, MenuActivity.class);
							startActivity(int_home);
							finish();
						}
	    			}
	    		});

	    		search = (Button) findViewById(R.id.btnsearch);
	    		search.setOnClickListener(new View.OnClickListener() {
	    			
	    			@Override
	    			public void onClick(View v) {
	    				if(arrDatabaseValues.size() == 0)
							showDialog(4);
						else {
							screen_count++;
							prefsEditorMain = myTeamSearch.edit();
							prefsEditorMain.putInt("SCREEN_COUNT", screen_count);
							prefsEditorMain.commit();
							Intent int_search = new Intent(TeamEditActivity.this, SearchFriendsCategoryActivity.class);
							startActivity(int_search);
							finish();
						}
	    			}
	    		});

	    		search_data = (EditText) findViewById(R.id.searchData);
	    		search_data.addTextChangedListener(this);
	    			
	    		// The user's teams are loaded asynchronously; the list is filled only when
	    		// GetFromDatabaseTask has stored them in the database.
	    		String team_url = "https://api.teamservice.example/service.svc/GetUsersSports/v1/" +  guid;
				new GetFromDatabaseTask().execute(team_url);
	    		
	        }
	}
	
	/**
	 * The result is true whenever the system reports an active network, whatever its connection
	 * state; the method also stores the application context in the context field.
	 */
	private boolean getConnectionState() {
		context = getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return (ni != null);
	}
	
	/**
	 * Persists DATABASE_FLAG as true before starting the download of every sport into
	 * arrTeamSelectDatabase.
	 */
	public void saveDataInDatabase()
	{
	
		flag = true;
		prefsEditorMain = myTeamSearch.edit();
		prefsEditorMain.putBoolean("DATABASE_FLAG", flag);
		prefsEditorMain.commit();
		String select_url = "https://api.teamservice.example/service.svc/SelectAllSports/v1/" +  guid;	
		new GetAllSportsTask().execute(select_url);
		
	}
	
	/**
	 * Returns the text of the first child of the first element named tagName, or null if anything
	 * along that path is absent; for example <Nameit>Lions</Nameit> yields "Lions".
	 */
	String getValueFromNode(Element childNode, String tagName) {
        String strValue = null;
        try
        {
	        Element node = (Element) childNode.getElementsByTagName(tagName).item(0);
	        strValue = node.getChildNodes().item(0).getNodeValue();
        }catch(Exception e){}
        return strValue;
	}
	/**
	 * Shows the saved teams, with name and first category, straight from arrDatabaseValues;
	 * getItem returns the position rather than the row.
	 */
	class ListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ListViewAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return arrDatabaseValues.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		class ListContent {

			TextView team_name, team_category;
		}

		/**
		 * The holder is kept in a single field and reassigned on each getView call, so it only
		 * describes the row currently being bound.
		 */
		ListContent holder;

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row layout is inflated only when no recycled view is supplied; recycled views
			// carry their holder in the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.team_list, null);
				holder = new ListContent();

				holder.team_name = (TextView) convertView.findViewById(R.id.teamName);
				
				holder.team_category = (TextView) convertView.findViewById(R.id.teamCategory);
				
				convertView.setTag(holder);
			} else {
				holder = (ListContent) convertView.getTag();
			}
			
			holder.team_name.setText(arrDatabaseValues.get(position).name);
			holder.team_category.setText(arrDatabaseValues.get(position).name_category_1);
			
			return convertView;
		}
	}
	
	/**
	 * Shows search results from arrTeamResult with the team name and both categories.
	 */
	class ListViewAdapterNew extends BaseAdapter {
		private LayoutInflater mInflater;

		public ListViewAdapterNew(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return arrTeamResult.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		class ListContentNew {

			TextView team_name, team_category1, team_category2;
		}
		
		ListContentNew holder;

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.all_team_list, null);
				holder = new ListContentNew();

				holder.team_name = (TextView) convertView.findViewById(R.id.teamName);
				
				holder.team_category1 = (TextView) convertView.findViewById(R.id.teamCategory1);
				holder.team_category2 = (TextView) convertView.findViewById(R.id.teamCategory2);
				
				convertView.setTag(holder);
			} else {
				holder = (ListContentNew) convertView.getTag();
			}
			holder.team_name.setText(arrTeamResult.get(position).name);
			// The separator is appended to the first category; for example categories "East" and
			// "Pro" appear as "East , " followed by "Pro".
			holder.team_category1.setText(arrTeamResult.get(position).name_category_1 + " , ");
			holder.team_category2.setText(arrTeamResult.get(position).name_category_2);
			return convertView;
		}
	}
	
	/**
	 * Shows a non-cancelable progress dialog, downloads in the background, and parses and writes
	 * to the database in onPostExecute on the UI thread.
	 */
	private class GetFromDatabaseTask extends AsyncTask<String, Integer, Document> {
		Document document = null;
		ProgressDialog dialog = null;
		@Override
		protected void onPreExecute() {
	        dialog = ProgressDialog.show(TeamEditActivity.this, null, "Loading...", true, false);
			
		}
		@Override
		protected Document doInBackground(String... urls) {
			try {
				document = webAPIRequest.performGet(urls[0]);
			}
			catch (SocketTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(TeamEditActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
					}
				});
			}
			return document;
			
		}
		@Override
		protected void onPostExecute(Document result) {
			
				if (result != null) {
					try {
						
						NodeList nlist = ((Element) result.getElementsByTagName("DocumentElement").item(0)).getElementsByTagName("UserCategoryDetails");
						// Parsed teams are appended to arrTeam, and each one is then passed to
						// addSelectedEvent to be stored locally.
						if(arrTeam == null)
						{
							arrTeam = new ArrayList<AllSportData>();
						}
						for (int j = 0; j < nlist.getLength(); j++) {
							AllSportData teamdata = new AllSportData();
							Element childNode = (Element) nlist.item(j);
							teamdata.name = getValueFromNode(childNode, "Nameit");
							teamdata.name_category_1 = getValueFromNode(childNode, "NameCategorydown2");
							teamdata.name_category_2 = getValueFromNode(childNode, "NameCategorydown");
							arrTeam.add(teamdata);
						}
						temp_teamArr = new String[arrTeam.size()];
						temp_catArr1 = new String[arrTeam.size()];
						temp_catArr2 = new String[arrTeam.size()];
						// The three temp arrays are filled in parallel, so index i refers to the
						// same team in each of them.
						for (int i = 0; i < arrTeam.size(); i++) {

							AllSportData c = arrTeam.get(i);
							temp_teamArr[i] = c.name;
							temp_catArr1[i] = c.name_category_1;
							temp_catArr2[i] = c.name_category_2;
							Constant.mDatabase.addSelectedEvent(temp_teamArr[i], temp_catArr1[i], temp_catArr2[i]);
							
						}
						// The list is re-read from the database rather than taken from arrTeam, so
						// the displayed rows carry the ids the delete flow needs.
						arrDatabaseValues = Constant.mDatabase.getSelectedColumns(null, null);
						mainListview.setAdapter(lAdapter);
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
				// The progress dialog is closed whether or not the download and parsing succeeded.
				dialog.dismiss();
				dialog = null;
		}
	}

	/**
	 * The progress dialog is created in the constructor, so the task has to be built on the UI
	 * thread; cancelling only closes the dialog and does not stop the download.
	 */
	private class GetAllSportsTask extends AsyncTask<String, Integer, Document>
			{
		Document document = null;
		NodeList nlist = null;
		String one = "WallTable";
		ProgressDialog dialog = null;

		GetAllSportsTask() {

			// cancelable progress dialog, shown as soon as the task is created
			dialog = ProgressDialog.show(
					TeamEditActivity.this,
					null,
					"Please wait while all sports are loaded...",
					true, true, new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialogInterface) {
							GetAllSportsTask.this.dialog.dismiss();

						}

					});
		}

		@Override
		protected Document doInBackground(String... urls) {
			try {

				document = webAPIRequest.performGet(urls[0]);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(
								TeamEditActivity.this,
								"We are over capacity, please try again in a few minutes",
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return document;
		}

		@Override
		protected void onPostExecute(Document result) {

			if (result != null) {
				try {

					// This response uses CategoryDetail children, unlike the UserCategoryDetails
					// children of the per-user responses.
					NodeList nlist = ((Element) result.getElementsByTagName("DocumentElement").item(0)).getElementsByTagName("CategoryDetail");
					if(arrTeamSelectDatabase == null)
					{
						arrTeamSelectDatabase = new ArrayList<AllSportData>();
					}
					for (int j = 0; j < nlist.getLength(); j++) {
						AllSportData alldata = new AllSportData();
						Element childNode = (Element) nlist.item(j);
						alldata.name = getValueFromNode(childNode, "Nameit");
						alldata.name_category_1= getValueFromNode(childNode, "NameCategorydown2");
						alldata.name_category_2 = getValueFromNode(childNode, "NameCategorydown");
						arrTeamSelectDatabase.add(alldata);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			
			
			// Dialog 0 is shown whenever the list is still empty, which includes a failed or
			// unparsable download.
			if(arrTeamSelectDatabase.size() == 0)
				showDialog(0);
			
			// teamArr, catArr1 and catArr2 are rebuilt as parallel arrays over
			// arrTeamSelectDatabase, with the same index for the same sport.
			teamArr = new String[arrTeamSelectDatabase.size()];
			catArr1 = new String[arrTeamSelectDatabase.size()];
			catArr2 = new String[arrTeamSelectDatabase.size()];
			for (int i = 0; i < arrTeamSelectDatabase.size(); i++) {

				AllSportData c = arrTeamSelectDatabase.get(i);
				teamArr[i] = c.name;
				catArr1[i] = c.name_category_1;
				catArr2[i] = c.name_category_2;
				
			}
			
			Constant.mDatabase.close();
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Non-empty text runs a prefix query sorted by name and shows the result list; for example
	 * "Ba" queries name LIKE 'Ba%', and "O'B" becomes 'O''B%'. Clearing the box switches back to
	 * the saved list.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String temp_string = s.toString();
		if(Constant.mDatabase == null)
		{
			Constant.mDatabase.openDataBase();
		}
		if(!temp_string.equals(""))
		{	
			// quotes are doubled so the typed text stays inside the SQL string literal
			arrTeamResult = Constant.mDatabase.getColumns("name LIKE '" + temp_string.replace("'", "''") + "%'", "name asc");
			mainListview_new.setAdapter(lAdapter_new);
			mainListview_new.setVisibility(View.VISIBLE);
			mainListview.setVisibility(View.GONE);
			// The item click listener is registered each time results are shown; setting it again
			// replaces the previous one.
			mainListview_new.setOnItemClickListener(this);
		}else
		{
			mainListview.setAdapter(lAdapter);
			mainListview.setVisibility(View.VISIBLE);
			mainListview_new.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sends one team to the server on the calling thread, with the path ordered as guid, first
	 * category, second category and name, and shows dialog 2 once arrSetTeam is non-empty.
	 */
	public void setTeamOnServer(String name, String category1, String category2)
	{
		
		if(name.contains("-"))
		{
			temp_name = name.replace("-", "");
		}else
		{
			temp_name = name;
		}
		if(name.contains(" "))
		{
			temp_name = name.replace(" ", "%20");
		}else
		{
			temp_name = name;
		}
		// Both categories are encoded only by turning spaces into %20.
		if(category1.contains(" "))
		{
			temp_category1 = category1.replace(" ", "%20");
		}else
		{
			temp_category1 = category1;
		}
		if(category2.contains(" "))
		{
			temp_category2 = category2.replace(" ", "%20");
		}else
		{
			temp_category2 = category2;
		}
		try{	
			// The response is stored in the shared doc field, which the delete flow and the
			// background thread also write.
			String add_url = "https://api.teamservice.example/service.svc/SetUsersSportTeamonDivision/v1/"+ guid +"/" + temp_category1 +"/"+ temp_category2 +"/"+temp_name ;
				doc = webAPIRequest.performGet(add_url);
		}
		catch (SocketTimeoutException e) {
			e.printStackTrace();
			Toast.makeText(TeamEditActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
		}
		
		try {
			if (doc != null) {
				// message is static on AllSportData, so after the loop it holds the CountNots1
				// value of the last CountNots element. Each element also adds one entry to
				// arrSetTeam.
				NodeList nlist = doc.getElementsByTagName("CountNots");
				if(arrSetTeam == null)
				{
					arrSetTeam = new ArrayList<AllSportData>();
				}
				for (int j = 0; j < nlist.getLength(); j++) {
					AllSportData setteam = new AllSportData();
					Element childNode = (Element) nlist.item(j);
					AllSportData.message = getValueFromNode(childNode, "CountNots1");
					arrSetTeam.add(setteam);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		// Dialog 2 ("Updated on server...") is shown whenever arrSetTeam is non-empty after
		// parsing.
		if(arrSetTeam.size() > 0)
		{
			showDialog(2);
		}
	}

	/**
	 * When online, the team is added to the local table first; the server update runs on a
	 * separate thread, and the list is refreshed right away without waiting for it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		
        
		if(!getConnectionState())
		{
			Toast.makeText(this, "Please check your internet connection...", Toast.LENGTH_LONG).show();
		}else {
			hideSoftKeyboard();
			// addSelectedTeam's result is treated as "already stored", and pos indexes
			// arrTeamResult because that is what the tapped list displays.
			boolean teamExists = Constant.mDatabase.addSelectedTeam(arrTeamResult.get(pos).name, arrTeamResult.get(pos).name_category_1, arrTeamResult.get(pos).name_category_2);
			
			if(!teamExists)
			{
				
				// Name and categories are passed by value so that the thread does not read
				// arrTeamResult later, when a new search may already have replaced it.
				teamThread = new setTeamOnServerThread(arrTeamResult.get(pos).name, arrTeamResult.get(pos).name_category_1, arrTeamResult.get(pos).name_category_2);
				teamThread.start();
				
				arrDatabaseValues = Constant.mDatabase.getSelectedColumns(null, null);
				if(arrDatabaseValues.size() == 0)
				{
					note.setText("Please add your favourite teams...");
				}else
				{
					note.setText("Long click on team list to delete...");
				}
				mainListview_new.setVisibility(View.GONE);
				mainListview.setVisibility(View.VISIBLE);
				mainListview.setAdapter(lAdapter);
				
			}else
			{
				mainListview_new.setVisibility(View.GONE);
				mainListview.setVisibility(View.VISIBLE);
				mainListview.setAdapter(lAdapter);
				// For a duplicate the saved list is shown again and dialog 5 reports that the team
				// exists.
				showDialog(5);
			}
		}
	}
	
	/**
	 * Background version of setTeamOnServer: it writes the activity's temp_name, temp_category1,
	 * temp_category2 and doc fields and posts its UI work back to the main thread.
	 */
	public class setTeamOnServerThread extends Thread
	{
		String name = null;
		String category1 = null;
		String category2 = null;
		ProgressDialog pd = null;
		setTeamOnServerThread(String sportname, String sport_category1, String sport_category2)
		{
			name = sportname;
			category1 = sport_category1;
			category2 = sport_category2;
			
			// The constructor runs on the UI thread in onItemClick, where runOnUiThread executes
			// immediately, so pd is already set before start is called; the dialog can be
			// cancelled by the user.
			runOnUiThread(new Runnable()
			{

				@Override
				public void run() {
						pd = ProgressDialog.show(TeamEditActivity.this,null,"Loading...",false,true);
				}
				
			});
			
		}

		@Override
		public void run() {
			
			if(name.contains("-"))
			{
				temp_name = name.replace("-", "");
			}else
			{
				temp_name = name;
			}
			if(name.contains(" "))
			{
				temp_name = name.replace(" ", "%20");
			}else
			{
				temp_name = name;
			}
			if(category1.contains(" "))
			{
				temp_category1 = category1.replace(" ", "%20");
			}else
			{
				temp_category1 = category1;
			}
			if(category2.contains(" "))
			{
				temp_category2 = category2.replace(" ", "%20");
			}else
			{
				temp_category2 = category2;
			}
			try{	
				// The URL is built the same way as in setTeamOnServer, with the encoded name
				// placed last.
				String add_url = "https://api.teamservice.example/service.svc/SetUsersSportTeamonDivision/v1/"+ guid +"/" + temp_category1 +"/"+ temp_category2 +"/"+temp_name ;
					doc = webAPIRequest.performGet(add_url);
			}
			catch (SocketTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(TeamEditActivity.this, "We are over capacity, please try again in a few minutes", Toast.LENGTH_LONG).show();
					}
				});
			}
			
			try {
				if (doc != null) {
					NodeList nlist = doc.getElementsByTagName("CountNots");
					if(arrSetTeam == null)
					{
						arrSetTeam = new ArrayList<AllSportData>();
					}
					for (int j = 0; j < nlist.getLength(); j++) {
						AllSportData setteam = new AllSportData();
						Element childNode = (Element) nlist.item(j);
						AllSportData.message = getValueFromNode(childNode, "CountNots1");
						arrSetTeam.add(setteam);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
			if(arrSetTeam.size() > 0)
			{	
				if(pd != null)
				{
					pd.dismiss();
					pd = null;
				}
				// showDialog must run on the UI thread, so it is posted from this background
				// thread.
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						showDialog(2);
					}
					
				});
			}
		}
	}


	/**
	 * The banner ad callbacks from here to onRequestAd have no handling.
	 */
	@Override
	public void onClickAd(AdMarvelView arg0, String arg1) {
		
	}

	@Override
	public void onClose() {
		
		
	}

	@Override
	public void onExpand() {
		
		
	}

	@Override
	public void onFailedToReceiveAd(AdMarvelView arg0, int arg1,
			com.admarvel.android.ads.Utils.ErrorReason arg2) {
		
		
	}

	@Override
	public void onReceiveAd(AdMarvelView arg0) {
		
		
	}

	@Override
	public void onRequestAd(AdMarvelView arg0) {
		
		
	}
	
	/**
	 * Sets admarvelInitialized only when the network reporting initialization is ADMARVEL.
	 */
	private class AdMarvelInitializedHandler implements AdMarvelInitializeListener {
		public void onInitialized(SDKAdNetwork adnetwork) {
			if (adnetwork.equals(SDKAdNetwork.ADMARVEL)) {
				admarvelInitialized = true;
			}
		}
		
	}
	
	private boolean admarvelInitialized = false;
	
	/**
	 * The launched ad activities are remembered so that onCloseInterstitialAd can finish whichever
	 * one is open.
	 */
	private AdMarvelActivity adMarvelActivity = null;
	private AdMarvelVideoActivity adMarvelVideoActivity = null;
	AdMarvelView adMarvelView = null;

	@Override
	public void onAdMarvelVideoActivityLaunched(
			AdMarvelVideoActivity videoActivity) {
		Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
		adMarvelVideoActivity = videoActivity;				
	}

	@Override
	public void onAdmarvelActivityLaunched(AdMarvelActivity activity) {
		Log.e("admarvel", "onAdmarvelActivityLaunched");
		adMarvelActivity = activity;				
	}

	@Override
	public void onCloseInterstitialAd() {
		Log.e("admarvel", "onCloseInterstitialAd");
		// The regular ad activity takes priority; the video activity is finished only when no
		// regular one has been recorded.
		if (adMarvelActivity != null) {
			adMarvelActivity.finish();
		} else if (adMarvelVideoActivity != null) {
			adMarvelVideoActivity.finish();
		}
		
	}

	@Override
	public void onFailedToReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,
			String publisherid, int errorCode, com.admarvel.android.ads.Utils.ErrorReason errorReason) {
		Log.e("admarvel", "onFailedToReceiveInterstitialAd; errorCode: " + errorCode + " errorReason: " + errorReason.toString());
		
	}

	@Override
	public void onReceiveInterstitialAd(SDKAdNetwork sdkAdNetwork,
			String publisherid, AdMarvelAd adMarvelAd) {
		Log.e("admarvel", "onReceiveInterstitialAd");
		// A received interstitial is displayed immediately, using the same network and publisher
		// id it arrived with.
		adMarvelInterstitialAds.displayInterstitial(this, sdkAdNetwork, publisherid, adMarvelAd);
		if (sdkAdNetwork.equals(SDKAdNetwork.ADMARVEL)) {
			
		}
		
	}

	@Override
	public void onRequestInterstitialAd() {
		
		
	}
}
