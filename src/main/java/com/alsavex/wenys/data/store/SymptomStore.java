/*
 * Loads symptoms from the "response" array. Each element is mapped to a Symptom with its parent
 * id, name, level, sort order and initial. Timestamps are converted from seconds to milliseconds,
 * and response order is kept.
 */
package com.alsavex.wenys.data.store;

import com.alsavex.wenys.data.pojo.Symptom;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SymptomStore extends Store {

	private static SymptomStore instance = null;

	public static SymptomStore getInstance() {

		if (instance == null) {
			instance = new SymptomStore();
		}
		return instance;
	}

	public List<Symptom> getList() throws Exception {

		List<Symptom> symptomList = new ArrayList<Symptom>();
		JSONArray array = new JSONObject(super.load()).optJSONArray("response");

		for (int i = 0, j = array.length(); i < j; i++) {

			JSONObject o = array.optJSONObject(i);
			Symptom symptom = new Symptom();

			symptom.setId(o.optLong("id"));
			// pid and level come over as plain numbers. A missing key gives 0.
			symptom.setPid(o.optLong("pid"));
			symptom.setName(o.optString("name"));
			symptom.setLevel(o.optLong("level"));
			symptom.setSort(o.optLong("sort"));
			symptom.setInitial(o.optString("initial"));
			// created and updated arrive in seconds and are multiplied by 1000 to give
			// milliseconds.
			symptom.setCreated(o.optLong("created") * 1000);
			symptom.setUpdated(o.optLong("updated") * 1000);
			symptomList.add(symptom);
		}
		return symptomList;
	}

}
