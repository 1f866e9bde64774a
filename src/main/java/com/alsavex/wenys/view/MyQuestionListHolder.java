/*
 * Caches one question row's icon, title, content and remind-count views for MyQuestionListAdapter.
 */
package com.alsavex.wenys.view;

import android.widget.ImageView;
import android.widget.TextView;

public class MyQuestionListHolder {
	public ImageView messageImage;
	public TextView titleTextView;
	public TextView contentTextView;
	public TextView answerRemindNumberView;
}
