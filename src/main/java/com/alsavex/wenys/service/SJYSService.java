/*
 * A background service that, on creation, starts a daily update check and registers three
 * broadcast receivers. On each start it fetches the reminder poll interval from the server on a
 * new thread and then restarts the periodic RemindTask. The receivers turn broadcasts into server
 * calls that mark answer or review reminders, or into an immediate one-shot reminder check. The
 * app start and end hooks also run that one-shot check. onDestroy unregisters the receivers and
 * cancels the timers.
 */
package com.alsavex.wenys.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.alsavex.framework.activity.ViewActivity;
import com.alsavex.framework.service.CheckUpdateTask;
import com.alsavex.framework.service.Service;
import com.alsavex.wenys.Api;
import com.alsavex.wenys.BaseActivity;
import com.alsavex.wenys.R;
import com.alsavex.wenys.activity.LoadingActivity;

import java.util.Timer;

public class SJYSService extends Service {

	/**
	 * Poll interval in seconds, as returned by Api.getFrequency; it is multiplied by 1000 for the
	 * Timer.
	 */
	private long remindFrequency;
	private Timer checkUpdateTimer;
	private Timer remindTimer;

	private BroadcastReceiver updateAnswerRemindReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("Receiver", intent.getAction());
			if (intent.getAction().equals(BaseActivity.UPDATE_ANSWER_REMIND)) {
				// If the extra is missing, the id is 0, and that 0 is still sent to the server.
				long questionId = intent.getLongExtra("questionId", 0);
				updateAnswerRemind(questionId);
			}
		}

	};

	private BroadcastReceiver updateReviewRemindReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("Receiver", intent.getAction());
			if (intent.getAction().equals(BaseActivity.UPDATE_REVIEW_REMIND)) {
				long answerId = intent.getLongExtra("answerId", 0);
				updateReviewRemind(answerId);
			}
		}
	};

	private BroadcastReceiver refreshWidgetRemindReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("Receiver", intent.getAction());
			if (intent.getAction().equals(BaseActivity.APPWIDGET_REFRESH_REMIND)) {
				refreshRemind();
			}
		}
	};

	public void onCreate() {

		super.onCreate();

		try {
			checkUpdateTimer = new Timer();
			// Runs once at start and then every 24 * 3600 * 1000 = 86,400,000 ms, which is once a
			// day.
			checkUpdateTimer.schedule(new CheckUpdateTask(this), 0, 24 * 3600
					* 1000);
			registerReceiver(updateAnswerRemindReceiver, new IntentFilter(
					BaseActivity.UPDATE_ANSWER_REMIND));
			registerReceiver(updateReviewRemindReceiver, new IntentFilter(
					BaseActivity.UPDATE_REVIEW_REMIND));
			registerReceiver(refreshWidgetRemindReceiver, new IntentFilter(
				BaseActivity.APPWIDGET_REFRESH_REMIND));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			// onStart runs on every startService call, such as each BootReceiver broadcast, so the
			// frequency is fetched again and the remind timer restarted each time.
			initRemindFrequency();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDestroy() {
		unregisterReceiver(updateAnswerRemindReceiver);
		unregisterReceiver(updateReviewRemindReceiver);
		unregisterReceiver(refreshWidgetRemindReceiver);
		checkUpdateTimer.cancel();
		if (remindTimer != null) {
			remindTimer.cancel();
		}
		super.onDestroy();
	}

	public void initRemindFrequency() {
		new Thread(new Runnable() {

			public void run() {

				try {
					// The network call stays off the main thread. Any failure, including a bad
					// frequency, leaves the earlier remind timer, if any, as it was.
					remindFrequency = Api.getFrequency();
					startRemindTimer();
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * Synchronized so that two overlapping start threads cannot both create timers and leave one
	 * of them running uncancelled.
	 */
	public synchronized void startRemindTimer() throws Exception {
		// A new start replaces the timer of the one before.
		if (remindTimer != null) {
			remindTimer.cancel();
		}
		remindTimer = new Timer();
		// A frequency of 60 polls every 60,000 ms. A frequency of 0 or less makes schedule throw,
		// and the calling thread ignores that.
		remindTimer.schedule(new RemindTask(this), 0, remindFrequency * 1000);
	}

	/**
	 * A single immediate check on its own Timer, apart from the periodic schedule; the timer ends
	 * after it.
	 */
	public void refreshRemind() {
		final Timer tempTimer = new Timer();
		tempTimer.schedule(new RemindTask(this) {
			public void run() {
				super.run();
				// Cancelling from inside its own task lets the temporary Timer's thread end after
				// the single check.
				tempTimer.cancel();
			}
		}, 0);
	}

	public void updateAnswerRemind(final long questionId) {

		new Thread(new Runnable() {

			public void run() {

				try {
					// Failures are dropped with no retry and no message.
					Api.updateAnswerRemind(questionId, simCode);
				} catch (Exception e) {
				}
			}
		}).start();
	}

	public void updateReviewRemind(final long answerId) {

		new Thread(new Runnable() {

			public void run() {

				try {
					Api.updateReviewRemind(answerId, simCode);
				} catch (Exception e) {
				}
			}
		}).start();
	}

	@Override
	public void onSendAppStart() {
		refreshRemind();
	}

	@Override
	public void onSendAppEnd() {
		refreshRemind();
	}

	@Override
	public void onSendAppInstall() {
		// Adds a home-screen shortcut that opens LoadingActivity, using the app name and icon.
		ViewActivity.makeShortcut(this, LoadingActivity.class, getString(R.string.app_name), R.drawable.icon);
	}

}
