/*
 * Pairs the title and content text views of a question list row.
 */
package com.alsavex.wenys.view;

import android.widget.TextView;

public class QuestionListHolder {

	public TextView titleTextView;
	public TextView contentTextView;

}
