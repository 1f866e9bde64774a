/*
 * Supplies a ListView with one row per Sickness, showing only its name in the sortingTypeView of
 * the sickness_sorting_item layout. Each call inflates a new row and tags it with a holder. The
 * list is held by reference and replaced through setSicknessList.
 */
package com.alsavex.wenys.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavex.wenys.R;
import com.alsavex.wenys.data.pojo.Sickness;

import java.util.List;

public class SicknessSortingListAdapter extends BaseAdapter {

	private Context context;
	private List<Sickness> sicknessList;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            这个listview所在的Activity
	 * @param sicknessList
	 *            这个listview所包含元素的list
	 */
	public SicknessSortingListAdapter(Context context,
			List<Sickness> sicknessList) {
		this.context = context;
		this.sicknessList = sicknessList;
	}

	/**
	 * 返回这个listview的项目的总数
	 */
	@Override
	public int getCount() {
		return sicknessList.size();
	}

	@Override
	public Object getItem(int position) {
		return sicknessList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the current list.
		return position;
	}

	/**
	 * 根据position得到界面项目的视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// An empty list gives a count of 0, so no row is requested; a position outside the list
		// throws from List.get.
		Sickness sickness = sicknessList.get(position);
		SicknessSortingListHolder holder = new SicknessSortingListHolder();
		convertView = LayoutInflater.from(this.context).inflate(
				R.layout.sickness_sorting_item, null);
		// The view id differs from the holder field name; the same layout and id also serve
		// SymptomSortingListAdapter.
		holder.sicknessNameView = (TextView) convertView
				.findViewById(R.id.sortingTypeView);

		convertView.setTag(holder);

		holder.sicknessNameView.setText(sickness.getName());

		return convertView;
	}

	public void setSicknessList(List<Sickness> sicknessList) {
		this.sicknessList = sicknessList;
	}

	public List<Sickness> getSicknessList() {
		return this.sicknessList;
	}

}
