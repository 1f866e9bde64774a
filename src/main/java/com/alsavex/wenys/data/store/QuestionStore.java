/*
 * Loads questions through Store.load. getList reads an array directly under "response", and search
 * reads the array under "response"."matches". Both pass that array to the private
 * getList(JSONArray), so both produce the same mapping. get maps a single "response" object with
 * the same fields except the remind count. Timestamps become milliseconds and "\r" is stripped
 * from the title and content.
 */
package com.alsavex.wenys.data.store;

import com.alsavex.wenys.data.pojo.Question;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问题Store
 */
public class QuestionStore extends Store {

	private static QuestionStore instance = null;

	public static QuestionStore getInstance() {

		if (instance == null) {
			instance = new QuestionStore();
		}
		return instance;
	}

	public List<Question> getList() throws Exception {

		JSONArray array = new JSONObject(super.load()).optJSONArray("response");

		return getList(array);
	}
	
	public List<Question> search() throws Exception {

		// Search results are one level deeper, as the "matches" array inside the "response"
		// object.
		JSONArray array = new JSONObject(super.load()).optJSONObject("response").optJSONArray("matches");

		return getList(array);
	}

	/**
	 * This is the one mapping shared by getList() and search(). Elements are added in array order.
	 */
	private List<Question> getList(JSONArray array) throws Exception {

		List<Question> questionList = new ArrayList<Question>();

		for (int i = 0, j = array.length(); i < j; i++) {

			JSONObject o = array.optJSONObject(i);
			Question question = new Question();

			question.setId(o.optLong("id"));
			question.setTitle(o.optString("title").replace("\r", ""));
			question.setContent(o.optString("content").replace("\r", ""));
			question.setUserId(o.optLong("user_id"));
			question.setUserName(o.optString("username"));
			// keshi_1, keshi_2 and keshi_3 map to section1, section2 and section3 in that order.
			question.setSection1(o.optLong("keshi_1"));
			question.setSection2(o.optLong("keshi_2"));
			question.setSection3(o.optLong("keshi_3"));
			// optBoolean gives true only for JSON true or the string "true" (any case). A numeric
			// 1, or a missing key, gives false.
			question.setSex(o.optBoolean("sex"));
			question.setAge(o.optLong("age"));
			question.setHistory(o.optBoolean("history"));
			question.setStatus(o.optBoolean("status"));
			question.setRecommend(o.optBoolean("recommend"));
			question.setHits(o.optLong("hits"));
			question.setTable(o.optLong("table"));
			question.setSource(o.optString("source"));
			question.setCreated(o.optLong("created") * 1000);
			question.setUpdated(o.optLong("updated") * 1000);
			question.setSimCode(o.optString("simcode"));
			// Only list and search results carry the "remind" count. Questions from get() keep the
			// default.
			question.setAnswerRemind(o.optLong("remind"));
			questionList.add(question);
		}
		return questionList;
	}
	
	/**
	 * This is the single-question variant. Its field mapping matches getList(JSONArray) except
	 * that it skips "remind".
	 */
	public Question get() throws Exception {

		JSONObject o = new JSONObject(super.load()).optJSONObject("response");
		Question question = new Question();

		question.setId(o.optLong("id"));
		question.setTitle(o.optString("title").replace("\r", ""));
		question.setContent(o.optString("content").replace("\r", ""));
		question.setUserId(o.optLong("user_id"));
		question.setUserName(o.optString("username"));
		question.setSection1(o.optLong("keshi_1"));
		question.setSection2(o.optLong("keshi_2"));
		question.setSection3(o.optLong("keshi_3"));
		question.setSex(o.optBoolean("sex"));
		question.setAge(o.optLong("age"));
		question.setHistory(o.optBoolean("history"));
		question.setStatus(o.optBoolean("status"));
		question.setRecommend(o.optBoolean("recommend"));
		question.setHits(o.optLong("hits"));
		question.setTable(o.optLong("table"));
		question.setSource(o.optString("source"));
		question.setCreated(o.optLong("created") * 1000);
		question.setUpdated(o.optLong("updated") * 1000);
		question.setSimCode(o.optString("simcode"));
		
		return question;
	}
}
