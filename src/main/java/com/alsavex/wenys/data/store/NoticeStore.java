/*
 * Loads notices from the "response" array. Each element is mapped to a Notice with its title,
 * link, colour and display window. Start and end times are converted to milliseconds, and elements
 * keep their response order.
 */
package com.alsavex.wenys.data.store;

import com.alsavex.wenys.data.pojo.Notice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公告Store
 */
public class NoticeStore extends Store {

	private static NoticeStore instance = null;

	public static NoticeStore getInstance() {

		if (instance == null) {
			instance = new NoticeStore();
		}
		return instance;
	}

	public List<Notice> getList() throws Exception {

		List<Notice> noticeList = new ArrayList<Notice>();
		JSONArray array = new JSONObject(super.load()).optJSONArray("response");

		for (int i = 0, j = array.length(); i < j; i++) {

			JSONObject o = array.optJSONObject(i);
			Notice notice = new Notice();

			notice.setId(o.optLong("id"));
			notice.setTitle(o.optString("title"));
			notice.setLink(o.optString("link"));
			// starttime and endtime arrive in seconds and are multiplied by 1000. An absent field
			// becomes 0.
			notice.setStartTime(o.optLong("starttime") * 1000);
			notice.setEndTime(o.optLong("endtime") * 1000);
			notice.setColor(o.optString("color"));
			noticeList.add(notice);
		}
		return noticeList;
	}

}
