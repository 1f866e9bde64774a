/*
 * Supplies a ListView with one row per Question, showing the title cut with a limit of 24 and the
 * content, converted from HTML to text, cut with a limit of 38. When the question's answer remind
 * number is nonzero, a message icon and the bracketed count are made visible. Rows are inflated
 * fresh on every call. The backing list is held by reference, so setQuestionList swaps it without
 * copying.
 */
package com.alsavex.wenys.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavex.wenys.R;
import com.alsavex.wenys.data.pojo.Question;
import com.alsavex.wenys.util.HtmlFilter;
import com.alsavex.wenys.util.StringCutterUtil;

import java.util.List;

public class MyQuestionListAdapter extends BaseAdapter {

	private Context context;
	private List<Question> questionList;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            这个listview所在的Activity
	 * @param questionList
	 *            这个listview所包含元素的list
	 */
	public MyQuestionListAdapter(Context context, List<Question> questionList) {
		this.context = context;
		this.questionList = questionList;
	}

	/**
	 * 返回这个listview的项目的总数
	 */
	@Override
	public int getCount() {
		return questionList.size();
	}

	@Override
	public Object getItem(int position) {
		return questionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not identify a question once the list changes.
		return position;
	}

	/**
	 * 根据position得到界面项目的视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Question question = questionList.get(position);
		MyQuestionListHolder holder = new MyQuestionListHolder();
		convertView = LayoutInflater.from(this.context).inflate(
				R.layout.my_question_list_item, null);
		holder.titleTextView = (TextView) convertView
				.findViewById(R.id.titleTextView);
		holder.contentTextView = (TextView) convertView
				.findViewById(R.id.contentTextView);
		holder.answerRemindNumberView = (TextView) convertView
				.findViewById(R.id.answerRemindNumberView);
		holder.messageImage = (ImageView) convertView
				.findViewById(R.id.messageImage);

		holder.titleTextView.setText(StringCutterUtil.cutString(
				question.getTitle(), 24));
		// HTML is stripped before cutting, so the limit is applied to the plain text rather than
		// to the markup.
		String plainText = HtmlFilter.htmlToText(question.getContent());
		holder.contentTextView.setText(StringCutterUtil.cutString(plainText, 38));

		// 有回答提醒时，显示提醒图像并更新数量
		if (question.getAnswerRemind() != 0L) {
			holder.messageImage.setVisibility(ImageView.VISIBLE);
			holder.answerRemindNumberView.setVisibility(ImageView.VISIBLE);
			// E.g. a remind number of 2 shows "[2]"; with zero nothing is set, leaving the icon
			// and count as the freshly inflated layout defines them.
			holder.answerRemindNumberView.setText("["
					+ question.getAnswerRemind() + "]");
		}
		convertView.setTag(holder);
		return convertView;
	}

	public void setQuestionList(List<Question> questionList) {
		this.questionList = questionList;
	}

	public List<Question> getQuestionList() {
		return questionList;
	}
}
