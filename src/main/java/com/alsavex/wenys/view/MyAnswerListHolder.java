/*
 * Groups one answer row's views; MyAnswerListAdapter fills the title, content, useful-count and
 * good-image fields, then tags the row with it.
 */
package com.alsavex.wenys.view;

import android.widget.ImageView;
import android.widget.TextView;

public class MyAnswerListHolder {

	public TextView titleTextView;
	public TextView contentTextView;

	public TextView usefulRemindNumberView;
	public TextView unusefulRemindNumberView;

	public ImageView goodImage;
	public ImageView worseImage;

}
