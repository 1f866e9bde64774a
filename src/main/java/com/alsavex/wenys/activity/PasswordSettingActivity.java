/*
 * Lets the user change the locally stored password. The entered current password is checked by
 * comparing its MD5 digest with the value stored under "password". Both new entries must then
 * match, and the digest of the new password replaces the stored one. Submit runs this check, and
 * back closes the page.
 */
package com.alsavex.wenys.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alsavex.framework.util.MD5Util;
import com.alsavex.framework.util.SharedPreferencesUtil;
import com.alsavex.wenys.BaseActivity;
import com.alsavex.wenys.R;

import java.util.HashMap;
import java.util.Map;

public class PasswordSettingActivity extends BaseActivity implements View.OnClickListener {
	private SharedPreferencesUtil util;
	private Button backButton;
	
	private EditText sourcePasswordText;
	private EditText password1Text;
	private EditText password2Text;
	
	private Button submitButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.password_setting);
		
		sourcePasswordText = (EditText)findViewById(R.id.sourcePasswordText);
		password1Text = (EditText)findViewById(R.id.password1Text);
		password2Text = (EditText)findViewById(R.id.password2Text);
		
		submitButton = (Button)findViewById(R.id.submitButton);
		
		backButton = (Button) findViewById(R.id.backButton);
		
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		// The password is read and written through this preferences helper, only in savePassword.
		util = new SharedPreferencesUtil(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitButton:
			savePassword();
			break;
		case R.id.backButton:
			finish();
			break;
		}
		
	}
	
	public void savePassword(){
		// Only digests are compared: the entered current password is hashed before it is checked
		// against the stored value.
		String sourcePassword = MD5Util.encode(sourcePasswordText.getText() + "");
		String utilPassword = util.get("password");
		
		if (utilPassword == "" ) {
			utilPassword = MD5Util.encode("");
		}
		
		if (sourcePassword.equals(utilPassword)) {
			String password1 = password1Text.getText() + "";
			String password2 = password2Text.getText() + "";
			
			// The two new entries must be equal character for character; an empty new password
			// passes when both fields are left empty.
			if (password1.equals(password2)) {
				Map<String, String> data = new HashMap<String, String>();
				// Only the digest of the new password is stored. The page closes only on success,
				// while either mismatch leaves it open for another try.
				data.put("password", MD5Util.encode(password1));
				util.add(data);
				Toast.makeText(this, R.string.toast_savePasswordSuccess, Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(this, R.string.toast_savePasswordFailure, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, R.string.toast_checkSourcePasswordFailure, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onBack() {
		finish();
	}
}
