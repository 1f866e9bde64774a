/*
 * Feeds a ListView from a list of Question beans whose reference it keeps. Each row is a fresh
 * inflation of question_list_item. setQuestionList swaps the list. getQuestionList returns the
 * same list object, so SearchListAdapter's page can append to it.
 */
package com.alsavex.wenys.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavex.wenys.R;
import com.alsavex.wenys.data.pojo.Question;
import com.alsavex.wenys.util.HtmlFilter;
import com.alsavex.wenys.util.StringCutterUtil;

import java.util.List;

/**
 * Adapter for a list of questions: the title and the HTML-stripped content of each.
 */
public class QuestionListAdapter extends BaseAdapter {

	private Context context;
	private List<Question> questionList;

	public QuestionListAdapter(Context context, List<Question> questionList) {
		this.context = context;
		this.questionList = questionList;
	}

	@Override
	public int getCount() {
		// Reads the current list on every call, so appended rows count at once; the ListView
		// redraws only once it is notified.
		return questionList.size();
	}

	@Override
	public Object getItem(int position) {
		return questionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position; getItem returns the Question itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Question question = questionList.get(position);
		QuestionListHolder holder = new QuestionListHolder();
		convertView = LayoutInflater.from(this.context).inflate(
				R.layout.question_list_item, null);
		holder.titleTextView = (TextView) convertView
				.findViewById(R.id.titleTextView);
		holder.contentTextView = (TextView) convertView
				.findViewById(R.id.contentTextView);
		convertView.setTag(holder);

		// A 30-character title becomes its first 26 characters plus "...", 29 in all. A title of
		// 26 characters or fewer stays whole.
		holder.titleTextView.setText(StringCutterUtil.cutString(
				question.getTitle(), 26));
		holder.contentTextView.setText(StringCutterUtil.cutString(
				HtmlFilter.htmlToText(question.getContent()), 32));
		return convertView;
	}

	public void setQuestionList(List<Question> questionList) {
		this.questionList = questionList;
	}

	public List<Question> getQuestionList() {
		return questionList;
	}
}
