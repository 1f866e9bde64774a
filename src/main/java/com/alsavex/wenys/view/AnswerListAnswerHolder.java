/*
 * Holds the views of one answer row. AnswerListAnswerAdapter.getView fills it and stores it as the
 * row's tag, and extendBar is the hidden SMS, copy and report bar.
 */
package com.alsavex.wenys.view;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AnswerListAnswerHolder {
	
	public LinearLayout answerContentLayout;
	public RelativeLayout extendBar;
	public Button sendSMSButton;
	public Button copyButton;
	public Button reportButton;	
	public ImageView answerImage;
	public TextView answerTypeTextView;    
	public Button usefulButton;
	public TextView answerContentTextView;
	public TextView answerTimeTextView;

}
