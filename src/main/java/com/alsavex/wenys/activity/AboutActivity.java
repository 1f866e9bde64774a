/*
 * Shows the about screen by inflating the about layout into the base activity's main container,
 * hiding the bottom bar and filling a list from AboutAdapter; back simply finishes.
 */
package com.alsavex.wenys.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.alsavex.wenys.BaseActivity;
import com.alsavex.wenys.R;
import com.alsavex.wenys.view.AboutAdapter;

public class AboutActivity extends BaseActivity {
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView.addView( LayoutInflater.from(this).inflate(R.layout.about, null) );
		hideBottomBarView();
		
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter( new AboutAdapter(this) );
	}

	@Override
	public void onBack() {
		finish();
	}
}
