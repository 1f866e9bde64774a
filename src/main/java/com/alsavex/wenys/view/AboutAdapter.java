/*
 * A list adapter with exactly one row, inflated from the layout given to the constructor. The
 * public constructor uses the about layout, and ThanksAdapter calls the protected one with its own
 * layout.
 */
package com.alsavex.wenys.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alsavex.wenys.R;

/**
 * The one row of the about page; ThanksAdapter shows its own row the same way.
 */
public class AboutAdapter extends BaseAdapter {

	private Context context;
	private int layout;

	public AboutAdapter(Context context) {
		this(context, R.layout.about_item);
	}

	protected AboutAdapter(Context context, int layout) {
		this.context = context;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// No data stands behind the single row, so there is no item to return.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return LayoutInflater.from(this.context).inflate(layout, null);
	}
}
