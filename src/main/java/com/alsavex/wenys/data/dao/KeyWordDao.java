/*
 * Reads keywords that start with the given text through a LIKE prefix pattern, copies each into a
 * KeyWord, and closes the cursor before returning the list.
 */
package com.alsavex.wenys.data.dao;

import android.content.Context;
import android.database.Cursor;

import com.alsavex.wenys.data.pojo.KeyWord;

import java.util.ArrayList;
import java.util.List;

public class KeyWordDao extends Dao {

	private static final String KEY_WORD = "keyword";

	public KeyWordDao(Context context) {
		super(context);
		db.setTableName(KEY_WORD);
	}

	public List<KeyWord> getList(String keyWord) {
		List<KeyWord> keyWordList = new ArrayList<KeyWord>();

		// Wildcard characters in the input keep their LIKE meaning, and an empty input matches
		// every non-null keyword.
		Cursor c = db.query(new String[] { "keyword" }, "keyword" + " LIKE ?",
				new String[] { keyWord + "%" }, null, null, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			KeyWord k = new KeyWord();
			k.setKeyWord(c.getString(0));
			keyWordList.add(k);
			c.moveToNext();
		}
		c.close();
		return keyWordList;
	}

}
