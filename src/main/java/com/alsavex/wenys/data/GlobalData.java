/*
 * Holds shared lists of sections, questions, notices and hot searches in one lazily created
 * instance. clean drops that instance, so the next getInstance builds a new one whose lists start
 * null.
 */
package com.alsavex.wenys.data;

import com.alsavex.wenys.data.pojo.KeyWord;
import com.alsavex.wenys.data.pojo.Notice;
import com.alsavex.wenys.data.pojo.Question;
import com.alsavex.wenys.data.pojo.Section;

import java.util.List;

public class GlobalData {
	private static GlobalData instance;

	public List<Section> sectionList;

	public List<Question> hotQuestionList;

	public List<Question> favoriteQuestionList;

	public List<Notice> noticeList;

	public List<KeyWord> hotSearchList;

	public static GlobalData getInstance() {
		if (instance == null) {
			instance = new GlobalData();
		}
		return instance;
	}

	public static void clean() {
		instance = null;
	}
}
