/*
 * Shows one question, received as a Serializable "question" extra, together with its answers. On
 * create, two worker threads start: one loads and groups the answers and posts ANSWER_LIST to
 * mHandler, the other records a hit. The handler runs on the main thread and pushes answerList
 * into the adapter. An answer saved elsewhere comes back through onActivityResult, is fetched by
 * id and merged through ANSWER_LIST_ADD. answerList and newAnswer are written on workers and read
 * in the handler.
 */
package com.alsavex.wenys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavex.wenys.Api;
import com.alsavex.wenys.BaseActivity;
import com.alsavex.wenys.R;
import com.alsavex.wenys.data.pojo.Answer;
import com.alsavex.wenys.data.pojo.Question;
import com.alsavex.wenys.util.HtmlFilter;
import com.alsavex.wenys.view.AnswerListAnswerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AnswerListActivity extends BaseActivity{
	private ListView answerListView;
	private List<Answer> answerList = new ArrayList<Answer>();
	private AnswerListAnswerAdapter adapter;
	/**
	 * Message codes for mHandler: ANSWER_LIST after the first load, ANSWER_LIST_ADD after one new
	 * answer has been fetched.
	 */
	private final int ANSWER_LIST = 1;
	private final int ANSWER_LIST_ADD = 2;	
	private Answer newAnswer;
	private List<Answer> bestAnswerList,doctorAnswerList,memberAnswerList;
	private Question question;
	private long questionId;
	private int footerImages[] = {R.drawable.ask_button,R.drawable.answer_button,R.drawable.center_button,R.drawable.more_button};
	/**
	 * Created on the main thread, so its messages run there only after onCreate has returned and
	 * the adapter exists, even though load() starts before the adapter is built.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case ANSWER_LIST:
				if(answerList.size()==0){
					Toast.makeText(AnswerListActivity.this, R.string.toast_noAnswer, Toast.LENGTH_LONG).show();
				}
				// sortAnswerList replaces the list object, so the new one must be handed to the
				// adapter before notifying.
				adapter.setAnswerList(answerList);
				adapter.setQuestion(question);
				loadingView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				break;
			case ANSWER_LIST_ADD:
				addAnswerToList();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView.addView( LayoutInflater.from(this).inflate(R.layout.answer_list, null) );
		
		answerListView = (ListView)findViewById(R.id.answerListView);
		Intent intent = getIntent();
		question =  (Question)intent.getSerializableExtra("question");
		questionId = question.getId();
		
		load();
		// The header is added before setAdapter, which older ListView versions require.
		addHeaderView();
		addLoadingView(answerListView);
		adapter = new AnswerListAnswerAdapter(AnswerListActivity.this, answerList, question);
		answerListView.setAdapter(adapter);
		footerGridView.setAdapter(getImageAdapter(footerImages));
	}
	
	@Override
	public long getQuestionId(){
		return questionId;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 carries the isSuccess and answerId extras set after a successful save.
        if(resultCode==1){
            boolean isSuccess = (Boolean)data.getSerializableExtra("isSuccess");
            if(isSuccess){
            	final long answerId = (Long)data.getSerializableExtra("answerId");
            	new Thread(new Runnable(){
					public void run() {
						try{
						   	// Fetched on a worker; the result is left in newAnswer for
						   	// addAnswerToList to use on the main thread.
						   	newAnswer = Api.getAnswer(questionId, answerId);
						   	mHandler.sendEmptyMessage(ANSWER_LIST_ADD);
						}catch(Exception e){
							showTimeout();
						}
					}
            	}).start();
            }
        }
    }
	
	public void addAnswerToList(){
    	try{
			if(newAnswer!=null){
				// Appending and then regrouping puts the new answer at the end of its group, e.g.
				// a member answer lands after all existing member answers.
				answerList.add(newAnswer);
		    	sortAnswerList();
		    	adapter.setAnswerList(answerList);
		    	adapter.notifyDataSetChanged();
			}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
	
	
	public void addHeaderView(){
		View view = LayoutInflater.from(this).inflate(R.layout.answer_list_question_item, null);
		
		final TextView questionTitleTextView = (TextView)view.findViewById(R.id.questionTitleTextView);
		final Button expandButton = (Button)view.findViewById(R.id.expandButton);
		final TextView questionContentTextView = (TextView)view.findViewById(R.id.questionContentTextView);
		final TextView questionTimeTextView = (TextView)view.findViewById(R.id.questionTimeTextView);
		questionTitleTextView.setText(question.getTitle());
		expandButton.setId(1);
		questionContentTextView.setText(HtmlFilter.htmlToText(question.getContent()));
		questionTimeTextView.setText( getTimeString(question.getUserName(),question.getCreated()) );
		// The title and the arrow button share this toggle, which decides by whether the content
		// text is currently shown.
		expandButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(questionContentTextView.isShown()){
					collapse(questionContentTextView,questionTimeTextView,expandButton);
				}else{
					expand(questionContentTextView,questionTimeTextView,expandButton);
				}
			}
		});
		questionTitleTextView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(questionContentTextView.isShown()){
					collapse(questionContentTextView,questionTimeTextView,expandButton);
				}else{
					expand(questionContentTextView,questionTimeTextView,expandButton);
				}
			}
		});
		answerListView.addHeaderView(view);
	}
	public void collapse(TextView questionContentTextView,TextView questionTimeTextView,Button expandButton){
		questionContentTextView.setVisibility(View.GONE);
		questionTimeTextView.setVisibility(View.GONE);
		expandButton.setBackgroundResource(R.drawable.arrowhead_left);
	}
	public void expand(TextView questionContentTextView,TextView questionTimeTextView,Button expandButton){
		questionContentTextView.setVisibility(View.VISIBLE);
		questionTimeTextView.setVisibility(View.VISIBLE);
		expandButton.setBackgroundResource(R.drawable.arrowhead_down);
	}
	
	public String getTimeString(String userName,long time){
		// The literal string "null" is treated like a missing name, so it shows as the generic
		// member label.
		if(userName==null || userName.equals("") || userName.equals("null")){
			userName = getString(R.string.netMember);
		}
		return userName+" @ "+dealTime(time);
	}
	
    /**
     * The cutoff is the start of today moved back 30 days, with milliseconds kept from now. Older
     * times show the one-month-ago text and newer ones the full date and time, e.g. a post from 40
     * days ago gets the text.
     */
    public String dealTime(long time){
    	String string = null;
    	Calendar c = Calendar.getInstance();
    	c.set(Calendar.HOUR_OF_DAY, 0);
    	c.set(Calendar.MINUTE, 0);
    	c.set(Calendar.SECOND,0);
    	c.add(Calendar.DAY_OF_MONTH, -30);
    	long standardTime = c.getTimeInMillis();
    	if(time<standardTime){
    		string = getString(R.string.oneMonthAgo);
    	}else{
    		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		Date date = new Date(time);
    		string = formatter.format(date);
    	}
    	return string;
    }
    
	public void load(){
		 new Thread(new Runnable(){
			 public void run() {
			    try{
			    	// Assigns a new list object rather than filling the old one; sortAnswerList
			    	// then replaces it again with the grouped copy.
			    	answerList = Api.getAnswerList(questionId);
			    	sortAnswerList();
			    	mHandler.sendEmptyMessage(ANSWER_LIST);
			    }catch(Exception e){
			    	showTimeout();
			    }
			 }
		 }).start();
		 // The hit update runs on its own thread, so a failure there does not block the answer
		 // list.
		 new Thread(new Runnable(){
			 public void run() {
			    try{
			    	Api.updateHits(questionId);
			    }catch(Exception e){
			    	showTimeout();
			    }
			 }
		 }).start();
	}
	
	/**
	 * Regroups answerList into best answers (best flag 1, type id 0), then doctor answers (user
	 * type 1, type id 1), then all others (type id 2), keeping each group's original order. The
	 * best flag wins when both conditions hold, and answerList is set to a new list.
	 */
	public void sortAnswerList() throws Exception{
		bestAnswerList = new ArrayList<Answer>();
		doctorAnswerList = new ArrayList<Answer>();
		memberAnswerList = new ArrayList<Answer>();
		for(Answer answer:answerList){
		 	if(answer.getBest()==1){
		 		answer.setAnswerTypeId(0);
		 		bestAnswerList.add(answer);
		    }else if(answer.getUserType()==1){
				answer.setAnswerTypeId(1);
				doctorAnswerList.add(answer);
		    }else{
		    	answer.setAnswerTypeId(2);
		    	memberAnswerList.add(answer);
		    }
		}
		answerList = new ArrayList<Answer>();
		for(Answer a:bestAnswerList){
			answerList.add(a);
	    }
		for(Answer a:doctorAnswerList){
			answerList.add(a);
	    }
	    for(Answer a:memberAnswerList){
			answerList.add(a);
	    }
	}
	
	/**
	 * Bubble sort in place with the highest useful-minus-useless score first, making n-1 passes
	 * over all adjacent pairs; equal scores never swap, so ties keep their order.
	 */
	public void sortByUseful(List<Answer> list) {
		for (int i = 0; i < list.size()-1; i++ ) {
			for ( int j = 0; j < list.size() - 1; j ++ ) {
				if(!isMoreUseful(list.get(j),list.get(j+1))){
		    		Answer temp = list.get(j);
		    		list.set(j, list.get(j+1));
		    		list.set(j+1, temp);
		    	}
			}
		}
	}
	public boolean isMoreUseful(Answer answer1,Answer answer2){
		// Example: 5 useful and 2 useless scores 3, which is not at least the 4 of 4 useful and 0
		// useless, so this returns false and the pair is swapped.
		long usefulScore1 = answer1.getUseful() - answer1.getUseless();
		long usefulScore2 = answer2.getUseful() - answer2.getUseless();
		if(usefulScore1>=usefulScore2){
			return true;
		}else{
			return false;
		}
	}
}
