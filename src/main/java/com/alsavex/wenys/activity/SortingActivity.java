/*
 * Lists the root sections, taken from GlobalData when it already holds them and otherwise fetched
 * once on a background thread. The fetch replaces the sectionList field and signals mHandler,
 * which hands that list to the adapter on the main thread. Tapping a row passes the section at
 * that index to the secondary sorting page.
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
import com.alsavex.wenys.data.GlobalData;
import com.alsavex.wenys.data.pojo.Section;
import com.alsavex.wenys.view.SortingAdapter;

import java.util.ArrayList;
import java.util.List;

public class SortingActivity extends BaseActivity 
implements AdapterView.OnItemClickListener{

	private static final int SECTION_LIST = 0;
	private SortingAdapter adapter;
	/**
	 * The same list object the adapter shows until a fetch replaces the field, after which the
	 * handler gives the adapter the new list.
	 */
	private List<Section> sectionList;
	private ListView listView;
	
	//Handler
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case SECTION_LIST :
		        //更新科室列表适配器
		        adapter.setSectionList(sectionList);
		        adapter.notifyDataSetChanged();
		        break;
				
			}
		}
	};
	
	
	//创建
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        View childView = LayoutInflater.from(this).inflate(R.layout.sorting, null);
        mainView.addView(childView);
		
		//科室列表
        sectionList = GlobalData.getInstance().sectionList;
		//科室列表尚未载入，则重新载入
        if (sectionList == null) {
			// An empty list lets the adapter be built before the fetch returns.
			sectionList = new ArrayList<Section>();
			loadSectionList();
        }

		//科室列表
        listView = (ListView) findViewById(R.id.listView);
        
        adapter = new SortingAdapter(this, sectionList);
        
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
  		
		//设置页面标题
        topBarViewHolder.centerView.setText(R.string.sectionSorting_title);
		
	}
	

	//选择事件：将被点击的section对象传递给二级分类页面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// Any exception from the lookup or the navigation is caught and ignored, so the tap does
		// nothing.
		try {
			Section currentSection = sectionList.get(index);
			ActivityManager.toSecondarySortingActivity(this, currentSection);
		} catch (Exception e) {
		}
		
	}
	
	
	//载入科室列表
	public void loadSectionList() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// The field is replaced on the worker thread; the adapter keeps the old list
					// until the handler sets the new one.
					sectionList = Api.getRootSectionList();
					mHandler.sendEmptyMessage(SECTION_LIST);
				} catch (Exception e) {
					// On failure no message is sent, so the list stays empty.
					showTimeout();
				}
				
			}
		}).start();
	}
	
	
	
}
