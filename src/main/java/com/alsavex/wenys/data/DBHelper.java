package com.alsavex.wenys.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Helper for the bundled database wenys.db, which LoadingActivity copies from res/raw/wenys; every
 * call works on the table set by setTableName, and rows are addressed by their id column.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "wenys.db";
	/**
	 * Raising this would call the empty onUpgrade, which changes nothing in the tables.
	 */
	private static final int DB_VERSION = 1;

	private String tableName;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * The tables come with the bundled copy, which replaces the file made here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Creates the database file and its folder, so that the bundled copy can be written over it.
	 */
	public void init() {
		// Opening writably creates the file; closing releases it before the bundled copy is
		// written over it.
		getWritableDatabase();
		close();
	}

	/**
	 * Must be set before any query, insert, update or delete, which all act on this table.
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public Cursor query(String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return getReadableDatabase().query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public long insert(ContentValues values) {
		// Returns the new row id, or -1 if the row could not be inserted.
		return getWritableDatabase().insert(tableName, null, values);
	}

	public void insert(List<ContentValues> valuesList) {
		SQLiteDatabase db = getWritableDatabase();
		// One transaction: if an exception escapes, none of the rows stay. A row that fails
		// without throwing is skipped.
		db.beginTransaction();
		try {
			for (ContentValues values : valuesList) {
				db.insert(tableName, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public int update(int id, ContentValues values) {
		// Matches every row with this id, whatever its type.
		return getWritableDatabase().update(tableName, values, "id = ?", new String[] { id + "" });
	}

	/**
	 * A question in two lists has a row under each type, so only the row of this type goes.
	 */
	public int delete(int id, int type) {
		// Returns the number of rows removed; 0 when none matched.
		return getWritableDatabase().delete(tableName, "id = ? AND type = ?",
				new String[] { id + "", type + "" });
	}
}
