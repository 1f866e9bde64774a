/*
 * Keeps one time value per API name in the updated table. saveOrUpdated stores a millisecond time
 * as whole seconds, inserting a row the first time an api appears and rewriting its rows
 * afterwards. getMaxUpdated reads the value back.
 */
package com.alsavex.wenys.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * 存储每个API最后更新的时间
 */
public class UpdatedDao extends Dao {

	private static final String UPDATED = "updated";

	public UpdatedDao(Context context) {
		super(context);
		db.setTableName(UPDATED);
	}

	/**
	 * Returns 0 when the api has no row; if several rows match, the last one read wins. The value
	 * comes back in the stored seconds.
	 */
	public long getMaxUpdated(String api) {
		Cursor c = db.query(new String[] { "max_updated" }, "api = ?",
				new String[] { api }, null, null, null);
		long maxUpdated = 0;
		c.moveToFirst();
		while (!c.isAfterLast()) {
			maxUpdated = c.getLong(0);
			c.moveToNext();
		}
		c.close();
		return maxUpdated;
	}

	public void saveOrUpdated(String api, long maxUpdated) {
		// E.g. 1500 ms is stored as 1.
		long seconds = maxUpdated / 1000;
		Cursor c = db.query(new String[] { "id" }, "api = ?",
				new String[] { api }, null, null, null);
		// An empty cursor reports isAfterLast() true, so the api's first value is saved as a new row.
		if (c.isAfterLast()) {
			save(api, seconds);
		} else {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				update(c.getInt(0), seconds);
				c.moveToNext();
			}
		}
		c.close();
	}

	private void save(String api, long maxUpdated) {
		ContentValues cv = new ContentValues();
		cv.put("api", api);
		cv.put("max_updated", maxUpdated + "");
		db.insert(cv);
	}

	private void update(int id, long maxUpdated) {
		ContentValues cv = new ContentValues();
		cv.put("max_updated", maxUpdated);
		db.update(id, cv);
	}

}
