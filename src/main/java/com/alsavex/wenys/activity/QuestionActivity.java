/*
 * Builds the form for posting a new question. Title and description start from the title passed
 * in, age and sex start from values saved per SIM code, and a two-level section choice is filled
 * from the server. Section lists are fetched on worker threads and handed to the UI thread through
 * mHandler, which fills and enables the spinners; choosing a root section starts a fetch of its
 * sub-sections. submit checks the fields and saves the question on a worker thread. When the
 * server returns an id, it remembers age and sex and opens the answer list for the new question.
 */
package com.alsavex.wenys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.alsavex.framework.data.BaseInfo;
import com.alsavex.framework.util.SharedPreferencesUtil;
import com.alsavex.wenys.ActivityManager;
import com.alsavex.wenys.Api;
import com.alsavex.wenys.BaseActivity;
import com.alsavex.wenys.R;
import com.alsavex.wenys.data.pojo.Question;
import com.alsavex.wenys.data.pojo.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The preferences file is named by the SIM code, so the remembered age and sex are kept per
	 * SIM.
	 */
	private SharedPreferencesUtil util;
	private String questionTitle;
	
	private EditText questionTitleText;
	private EditText questionDescriptionText;
	private EditText ageText;
	private Spinner sexSpinner;
	private Spinner rootSpinner;
	private Spinner subSpinner;
	private Button submitButton;
	
	private List<CharSequence> sexList = null;
	private List<Section> rootSectionList = new ArrayList<Section>();
	private List<CharSequence> rootSectionTextList = new ArrayList<CharSequence>();
	private List<Section> subSectionList = new ArrayList<Section>();
	private List<CharSequence> subSectionTextList = new ArrayList<CharSequence>();
	
	/**
	 * Message codes sent to mHandler by the two section fetches.
	 */
	private final int ROOT_LIST = 0;
	private final int SUB_LIST = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView.addView(LayoutInflater.from(this).inflate(R.layout.question, null));
		topBarViewHolder.centerView.setText(R.string.questionPage_title);
		
		util = new SharedPreferencesUtil(this, BaseInfo.getSimCode(this) + "", MODE_PRIVATE);
		
		Intent intent = getIntent();
		questionTitle = (String) intent.getSerializableExtra("questionTitle");
		
		questionTitleText = (EditText) findViewById(R.id.questionTitleText);
		questionDescriptionText = (EditText) findViewById(R.id.questionDescriptionText);
		ageText = (EditText) findViewById(R.id.ageText);
		sexSpinner = (Spinner) findViewById(R.id.sexSpinner);
		rootSpinner = (Spinner) findViewById(R.id.rootSpinner);
		subSpinner = (Spinner) findViewById(R.id.subSpinner);
		
		submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setOnClickListener(this);
		
		// load must run before the sex adapter is built, because it fills sexList synchronously;
		// it also starts the root section fetch, which completes later.
		load();
		ArrayAdapter<CharSequence> sexAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, sexList);
		sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexSpinner.setAdapter(sexAdapter);
		sexSpinner.setSelection(getSexIndex());
		
		ageText.setText(util.get("age"));
		questionTitleText.setText(questionTitle);
		questionDescriptionText.setText(questionTitle);
		
		// Both section spinners stay disabled until their lists arrive, and submit refuses while
		// the sub spinner is disabled.
		rootSpinner.setEnabled(false);
		subSpinner.setEnabled(false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitButton:
			submit();
			break;
		}
	}
	
	@Override
	public String getQuery() {
		return questionTitle;
	}

	/**
	 * Returns the spinner position whose code matches the saved "sex" value, or 0 when none is
	 * saved or none matches. Example: a saved "1" gives code 0 at position 0 and code 1 at
	 * position 1, so 1 is returned.
	 */
	public int getSexIndex() {
		if (!util.get("sex").equals("")) {	
			for(int i = 0, j = sexList.size(); i < j; i++) {
				int sex = formatSex(sexList.get(i).toString());
				if (sex == Integer.valueOf(util.get("sex"))) {
					return i;
				}
			}
		}
		return 0;
	}
	
	public void submit() {
		// Disabled to block a second submit while one is pending; every exit path below enables it
		// again, either at once or after the save result arrives.
		submitButton.setEnabled(false);
		String title = questionTitleText.getText() + "";
		String description = questionDescriptionText.getText() + "";
		String age =  ageText.getText() + "";
		// The selected sex is sent as its code: "0" for the first entry and "1" otherwise.
		String sex = formatSex(String.valueOf(sexList.get(sexSpinner.getSelectedItemPosition()))) + "";
		// The section lists are fetched on background threads; the sub spinner is enabled once its
		// list has arrived, and until then there is no section to send.
		if (!subSpinner.isEnabled() || subSpinner.getSelectedItemPosition() < 0) {
			Toast.makeText(this, R.string.toast_submitFailure, Toast.LENGTH_SHORT).show();
			submitButton.setEnabled(true);
			return;
		}
		long rootSectionId = rootSectionList.get(rootSpinner.getSelectedItemPosition()).getId();
		long subSectionId = subSectionList.get(subSpinner.getSelectedItemPosition()).getId();
		
		// The title needs at least 5 characters, the description at least 10 and the age at least
		// one. The checks stop at the first failure, so a 4-character title is reported even when
		// the description is also short.
		if (title.length() < 5) {
			Toast.makeText(this, R.string.toast_submitQuestionTitleFailure, Toast.LENGTH_SHORT).show();
			submitButton.setEnabled(true);
		} else if (description.length() < 10) {
			Toast.makeText(this, R.string.toast_submitQuestionContentFailure, Toast.LENGTH_SHORT).show();
			submitButton.setEnabled(true);
		} else if (age.length() < 1) {
			Toast.makeText(this, R.string.toast_submitQuestionAgeFailure, Toast.LENGTH_SHORT).show();
			submitButton.setEnabled(true);
		} else {
			// The save runs on a worker thread and its result is shown on the UI thread; any
			// exception is shown as a timeout.
			new Thread(new Runnable() {
				public void run() {
					// -1 stays when the call throws; the timeout already tells the user.
					long savedId = -1;
					try {
						savedId = Api.saveQuestion(title, description, age, sex, rootSectionId, subSectionId, BaseInfo.getSimCode(QuestionActivity.this));
					} catch (Exception e) {
						showTimeout();
					}
					final long id = savedId;
					runOnUiThread(new Runnable() {
						public void run() {
							// A positive id means the question was saved. Age and sex are
							// remembered for the next form, and a Question built from the form
							// with the current time is passed to the answer list with an empty
							// query and source 0.
							if (id > 0l) {
								saveUserInfo(age, sex);
								Question question = new Question();
								question.setId(id);
								question.setTitle(title);
								question.setContent(description);
								question.setCreated(System.currentTimeMillis());
								ActivityManager.toAnswerListActivity(QuestionActivity.this, question, "", 0);
							} else if (id == 0l) {
								Toast.makeText(QuestionActivity.this, R.string.toast_submitFailure, Toast.LENGTH_SHORT).show();
							}
							submitButton.setEnabled(true);
						}
					});
				}
			}).start();
		}
	}
	
	/**
	 * Written only after a successful save; onCreate and getSexIndex read these keys back.
	 */
	public void saveUserInfo(String age, String sex) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("age", age);
		data.put("sex", sex);
		util.add(data);
	}

	/**
	 * Created on the UI thread, so both fill methods run there even though the lists were loaded
	 * on worker threads.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case ROOT_LIST:
				fillRootSpinner();
				break;
			case SUB_LIST:
				fillSubSpinner();
				break;
			}
		}
	};

	public void fillRootSpinner() {
		ArrayAdapter<CharSequence> rootAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, rootSectionTextList);
		rootAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		rootSpinner.setAdapter(rootAdapter);
		// Each root selection disables the sub spinner and fetches that root's sub-sections.
		// Spinner also reports its initial selection, so the first root's sub-sections load
		// without a tap.
		rootSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Section section = rootSectionList.get(position);
				subSpinner.setEnabled(false);
				getSubSectionList(section.getId());
			}
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		rootSpinner.setEnabled(true);
	}
	
	public void fillSubSpinner() {
		// Builds the adapter over the text list last stored by getSubSectionList; enabling the
		// spinner is what lets submit proceed.
		ArrayAdapter<CharSequence> subAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, subSectionTextList);
		subAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		subSpinner.setAdapter(subAdapter);
		subSpinner.setEnabled(true);
	}
	
	public void load() {
		getSexList();
		getRootSectionList();
	}
	
	/**
	 * On failure only the timeout is shown and no message is sent, so the root spinner stays
	 * disabled.
	 */
	public void getRootSectionList() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// The display texts come from Api.sectionStore after the fetch; holding the store
					// keeps another fetch from replacing them in between.
					synchronized (Api.sectionStore) {
						rootSectionList = Api.getRootSectionList();
						rootSectionTextList = Api.sectionStore.getSectionTextList();
					}
					mHandler.sendEmptyMessage(ROOT_LIST);
				} catch (Exception e) {
					showTimeout();
				}
			}
		}).start();
	}
	
	/**
	 * pid is the id of the chosen root section. As with the root list, a failure leaves the sub
	 * spinner disabled.
	 */
	public void getSubSectionList(final long pid) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Reads from the same store as the root list, held so that overlapping fetches
					// cannot swap their texts.
					synchronized (Api.sectionStore) {
						subSectionList = Api.getSubSectionList(pid);
						subSectionTextList = Api.sectionStore.getSectionTextList();
					}
					mHandler.sendEmptyMessage(SUB_LIST);
				} catch (Exception e) {
					showTimeout();
				}
			}
		}).start();
	}
	
	/**
	 * Entry order matters: formatSex maps the first entry to 0 and any other to 1.
	 */
	public void getSexList() {
		sexList = new ArrayList<CharSequence>();
		sexList.add(getString(R.string.man));
		sexList.add(getString(R.string.woman));
	}

	/**
	 * Compares by text, so it must be given a name from sexList; any other text counts as the
	 * second entry.
	 */
	public int formatSex(String sexName){
		return sexName.equals(sexList.get(0))?0:1;
	}
}
