/*
 * Drives a search box whose dropdown suggests phrases built from stored keywords. Each edit
 * queries the keyword table by prefix through KeyWordDao and expands every match with the seven
 * template strings loaded in onCreate. It then rebinds a fresh adapter over the shared
 * keywordList. The search button hands the non-empty text to SearchListActivity and closes this
 * screen. The voice button starts a speech recognizer when one is installed, and its first result
 * is appended to the box, which in turn refreshes the suggestions.
 */
package com.alsavex.wenys.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.alsavex.framework.activity.Activity;
import com.alsavex.wenys.R;
import com.alsavex.wenys.data.DBHelper;
import com.alsavex.wenys.data.dao.KeyWordDao;
import com.alsavex.wenys.data.pojo.KeyWord;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WidgetSearchActivity extends Activity implements View.OnClickListener {

	private AutoCompleteTextView searchText;

	private Button voiceButton, searchButton;

	/**
	 * Tags the recognizer launch so onActivityResult can pick its result out from any other
	 * returned result.
	 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;

	private DBHelper helper;

	/**
	 * Suffixes appended to each matched keyword; they are filled in onCreate, so addToKeywordList
	 * needs onCreate to have run first.
	 */
	private String[] templates;

	private final String VOICE_EXTEND_URL = "https://update.example/sjys/extend/VoiceSearch.apk";

	/**
	 * Backs the dropdown adapter; each edit refills it with the current matches.
	 */
	private List<String> keywordList;

	public WidgetSearchActivity() {
		// Created here, before onCreate, so the first adapter is bound to the same list that later
		// edits refill.
		keywordList = new ArrayList<String>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_search);

		searchText = (AutoCompleteTextView) findViewById(R.id.searchText);
		voiceButton = (Button) findViewById(R.id.voiceButton);
		searchButton = (Button) findViewById(R.id.searchButton);

		voiceButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.search_text_dropdown_item, keywordList);
		searchText.setAdapter(adapter);
		// Suggestions may appear after a single typed character.
		searchText.setThreshold(1);
		searchText.addTextChangedListener(new SearchTextChangedListener());

		// One second after creation the soft keyboard is toggled; the task runs on the timer's
		// background thread, not the UI thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				// The timer ends with its one task.
				timer.cancel();
			}
		}, 1000);

		templates = new String[] { getString(R.string.matchTemplate1),
				getString(R.string.matchTemplate2),
				getString(R.string.matchTemplate3),
				getString(R.string.matchTemplate4),
				getString(R.string.matchTemplate5),
				getString(R.string.matchTemplate6),
				getString(R.string.matchTemplate7) };
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchButton:
			search();
			break;
		case R.id.voiceButton:
			onVoiceButtonClick();
			break;

		}
	}

	/**
	 * When the box is empty, a toast asks for a question and the screen stays. Otherwise the text
	 * goes under the extra key query to SearchListActivity and this screen finishes, so Back from
	 * the results does not return here.
	 */
	public void search() {
		String query = searchText.getText().toString() + "";
		if (query == null || query.equals("")) {
			Toast.makeText(this, R.string.toast_enterQuestion,
					Toast.LENGTH_SHORT).show();
		} else {
			Intent i = new Intent(WidgetSearchActivity.this,
					SearchListActivity.class);
			i.putExtra("query", query);
			startActivity(i);
			finish();
		}
	}

	/**
	 * Handle the action of the button being clicked
	 */
	public void onVoiceButtonClick() {

		// A non-empty list of activities handling the speech-recognition action means a recognizer
		// is installed. Otherwise a dialog offers a download: its positive button opens the
		// package address in a viewer and calls exitApp, and its neutral button only closes the
		// dialog.
		PackageManager pm = getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() != 0) {
			startVoiceRecognitionActivity();
		} else {
			new AlertDialog.Builder(this)
					.setTitle(R.string.prompt)
					.setMessage(R.string.toast_devicesDoNotSupportVoice)
					.setPositiveButton(R.string.downloadButton,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Intent intent = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(VOICE_EXTEND_URL));
									startActivity(intent);
									exitApp();
								}
							})
					.setNeutralButton(R.string.remindNextTimeButton,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create().show();
		}

	}

	/**
	 * Fire an intent to start the voice recognition activity.
	 */
	private void startVoiceRecognitionActivity() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition demo");
		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}

	/**
	 * Handle the results from the voice recognition activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE
				&& resultCode == RESULT_OK) {

			// Append the first recognized phrase to the search text
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// The first phrase is appended with no separator, e.g. text cold plus phrase fever
			// gives coldfever. setText also fires the text watcher, which refreshes the
			// suggestions, and the cursor is then moved to the end.
			Editable etext = searchText.getText();
			searchText.setText(etext + matches.get(0));
			etext = searchText.getText();
			Selection.setSelection(etext, etext.length());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBack() {
		finish();
	}

	class SearchTextChangedListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// An empty box returns early and leaves the previous suggestions in place.
			String keyword = s.toString();
			if (keyword == null || keyword.equals("")) {
				return;
			}
			// A fresh DAO and adapter are made on every edit. The list is cleared and refilled so
			// it holds only expansions of the current prefix matches, and the new adapter is then
			// filtered by the typed text.
			KeyWordDao dao = new KeyWordDao(WidgetSearchActivity.this);
			List<KeyWord> keyWordList = dao.getList(keyword);

			keywordList.clear();
			for (KeyWord k : keyWordList) {
				addToKeywordList(k.getKeyWord());
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					WidgetSearchActivity.this,
					R.layout.search_text_dropdown_item, keywordList);
			searchText.setAdapter(adapter);
			adapter.getFilter().filter(keyword);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	/**
	 * Adds one entry per template, each being the keyword followed by the template: with seven
	 * templates, a match head yields head+template1 through head+template7.
	 */
	public void addToKeywordList(String keyword) {
		final int count = templates.length;
		for (int i = 0; i < count; ++i) {
			keywordList.add(keyword + templates[i]);
		}
	}
}
