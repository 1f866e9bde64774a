/*
 * Collects feedback text and a contact phone number and sends them through Api.saveFeedBack on a
 * worker thread. A nonzero id shows a success toast and closes the screen. The phone field is
 * prefilled from the telephony service.
 */
package com.alsavex.wenys.activity;

import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alsavex.wenys.Api;
import com.alsavex.wenys.BaseActivity;
import com.alsavex.wenys.R;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private EditText feedBackText, phoneNumberText;
	private Button submitButton;
	private Button backButton;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        feedBackText = (EditText)findViewById(R.id.feedBackText);
        phoneNumberText = (EditText)findViewById(R.id.phoneNumberText);
        submitButton = (Button)findViewById(R.id.submitButton);
        backButton = (Button)findViewById(R.id.backButton);
        
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        
        TelephonyManager phoneMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The platform can return null here, and the user may edit whatever is shown.
        String lineNumber = phoneMgr.getLine1Number();
        phoneNumberText.setText(lineNumber);
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.submitButton:
				submit();
				break;
			case R.id.backButton:
				finish();
				break;
		}
	}
	public void submit(){
		try{
			final String content = ""+feedBackText.getText();
			// Only the feedback text is validated; the phone number is sent as typed, possibly
			// empty.
			final String phoneNumber = ""+phoneNumberText.getText();
			// Text under five characters, such as "ok", shows a toast and sends nothing.
			if(content.length()<5){
				Toast.makeText(this, R.string.toast_feedBackSubmitFailure, Toast.LENGTH_SHORT).show();
				return;
			}
			// The save runs on a worker thread and its result is shown on the UI thread.
			new Thread(new Runnable() {
				public void run() {
					// Remains 0 if saveFeedBack throws; the UI step then does nothing, and the
					// screen stays open with the text kept.
					long id = 0;
					try {
						id = Api.saveFeedBack(content, phoneNumber);
					} catch (Exception e) {
						showTimeout();
					}
					final long feedbackId = id;
					runOnUiThread(new Runnable() {
						public void run() {
							if(feedbackId!=0){
								Toast.makeText(FeedBackActivity.this, R.string.toast_feedBackSuccess, Toast.LENGTH_SHORT).show();
								onBack();
							}
						}
					});
				}
			}).start();
		}catch(Exception e){
			super.showTimeout();
		}
	}

	@Override
	public void onBack() {
		finish();
	}
}
