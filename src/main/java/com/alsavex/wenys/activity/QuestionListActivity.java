/*
 * Shows either the favorite questions (questionSource 0) or the hot questions. onCreate first
 * fills the list with rows stored locally for that source, then load picks a list on a worker
 * thread. It uses the in-memory list from GlobalData when that has rows. Otherwise it merges local
 * rows with a remote page, which then replaces the local rows and the saved updated stamp.
 * mHandler then swaps the list into the adapter on the UI thread; the search button opens the
 * search page.
 */
package com.alsavex.wenys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alsavex.wenys.ActivityManager;
import com.alsavex.wenys.Api;
import com.alsavex.wenys.BaseActivity;
import com.alsavex.wenys.R;
import com.alsavex.wenys.data.GlobalData;
import com.alsavex.wenys.data.dao.QuestionDao;
import com.alsavex.wenys.data.dao.UpdatedDao;
import com.alsavex.wenys.data.pojo.Question;
import com.alsavex.wenys.view.QuestionListAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuestionListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {	
	private EditText searchText;
	private Button searchButton;
	private ListView listView;

	private QuestionListAdapter adapter;
	private String query;
	
	private List<Question> questionList = new ArrayList<Question>();

	/**
	 * Source passed to the answer list for every question opened here.
	 */
	private final int answerSource = 0;
	private Integer questionSource;	
	
	/**
	 * Paging arguments for the remote calls; this page always asks for the first 15.
	 */
	private int offset = 0;
	private int limit = 15;
	
	private QuestionDao questionDao = new QuestionDao(this);
	private UpdatedDao updatedDao = new UpdatedDao(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView.addView(LayoutInflater.from(this).inflate(R.layout.question_list, null));
		
		searchText = (EditText) findViewById(R.id.searchText);
		searchButton = (Button) findViewById(R.id.searchButton);
		
		searchButton.setOnClickListener(this);
		
		Intent intent = getIntent();
		questionSource = (Integer) intent.getSerializableExtra("questionSource");
		searchText.setText(query);
		
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		
		// Added before load starts; mHandler hides it once a list is shown, and a failed load
		// leaves it visible.
		addLoadingView(listView);
		
		// Rows stored for this source are shown at once, before any network result.
		questionList = questionDao.getList(questionSource);
		
		adapter = new QuestionListAdapter(this, questionList);
		listView.setAdapter(adapter);
		
		load();
	}
	
	@Override
	public void onClick(View v) {
		// query is taken from the text box on every click, so onBack and item clicks use the last
		// searched text.
		query = searchText.getText() + "";
		switch (v.getId()) {
		case R.id.searchButton:
			ActivityManager.toSearchListActivity(this, query);
			break;
		}
	}

	@Override
	public String getQuery() {
		return query = searchText.getText() + "";
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int idx, long arg3) {
		if (view != loadingView) {
			// Reads the adapter's row, as shown; the loader thread may replace questionList first.
			Question q = (Question) adapter.getItem(idx);
			if (q.getId() != 0){
				ActivityManager.toAnswerListActivity(this, q, query, answerSource);
			}
		}
	}
	
	@Override
	public void onBack() {
		ActivityManager.toMainActivity(this, query, false);
	}
	
	/**
	 * 用加载到的问题列表更新界面，列表为空时跳转到无答案页面
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			// Runs on the UI thread; a null list from the loader becomes empty, so neither the
			// size check nor the adapter gets null.
			if(questionList==null){
				questionList = new ArrayList<Question>();
			}
			if(questionList.size()==0){
				ActivityManager.toNoAnswerActivity(QuestionListActivity.this, query);
			}
			adapter.setQuestionList(questionList);
			// The loading row is hidden even when the no-answer page was opened.
			loadingView.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * questionSource为0时加载收藏问题，否则加载热点问题
	 */
	public void load() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Unboxes questionSource, so a missing extra throws and ends in the timeout
					// message.
					if(questionSource==0){
						// The title is set on the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								topBarViewHolder.centerView.setText(R.string.questionList_favoriteQuestion);
							}
						});
						List<Question> qList = GlobalData.getInstance().favoriteQuestionList;
						// A non-empty in-memory list is used as is, and neither the local store
						// nor the saved stamp is touched.
						if(qList != null && qList.size() !=0){
							questionList = qList;
						}else{
							List<Question> localList = questionDao.getList(questionSource);
							// The largest updated value saved for this API is sent with the
							// request.
							List<Question> remoteList = Api.getFavoriteQuestionList(limit, offset, updatedDao.getMaxUpdated(QuestionDao.API_GETFAVORITEQUESTIONLIST));
							if(localList.size()==0 && remoteList.size()!=0){
								// With no local rows, the remote list is stored as is; when both are
								// empty the branch below shows the empty list.
								questionDao.deleteAll(questionSource);
								questionDao.save(remoteList, questionSource);
								// The new stamp is the updated value of the first remote row, in
								// the order returned.
								updatedDao.saveOrUpdated(QuestionDao.API_GETFAVORITEQUESTIONLIST, remoteList.get(0).getUpdated());
								questionList = remoteList;
							}else if(remoteList.size()==0){
								questionList = localList;
							}else{
								// Both lists have rows: questionDao.compare builds the shown list
								// from them with limit 15, and that list replaces all stored rows
								// for this source.
								questionList = questionDao.compare(localList, remoteList, limit);
								questionDao.deleteAll(questionSource);
								questionDao.save(questionList, questionSource);
								updatedDao.saveOrUpdated(QuestionDao.API_GETFAVORITEQUESTIONLIST, remoteList.get(0).getUpdated());
							}
						}		
					}else{
						runOnUiThread(new Runnable() {
							public void run() {
								topBarViewHolder.centerView.setText(R.string.questionList_hotQuestion);
							}
						});
						List<Question> qList = GlobalData.getInstance().hotQuestionList;
						if(qList != null && qList.size() !=0){
							questionList = qList;
						}else{
							List<Question> localList = questionDao.getList(questionSource);
							long update = updatedDao.getMaxUpdated(QuestionDao.API_GETHOTQUESTIONLIST);
							// Same flow as favorites, with an extra time argument from
							// getNDayLongTime(2).
							List<Question> remoteList = Api.getHotQuestionList(limit, offset, getNDayLongTime(2), update);
							if(localList.size()==0 && remoteList.size()!=0){
								questionList = remoteList;
								questionDao.deleteAll(questionSource);
								questionDao.save(questionList, questionSource);
								// Here the remote list is sorted by updated before its first row
								// gives the new stamp, after the rows were already saved.
								questionDao.sortByUpdated(remoteList);
								updatedDao.saveOrUpdated(QuestionDao.API_GETHOTQUESTIONLIST, remoteList.get(0).getUpdated());
							}else if(remoteList.size()==0){
								questionList = localList;
							}else{
								questionList = questionDao.compare(localList, remoteList, limit);
								questionDao.deleteAll(questionSource);
								questionDao.save(questionList, questionSource);
								questionDao.sortByUpdated(remoteList);
								updatedDao.saveOrUpdated(QuestionDao.API_GETHOTQUESTIONLIST, remoteList.get(0).getUpdated());
							}
						}				
					}					
					// Reached only when every step succeeded; any exception shows the timeout and
					// sends nothing.
					mHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					showTimeout();
				}
			}
		}).start();
	}

}
