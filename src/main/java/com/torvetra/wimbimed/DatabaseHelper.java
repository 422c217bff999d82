/*
 * Installs a prebuilt SQLite file from the app's assets into the app's databases directory, then
 * runs queries, inserts and deletes on its selected_team and all_team tables. Callers must first
 * call createDataBase, which copies the asset only when no openable database exists. They must
 * then call openDataBase, which stores the handle in the shared database field that every lookup,
 * insert and delete method reads. The open-helper callbacks are empty, so the schema and rows come
 * only from the copied file, and the version passed to the superclass triggers nothing.
 */
package com.torvetra.wimbimed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Handle set by openDataBase and null until then, so the lookup, insert and delete methods
	 * depend on that call having run first.
	 */
	SQLiteDatabase database;

	private final Context myContext;

	public DatabaseHelper(Context context) {
		super(context, "wimbim.sqlite", null, DATABASE_VERSION);
		this.myContext = context;

	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {
		// Existence is decided by whether the file opens read-write, so a present but unopenable
		// file is treated as missing and overwritten.
		boolean dbExist = checkDataBase();
		if (dbExist) {
			// do nothing - database already exist
		} else {
			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.
			this.getReadableDatabase();
			try {
				// getReadableDatabase above makes the helper create the databases directory and an
				// empty file. Closing the helper releases that file before copyDataBase overwrites
				// it byte for byte.
				this.close();
				copyDataBase();
			} catch (IOException e) {
				// A failed copy surfaces as an Error rather than the declared IOException, so
				// callers catching IOException do not see it.
				throw new Error("Error copying database");
			}
		}
	}

	public static final String TABLE_SELECTED = "selected_team";

	public static final String TABLE = "all_team";

	public static final String ID = "id";

	public static final String NAME = "name";

	public static final String CATEGORY1 = "category1";

	public static final String CATEGORY2 = "category2";

	// database version
	private static final int DATABASE_VERSION = 1;

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = "/data/data/com.torvetra.wimbimed/databases/wimbim.sqlite";
			// A successful read-write open counts as existing. Any SQLiteException leaves checkDB
			// null, so the method returns false.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			// database does't exist yet.
		}
		if (checkDB != null) {
			// The probe handle is closed at once so it does not hold the file open during the
			// copy.
			checkDB.close();
		}
		return checkDB != null ? true : false;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring bytestream.
	 * */
	private void copyDataBase() throws IOException {
		// Path to the just created empty db
		String outFileName = "/data/data/com.torvetra.wimbimed/databases/wimbim.sqlite";

		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		//copy file from asset
		InputStream myInput = myContext.getAssets().open("wimbim.sqlite");
		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1024-byte chunks until read stops returning bytes. A 2500-byte asset is
		// written as 1024, 1024 and 452 bytes.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myInput.close();
		// Flushing before close pushes any buffered bytes to the file before the database is
		// opened on it.
		myOutput.flush();
		myOutput.close();
	}

	public void openDataBase() throws SQLException {

		// Open the database
		String myPath = "/data/data/com.torvetra.wimbimed/databases/wimbim.sqlite";
		// Opens straight from the fixed path rather than through getWritableDatabase, so this
		// handle is separate from the helper's own connection.
		this.database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// check if Name exists or not
	private boolean isExistName(String Name) throws SQLException {
		Cursor c;
		boolean bExists = false;

		try {
			// Counts selected_team rows with the given name. A SQLException is swallowed and
			// reported as false, so the add methods then insert.
			c = database.query(TABLE_SELECTED, new String[] { NAME },
					NAME + "=?", new String[] { String.valueOf(Name) }, null, null, null,
					null);
			int numRows = c.getCount();
			c.close();
			if (numRows > 0) {
				bExists = true;
			}
		} catch (SQLException mSQLException) {
		}

		return bExists;
	}

	private boolean isExistCategory1(String cat1, String name)
			throws SQLException {
		Cursor c;
		boolean bExists = false;

		try {
			// True only when a row matches both name and category1; category2 plays no part.
			c = database.query(TABLE_SELECTED, new String[] { NAME,CATEGORY1 },
					NAME + "=? AND "+ CATEGORY1 + "=?",
					new String[] { String.valueOf(name), String.valueOf(cat1) }, null, null, null,
					null);
			int numRows = c.getCount();
			c.close();
			if (numRows > 0) {
				bExists = true;
			}
		} catch (SQLException mSQLException) {
		}

		return bExists;
	}

	private boolean isExistCategory2(String cat2) throws SQLException {
		Cursor c;
		boolean bExists = false;

		try {
			// Matches on category2 alone, across all names.
			c = database.query(TABLE_SELECTED, new String[] { CATEGORY2 },
					CATEGORY2 + "=?", new String[] { String.valueOf(cat2) }, null, null, null,
					null);
			int numRows = c.getCount();
			c.close();
			if (numRows > 0) {
				bExists = true;
			}
		} catch (SQLException mSQLException) {
		}

		return bExists;
	}

	// insert selected in team table
	public void addSelectedEvent(String team_name, String cat1, String cat2) {
		ContentValues values = new ContentValues();
		values.put(NAME, team_name);
		values.put(CATEGORY1, cat1);
		values.put(CATEGORY2, cat2);

		// A row is inserted unless one with the same name and category1 already exists, whatever
		// its category2. Example: after ("A","x","p"), adding ("A","x","q") is skipped while
		// ("A","y","q") is inserted.
		if (isExistName(team_name)) {
			
			if (!isExistCategory1(cat1, team_name)) {
				database.insert(TABLE_SELECTED, null, values);
			}
		} else {
			database.insert(TABLE_SELECTED, null, values);
		}
	}

	public boolean addSelectedTeam(String team_name, String cat1, String cat2) {
		ContentValues values = new ContentValues();
		values.put(NAME, team_name);
		values.put(CATEGORY1, cat1);
		values.put(CATEGORY2, cat2);
		// Uses the same insert rule as addSelectedEvent but reports the outcome. True means the
		// name and category1 pair already existed and nothing was inserted; false means an insert
		// was attempted.
		if (isExistName(team_name)) {
			if (isExistCategory1(cat1, team_name)) {
				return true;
			} else {
				database.insert(TABLE_SELECTED, null, values);
			}
		} else {
			database.insert(TABLE_SELECTED, null, values);
		}
		return false;
	}

	public ArrayList<AllSportData> getColumns(String query, String orderBy)
			throws SQLException {
		Cursor c;
		ArrayList<AllSportData> arrSearch = new ArrayList<AllSportData>();
		try {
			// query is passed verbatim as the WHERE clause with no bound arguments, and orderBy as
			// the ORDER BY clause. Columns are read by position in the order _id, name, category1,
			// category2.
			c = database.query(TABLE, new String[] { "_id", NAME, CATEGORY1,
					CATEGORY2 }, query, null, null, null, orderBy, null);
			int numRows = c.getCount();
			c.moveToFirst();
			// The loop runs getCount times, so an empty result skips it and returns an empty list
			// without reading the cursor.
			for (int i = 0; i < numRows; ++i) {
				AllSportData all = new AllSportData();
				all.id = c.getString(0);
				all.name = c.getString(1);
				all.name_category_1 = c.getString(2);
				all.name_category_2 = c.getString(3);

				arrSearch.add(all);
				c.moveToNext();
			}
			c.close();
		} catch (SQLException e) {
			// On SQLException the stack trace is printed and the rows gathered so far, usually
			// none, are returned instead of throwing.
			e.printStackTrace();
		}
		return arrSearch;
	}

	public ArrayList<AllSportData> getSelectedColumns(String query,
			String orderBy) throws SQLException {
		Cursor c;
		ArrayList<AllSportData> arrSelected = new ArrayList<AllSportData>();
		try {
			// distinct is true, but _id is among the selected columns, so rows that differ only in
			// _id are all still returned.
			c = database.query(true, TABLE_SELECTED, new String[] { "_id", NAME,
					CATEGORY1, CATEGORY2 }, query, null, null, null, orderBy,
					null);
			int numRows = c.getCount();
			c.moveToFirst();
			for (int i = 0; i < numRows; ++i) {
				AllSportData all = new AllSportData();
				all.id = c.getString(0);
				all.name = c.getString(1);
				all.name_category_1 = c.getString(2);
				all.name_category_2 = c.getString(3);
				arrSelected.add(all);
				c.moveToNext();
			}
			c.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return arrSelected;
	}

	// delete selected from list
	public void deleteEvents(String where) {
		// where is a raw clause with no bound arguments; null deletes every row, the same as
		// deleteTable.
		database.delete(TABLE_SELECTED, where, null);
	}

	public void deleteTable() {
		// Removes all rows but keeps the table itself.
		database.delete(TABLE_SELECTED, null, null);
	}
}
