/*
 * Supplies a ListView with one row per Answer, showing the related question's title and the answer
 * text with HTML stripped, each passed through StringCutterUtil.cutString with its own limit. For
 * answers with a nonzero id, both strings get label prefixes from string resources. A remind icon
 * and a count appear when either remind number is nonzero. The list is held by reference and can
 * be swapped with setAnswerList.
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
import com.alsavex.wenys.data.pojo.Answer;
import com.alsavex.wenys.util.HtmlFilter;
import com.alsavex.wenys.util.StringCutterUtil;

import java.util.List;

public class MyAnswerListAdapter extends BaseAdapter {

	private Context context;
	private List<Answer> answerList;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            这个listview所在的Activity
	 * @param answerList
	 *            这个listview所包含元素的list
	 */
	public MyAnswerListAdapter(Context context, List<Answer> answerList) {
		this.context = context;
		this.answerList = answerList;
	}

	/**
	 * 返回这个listview的项目的总数
	 */
	@Override
	public int getCount() {
		return answerList.size();
	}

	@Override
	public Object getItem(int position) {
		return answerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are list positions, not answer ids, so an id changes when the list is reordered
		// or replaced.
		return position;
	}

	/**
	 * 根据position得到界面项目的视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Answer answer = answerList.get(position);

		MyAnswerListHolder holder = new MyAnswerListHolder();
		// A new row is inflated on every call, so the holder put in the tag is not read back here
		// and every view starts in the layout's initial state.
		convertView = LayoutInflater.from(this.context).inflate(
				R.layout.my_answer_list_item, null);
		holder.titleTextView = (TextView) convertView
				.findViewById(R.id.titleTextView);
		holder.contentTextView = (TextView) convertView
				.findViewById(R.id.contentTextView);
		holder.usefulRemindNumberView = (TextView) convertView
				.findViewById(R.id.usefulRemindNumberView);

		holder.goodImage = (ImageView) convertView
				.findViewById(R.id.goodImage);

		String titleTextViewString = answer.getQuestion().getTitle();
		String contentTextViewString = HtmlFilter.htmlToText(
				answer.getContent());

		// An id of 0 skips both prefixes; e.g. id 7 yields the question label resource followed by
		// the title, which is then cut with the limit 32.
		if (answer.getId() != 0L) {
			titleTextViewString = context
					.getString(R.string.useCenter_question)
					+ titleTextViewString;
			contentTextViewString = context
					.getString(R.string.useCenter_answer)
					+ contentTextViewString;
		}
		holder.titleTextView.setText(StringCutterUtil
				.cutString(titleTextViewString, 32));
		holder.contentTextView.setText(StringCutterUtil
				.cutString(contentTextViewString, 34));

		// 有提醒数量时，显示提醒图像并更新数量
		if (answer.getUsefulRemindNumber() != 0L
				|| answer.getUnUsefulRemindNumber() != 0L) {
			holder.goodImage.setVisibility(ImageView.VISIBLE);
			holder.usefulRemindNumberView.setVisibility(ImageView.VISIBLE);

			// Only the useful count is printed, e.g. 3 gives "[3]", though this branch is also
			// entered when only the unuseful count is nonzero, which then shows "[0]".
			holder.usefulRemindNumberView.setText("["
					+ answer.getUsefulRemindNumber() + "]");

		}

		convertView.setTag(holder);

		return convertView;
	}

	public void setAnswerList(List<Answer> answerList) {
		this.answerList = answerList;
	}

	public List<Answer> getAnswerList() {
		return answerList;
	}
}
