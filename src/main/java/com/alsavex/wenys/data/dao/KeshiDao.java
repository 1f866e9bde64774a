/*
 * Queries the keshi table for names starting with the given text and returns the open cursor,
 * which the caller closes.
 */
package com.alsavex.wenys.data.dao;

import android.content.Context;
import android.database.Cursor;

public class KeshiDao extends Dao {

	private static final String KE_SHI = "keshi";

	public KeshiDao(Context context) {
		super(context);
		db.setTableName(KE_SHI);
	}

	public Cursor queryByName(String name) {
		Cursor c = db.query(new String[] { "name" }, "name" + " LIKE ?",
				new String[] { name + "%" }, null, null, null);
		return c;
	}

}
