/*
 * Lets the user write an answer to one question and submit it. Submit checks the text length, then
 * saves through Api on a worker thread along with the device SIM code. On a nonzero answer id it
 * returns result code 1 with isSuccess and answerId extras and closes; the back button returns -1
 * instead.
 */
package com.alsavex.wenys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alsavex.framework.activity.Activity;
import com.alsavex.framework.data.BaseInfo;
import com.alsavex.wenys.Api;
import com.alsavex.wenys.R;

public class AnswerActivity extends Activity implements View.OnClickListener {
	private EditText answerContentText;
	private Button submitButton;
	private Button backButton;
	private long questionId;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer);
        answerContentText = (EditText)findViewById(R.id.answerContentText);
        submitButton = (Button)findViewById(R.id.submitButton);
        backButton = (Button)findViewById(R.id.backButton);
        
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        
        Intent intent = getIntent();
        // The caller must put questionId as a Long extra; the cast unboxes it, so a missing extra
        // throws here.
        questionId = (Long)intent.getSerializableExtra("questionId");
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.submitButton:
				submit();
				break;
			case R.id.backButton:
				setResult(-1);
				finish();
				break;
		}
	}
	public void submit(){
		try{
			// Disabled first so repeated taps cannot start a second save while one is running.
			submitButton.setEnabled(false);
			final String content = ""+answerContentText.getText();
			// Text under five characters, such as "abcd", is rejected before any network call.
			if(content.length()<5){
				Toast.makeText(this, R.string.toast_answerSubmitFailure, Toast.LENGTH_SHORT).show();
				submitButton.setEnabled(true);
				return;
			}
			// The save runs on a worker thread and its result is shown on the UI thread.
			new Thread(new Runnable() {
				public void run() {
					// Stays 0 when saveAnswer throws, and 0 is treated as failure below, so the
					// screen stays open.
					long id = 0;
					try {
						id = Api.saveAnswer(questionId, content, BaseInfo.getSimCode(AnswerActivity.this));
					} catch (Exception e) {
						showTimeout();
					}
					final long answerId = id;
					runOnUiThread(new Runnable() {
						public void run() {
							if(answerId!=0){
								Intent intent = new Intent();
								intent.putExtra("isSuccess", true);
								intent.putExtra("answerId", answerId);
								setResult(1, intent);
								Toast.makeText(AnswerActivity.this, R.string.toast_answerSuccess, Toast.LENGTH_SHORT).show();
								onBack();
							}
							// Re-enabled on every path, including after an exception.
							submitButton.setEnabled(true);
						}
					});
				}
			}).start();
		}catch(Exception e){
			super.showTimeout();
			submitButton.setEnabled(true);
		}
	}

	@Override
	public void onBack() {
		finish();
	}
}
