/*
 * Shows sicknesses for a letter picked in a gallery, or a recommended list when the picked letter
 * equals the "normal" string or none has been picked yet. Picking a letter calls reLoad, which
 * clears the list and starts a fetch, and scrolling to the end fetches the next page. Fetches run
 * on background threads and post pages to mHandler, which drops pages from an earlier reload,
 * appends the rest and adds a placeholder row when the first page is empty. Tapping a sickness
 * opens a question list searched by its name.
 */
package com.alsavex.wenys.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;

import com.alsavex.wenys.ActivityManager;
import com.alsavex.wenys.Api;
import com.alsavex.wenys.BaseActivity;
import com.alsavex.wenys.R;
import com.alsavex.wenys.data.pojo.Sickness;
import com.alsavex.wenys.view.CharacterAdapter;
import com.alsavex.wenys.view.SicknessSortingListAdapter;

import java.util.ArrayList;
import java.util.List;

//疾病分类页面
public class SicknessSortingActivity extends BaseActivity 
implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private Gallery gallery;
	private ListView listView;
	private List<Sickness> sicknessList = new ArrayList<Sickness>();
	private SicknessSortingListAdapter adapter;
	private CharacterAdapter charAdapter;
	/**
	 * Starts empty with isRecommend true, so the first load in onCreate fetches the recommended
	 * list.
	 */
	private String character = "";
	private boolean isRecommend = true;
	private int lastItem = 0;
	/**
	 * Set back to true by each reLoad so the empty-result placeholder is added at most once per
	 * letter.
	 */
	private boolean isFirstLoad = true;
	/** Counts the reloads, so that a page for an earlier letter is dropped. */
	private int reLoadCount = 0;
	
	
	//Handler
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Same stale-page check as a reload counter: arg1 is the count captured when the fetch
			// started.
			if (msg.arg1 != reLoadCount) {
				return;
			}
			sicknessList = (List<Sickness>) msg.obj;
			adapter.setSicknessList(appendList(adapter.getSicknessList(), sicknessList));
			//第一页为空，则载入默认数据
			if (adapter.getSicknessList().size() == 0 && isFirstLoad) {
				// The placeholder gets id 0, which onItemClick treats as not clickable.
				Sickness tmpSickness = new Sickness();
				tmpSickness.setId(0);
				tmpSickness.setName(getString(R.string.sicknessSorting_noSickness1) 
						+ character + getString(R.string.sicknessSorting_noSickness2));
				// The placeholder goes into the fetched page, which is empty here, and that list
				// then becomes the adapter's whole list.
				sicknessList.add(tmpSickness);
				isFirstLoad = false;
				adapter.setSicknessList(sicknessList);
			}
			//如果是载入的最后一页，则隐藏载入视图（以免被点击），否则显示
			if (sicknessList.size() < limit)
				loadingView.setVisibility(View.GONE);
			else
				loadingView.setVisibility(View.VISIBLE);
			// E.g. with limit 10, a page of 4 hides the loading footer as the last page, while a
			// page of 10 keeps it shown.
			adapter.notifyDataSetChanged();
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        View childView = LayoutInflater.from(this).inflate(R.layout.sickness_sorting_list, null);
        mainView.addView(childView);
		
        //变量指派
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setOnItemClickListener(this);
		charAdapter = new CharacterAdapter(this);
		gallery.setAdapter(charAdapter);
		
		//问题列表适配器
		adapter = new SicknessSortingListAdapter(this, sicknessList);
		
		//listView变量指派
		listView = (ListView) findViewById(R.id.listView);
		//listView加载视图，防止载入问题列表过慢
		addLoadingView(listView);
		//listView加载适配器和事件
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
        
		//设置页面标题
        topBarViewHolder.centerView.setText(R.string.sicknessSorting_title);
        
        //载入数据
        load();
		
	}
	
	
	public void setRecommend() {
		// Only an exact match with the "normal" string selects the recommended list; every other
		// letter is fetched by character.
		if (character.equals(getString(R.string.normal)))
			isRecommend = true;
		else
			isRecommend = false;
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// One listener serves both the list and the gallery, told apart by the parent's view id.
		switch(parent.getId()) {
		
			case (R.id.listView):
				//如果是底端的载入视图被点击，无反应
				if (view == loadingView)
					break;
				Sickness currentSickness = adapter.getSicknessList().get(position);
				if (currentSickness.getId() != 0)
					ActivityManager.toSortingQuestionListActivity(this, currentSickness.getName());
				break;
			case (R.id.gallery):
				// The gallery position indexes the adapter's character array directly.
				character = charAdapter.getCharacters()[position];
				reLoad();
				break;
				
		}
		
	}
	
	//滚动监听以便触发载入下一页
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling stops with the row after the last sickness visible.
		if (lastItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			nextPage();
			load();
		}
	}

	
	//清除问题列表，重置页参数，重载问题列表
	public void reLoad() {
		// setRecommend runs before load so the new fetch reads the flag for the newly picked
		// letter.
		isFirstLoad = true;
		reLoadCount++;
		adapter.setSicknessList(new ArrayList<Sickness>());
		adapter.notifyDataSetChanged();
		resetPage();
		setRecommend();
		load();
	}
	

	public void load() {
		// The page is taken now; each fetch hands its own page to the handler.
		final int count = reLoadCount;
		final int from = offset;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					List<Sickness> list;
					// isRecommend and character are read on the worker thread at run time, not
					// captured like offset.
					if (isRecommend)
						list = Api.getRecommendSicknessList(limit, from);
					else
						list = Api.getSicknessList(limit, from, character);
					// The what code is 0; the handler ignores it and checks only arg1.
					mHandler.obtainMessage(0, count, 0, list).sendToTarget();
				} catch (Exception e) {
					showTimeout();
				}
				
			}
		}).start();
	}
	
}
