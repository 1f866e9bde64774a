/*
 * Shows rows for a question that got no answer: the "questionTitle" extra goes to NoAnswerAdapter,
 * and going back returns to MainActivity with that title.
 */
package com.alsavex.wenys.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.alsavex.wenys.ActivityManager;
import com.alsavex.wenys.BaseActivity;
import com.alsavex.wenys.R;
import com.alsavex.wenys.view.NoAnswerAdapter;

public class NoAnswerActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private String questionTitle;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mainView
				.addView(LayoutInflater.from(this).inflate(R.layout.no_answer, null));

		questionTitle = (String) getIntent().getSerializableExtra("questionTitle");

		listView = (ListView) this.findViewById(R.id.listView);
		listView.setAdapter(new NoAnswerAdapter(NoAnswerActivity.this,
				questionTitle));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Only a click on a view with the searchButton id acts; it returns like the back action.
		case R.id.searchButton:
			onBack();
			break;
		default:
			break;
		}

	}

	public String getQuery() {
		// Hands back the question title received in the intent extra.
		return questionTitle;
	}

	public void onBack() {
		ActivityManager.toMainActivity(NoAnswerActivity.this, questionTitle, false);
	}
}
