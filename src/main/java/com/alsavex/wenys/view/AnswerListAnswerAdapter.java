/*
 * List adapter that shows the answers to one question. Each row has an icon and a label chosen by
 * answer type, a useful-count button, the tag-stripped content, a time line, and a hidden bar of
 * SMS, copy and report buttons that tapping the content toggles. The adapter is the single click
 * listener; it dispatches on view id, and each view's tag holds the data its click needs. Useful
 * and report clicks call the server on a new thread and report back through two Handlers, which
 * post toasts and button changes on the thread that built the adapter.
 */
package com.alsavex.wenys.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavex.wenys.Api;
import com.alsavex.wenys.R;
import com.alsavex.wenys.activity.AnswerListActivity;
import com.alsavex.wenys.data.pojo.Answer;
import com.alsavex.wenys.data.pojo.Question;
import com.alsavex.wenys.util.HtmlFilter;

import java.util.List;

public class AnswerListAnswerAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Message codes for mHandler: USEFUL means a useful vote failed, and REPORT means a report
     * finished.
     */
    private static final int USEFUL = 0;
    private static final int REPORT = 1;

    private Context context;
    private List<Answer> answerList;
    private Question question;
    /**
     * Indexed by answer type id, in step with answerTypes: 0 is best, 1 is doctor and 2 is member.
     */
    private final int[] answerImages = {
	R.drawable.star,
	R.drawable.doctor,		
	R.drawable.member
    };
    private final String[] answerTypes;
    /**
     * Written by the report thread and read when REPORT is handled; all rows share it.
     */
    private boolean isReportSuccessfully = false;
	
    private Handler mHandler = new Handler() {	
	public void handleMessage(Message msg) {	
	    switch (msg.what) {
	    case USEFUL:
		Toast.makeText(context, R.string.toast_submitFailure, Toast.LENGTH_SHORT).show();
		break;
	    case REPORT:
		if (isReportSuccessfully) {
		    Toast.makeText(context, R.string.toast_reportSuccess, Toast.LENGTH_SHORT).show();
		}else {
		    Toast.makeText(context, R.string.toast_reportFailure, Toast.LENGTH_SHORT).show();
		}
		break;
	    }
	}	
    };
    
    /**
     * msg.what carries the new useful count, which is why it is cast to int on sending, and
     * msg.obj the clicked button.
     */
    private Handler usefulHandler = new Handler() {
    	public void handleMessage(Message msg) {	
    		Toast.makeText(context, R.string.toast_setUsefulSuccess, Toast.LENGTH_SHORT).show();
    		Button button = (Button) msg.obj;
    		button.setText(context.getString(R.string.usefulButton) + msg.what);
    		// Disabled so this button takes no further vote until getView builds the row again.
    		button.setEnabled(false);
    	}
    };

    public AnswerListAnswerAdapter(Context context, List<Answer> answerList, Question question) {
	this.context = context;
	this.answerList = answerList;
	this.question = question;
	answerTypes = new String[] {
		context.getString(R.string.bestAnswer),
		context.getString(R.string.doctorAnswer),
		context.getString(R.string.memberAnswer)
	};
    }

    public int getCount() {
	return answerList.size();
    }

    public Object getItem(int position) {
	return answerList.get(position);
    }

    public long getItemId(int position) {
	return position;
    }

    /**
     * Every call inflates a new row and builds a new holder; convertView is not reused.
     */
    public View getView(int position, View convertView, ViewGroup parent) {	
	Answer answer = answerList.get(position);
	AnswerListAnswerHolder holder = new AnswerListAnswerHolder();
	View ans = LayoutInflater.from(context).inflate(R.layout.answer_list_item,null);	
	holder.answerContentLayout = (LinearLayout) ans.findViewById(R.id.answerContentLayout);
	holder.extendBar = (RelativeLayout) ans.findViewById(R.id.extendBar);
	holder.sendSMSButton = (Button) ans.findViewById(R.id.sendSMSButton);
	holder.copyButton = (Button) ans.findViewById(R.id.copyButton);
	holder.reportButton = (Button) ans.findViewById(R.id.reportButton);
	holder.answerImage = (ImageView) ans.findViewById(R.id.answerImage);
	holder.answerTypeTextView = (TextView) ans.findViewById(R.id.answerTypeTextView);
	holder.usefulButton = (Button) ans.findViewById(R.id.usefulButton);
	holder.answerContentTextView = (TextView) ans.findViewById(R.id.answerContentTextView);
	holder.answerTimeTextView = (TextView) ans.findViewById(R.id.answerTimeTextView);
	ans.setTag(holder);    //将当前holder用于记录构件组xml的内容
	// The stripped text is written back into the Answer, so later redisplays and the copy and SMS
	// text use the plain text.
	answer.setContent(HtmlFilter.htmlToText(answer.getContent()));
	//*******************AnswerType********************
	holder.answerImage.setImageResource(answerImages[answer.getAnswerTypeId()]);
	holder.answerTypeTextView.setText(answerTypes[answer.getAnswerTypeId()]);
	holder.usefulButton.setText(context.getString(R.string.usefulButton) + answer.getUseful());
	holder.usefulButton.setTag(answer);
	//*******************AnswerContent*************
	holder.answerContentTextView.setText(answer.getContent());
	//*********************Time***********************
	holder.answerTimeTextView.setText(((AnswerListActivity)context).getTimeString(answer.getUserName(), answer.getCreated()));
	// The SMS and copy tags hold the question title, a space, then the answer content.
	holder.sendSMSButton.setTag(question.getTitle() + " " + answer.getContent());
	holder.copyButton.setTag(question.getTitle() + " " + answer.getContent());
	// The answer id, which onClick reads back as a Long.
	holder.reportButton.setTag(answer.getId());
	// The content layout carries the bar it toggles, so showExtendBar needs no position.
	holder.answerContentLayout.setTag(holder.extendBar);
	holder.usefulButton.setOnClickListener(this);
	holder.sendSMSButton.setOnClickListener(this);
	holder.copyButton.setOnClickListener(this);
	holder.answerContentLayout.setOnClickListener(this);
	holder.reportButton.setOnClickListener(this);
	
	return ans;
    }

    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.usefulButton:
	    saveUseful(v);
	    break;
	case R.id.answerContentLayout:
	    showExtendBar(v);
	    break;
	case R.id.copyButton:
	    copyToClipboard((String) v.getTag());
	    break;
	case R.id.sendSMSButton:
	    copyToSMS((String) v.getTag());
	    break;
	case R.id.reportButton:
	    // The question id comes from the adapter's current question, not from the row.
	    reportToWeb(question.getId(), (Long)v.getTag());
	    break;
	}
    }

    public void showExtendBar(View layout) {
	RelativeLayout extendBar = (RelativeLayout) layout.getTag();		
	// isShown also checks ancestors, so a bar inside a hidden parent counts as hidden and is made
	// VISIBLE.
	if (extendBar.isShown()) {
	    extendBar.setVisibility(View.GONE);		
	}else {
	    extendBar.setVisibility(View.VISIBLE);
	}		
    }	

    @SuppressWarnings("deprecation")
	public void copyToClipboard(String message) {	
	ClipboardManager manager = (ClipboardManager) context
		.getSystemService(Context.CLIPBOARD_SERVICE);
	manager.setText(message);
	Toast.makeText(context, R.string.toast_copySuccess, Toast.LENGTH_SHORT).show();
    }

    public void copyToSMS(String message) {	
	// smsto: with no number opens an SMS composer with no recipient set and the text filled in
	// through sms_body.
	Uri uri = Uri.parse("smsto:");
	Intent i = new Intent(Intent.ACTION_SENDTO, uri);		
	i.putExtra("sms_body",message);
	context.startActivity(i);
    }

    public void reportToWeb(final long questionId, final long answerId) {	
	new Thread(new Runnable() {	    
	    public void run() {		
		try {
		    isReportSuccessfully = Api.updateReport(questionId, answerId);
		}catch(Exception e) {
		    isReportSuccessfully = false;
		}
		// Sent whether the call succeeded or not, so a result toast always appears.
		mHandler.sendEmptyMessage(REPORT);
	    }	}).start();		
    }
    public void saveUseful(View v) {	

    	final Button button = (Button)v;
    	new Thread(new Runnable() {	
    		public void run() {      				
    			try {
    				final Answer answer = (Answer)button.getTag();
    				// The new count is worked out before the server call but stored in the Answer
    				// only on success. For example, useful 7 becomes 8, and the button then reads
    				// the useful label followed by 8.
    				final long useful = answer.getUseful()+1;
    				// A false result shows nothing; only an exception posts the failure toast.
    				if (Api.updateUseful(question.getId(), answer.getId())) {
    					answer.setUseful(useful);
    					usefulHandler.obtainMessage((int)useful, button).sendToTarget();
    				}
    			}catch(Exception e) {
    				mHandler.sendEmptyMessage(USEFUL);				
    			}
    		}	}).start();
    }

    public void setAnswerList(List<Answer> answerList) {
	// Replaces the list without calling notifyDataSetChanged, so callers must call it for the list
	// to redraw.
	this.answerList = answerList;
    }

    public void setQuestion(Question question) {
	// onClick reads the question when a report is clicked, and saveUseful reads it on its thread,
	// so a replacement here changes which question id later clicks send.
	this.question = question;
    }



}
