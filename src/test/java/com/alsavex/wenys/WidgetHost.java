package com.alsavex.wenys;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home screen's widget host: it delivers an update addressed to a widget provider to each of
 * that provider's widgets, as a launcher does; Robolectric's own manager takes only widget ids.
 */
@Implements(AppWidgetManager.class)
public class WidgetHost extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		// Each widget of that provider gets the same views. Without this, updates sent by provider
		// name would reach no widget here.
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
