/*
 * Builds the home-screen widget with a zero message count and taps that open the user-center and
 * search screens, pushes it to all instances of this provider, then broadcasts a reminder-refresh
 * intent.
 */
package com.alsavex.wenys.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.alsavex.wenys.BaseActivity;
import com.alsavex.wenys.R;
import com.alsavex.wenys.activity.UserCenterActivity;
import com.alsavex.wenys.activity.WidgetSearchActivity;

public class RemindWidget extends AppWidgetProvider {
	private RemoteViews remoteViews;
	private ComponentName thisWidget;

	/**
	 * 更新Widget
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		try {
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.remind_widget);
			thisWidget = new ComponentName(context, RemindWidget.class);
			remoteViews.setTextViewText(R.id.messageNo, String.valueOf(0));
			// 用户中心
			Intent userCenterIntent = new Intent(context, UserCenterActivity.class);
			// Both pending intents use request code 0, but their intents name different
			// activities, so they stay distinct.
			PendingIntent userCenterPendingIntent = PendingIntent.getActivity(context, 0, userCenterIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.logoLayout, userCenterPendingIntent);
			// 搜索
			Intent searchIntent = new Intent(context, WidgetSearchActivity.class);
			PendingIntent searchPendingIntent = PendingIntent.getActivity(context, 0, searchIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.searchText, searchPendingIntent);
			// The search field and button share one pending intent.
			remoteViews.setOnClickPendingIntent(R.id.searchButton, searchPendingIntent);
			
			// Updating by component rather than by appWidgetIds replaces the layout on every
			// placed instance.
			appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			// Sent only after the layout is pushed; an exception earlier skips it.
			context.sendBroadcast(new Intent(BaseActivity.APPWIDGET_REFRESH_REMIND));
		} catch (Exception e) {
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Log.d("Widget_Update", "true");
	}
}
