/*
 * Supplies a ListView with question rows that all belong to one Section. Each row shows the
 * section name in brackets, the title cut with a limit of 26 and the HTML-stripped content cut
 * with a limit of 32. The list and the section are held by reference and can be replaced
 * independently through the setters. The new values are used on the next getView call.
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
import com.alsavex.wenys.data.pojo.Section;
import com.alsavex.wenys.util.HtmlFilter;
import com.alsavex.wenys.util.StringCutterUtil;

import java.util.List;

public class SecondarySortingAdapter extends BaseAdapter {

	private Context context;
	private List<Question> questionList;
	private Section section;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            这个listview所在的Activity
	 * @param questionList
	 *            这个listview所包含元素的list
	 * @param section
	 *            这个list所属的section
	 */
	public SecondarySortingAdapter(Context context,
			List<Question> questionList, Section section) {
		this.context = context;
		this.questionList = questionList;
		this.section = section;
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
		// Ids are list positions, not question ids.
		return position;
	}

	/**
	 * 根据position得到界面项目的视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Question question = questionList.get(position);
		SecondarySortingHolder holder = new SecondarySortingHolder();
		convertView = LayoutInflater.from(this.context).inflate(
				R.layout.secondary_sorting_item, null);
		holder.sectionNameTextView = (TextView) convertView
				.findViewById(R.id.sectionNameTextView);
		holder.questionTitleTextView = (TextView) convertView
				.findViewById(R.id.questionTitleTextView);
		holder.questionContentTextView = (TextView) convertView
				.findViewById(R.id.questionContentTextView);

		// The holder is tagged on a newly inflated view each time; convertView is not reused here.
		convertView.setTag(holder);

		// Every row shows the same label, e.g. a section named Skin appears as "[Skin]"; a null
		// section throws NullPointerException here.
		holder.sectionNameTextView.setText("[" + this.section.getName() + "]");
		holder.questionTitleTextView.setText(StringCutterUtil.cutString(
				question.getTitle(),26));
		holder.questionContentTextView.setText(StringCutterUtil.cutString(
				HtmlFilter.htmlToText(question.getContent()), 32));
		return convertView;
	}

	public void setQuestionList(List<Question> questionList) {
		this.questionList = questionList;
	}

	public List<Question> getQuestionList() {
		return this.questionList;
	}

	public void setSection(Section section) {
		// Rows already drawn keep the old label until getView binds them again.
		this.section = section;
	}
}
