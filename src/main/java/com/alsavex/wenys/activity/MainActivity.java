/*
 * Builds the app's home screen: a search box with keyword suggestions, voice input, buttons to the
 * favourite, hot and sorting lists, four hot-search keywords and a flipping strip of notices. On
 * first start it checks the network and any stored update prompt through shared preferences. Then,
 * if "isLoadData" is "1", loadData starts background threads that fill the GlobalData cache
 * entries still null and post HOT_SEARCH or NOTICE_LIST to mHandler, which updates the views on
 * the main thread. Buttons, hot-search labels and notice views all report clicks to onClick, which
 * dispatches by view id, and a search hands the text to SearchListActivity and finishes this
 * screen.
 */
package com.alsavex.wenys.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.alsavex.framework.data.BaseInfo;
import com.alsavex.framework.util.MD5Util;
import com.alsavex.framework.util.SharedPreferencesUtil;
import com.alsavex.wenys.ActivityManager;
import com.alsavex.wenys.Api;
import com.alsavex.wenys.BaseActivity;
import com.alsavex.wenys.R;
import com.alsavex.wenys.data.GlobalData;
import com.alsavex.wenys.data.dao.KeyWordDao;
import com.alsavex.wenys.data.dao.QuestionDao;
import com.alsavex.wenys.data.dao.UpdatedDao;
import com.alsavex.wenys.data.pojo.KeyWord;
import com.alsavex.wenys.data.pojo.Notice;
import com.alsavex.wenys.data.pojo.Question;
import com.alsavex.wenys.data.pojo.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	private Button searchButton, favoriteShowButton, questionShowButton,
			sortingShowButton, voiceButton;
	private AutoCompleteTextView searchText;
	private String query;
	private TextView hotSearchTitleView;
	private LinearLayout noticeLayout;
	/**
	 * Position i of hotSearchList is shown in the view hotSearchId[i], so hotSearchList must hold
	 * at most four entries; random4HotSearch keeps it that way.
	 */
	private int[] hotSearchId = { R.id.hotSearch1, R.id.hotSearch2,
			R.id.hotSearch3, R.id.hotSearch4 };
	private List<KeyWord> hotSearchList;
	/**
	 * Backs the autocomplete adapter; the text watcher clears and refills this same list on each
	 * edit.
	 */
	private List<String> keywordList = new ArrayList<String>();

	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;

	private boolean isExit = false;
	private boolean isNetworkDialogShow = false;

	/**
	 * Both flags hold "1" or "0" as read from shared preferences; onCreate overwrites these
	 * defaults.
	 */
	private String isFirstToMain = "1";
	private String isLoad = "1";
	private SharedPreferencesUtil util = null;

	/**
	 * Paging values passed to every Api list call; limit also caps the merged question lists in
	 * loadQuestionList.
	 */
	private int offset = 0;
	private int limit = 15;

	private static final int HOT_SEARCH = 0;
	private static final int NOTICE_LIST = 1;

	/**
	 * Every notice view gets this same id so onClick can route it; the Notice stored as the view's
	 * tag tells which one was clicked.
	 */
	private final int NOTICE_TITLE_VIEW = 19381;
	private final String VOICE_EXTEND_URL = "https://update.app.example/sjys/extend/VoiceSearch.apk";

	private QuestionDao questionDao = new QuestionDao(this);
	private UpdatedDao updatedDao = new UpdatedDao(this);
	private ViewFlipper mFlipper;
	private String[] templates;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainView.addView(LayoutInflater.from(this).inflate(R.layout.main, null));

		topBarViewHolder.leftButton.setText(R.string.exitButton);
		topBarViewHolder.rightButton.setVisibility(View.GONE);

		// A true "isAppExit" extra shuts the app down at once and leaves isExit set, so onDestroy
		// also runs exitApp and clears GlobalData.
		isExit = (Boolean) getIntent().getSerializableExtra("isAppExit");

		if (isExit) {
			exitApp();
		}

		// Sent on every creation of this screen; onBack sends APP_END when the user confirms exit.
		sendBroadcast(new Intent(APP_START));

		searchButton = (Button) this.findViewById(R.id.searchButton);
		favoriteShowButton = (Button) this
				.findViewById(R.id.favoriteShowButton);
		questionShowButton = (Button) this
				.findViewById(R.id.questionShowButton);
		sortingShowButton = (Button) this.findViewById(R.id.sortingShowButton);
		searchText = (AutoCompleteTextView) this.findViewById(R.id.searchText);
		voiceButton = (Button) this.findViewById(R.id.voiceButton);
		hotSearchTitleView = (TextView) this
				.findViewById(R.id.hotSearchTitleView);
		noticeLayout = (LinearLayout) this.findViewById(R.id.noticeLayout);

		hotSearchTitleView.getPaint().setFakeBoldText(true);

		mFlipper = (ViewFlipper) this.findViewById(R.id.flipper);
		mFlipper.startFlipping();
		mFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_up_in));
		mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_up_out));

		searchButton.setOnClickListener(this);
		favoriteShowButton.setOnClickListener(this);
		questionShowButton.setOnClickListener(this);
		sortingShowButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);

		// A "query" extra prefills the search box with earlier text.
		if (getIntent().getSerializableExtra("query") != null) {
			query = (String) getIntent().getSerializableExtra("query");
			if (query != null) {
				searchText.setText(query);
			}
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.search_text_dropdown_item, keywordList);
		searchText.setAdapter(adapter);
		// Suggestions drop down after the first typed character.
		searchText.setThreshold(1);
		// The watcher is added after the prefill, so the prefill does not trigger a keyword
		// lookup; that lookup needs templates, which are only assigned at the end of onCreate.
		searchText.addTextChangedListener(new SearchTextChangedListener());

		util = new SharedPreferencesUtil(MainActivity.this);
		isFirstToMain = util.get("isFirstToMain");

		// The network and update checks run only on the first arrival; the flag is then stored as
		// "0" so later launches skip them.
		if (isFirstToMain != null && isFirstToMain.equals("1") == true) {
			checkNetwork();
			checkUpdate();

			Map<String, String> map = new HashMap<String, String>();
			map.put("isFirstToMain", "0");
			util.add(map);
		}

		isLoad = util.get("isLoadData");

		// util.get must return non-null here or equals throws. checkNetwork may already have stored
		// "0" above, which skips loading when there is no network.
		if (isLoad.equals("1" )) {
			loadData();
		}

		templates = new String[] { getString(R.string.matchTemplate1),
				getString(R.string.matchTemplate2),
				getString(R.string.matchTemplate3),
				getString(R.string.matchTemplate4),
				getString(R.string.matchTemplate5),
				getString(R.string.matchTemplate6),
				getString(R.string.matchTemplate7) };

	}

	public String getQuery() {
		// Also refreshes the query field from the current box text.
		return this.query = searchText.getText().toString();
	}

	public boolean onTouchEvent(MotionEvent event) {

		// Touches reaching the activity itself are never consumed.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Captured before dispatch, so every click leaves query equal to the box text.
		query = searchText.getText().toString();

		switch (v.getId()) {
		case R.id.searchButton:
			search();
			break;
		case R.id.voiceButton:
			onVoiceButtonClick();
			break;
		case R.id.hotSearch1:
			fillSearchText(0);
			break;
		case R.id.hotSearch2:
			fillSearchText(1);
			break;
		case R.id.hotSearch3:
			fillSearchText(2);
			break;
		case R.id.hotSearch4:
			fillSearchText(3);
			break;
		case R.id.favoriteShowButton:
			ActivityManager.toQuestionListActivity(MainActivity.this, 0);
			break;
		case R.id.questionShowButton:
			ActivityManager.toQuestionListActivity(MainActivity.this, 1);
			break;
		case R.id.sortingShowButton:
			ActivityManager.toChoiceSortingListActivity(MainActivity.this);
			break;
		case NOTICE_TITLE_VIEW:
			final Notice notice = (Notice) v.getTag();

			String link = notice.getLink();

			// Null or empty links do nothing. A link ending in the literal "IMSI" loses those four
			// characters and gains the SIM and device codes, each followed by an MD5 of that code
			// plus a fixed secret, e.g. "pageIMSI" becomes
			// "page?sim=<IMSI>&scode=<md5>&dev=<IMEI>&dcode=<md5>".
			if (link != null && link.equals("") == false) {
				String secret = "YOUR_LINK_SECRET";
				String IMSI = BaseInfo.getSimCode(MainActivity.this);

				String IMEI = BaseInfo.getDeviceCode(MainActivity.this);
				String scode = MD5Util.encode(IMSI + secret);
				String dcode = MD5Util.encode(IMEI + secret);
				if (link.endsWith("IMSI")) {
					link = link.substring(0, link.length() - 4);
					link += "?sim=" + IMSI + "&scode=" + scode;
					link += "&dev=" + IMEI + "&dcode=" + dcode;

				}
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(link));
				startActivity(intent);
			}
			break;
		}
	}

	public TextView getNoticeTextView(Notice notice) {
		TextView tv = new TextView(this);

		// The notice colour is applied through an HTML font tag around the title, and the width is
		// capped at 250 dp converted to pixels.
		tv.setText(Html.fromHtml("<font color='" + notice.getColor() + "'>"
				+ notice.getTitle() + "</font>"));

		tv.setOnClickListener(this);
		tv.setTag(notice);
		tv.setTextSize(16);
		tv.setPadding(2, 2, 2, 2);
		tv.setTextColor(getResources().getColor(R.color.white));
		tv.setMaxWidth(dipToPx(250));
		tv.setId(NOTICE_TITLE_VIEW);
		return tv;
	}

	protected void onDestroy() {
		// isExit is set by the exit dialog, the network-settings choice or the "isAppExit" extra;
		// only then does the app shut down and the shared cache get cleared, so the next start
		// reloads everything.
		if (isExit) {
			exitApp();
			GlobalData.getInstance().clean();
		}

		super.onDestroy();
	}

	public void onBack() {
		// Confirming sends APP_END, sets isExit and finishes; the actual shutdown then happens in
		// onDestroy.
		Dialog dialog = new AlertDialog.Builder(this).setTitle(
				R.string.exitApp).setMessage(R.string.isSureToExit).setPositiveButton(
				R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();

						sendBroadcast(new Intent(APP_END));

						isExit = true;
						finish();
					}
				}).setNeutralButton(R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Every keyword adds one suggestion per template, so n keywords add 7n entries.
	 */
	public void addToKeywordList(String keyword) {
		int j = templates.length;

		for (int i = 0; i < j; i++) {
			keywordList.add(keyword + templates[i]);
		}
	}

	public void checkNetwork() {
		// With no active or available network, "isLoadData" is stored as "0" so onCreate skips
		// loadData. isNetworkDialogShow limits the dialog to once per activity instance.
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		if (info == null || !info.isAvailable()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("isLoadData", "0");
			util.add(map);

			if (isNetworkDialogShow == false) {

				Dialog noNetworkDialog = new AlertDialog.Builder(this)
						.setTitle(R.string.prompt).setMessage(
								R.string.noNetWork).setPositiveButton(
								R.string.netWorkSettingButton,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										Intent mIntent = new Intent("/");
										ComponentName comp = new ComponentName(
												"com.android.settings",
												"com.android.settings.WirelessSettings");
										mIntent.setComponent(comp);
										mIntent.setAction(Intent.ACTION_VIEW);
										// Phones without that screen open the standard one.
										try {
											startActivity(mIntent);
										} catch (ActivityNotFoundException e) {
											startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
										}

										// Choosing network settings also ends the app through
										// onDestroy, since isExit is now true.
										isExit = true;
										finish();
									}
								}).setNeutralButton(R.string.skipButton,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Skipping keeps the screen open, but no data is loaded
										// this time.
										Toast
												.makeText(
														MainActivity.this,
														R.string.toast_noNetWork_getMessageFailure,
														Toast.LENGTH_SHORT)
												.show();
										dialog.dismiss();
									}
								}).create();
				noNetworkDialog.show();

				isNetworkDialogShow = true;
			}
		}
	}

	public void checkUpdate() {
		// Reads the stored "isUpdate", "force", "memo" and "url" values; a prompt shows only when
		// isUpdate is "1" and force equals the localized yes string. Any exception, such as from a
		// missing "force" value, is swallowed and no dialog appears.
		try {
			String isUpdate = util.get("isUpdate");
			String force = util.get("force");

			if (isUpdate != null && isUpdate.equals("1") == true) {
				if (force.equals(getString(R.string.yes))) {
					String message = getString(R.string.dialog_checkingUpdate1)
							+ util.get("memo")
							+ getString(R.string.dialog_checkingUpdate2);
					final String appUpdateURL = util.get("url");

					Dialog updateDialog = new AlertDialog.Builder(this)
							.setTitle(R.string.prompt).setMessage(message)
							.setPositiveButton(R.string.downloadButton,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											Intent intent = new Intent(
													Intent.ACTION_VIEW, Uri
															.parse(appUpdateURL));
											startActivity(intent);
											// The app exits right after the browser opens the
											// update address.
											exitApp();
										}
									}).setNeutralButton(
									R.string.remindNextTimeButton,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									}).create();
					updateDialog.show();
				}
			}
		} catch (Exception e) {

		}
	}

	public void search() {
		// Appending "" makes the string non-null. This screen finishes after starting the search
		// list, so it leaves the back stack.
		String query = searchText.getText().toString() + "";

		if (query != null && query.equals("") == false) {
			Intent intent = new Intent(this, SearchListActivity.class);
			intent.putExtra("query", query);
			startActivity(intent);
			this.finish();
		} else {
			Toast.makeText(this, R.string.toast_enterQuestion,
					Toast.LENGTH_SHORT).show();
		}
	}

	public void fillSearchText(int position) {
		// position is 0 to 3, matching the label tapped. Setting the text fires the suggestion
		// watcher before search runs.
		KeyWord keyWord = hotSearchList.get(position);

		searchText.setText(keyWord.getKeyWord());
		search();
	}

	public void onVoiceButtonClick() {
		// Recognition starts only if some installed activity answers the speech intent; otherwise
		// the user is offered the voice extension download, which also exits the app.
		PackageManager pm = getPackageManager();

		// This is boilerplate code that checks if the RecognizerIntent can be
		// found on the system
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

		if (activities.size() != 0) {
			startVoiceRecognitionActivity();
		} else {
			new AlertDialog.Builder(this).setTitle(R.string.prompt)
					.setMessage(R.string.toast_devicesDoNotSupportVoice)
					.setPositiveButton(R.string.downloadButton,
							new DialogInterface.OnClickListener() {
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
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).create().show();
		}
	}

	private void startVoiceRecognitionActivity() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				"Speech recognition demo");
		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			// Append the best recognized phrase to the search text
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			Editable etext = searchText.getText();
			// With "abc" in the box and "def" as the first match, the box becomes "abcdef" and the
			// cursor goes to position 6; setText also fires the suggestion watcher.
			searchText.setText(etext + matches.get(0));
			etext = searchText.getText();
			Selection.setSelection(etext, etext.length());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views, while the loader threads only send messages.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HOT_SEARCH:
				random4HotSearch(); // 随机选取四个热门搜索词

				// At most four entries, so hotSearchId[i] stays in range.
				int j = hotSearchList.size();

				for (int i = 0; i < j; i++) {
					TextView textView = (TextView) findViewById(hotSearchId[i]);
					textView.setText(hotSearchList.get(i).getKeyWord());
					textView.setOnClickListener(MainActivity.this);
					textView.setVisibility(View.VISIBLE);
				}

				// The progress bar hides even when no keywords arrived.
				findViewById(R.id.progressBar).setVisibility(View.GONE);
				break;

			case NOTICE_LIST:
				// Never null here: NOTICE_LIST is sent only after a non-empty load or when a
				// cached list already exists.
				List<Notice> noticeList = GlobalData.getInstance().noticeList;

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.LEFT;

				if (noticeList.size() == 1) {
					// A single notice should not appear to flip: it stays for a day (in milliseconds).
					mFlipper.setFlipInterval(86400 * 1000);
				}

				for (Notice notice : noticeList) {
					mFlipper.addView(getNoticeTextView(notice), lp);
				}
				noticeLayout.setVisibility(View.VISIBLE);
				break;
			}
		};

	};

	public void loadData() {
		// The threads run independently in no fixed order; each fills its GlobalData entry only
		// while it is null. Only the hot-search and notice threads post to mHandler; the other
		// lists are cached for other screens.
		new Thread(new Runnable() {
			public void run() {
				if (GlobalData.getInstance().hotSearchList == null) {
					GlobalData.getInstance().hotSearchList = loadHotSearchList();
				}
				mHandler.sendEmptyMessage(HOT_SEARCH);
			}
		}).start();

		new Thread(new Runnable() {
			public void run() {
				if (GlobalData.getInstance().sectionList == null) {
					GlobalData.getInstance().sectionList = loadSectionList();
				}
			}
		}).start();

		new Thread(new Runnable() {
			public void run() {
				if (GlobalData.getInstance().favoriteQuestionList == null) {
					GlobalData.getInstance().favoriteQuestionList = loadQuestionList(0);
				}
			}
		}).start();

		new Thread(new Runnable() {
			public void run() {
				if (GlobalData.getInstance().hotQuestionList == null) {
					GlobalData.getInstance().hotQuestionList = loadQuestionList(1);
				}
			}
		}).start();

		new Thread(new Runnable() {
			public void run() {
				if (GlobalData.getInstance().noticeList == null) {
					List<Notice> noticeList = loadNoticeList();
					if (noticeList != null && noticeList.size() != 0) {
						GlobalData.getInstance().noticeList = noticeList;
						mHandler.sendEmptyMessage(NOTICE_LIST);
					}
				} else {
					mHandler.sendEmptyMessage(NOTICE_LIST);
				}
			}
		}).start();
	}

	public void random4HotSearch() {
		try {
			// With 15 keywords, random indices are drawn until four distinct KeyWords, by their
			// equals and hashCode, are collected; fewer than four are used as is, and null gives
			// an empty list. HashSet order means display order does not follow draw order.
			List<KeyWord> list = GlobalData.getInstance().hotSearchList;
			Set<KeyWord> set = new HashSet<KeyWord>();

			if (list == null) {
				hotSearchList = new ArrayList<KeyWord>();
			} else if (list.size() >= 4) {
				while (true) {
					int k = (int) (Math.random() * list.size());

					set.add(list.get(k));

					if (set.size() == 4) {
						hotSearchList = new ArrayList<KeyWord>(set);
						break;
					}
				}
			} else {
				hotSearchList = list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<KeyWord> loadHotSearchList() {
		List<KeyWord> keywordList = new ArrayList<KeyWord>();

		try {
			// On failure the timeout notice shows and the initial empty list is returned, not
			// null.
			keywordList = Api.getHotSearchList(limit, offset);
		} catch (Exception e) {
			showTimeout();
		}
		return keywordList;
	}

	public List<Section> loadSectionList() {
		List<Section> sectionList = new ArrayList<Section>();
		try {
			sectionList = Api.getRootSectionList();
		} catch (Exception e) {
			// Nothing is cached, so the sections screen fetches them again.
			sectionList = null;
		}
		return sectionList;

	}

	/**
	 * Source 0 handles favourite questions and any other value handles hot ones. Each reads the
	 * local copy and its last update time, then fetches only newer remote items. On an exception
	 * the stack trace is printed and whatever questionList holds is returned: the initial empty
	 * list, or the merged list if the failure came after the merge.
	 */
	public List<Question> loadQuestionList(int questionSource) {
		List<Question> questionList = new ArrayList<Question>();

		try {
			if (questionSource == 0) {
				List<Question> localList = questionDao
						.getList(questionSource);
				long localUpdated = updatedDao
						.getMaxUpdated(QuestionDao.API_GETFAVORITEQUESTIONLIST);

				List<Question> remoteList = Api.getFavoriteQuestionList(
						limit, offset, localUpdated);

				// No local copy: store the remote list as is. Remote empty: keep the local list
				// untouched. Otherwise merge through compare, capped at limit, rewrite the local
				// store with the result and record the first remote item's update time.
				if (localList.size() == 0) {
					questionDao.deleteAll(questionSource);
					questionDao.save(remoteList, questionSource);
					updatedDao.saveOrUpdated(QuestionDao.API_GETFAVORITEQUESTIONLIST,
							remoteList.get(0).getUpdated());
					questionList = remoteList;
				} else {
					if (remoteList.size() == 0) {
						questionList = localList;
					} else {
						questionList = questionDao.compare(localList,
								remoteList, limit);

						questionDao.deleteAll(questionSource);
						questionDao.save(questionList, questionSource);

						updatedDao.saveOrUpdated(QuestionDao.API_GETFAVORITEQUESTIONLIST,
								remoteList.get(0).getUpdated());
					}
				}

			} else {
				List<Question> localList = questionDao
						.getList(questionSource);
				long localUpdated = updatedDao
						.getMaxUpdated(QuestionDao.API_GETHOTQUESTIONLIST);

				// Hot questions also send a two-day time bound, and remoteList is sorted by update
				// time before its first item's time is recorded.
				List<Question> remoteList = Api.getHotQuestionList(limit,
						offset, getNDayLongTime(2), localUpdated);

				if (localList.size() == 0) {
					questionDao.deleteAll(questionSource);
					questionDao.save(remoteList, questionSource);
					questionDao.sortByUpdated(remoteList);
					updatedDao.saveOrUpdated(QuestionDao.API_GETHOTQUESTIONLIST,
							remoteList.get(0).getUpdated());
					questionList = remoteList;
				} else {
					if (remoteList.size() == 0) {
						questionList = localList;
					} else {
						questionList = questionDao.compare(localList,
								remoteList, limit);

						questionDao.deleteAll(questionSource);
						questionDao.save(questionList, questionSource);
						questionDao.sortByUpdated(remoteList);

						updatedDao.saveOrUpdated(QuestionDao.API_GETHOTQUESTIONLIST,
								remoteList.get(0).getUpdated());
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return questionList;
	}

	public List<Notice> loadNoticeList() {
		// On failure the initial empty list comes back, so the notice thread's size check posts
		// nothing.
		List<Notice> noticeList = new ArrayList<Notice>();
		try {
			noticeList = Api.getNoticeList();
		} catch (Exception e) {

		}
		return noticeList;

	}

	/**
	 * Looks up stored keywords that match the typed text and offers each one combined with every
	 * match template.
	 */
	class SearchTextChangedListener implements TextWatcher {

		public void afterTextChanged(Editable s) {
			String keyword = s.toString() + "";

			// Empty text leaves the previous suggestions in place.
			if (keyword == null || keyword.equals("")) {

			} else {
				KeyWordDao dao = new KeyWordDao(MainActivity.this);
				
				List<KeyWord> keyWordList = dao.getList(keyword);

				// Each edit offers the current matches only.
				keywordList.clear();
				for (KeyWord k : keyWordList) {
					addToKeywordList(k.getKeyWord());
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						MainActivity.this,
						R.layout.search_text_dropdown_item, keywordList);

				// A fresh adapter over the refilled list, then filtered by the typed text, so the
				// dropdown shows current matches.
				searchText.setAdapter(adapter);
				adapter.getFilter().filter(keyword);
				
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}
}
