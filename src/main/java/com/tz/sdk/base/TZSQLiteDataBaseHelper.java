/*
 * Wraps one SQLite database with a fixed name and version, and offers helpers over a two-column
 * text table of node ids and node info. The static create, save, update and delete helpers each
 * take an open SQLiteDatabase from the caller and close it when they finish, so each call needs a
 * fresh handle. getNodeList leaves the handle open and closes only its cursor. onCreate does
 * nothing, so the table exists only after createNodeInfoTable has run.
 */
package com.tz.sdk.base;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class TZSQLiteDataBaseHelper extends SQLiteOpenHelper{

	/**
	 * Stored Database name, version and table details
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "TZCommonDB.db";
	public static final String TZ_NODETABLE = "TZNodeInfo";
	public static final String NODE_ID = "Node_ID";
	public static final String NODE_INFO = "Node_Info";

	/**
	 * Creates a new instance of TZSQLiteDataBaseHelper.
	 * The given name, factory and version are ignored; the fixed
	 * database name and version are always used.
	 */
	public TZSQLiteDataBaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// The super call always receives DATABASE_NAME, no factory and DATABASE_VERSION, whatever
		// the overloads pass in, so every instance opens the same file.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public TZSQLiteDataBaseHelper(Context context, String name) {
		this(context, name, DATABASE_VERSION);
	}

	public TZSQLiteDataBaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	/**
	 * Creates Node Information Table
	 */
	public static final void createNodeInfoTable(SQLiteDatabase db) {
		try {
			// Because of "if not exists", repeated calls leave an existing table alone. The handle
			// is closed after the statement, and errors are only logged, so callers see no
			// failure.
			String sqlNodeDetail = "create table if not exists TZNodeInfo( "
					+ "Node_ID text, Node_Info text );";
			db.execSQL(sqlNodeDetail);
			db.close();
			Log.d("db01", "TZNodeInfo table created.");
		} catch (SQLException esql) {
			Log.d("Err: db01", esql.toString());
		} catch (Exception e) {
			Log.d("Err: db01", e.toString());
		}
	}
	
	/**
	 * Store Node Information 
	 */
	public static void saveNodeInfoTable(SQLiteDatabase db, String _nodeId,
			String _nodeInfo) {
		ContentValues values = new ContentValues();
		values.put(NODE_ID, _nodeId);
		values.put(NODE_INFO, _nodeInfo);

		// The table has no key, so an insert adds a new row even when a row with the same id
		// already exists. Duplicate ids are possible.
		db.insert(TZ_NODETABLE, null, values);
		db.close();
	}
	
	/**
	 * Update Node Information List
	 */
	public static void updateNodeInfoTable(SQLiteDatabase db, String _nodeId,
			String _nodeInfo) {
		ContentValues valueUpdate = new ContentValues();
		valueUpdate.put(NODE_INFO, _nodeInfo);
		try {
			// Matches only rows whose stored id equals the trimmed id. An id saved with leading or
			// trailing spaces therefore won't match.
			db.update(TZ_NODETABLE, valueUpdate, NODE_ID + "=?",
					new String[] { _nodeId.trim() });
			db.close();
		} catch (Exception ex) {
			Log.d("updateNodeInfo", ex.toString());
		}
	}
	
	/**
	 * Get Node information List
	 * @return  nodeList
	 */
	public List<ClsNode> getNodeList(SQLiteDatabase db) {
		ClsNode nodeData=null;
		Cursor cursor;
		List<ClsNode> nodeList = new ArrayList<ClsNode>();
		// With no selection and no ordering, every row comes back. Column 0 is the id and column 1
		// the info, following the projection order.
		cursor = db.query(TZ_NODETABLE, new String[] {
				TZSQLiteDataBaseHelper.NODE_ID, TZSQLiteDataBaseHelper.NODE_INFO }, null,
				null, null, null, null);
		try{
		if (cursor.moveToFirst()) {
			do {				
				nodeData = new ClsNode();
				nodeData.setNodeid(cursor.getString(0));
				nodeData.setNodeinfo(cursor.getString(1));
				nodeList.add(nodeData);				
				}

			while (cursor.moveToNext());
		}
		}catch(Exception e){
		// If a row fails mid-iteration, the rows read so far are kept, and the list is still
		// returned, possibly empty.
		Log.d("getNodeInfo", e.toString());	
		}
		cursor.close();
		return nodeList;
	}
	
	/**
	 * Delete Node Information list
	 */
	public static void deleteUserList(SQLiteDatabase dbdelete,
			String _userAccess) {

		// A null where clause removes every row of the node table. The second argument is never
		// read.
		dbdelete.delete(TZ_NODETABLE, null, null);
		dbdelete.close();
	}
	
	/**
	 * OnCreate Method
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Check the database path and exists
	 */
	@SuppressLint("SdCardPath")
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		String DB_PATH = "/data/data/com.example.test/databases/";
		try {
			String myPath = DB_PATH + DATABASE_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

			checkDB.close();

		} catch (SQLiteException e) {
		}

		// Returns true only when the read-only open succeeded, because on SQLiteException checkDB
		// stays null.
		return checkDB != null;

	}
	
	/**
	 * OnUpgrade Method used to update next versions
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		try {
			// Nothing runs when the version stays the same or goes down.
			if (oldVersion >= newVersion)
				return;

			String sql = null;
			// Only an upgrade from version 1 adds the note column. Since DATABASE_VERSION is 1,
			// this runs only after that constant is raised.
			if (oldVersion == 1)
				sql = "alter table TZNodeInfo add note text;";
			if (oldVersion == 2)
				sql = "";
			Log.d("OnUpgrade", ": " + sql);
			// For any other old version sql stays null and nothing is executed. Any errors are
			// logged and swallowed.
			if (sql != null)
				db.execSQL(sql);
		} catch (Exception ex) {
			Log.d("OnUpgrade", ": " + ex);
		}
	}
}
