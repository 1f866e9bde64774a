/*
 * Adapter for a fixed list of three sorting-type titles, read from string resources when it is
 * built: sickness, symptom and section. Each position also serves as that item's id.
 */
package com.alsavex.wenys.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavex.wenys.R;

public class ChoiceSortingListAdapter extends BaseAdapter {

    private Context context;

    private String[] sortingTypeList;

    public ChoiceSortingListAdapter(Context context) {
	this.context = context;
	sortingTypeList = new String[] {
		context.getString(R.string.sicknessSorting_title),
		context.getString(R.string.symptomSorting_title),
		context.getString(R.string.sectionSorting_title)
	};
    }

    public int getCount() {
	return sortingTypeList.length;
    }

    public Object getItem(int position) {
	return sortingTypeList[position];
    }

    public long getItemId(int position) {
	return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
	String sortingType = sortingTypeList[position];
	ChoiceSortingListHolder holder;
	View row;
	// Rows are recycled: a new row and holder are made only when convertView is null. Otherwise
	// the holder is read back from the tag, and only the text changes.
	if (convertView == null) {
	    holder = new ChoiceSortingListHolder();
	    row = LayoutInflater.from(context).inflate(R.layout.choice_sorting_item,null);	
	    holder.sortingTypeView = (TextView) row.findViewById(R.id.sortingTypeView);
	    row.setTag(holder);
	}else {
	    row=convertView;
	    holder=(ChoiceSortingListHolder)row.getTag();
	}
	holder.sortingTypeView.setText(sortingType);

	return row;
    }

}
