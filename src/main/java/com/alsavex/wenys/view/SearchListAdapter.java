package com.alsavex.wenys.view;

import android.content.Context;

import com.alsavex.wenys.data.pojo.Question;

import java.util.ArrayList;

/**
 * The question list of the search page; it starts empty and the page appends to it.
 */
public class SearchListAdapter extends QuestionListAdapter {

	public SearchListAdapter(Context context) {
		// A mutable empty ArrayList, so the page can append results through getQuestionList.
		super(context, new ArrayList<Question>());
	}
}
