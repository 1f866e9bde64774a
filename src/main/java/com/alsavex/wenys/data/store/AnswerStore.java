/*
 * Fetches answers through Store.load and maps the "response" JSON into Answer objects. getList
 * handles an array of answers and get handles a single object. Callers must set the request
 * parameters with setParamsName/setParamsValue on the same thread first. Both methods convert
 * second timestamps to milliseconds and strip carriage returns from the content.
 */
package com.alsavex.wenys.data.store;

import com.alsavex.wenys.data.pojo.Answer;
import com.alsavex.wenys.data.pojo.Question;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerStore extends Store {

	/**
	 * One lazily created instance is shared by every caller of getInstance.
	 */
	private static AnswerStore instance = null;

	public static AnswerStore getInstance() {

		if (instance == null) {
			instance = new AnswerStore();
		}
		return instance;
	}

	public List<Answer> getList() throws Exception {

		List<Answer> answerList = new ArrayList<Answer>();
		JSONArray array = new JSONObject(super.load()).optJSONArray("response");

		for (int i = 0, j = array.length(); i < j; i++) {

			JSONObject item = array.optJSONObject(i);
			Answer answer = new Answer();

			answer.setId(item.optLong("id"));
			answer.setQuestionId(item.optLong("que_id"));
			answer.setBest(item.optLong("best"));
			answer.setUseful(item.optLong("useful"));
			answer.setUseless(item.optLong("useless"));
			// Removing "\r" turns CRLF line breaks into plain LF, so "a\r\nb" is stored as "a\nb".
			answer.setContent(item.optString("content").replace("\r", ""));
			answer.setUserId(item.optLong("user_id"));
			answer.setUserName(item.optString("username"));
			answer.setUserType(item.optLong("user_type"));
			// The seconds are scaled to milliseconds. A missing field gives 0.
			answer.setCreated(item.optLong("created") * 1000);
			answer.setUpdated(item.optLong("updated") * 1000);
			answer.setSimCode(item.optString("simcode"));
			// "remind" is optional. When present, it must have at least two elements. Each element
			// is turned into a string and then parsed, so both [3,1] and ["3","1"] give useful 3
			// and unuseful 1.
			JSONArray arr = item.optJSONArray("remind");
			if (arr != null) {
				answer.setUsefulRemindNumber(Long.valueOf("" + arr.get(0)));
				answer.setUnUsefulRemindNumber(Long.valueOf("" + arr.get(1)));
				// The nested question is rebuilt from the que_* fields of the same item and reuses
				// que_id as its id.
				Question question = new Question();
				question.setId(item.optLong("que_id"));
				question.setTitle(item.optString("que_title"));
				question.setContent(item.optString("que_content"));
				question.setUserName(item.optString("que_username"));
				question.setCreated(item.optLong("que_created") * 1000);
				answer.setQuestion(question);
			}
			answerList.add(answer);
		}
		return answerList;
	}
	
	/**
	 * Reads "response" as a single object. Unlike getList, it does not read "remind" or the que_*
	 * fields.
	 */
	public Answer get() throws Exception {

		JSONObject json = new JSONObject(super.load()).optJSONObject("response");
		Answer answer = new Answer();
		answer.setId(json.optLong("id"));
		answer.setQuestionId(json.optLong("que_id"));
		answer.setBest(json.optLong("best"));
		answer.setUseful(json.optLong("useful"));
		answer.setUseless(json.optLong("useless"));
		answer.setContent(json.optString("content").replace("\r", ""));
		answer.setUserId(json.optLong("user_id"));
		answer.setUserName(json.optString("username"));
		answer.setUserType(json.optLong("user_type"));
		answer.setCreated(json.optLong("created") * 1000);
		answer.setUpdated(json.optLong("updated") * 1000);
		answer.setSimCode(json.optString("simcode"));
		return answer;
	}

}
