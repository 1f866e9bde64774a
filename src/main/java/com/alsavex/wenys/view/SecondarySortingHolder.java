/*
 * Caches a row's section label, question title and content text views.
 */
package com.alsavex.wenys.view;

import android.widget.TextView;

public class SecondarySortingHolder {

	public TextView sectionNameTextView;
	public TextView questionTitleTextView;
	public TextView questionContentTextView;

}
