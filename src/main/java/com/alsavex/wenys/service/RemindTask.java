/*
 * Polls the server for this device's reminders on a Timer thread. When the count differs from the
 * last one seen and is not zero, it shows the count three ways: on the home-screen widget, as a
 * status-bar notification and as a sound. The count and list it compares against are the static
 * fields of RemindRecord, so every RemindTask shares them. One task's update therefore stops a
 * later task from alerting again for the same count. The context must be an SJYSService, because
 * run casts it.
 */
package com.alsavex.wenys.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.RemoteViews;

import com.alsavex.framework.data.BaseInfo;
import com.alsavex.wenys.Api;
import com.alsavex.wenys.R;
import com.alsavex.wenys.activity.LoadingActivity;
import com.alsavex.wenys.activity.UserCenterActivity;
import com.alsavex.wenys.activity.WidgetSearchActivity;
import com.alsavex.wenys.data.pojo.Remind;
import com.alsavex.wenys.widget.RemindWidget;

import java.io.IOException;
import java.util.List;
import java.util.TimerTask;

public class RemindTask extends TimerTask {

	private Context context;
	private String simCode;
	private boolean isHasNew;
	private boolean isAppStart;
	private NotificationManager mNM;

	public RemindTask(Context context) {
		this.context = context;
		simCode = BaseInfo.getSimCode(context);
	}

	@Override
	public void run() {
		// Read on every run, so the widget's click target follows the service's flag at the time
		// of the poll.
		isAppStart = ((SJYSService)context).isAppStart;
		getRemindList();
		// Alerts need both a changed count and a nonzero one. For example, a change from 2 to 5
		// alerts, while a change from 5 to 0 only updates RemindRecord.
		if (isHasNew && RemindRecord.remindNumber != 0) {
			remindByWidget();
			remindByNotification();
			remindBySound();
		}
	}

	public void getRemindList() {
		List<Remind> newRemindList;
		try {
			newRemindList = Api.getRemindList(simCode);
			checkNewRemind(newRemindList);
		} catch (Exception e) {
			// A failed poll tells nothing new.
			isHasNew = false;
			e.printStackTrace();
		}
	}

	public void checkNewRemind(List<Remind> newRemindList) throws Exception {
		// Reset first, so a task that the Timer runs again never alerts on an earlier run's
		// result.
		isHasNew = false;
		long newMessageNumber = Api.remindStore.getMessageNumber(newRemindList);
		// Compared by count only: a list whose items changed but whose count stayed the same is
		// not treated as new.
		if (newMessageNumber != RemindRecord.remindNumber) {
			RemindRecord.remindList = newRemindList;
			RemindRecord.remindNumber = newMessageNumber;
			isHasNew = true;
		}
	}

	public void remindByWidget() {
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		// A full RemoteViews is built and pushed, through the ComponentName, to every RemindWidget
		// instance.
		RemoteViews updateViews = new RemoteViews(context.getPackageName(),
				R.layout.remind_widget);
		ComponentName thisWidget = new ComponentName(context,
				RemindWidget.class);
		if (updateViews != null && thisWidget != null) {
			if (RemindRecord.remindNumber != 0) {
				updateViews.setViewVisibility(R.id.messageNo, View.VISIBLE);
			} else {
				updateViews.setViewVisibility(R.id.messageNo, View.GONE);
			}
			updateViews.setTextViewText(R.id.messageNo, RemindRecord.remindNumber+"");
			Class<?> activityClass;
			// If the app is already running, a tap opens UserCenterActivity directly; otherwise it
			// goes through LoadingActivity.
			if(isAppStart){
				activityClass = UserCenterActivity.class;
			}else{
				activityClass = LoadingActivity.class;
			}
			Intent updateIntent = new Intent(context, activityClass);
			PendingIntent updatePendingIntent = PendingIntent.getActivity(
					context, 0, updateIntent, 0);
			updateViews.setOnClickPendingIntent(R.id.widget, updatePendingIntent);
			// These views replace the widget's, so they keep its search clicks.
			PendingIntent searchPendingIntent = PendingIntent.getActivity(context, 0,
					new Intent(context, WidgetSearchActivity.class), 0);
			updateViews.setOnClickPendingIntent(R.id.searchText, searchPendingIntent);
			updateViews.setOnClickPendingIntent(R.id.searchButton, searchPendingIntent);
			appWidgetManager.updateAppWidget(thisWidget, updateViews);
		}
	}

	public void remindByNotification() {
		
		mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The count is prefixed to the notice_text string, so a count of 4 gives "4" followed by
        // that text.
        CharSequence text = RemindRecord.remindNumber + "" + context.getText(R.string.notice_text);

        Notification notification = new Notification(R.drawable.icon, text,
                System.currentTimeMillis());
        // AUTO_CANCEL removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, UserCenterActivity.class), 0);

        notification.setLatestEventInfo(context, context.getText(R.string.notice_title),
                       text, contentIntent);

        // Because R.string.notice_title is used as the id, each call replaces the previous
        // reminder notification instead of adding another.
        mNM.notify(R.string.notice_title, notification);
	}

	public void remindBySound() {
					
		// Plays the raw notification sound once for each alert.
		MediaPlayer mp = MediaPlayer.create(context, R.raw.notification);
		// The player is released once the sound has played.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		try {
			mp.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mp.start();
	}

}
