/*
 * Shows the questions found for a search text handed over in the intent, which also becomes the
 * page title. Pages are fetched on background threads and posted to mHandler, which appends each
 * to the adapter and hides the loading footer once a short page shows the end. Scrolling to the
 * end with the list idle fetches the next page; the query never changes, so no reload counter is
 * kept.
 */
package com.alsavex.wenys.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alsavex.wenys.ActivityManager;
import com.alsavex.wenys.Api;
import com.alsavex.wenys.BaseActivity;
import com.alsavex.wenys.R;
import com.alsavex.wenys.data.pojo.Question;
import com.alsavex.wenys.view.QuestionListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SortingQuestionListActivity extends BaseActivity 
implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	
	private String query;
	private QuestionListAdapter adapter;
	private List<Question> questionList = new ArrayList<Question>();
	private ListView listView;
	/**
	 * Adapter position of the last visible row, set in onScroll.
	 */
	private int lastItem = 0;
	
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			questionList = (List<Question>) msg.obj;
			adapter.setQuestionList(appendList(adapter.getQuestionList(), questionList));
			// A page shorter than limit is the last one, so the loading footer is hidden.
			if (questionList.size() < limit) {
				loadingView.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        View childView = LayoutInflater.from(this).inflate(R.layout.sorting_question_list, null);
        mainView.addView(childView);
  		
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        
        // The query comes from the "query" extra and is also sent on to the answer page for each
        // question opened.
        query = (String) this.getIntent().getSerializableExtra("query");
        
		//设置页面标题
        topBarViewHolder.centerView.setText(query);
        
        //listView加载视图，防止载入问题列表过慢
        addLoadingView(listView);
        
        adapter = new QuestionListAdapter(this, questionList);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        
        search();
	}
	
	@Override
	public String getQuery() {
		return query;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int idx, long id) {
		
		//如果是底端的载入视图被点击，无反应
		if (view == loadingView)
			return;
		// Question rows with id 0 are not opened.
		Question currentQuestion = adapter.getQuestionList().get(idx);
		if (currentQuestion.getId() != 0) {
			// The answer source passed here is 3.
			ActivityManager.toAnswerListActivity(this, currentQuestion, 
				query, 3);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// E.g. with 20 questions loaded, lastItem 20 means the row after the last question is
		// visible.
		if (lastItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			nextPage();
			search();
		}
		
	}
	
	
	public void search() {
		// The page is taken now; each fetch hands its own page to the handler.
		final int from = offset;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// offset was captured before the thread started, so this fetch asks for the
					// page that was current at that moment.
					mHandler.obtainMessage(0, Api.getSearchQuestionList(limit, from, query)).sendToTarget();
				} catch (Exception e) {
					// On failure no message is sent and the rows already shown stay.
					showTimeout();
				}
			}
		}).start();
	}
	
	
}
