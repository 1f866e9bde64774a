/*
 * Lists three ways to browse, by sickness, symptom or section, and opens the matching screen when
 * a row is tapped; back returns to the main activity.
 */
package com.alsavex.wenys.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alsavex.wenys.ActivityManager;
import com.alsavex.wenys.BaseActivity;
import com.alsavex.wenys.R;
import com.alsavex.wenys.view.ChoiceSortingListAdapter;

public class ChoiceSortingListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private ListView listView;
    /**
     * Row positions compared with the tapped index in onItemClick, so they assume the adapter's
     * rows come in this order; any other position does nothing.
     */
    private static final int SICKNESS_SORTING = 0;
    private static final int SYMPTOM_SORTING = 1;
    private static final int SECTION_SORTING = 2;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView.addView(LayoutInflater.from(this).inflate(R.layout.choice_sorting_list, null));
		
		listView = (ListView)findViewById(R.id.listView);
		listView.setAdapter(new ChoiceSortingListAdapter(this));
		listView.setOnItemClickListener(this);
		
		topBarViewHolder.centerView.setText(R.string.choiceSorting_title);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
		switch(index){
			case SICKNESS_SORTING:
				ActivityManager.toSicknessSortingActivity(this);
				break;
			case SYMPTOM_SORTING:
				ActivityManager.toSymptomRootSortingListActivity(this);
				break;
			case SECTION_SORTING:
				ActivityManager.toSortingActivity(this);
				break;
		}
	}

	@Override
	public void onBack() {
		// Back navigates to the main activity with an empty string and false rather than finishing
		// this screen.
		ActivityManager.toMainActivity(this, "", false);
	}
}
