/*
 * Loads reminder counts for the caller. getList flattens two JSON maps into Remind entries: "que"
 * maps question ids to counts, and "use" maps answer ids to [useful, unuseful] pairs.
 * getMessageNumber totals a list it is given. getFrequency reads a bare number from "response".
 */
package com.alsavex.wenys.data.store;

import com.alsavex.wenys.data.pojo.Remind;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemindStore extends Store {

	private static RemindStore instance = null;

	public static RemindStore getInstance() {

		if (instance == null) {
			instance = new RemindStore();
		}
		return instance;
	}
	
	public List<Remind> getList() throws Exception {
		List<Remind> remindList = new ArrayList<Remind>();
		JSONObject response = new JSONObject(super.load()).optJSONObject("response");
		// A missing "response" object gives an empty list rather than an error.
		if(response != null){
			// Once "response" exists, it must contain a "que" object.
			JSONObject o_que = response.optJSONObject("que");
			Iterator it_que = o_que.keys();
			while(it_que.hasNext()) {
				// Keys are ids in string form and are parsed with Long.valueOf. A key that is not
				// a number throws NumberFormatException.
				String key =  it_que.next() + "";
				Long value = o_que.optLong(key);
				Remind remind = new Remind();
				remind.setNum(value);
				remind.setQuestionId(Long.valueOf(key));
				remind.setUseful(false);
				remindList.add(remind);
			}
			JSONObject o_use = response.optJSONObject("use");
			// Without "use", only the question entries are returned.
			if(o_use == null)
				return remindList;
			Iterator it_use = o_use.keys();
			while(it_use.hasNext()){
				String key =  it_use.next() + "";
				JSONArray array = o_use.optJSONArray(key);
				Remind remind = new Remind();
				// Element 0 is the useful count and element 1 is the unuseful count. Each is
				// parsed from its string form, so numbers and numeric strings both work.
				remind.setUsefulNumber(Long.valueOf(array.get(0) + ""));
				remind.setUnUsefulNumber(Long.valueOf(array.get(1) + ""));
				remind.setAnswerId(Long.valueOf(key));
				remind.setUseful(true);
				remindList.add(remind);
			}
			return remindList;
		}
		
		return new ArrayList<Remind>();
	}
	
	/**
	 * Here "response" is the number itself. optLong gives 0 when it is absent or not numeric.
	 */
	public long getFrequency() throws Exception {
		JSONObject response = new JSONObject(super.load());
		return response.optLong("response");
	}
	
	/**
	 * Makes no request, it only sums the given list. For example, que {"5":2} and use {"9":[3,1]}
	 * give 2 + 3 + 1 + 0 = 6.
	 */
	public long getMessageNumber(List<Remind> remindList) throws Exception{
		long messageNumber = 0;
		for(Remind remind : remindList){
			if(remind.isUseful()){
				messageNumber += remind.getUsefulNumber();
				messageNumber += remind.getUnUsefulNumber();
			}
			messageNumber += remind.getNum();
		}
		return messageNumber;
	}
}
