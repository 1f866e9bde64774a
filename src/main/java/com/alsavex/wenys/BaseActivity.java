/*
 * Gives each screen the app's shared shell: a four-button footer grid, a six-item menu dialog, a
 * swipe-left gesture that goes back, and an update prompt shown when an update-check broadcast
 * arrives. onCreate sets the framework's BaseInfo globals, builds the footer and menu labels,
 * registers the update receiver and creates the gesture detector; onPostCreate then hands list
 * touches to that detector, and onDestroy unregisters the receiver. Subclasses feed the footer
 * buttons by overriding getQuery and getQuestionId, and share the offset/limit paging helpers.
 */
package com.alsavex.wenys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.alsavex.framework.activity.Activity;
import com.alsavex.framework.activity.ViewActivity;
import com.alsavex.framework.data.BaseInfo;
import com.alsavex.framework.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public abstract class BaseActivity extends ViewActivity implements
		View.OnTouchListener, GestureDetector.OnGestureListener {
	public static final String UPDATE_REVIEW_REMIND = "com.alsavex.wenys.UPDATE_REVIEW_REMIND";
	public static final String UPDATE_ANSWER_REMIND = "com.alsavex.wenys.UPDATE_ANSWER_REMIND";
	public static final String APPWIDGET_REFRESH_REMIND = "com.alsavex.wenys.APPWIDGET_REFRESH_REMIND";

	/**
	 * Compared with MotionEvent x coordinates, so this is in pixels; the velocity limit is in
	 * pixels per second as GestureDetector reports it.
	 */
	private static final int FLING_MIN_DISTANCE = 180;
	private static final int FLING_THRESHOLD_VELOCITY = 150;

	protected GridView footerGridView;
	protected AlertDialog menuDialog;
	protected GridView menuGrid;
	protected View menuView;
	protected View loadingView;
	/**
	 * Paging window: nextPage moves offset by limit, so pages start at 0, 7, 14 until resetPage.
	 */
	protected int offset = 0;
	protected int limit = 7;

	private GestureDetector gestureDetector;

	/**
	 * Order must match the footer click switch: 0 ask, 1 answer, 2 user center, 3 more.
	 */
	private int[] footerImages = { R.drawable.ask_button,
			R.drawable.answer_button_disable, R.drawable.center_button,
			R.drawable.more_button };
	/**
	 * Must have the same length and order as menuTexts, and match the menu click switch.
	 */
	private int[] menuImages = { R.drawable.about, R.drawable.update,
			R.drawable.thanks, R.drawable.password, R.drawable.feedback,
			R.drawable.exit };
	private String[] menuTexts;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only lives as long as the
	 * activity.
	 */
	private BroadcastReceiver onCheckAppUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showAppUpdate();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate runs, so the framework's setup already sees these values.
		BaseInfo.appKey = "1";
		BaseInfo.debug = false;
		BaseInfo.appName = "wenys";
		super.onCreate(savedInstanceState);

		// The footer layout has to be inflated into the bottom bar before footerGridView can be
		// found by id.
		bottomBarView.addView(LayoutInflater.from(this).inflate(
				R.layout.footer_item, null));
		mainView.setBackgroundResource(R.drawable.background);
		setHeaderTitle(getString(R.string.app_name));
		topBarViewHolder.rightButton.setText(R.string.mainButton);
		topBarViewHolder.rightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				ActivityManager.toMainActivity(BaseActivity.this, "", false);
			}
		});

		footerGridView = (GridView) findViewById(R.id.footerGridView);
		footerGridView.setNumColumns(4);
		footerGridView.setGravity(Gravity.CENTER);
		footerGridView.setAdapter(getImageAdapter(footerImages));
		footerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Positions follow the footerImages order; other positions do nothing.
				switch (pos) {
				case 0:
					onQuestionButtonClick();
					break;
				case 1:
					onAnswerButtonClick();
					break;
				case 2:
					onUserCenterButtonClick();
					break;
				case 3:
					onMoreButtonClick();
					break;
				}
			}
		});

		// Built here rather than as a field initializer because getString needs the created
		// activity.
		menuTexts = new String[] { getString(R.string.aboutButton),
				getString(R.string.checkUpdateButton),
				getString(R.string.thanksButton),
				getString(R.string.passwordButton),
				getString(R.string.feedbackButton),
				getString(R.string.exitButton) };

		registerReceiver(onCheckAppUpdateReceiver, new IntentFilter(
				Activity.ON_CHECK_APP_UPDATE));
		// The activity is its own OnGestureListener; onTouch checks for null in case a touch
		// arrives before this point.
		gestureDetector = new GestureDetector(this);
	}

	/**
	 * Runs after the screen's own onCreate has added its list, which would otherwise take the
	 * whole touch, so the swipe back works over the list too.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		for (int id : new int[] { R.id.listView, R.id.answerListView }) {
			View list = findViewById(id);
			if (list != null) {
				list.setOnTouchListener(this);
			}
		}
	}

	public boolean onTouchEvent(MotionEvent me) {
		return this.gestureDetector.onTouchEvent(me);
	}
	
	/**
	 * Because onDown returns false, the detector does not claim the down event, so the list still
	 * scrolls and handles clicks; only a recognized fling returns true.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (gestureDetector == null) {
			return false;
		}
		return gestureDetector.onTouchEvent(event);
	}

	// A fast swipe to the left goes back
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Either event can be null, and without both a start and an end point no distance can be
		// measured.
		if (e1 == null || e2 == null) {
			return false;
		}

		// Only leftward swipes count: from x=500 to x=300 gives 200 > 180, and with velocityX -400
		// (|400| > 150) onBack runs; any rightward swipe gives a negative difference and never
		// triggers.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_THRESHOLD_VELOCITY) {
			onBack();
			return true;
		}
		return false;
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * Each call inflates a new view and dialog and replaces menuDialog; onMenuOpened reuses the
	 * last one, but the More button always rebuilds it.
	 */
	public void showMenuDialog() {
		menuView = LayoutInflater.from(this).inflate(R.layout.menu_gridview,
				null);
		menuDialog = new AlertDialog.Builder(BaseActivity.this).create();
		menuDialog.setView(menuView);
		menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// The menu key closes the dialog, but returning false leaves the key event
				// unconsumed.
				if (keyCode == KeyEvent.KEYCODE_MENU)
					dialog.dismiss();
				return false;
			}
		});

		menuGrid = (GridView) menuView.findViewById(R.id.menuGridview);
		menuGrid.setAdapter(getImageTextAdapter(menuTexts, menuImages));
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				switch (pos) {
				case 0:
					ActivityManager.toAboutActivity(BaseActivity.this);
					break;
				case 1:
					Toast.makeText(BaseActivity.this,
							R.string.toast_checkingUpdate, Toast.LENGTH_SHORT)
							.show();
					// This only sends the request; showAppUpdate runs later, when an
					// ON_CHECK_APP_UPDATE broadcast reaches the receiver registered in onCreate.
					BaseActivity.this.sendBroadcast(new Intent(
							Activity.APP_CHECK_UPDATE));
					break;
				case 2:
					ActivityManager.toThanksActivity(BaseActivity.this);
					break;
				case 3:
					ActivityManager.toPasswordSettingActivity(BaseActivity.this);
					break;
				case 4:
					ActivityManager.toFeedBackActivity(BaseActivity.this);
					break;
				case 5:
					// Exit first broadcasts APP_END, then opens the main activity with the true
					// flag.
					BaseActivity.this.sendBroadcast(new Intent(Activity.APP_END));
					ActivityManager.toMainActivity(BaseActivity.this, "", true);
					break;
				}
				// Runs after every item, so the menu never stays open behind the chosen action.
				menuDialog.dismiss();
			}
		});
		menuDialog.show();
	}

	/**
	 * Each drawable id goes into its own row under "imageItem", which SimpleAdapter binds to the
	 * imageItem view in footer_item_item.
	 */
	protected SimpleAdapter getImageAdapter(int[] images) {
		ArrayList<HashMap<String, Object>> imagesItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < images.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("imageItem", images[i]);
			imagesItem.add(map);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, imagesItem,
				R.layout.footer_item_item, new String[] { "imageItem" },
				new int[] { R.id.imageItem });
		return simpleAdapter;
	}

	/**
	 * The loop runs over images.length and indexes texts with the same i, so texts must be at
	 * least as long as images.
	 */
	protected SimpleAdapter getImageTextAdapter(String[] texts, int[] images) {
		ArrayList<HashMap<String, Object>> imagesItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < images.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("imageItem", images[i]);
			map.put("textItem", texts[i]);
			imagesItem.add(map);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, imagesItem,
				R.layout.image_text_item, new String[] { "imageItem",
						"textItem" }, new int[] { R.id.imageItem,
						R.id.textItem });
		return simpleAdapter;
	}

	/**
	 * Hook for the ask button; subclasses override it to pass their current query.
	 */
	public String getQuery() {
		return "";
	}

	/**
	 * A return of 0 means no question is selected, and then the answer button does nothing.
	 */
	public long getQuestionId() {
		return 0;
	}

	public void onQuestionButtonClick() {
		ActivityManager.toQuestionActivity(this, getQuery());
	}

	public void onAnswerButtonClick() {
		if (getQuestionId() != 0)
			ActivityManager.toAnswerActivity(this, getQuestionId());
	}

	public void onUserCenterButtonClick() {
		SharedPreferencesUtil util = new SharedPreferencesUtil(this);
		// A missing or empty stored password opens the user center directly; otherwise the
		// password check screen comes first.
		String password = util.get("password");
		if (password == null || password.equals(""))
			ActivityManager.toUserCenterActivity(this);
		else
			ActivityManager.toCheckPasswordActivity(this);
	}

	public void onMoreButtonClick() {
		showMenuDialog();
	}

	protected void onDestroy() {
		unregisterReceiver(onCheckAppUpdateReceiver);
		super.onDestroy();
	}

	public void onBack() {
		finish();
		super.onBack();
	}

	/**
	 * A placeholder item lets the options menu open at all; onMenuOpened then returns false to
	 * stop the system menu and show the custom dialog instead.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onMenuOpened(int featureId, Menu menu) {
		if (menuDialog == null)
			showMenuDialog();
		else
			menuDialog.show();
		return false;
	}

	public void showShortToast(String tip) {
		Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String tip) {
		Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
	}

	/**
	 * Sets the time to local midnight, moves back n days and returns Unix seconds, e.g. n=1 gives
	 * the start of yesterday and n=0 the start of today. Leftover milliseconds are dropped by the
	 * division by 1000.
	 */
	public long getNDayLongTime(int n) {
		Calendar cNow = Calendar.getInstance();
		cNow.set(Calendar.HOUR_OF_DAY, 0);
		cNow.set(Calendar.MINUTE, 0);
		cNow.set(Calendar.SECOND, 0);
		cNow.add(Calendar.DATE, 0 - n);

		return cNow.getTimeInMillis() / 1000;
	}

	public void nextPage() {
		offset += limit;
	}

	public void resetPage() {
		offset = 0;
		limit = 7;
	}

	/**
	 * Each call inflates a new footer and keeps only the latest one in loadingView.
	 */
	public void addLoadingView(ListView list) {
		loadingView = LayoutInflater.from(this).inflate(R.layout.list_loading,
				null);
		list.addFooterView(loadingView);
	}

	/**
	 * Mutates sourceList in place and returns that same list, not a copy.
	 */
	public List appendList(List sourceList, List appendList) {
		for (Object o : appendList)
			sourceList.add(o);
		return sourceList;
	}

	/**
	 * Reads the update values stored in shared preferences; any exception is caught and ignored,
	 * so nothing is shown in that case.
	 */
	public void showAppUpdate() {
		try {
			SharedPreferencesUtil util = new SharedPreferencesUtil(this);
			String isUpdate = util.get("isUpdate");
			String force = util.get("force");
			// The dialog only appears when isUpdate is "1" and force equals the yes string; every
			// other stored state shows the no-update toast.
			if (isUpdate != null && isUpdate.equals("1")
					&& force.equals(getString(R.string.yes))) {
				// Message is the first prompt string, then the stored memo, then the second prompt
				// string.
				String message = new StringBuilder(
						getString(R.string.dialog_checkingUpdate1)).append(
						util.get("memo")).append(
						getString(R.string.dialog_checkingUpdate2)).toString();
				final String appUpdateURL = util.get("url");
				Dialog updateDialog = new AlertDialog.Builder(this)
						.setTitle(R.string.prompt)
						.setMessage(message)
						.setPositiveButton(R.string.downloadButton,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int whichButton) {
										// Download opens the stored URL in whatever app handles
										// ACTION_VIEW and then exits this app; the neutral button
										// only closes the dialog.
										Intent intent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse(appUpdateURL));
										startActivity(intent);
										exitApp();
									}
								})
						.setNeutralButton(R.string.remindNextTimeButton,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								}).create();
				updateDialog.show();
			} else
				Toast.makeText(this, R.string.toast_noUpdate,
						Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}
}
