/*
 * Shows a single row for a search that found no answers: the searched title plus three buttons,
 * with the adapter itself as their click listener. The search button calls back into
 * NoAnswerActivity's onBack. The other two buttons open another activity and finish the current
 * one. Row views are reused through their tag, and the holder bound last is kept in a field.
 */
package com.alsavex.wenys.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alsavex.wenys.R;
import com.alsavex.wenys.activity.NoAnswerActivity;
import com.alsavex.wenys.activity.QuestionActivity;
import com.alsavex.wenys.activity.QuestionListActivity;

/**
 * 没有搜索到答案时提示的适配器。
 * 
 */
public class NoAnswerAdapter extends BaseAdapter implements
		android.view.View.OnClickListener {
	private Context context;
	private Activity activity;
	private NoAnswerHolder holder;
	private String questionTitle;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            这个listview所在的Activity
	 */
	public NoAnswerAdapter(Context context, String questionTitle) {
		this.context = context;
		this.questionTitle = questionTitle;
		// Precondition: context must be a NoAnswerActivity, otherwise this cast throws
		// ClassCastException when the adapter is built.
		activity = (NoAnswerActivity) context;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// There is no backing data; the single row only reflects questionTitle.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Listeners are attached only when the row is first inflated; a reused view already
		// carries them and its holder.
		if (convertView == null) {
			holder = new NoAnswerHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.no_answer_item, null);

			holder.searchButton = (Button) convertView
					.findViewById(R.id.searchButton);
			holder.hotShowButton = (Button) convertView
					.findViewById(R.id.hotShowButton);
			holder.submitQuestionButton = (Button) convertView
					.findViewById(R.id.submitQuestionButton);
			holder.questionTitleTextView = (TextView) convertView
					.findViewById(R.id.questionTitleTextView);

			holder.searchButton.setOnClickListener(this);
			holder.hotShowButton.setOnClickListener(this);
			holder.submitQuestionButton.setOnClickListener(this);

			convertView.setTag(holder);
		} else {
			holder = (NoAnswerHolder) convertView.getTag();
		}

		holder.questionTitleTextView.setText(questionTitle);

		return convertView;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.searchButton:
			((NoAnswerActivity) activity).onBack();
			break;
		case R.id.submitQuestionButton:
			toQuestionActivity();
			break;
		case R.id.hotShowButton:
			toQuestionListActivity();
			break;
		}

	}

	public void toQuestionListActivity() {
		Intent intent = new Intent(context, QuestionListActivity.class);
		intent.putExtra("questionSource", 1);
		context.startActivity(intent);
		// The current activity is finished after the next one starts, so going back skips the
		// no-answer screen.
		activity.finish();
	}

	public void toQuestionActivity() {
		Intent intent = new Intent(context, QuestionActivity.class);
		intent.putExtra("questionTitle",questionTitle);
		context.startActivity(intent);
		activity.finish();
	}

}
