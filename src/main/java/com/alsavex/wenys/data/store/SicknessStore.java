/*
 * Loads sicknesses from the "response" array. Each element becomes a Sickness with its name and
 * initial. Creation and update times are converted from seconds to milliseconds, and response
 * order is kept.
 */
package com.alsavex.wenys.data.store;

import com.alsavex.wenys.data.pojo.Sickness;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SicknessStore extends Store {

	private static SicknessStore instance = null;

	public static SicknessStore getInstance() {

		if (instance == null) {
			instance = new SicknessStore();
		}
		return instance;
	}

	public List<Sickness> getList() throws Exception {

		List<Sickness> sicknessList = new ArrayList<Sickness>();
		JSONArray array = new JSONObject(super.load()).optJSONArray("response");

		for (int i = 0, j = array.length(); i < j; i++) {

			JSONObject o = array.optJSONObject(i);
			Sickness sickness = new Sickness();

			sickness.setId(o.optLong("id"));
			sickness.setName(o.optString("name"));
			sickness.setInitial(o.optString("initial"));
			// Seconds times 1000 gives milliseconds. A missing value gives 0.
			sickness.setCreated(o.optLong("created") * 1000);
			sickness.setUpdated(o.optLong("updated") * 1000);
			sicknessList.add(sickness);
		}
		return sicknessList;
	}
}
