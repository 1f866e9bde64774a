/*
 * Plain field holder for a question row's title, content and time views, its expand button and
 * expandedRow.
 */
package com.alsavex.wenys.view;

import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

public class AnswerListQuestionHolder {
	
	public TextView questionTitleTextView;  
	public TextView questionContentTextView;
	public Button expandButton;
	public TextView questionTimeTextView;
	public TableRow expandedRow;
	
}
