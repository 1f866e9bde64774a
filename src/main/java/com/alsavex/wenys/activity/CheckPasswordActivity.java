/*
 * Gates the user center behind a password. The typed text is hashed with MD5Util.encode and
 * compared with the value stored under "password" in shared preferences. A match opens the user
 * center and closes this screen; otherwise a toast is shown and the screen stays.
 */
package com.alsavex.wenys.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alsavex.framework.util.MD5Util;
import com.alsavex.framework.util.SharedPreferencesUtil;
import com.alsavex.wenys.ActivityManager;
import com.alsavex.wenys.BaseActivity;
import com.alsavex.wenys.R;

public class CheckPasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText passwordText;
	private Button submitButton;
	private Button backButton;
	private SharedPreferencesUtil util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_password);
		passwordText = (EditText)findViewById(R.id.passwordText);
		submitButton = (Button)findViewById(R.id.submitButton);
		backButton = (Button)findViewById(R.id.backButton);
		
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		util = new SharedPreferencesUtil(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.submitButton:
				checkPassword();
				break;
			case R.id.backButton:
				finish();
				break;
		}
	}
	
	public void checkPassword(){
		// Both sides are compared as encoded strings, so the stored value must have been saved
		// with the same encoding.
		String password = MD5Util.encode( ""+ passwordText.getText() );
		String org_password = util.get("password");
		// equals is called on the typed hash, so a null stored value compares false and counts as
		// a wrong password.
		if(password.equals(org_password)){
			ActivityManager.toUserCenterActivity(this);
			finish();
		}else{
			Toast.makeText(this, R.string.toast_checkPasswordFailure, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onBack() {
		finish();
	}
}
