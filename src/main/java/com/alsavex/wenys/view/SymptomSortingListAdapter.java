/*
 * Supplies a ListView with one row per Symptom, showing only its name. It inflates the same
 * sickness_sorting_item layout and sortingTypeView as SicknessSortingListAdapter, so both lists
 * share one row design. The list is held by reference and replaced with setSymptomList.
 */
package com.alsavex.wenys.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavex.wenys.R;
import com.alsavex.wenys.data.pojo.Symptom;

import java.util.List;

public class SymptomSortingListAdapter extends BaseAdapter {

	private Context context;
	private List<Symptom> symptomList;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            这个listview所在的Activity
	 * @param symptomList
	 *            这个listview所包含元素的list
	 */
	public SymptomSortingListAdapter(Context context,
			List<Symptom> symptomList) {
		this.context = context;
		this.symptomList = symptomList;
	}

	/**
	 * 返回这个listview的项目的总数
	 */
	@Override
	public int getCount() {
		return symptomList.size();
	}

	@Override
	public Object getItem(int position) {
		return symptomList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the current list, not symptom ids.
		return position;
	}

	/**
	 * 根据position得到界面项目的视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Positions come from the ListView within getCount; a position outside the list throws
		// from List.get.
		Symptom symptom = symptomList.get(position);
		SymptomSortingListHolder holder = new SymptomSortingListHolder();
		convertView = LayoutInflater.from(this.context).inflate(
				R.layout.sickness_sorting_item, null);
		holder.symptomNameView = (TextView) convertView
				.findViewById(R.id.sortingTypeView);

		// The holder is stored, but each call inflates anew, so the tag is not read back.
		convertView.setTag(holder);

		holder.symptomNameView.setText(symptom.getName());

		return convertView;
	}

	public void setSymptomList(List<Symptom> symptomList) {
		this.symptomList = symptomList;
	}

	public List<Symptom> getSymptomList() {
		return this.symptomList;
	}

}
