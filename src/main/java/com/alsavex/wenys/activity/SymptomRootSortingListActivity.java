/*
 * Shows the root symptoms, fetched once on a background thread when the page is created. The
 * thread replaces the symptomList field and sends an empty message; mHandler then gives that list
 * to the adapter and hides the loading footer, as no further pages are fetched. Tapping a symptom
 * with a non-zero id opens the symptom sorting page for it.
 */
package com.alsavex.wenys.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alsavex.wenys.ActivityManager;
import com.alsavex.wenys.Api;
import com.alsavex.wenys.BaseActivity;
import com.alsavex.wenys.R;
import com.alsavex.wenys.data.pojo.Symptom;
import com.alsavex.wenys.view.ChoiceSortingListAdapter;
import com.alsavex.wenys.view.SymptomSortingListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SymptomRootSortingListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private ListView listView;
	private List<Symptom> symptomList = new ArrayList<Symptom>();
	/**
	 * Built over the initial empty list; the handler later gives it the fetched one.
	 */
	private SymptomSortingListAdapter adapter;
	
	//Handler
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//更新症状列表适配器
	        adapter.setSymptomList(symptomList);
	        // There is only one fetch, so the footer is hidden as soon as it returns.
	        loadingView.setVisibility(View.GONE);
	        adapter.notifyDataSetChanged();
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        View childView = LayoutInflater.from(this).inflate(R.layout.symptom_root_sorting_list, null);
        mainView.addView(childView);
		
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new ChoiceSortingListAdapter(this));
        listView.setOnItemClickListener(this);
        addLoadingView(listView);
        
        adapter = new SymptomSortingListAdapter(this, symptomList);
        listView.setAdapter(adapter);
        
		//设置页面标题
        topBarViewHolder.centerView.setText(R.string.symptomSorting_title);
        
        load();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		if (view == loadingView)
			return;
		
		// Indexes the field the fetch replaced, the same list the handler gave the adapter, so
		// positions line up.
		Symptom currentSymptom = symptomList.get(index);
		if (currentSymptom.getId() != 0)
			ActivityManager.toSymptomSortingActivity(this, currentSymptom);
	}
	
	public void load() {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The field is replaced on the worker thread and read by the handler once the
					// message arrives.
					symptomList = Api.getRootSymptomList();
					// The message carries no data; the handler reads symptomList directly.
					mHandler.sendMessage(new Message());
				} catch (Exception e) {
					showTimeout();
				}
			}
			
		}).start();
	}
	
	
}
