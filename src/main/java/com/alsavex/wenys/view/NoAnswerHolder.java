/*
 * Caches the no-answer row's three buttons and title view; NoAnswerAdapter stores it as the row's
 * tag.
 */
package com.alsavex.wenys.view;

import android.widget.Button;
import android.widget.TextView;

/** 没有搜索到答案时提示的适配器的视图holder。 */
public class NoAnswerHolder {
	public Button searchButton;
	public Button hotShowButton;
	public Button submitQuestionButton;
	public TextView questionTitleTextView;
}
