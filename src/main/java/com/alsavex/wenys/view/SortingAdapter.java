/*
 * Binds each Section's name to a row of the sorting layout, reusing recycled row views through
 * their tag holder. Besides setting the text, it sets each bound TextView's id to its row
 * position.
 */
package com.alsavex.wenys.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavex.wenys.R;
import com.alsavex.wenys.data.pojo.Section;

import java.util.List;

/**
 * 分类界面的适配器。
 * 
 */
public class SortingAdapter extends BaseAdapter {

	/**
	 * Holds the section bound most recently by getView, overwritten on every call.
	 */
	private Section section;
	private Context context;
	private List<Section> sectionList;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            这个listview所在的Activity
	 * @param sectionList
	 *            这个listview所包含元素的list
	 */
	public SortingAdapter(Context context, List<Section> sectionList) {
		this.context = context;
		this.sectionList = sectionList;
	}

	@Override
	public int getCount() {
		return sectionList.size();
	}

	@Override
	public Object getItem(int position) {
		return sectionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		section = sectionList.get(position);
		SortingHolder holder;
		if (convertView == null) {
			holder = new SortingHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.sorting_item, null);
			holder.sectionTextView = (TextView) convertView
					.findViewById(R.id.sectionButton);

			convertView.setTag(holder);
		} else {
			holder = (SortingHolder) convertView.getTag();
		}
		holder.sectionTextView.setText(section.getName());
		// E.g. the third row's view gets id 2; a reused row still reaches this view through its
		// holder, since findViewById with the layout id would no longer match it.
		holder.sectionTextView.setId(position);
		return convertView;
	}

	public void setSectionList(List<Section> sectionList) {
		this.sectionList = sectionList;
	}

}
