/*
 * Loads the department list from the "response" array into Section objects. It also keeps the
 * names, in the same order, in sectionTextList. That list is rebuilt on every getList call and is
 * read back through getSectionTextList.
 */
package com.alsavex.wenys.data.store;

import com.alsavex.wenys.data.pojo.Section;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 部门Store
 */
public class SectionStore extends Store{

	private static SectionStore instance = null;
	/**
	 * Names run parallel to the last getList result, so index i names section i. The list is empty
	 * until the first getList call.
	 */
	private List<CharSequence> sectionTextList = new ArrayList<CharSequence>();

	public static SectionStore getInstance() {

		if (instance == null) {
			instance = new SectionStore();
		}
		return instance;
	}

	public List<Section> getList() throws Exception {

		List<Section> sectionList = new ArrayList<Section>();
		// The list is replaced before loading, so a failed load leaves it empty rather than
		// holding stale names.
		sectionTextList = new ArrayList<CharSequence>();

		JSONArray array = new JSONObject(super.load()).optJSONArray("response");

		for (int i = 0, j = array.length(); i < j; i++) {

			JSONObject o = array.optJSONObject(i);
			Section section = new Section();

			section.setId(o.optLong("id"));
			section.setPid(o.optLong("pid"));
			section.setName(o.optString("name"));
			section.setRecommend(o.optBoolean("recommend"));
			section.setLevel(o.optLong("level"));
			sectionList.add(section);
			sectionTextList.add(section.getName());
		}
		return sectionList;
	}

	/**
	 * Returns the live list, not a copy, so the next getList call replaces it.
	 */
	public List<CharSequence> getSectionTextList() {
		
		return sectionTextList;
	}
}
