/*
 * Loads the keyword list. Each element of the "response" array becomes a KeyWord holding its id
 * and keyword text, in response order. Parameters must be set on the store before getList.
 */
package com.alsavex.wenys.data.store;

import com.alsavex.wenys.data.pojo.KeyWord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关键字Store
 */
public class KeyWordStore extends Store {

	private static KeyWordStore instance = null;

	public static KeyWordStore getInstance() {

		if (instance == null) {
			instance = new KeyWordStore();
		}
		return instance;
	}

	public List<KeyWord> getList() throws Exception {

		List<KeyWord> keyWordList = new ArrayList<KeyWord>();
		JSONArray array = new JSONObject(super.load()).optJSONArray("response");

		for (int i = 0, j = array.length(); i < j; i++) {

			JSONObject o = array.optJSONObject(i);
			KeyWord keyWord = new KeyWord();

			// optLong gives 0 when "id" is missing. optString gives an empty string when "keyword"
			// is missing.
			keyWord.setId(o.optLong("id"));
			keyWord.setKeyWord(o.optString("keyword"));
			keyWordList.add(keyWord);
		}
		return keyWordList;
	}

}
