/*
 * Searches questions for a query and shows the results page by page. Each search call fetches one
 * page on a worker thread and posts it to mHandler, tagged with the search number it started
 * under. The handler drops pages from an earlier search, appends the rest, and hides the loading
 * row after a short page. Scrolling to the bottom while idle requests the next page, and a new
 * search from the button clears the list and starts over. noAnswerView, shown after two scrolled
 * pages, opens the page for asking the query as a question.
 */
package com.alsavex.wenys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavex.wenys.ActivityManager;
import com.alsavex.wenys.Api;
import com.alsavex.wenys.BaseActivity;
import com.alsavex.wenys.R;
import com.alsavex.wenys.data.pojo.Question;
import com.alsavex.wenys.view.SearchListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private EditText searchText;
	private Button searchButton;
	private ListView listView;
	private TextView noAnswerView;

	private SearchListAdapter adapter;
	private String query;
	
	private List<Question> questionList = new ArrayList<Question>();

	private final int answerSource = 0;
	private int lastItem = 0;
	private int scrollPage = 0;
	/** Counts the searches, so that a page of an earlier search is dropped. */
	private int searchCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView.addView(LayoutInflater.from(this).inflate(R.layout.search_list, null));
		
		searchText = (EditText) findViewById(R.id.searchText);
		searchButton = (Button) findViewById(R.id.searchButton);
		noAnswerView = (TextView) findViewById(R.id.noAnswerView);
		
		searchButton.setOnClickListener(this);
		noAnswerView.setOnClickListener(this);

		Intent intent = getIntent();
		query = (String) intent.getSerializableExtra("query");
		searchText.setText(query);
		
		// Started before the list and adapter exist; the result is handled later through mHandler,
		// after onCreate has returned.
		search();
		
		listView = (ListView) findViewById(R.id.listView);
		addLoadingView(listView);
		
		adapter = new SearchListAdapter(this);
		
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchButton:
			reSearch();
			break;
		case R.id.noAnswerView:
			ActivityManager.toQuestionActivity(this, query);
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int idx, long arg3) {
		// Clicks on the loading row are ignored, as are rows whose question id is 0.
		if (view != loadingView) {
			Question q = adapter.getQuestionList().get(idx);
			if (q.getId() != 0){
				ActivityManager.toAnswerListActivity(this, q, query, answerSource);
			}
		}
	}
	
	@Override
	public String getQuery() {
		return query;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Index of the last visible row, counting any extra rows the list holds.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when the last visible row is one past the adapter's rows and scrolling has
		// stopped. Example: with 15 rows at 0–14, first 10 and 6 visible give 10 + 6 - 1 = 15,
		// which equals the count.
		if (lastItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			scrollPage++;
			nextPage();
			search();
			// From the second scrolled page on, offers asking the question instead.
			if (scrollPage >= 2 && !noAnswerView.isShown()) {
				noAnswerView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onBack() {
		ActivityManager.toMainActivity(this, query, false);
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// arg1 holds the search number at request time; pages of an older search are dropped.
			if (msg.arg1 != searchCount) {
				return;
			}
			questionList = (List<Question>) msg.obj;
			adapter.setQuestionList(appendList(adapter.getQuestionList(), questionList));
			// An empty result after appending, such as a first page with no rows, opens the
			// no-answer page.
			if(adapter.getQuestionList().size()==0){
				ActivityManager.toNoAnswerActivity(SearchListActivity.this, query);
			}
			// A page shorter than limit is taken as the last one, so the loading row is hidden.
			if (questionList.size() < limit) {
				loadingView.setVisibility(View.GONE);
			} else {
				loadingView.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}
	};

	public void reSearch() {
		query = searchText.getText() + "";
		// Bumped first, so pages still in flight for the old query are dropped by mHandler.
		searchCount++;
		adapter.setQuestionList(new ArrayList<Question>());
		adapter.notifyDataSetChanged();
		scrollPage = 0;
		noAnswerView.setVisibility(View.GONE);
		resetPage();
		search();
	}

	public void search() {
		// The page is taken now; each fetch hands its own page to the handler.
		final int count = searchCount;
		final int from = offset;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mHandler.obtainMessage(0, count, 0, Api.getSearchQuestionList(limit, from, query)).sendToTarget();
				} catch (Exception e) {
					showTimeout();
				}
			}
		}).start();
	}

}
