/*
 * Caches the section name text view of one sorting row.
 */
package com.alsavex.wenys.view;

import android.widget.TextView;

/** 分类界面的适配器的holder。 */
public class SortingHolder {
	public TextView sectionTextView;
}
