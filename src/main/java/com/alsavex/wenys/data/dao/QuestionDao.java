/*
 * Stores and reads questions in the question table, partitioned by a type column. Times are held
 * in milliseconds in Question and in whole seconds in the table, so save divides by 1000 and
 * getList multiplies back.
 */
package com.alsavex.wenys.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alsavex.wenys.data.pojo.Question;

import java.util.ArrayList;
import java.util.List;

public class QuestionDao extends Dao {

	private static final String QUESTION = "question";

	public static final String API_GETHOTQUESTIONLIST = "getHotQuestionList";

	public static final String API_GETFAVORITEQUESTIONLIST = "getFavoriteQuestionList";

	public QuestionDao(Context context) {
		super(context);
		db.setTableName(QUESTION);
	}

	/**
	 * Column indexes follow the projection order, so reordering the array needs matching getter
	 * changes. recommend counts as true only when the stored value is 1.
	 */
	public List<Question> getList(int type) {
		List<Question> questionList = new ArrayList<Question>();

		Cursor c = db.query(new String[] { "id", "title", "content",
				"username", "keshi_1", "keshi_2", "recommend", "created",
				"updated", "type" }, "type = ?",
				new String[] { type + "" }, null, null, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Question q = new Question();
			q.setId(c.getLong(0));
			q.setTitle(c.getString(1));
			q.setContent(c.getString(2));
			q.setUserName(c.getString(3));
			q.setSection1(c.getLong(4));
			q.setSection2(c.getLong(5));
			q.setRecommend(toBoolean(c.getInt(6)));
			q.setCreated(c.getLong(7) * 1000);
			q.setUpdated(c.getLong(8) * 1000);
			q.setType(c.getInt(9));
			questionList.add(q);
			c.moveToNext();
		}
		c.close();
		return questionList;
	}

	/**
	 * Every row is stored with the type argument. Times lose their sub-second part: updated 1500
	 * ms is stored as 1 and read back by getList as 1000.
	 */
	public void save(List<Question> qList, int type) {
		List<ContentValues> cvList = new ArrayList<ContentValues>();
		for (Question q : qList) {
			ContentValues cv = new ContentValues();
			cv.put("id", q.getId());
			cv.put("title", q.getTitle());
			cv.put("content", q.getContent());
			cv.put("username", q.getUserName());
			cv.put("keshi_1", q.getSection1());
			cv.put("keshi_2", q.getSection2());
			cv.put("recommend", q.isRecommend());
			cv.put("created", q.getCreated() / 1000);
			cv.put("updated", q.getUpdated() / 1000);
			cv.put("type", type);
			cvList.add(cv);
		}
		db.insert(cvList);
	}

	/**
	 * Looks up the ids of the given type, then deletes each row through the helper by id and type,
	 * one call per row.
	 */
	public void deleteAll(int type) {
		Cursor c = db.query(new String[] { "id" },
				"type = ?", new String[] { type+""}, null, null, null);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			db.delete(c.getInt(0), type);
			c.moveToNext();
		}
		c.close();
	}

}
