package com.alsavex.framework.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.alsavex.framework.activity.Activity;
import com.alsavex.framework.data.BaseInfo;

/**
 * Base of the app's background service: it follows the app's start, end, install and
 * update-check broadcasts and tells the activities when an update check has finished.
 */
public abstract class Service extends android.app.Service {

	/**
	 * True after APP_START and false after APP_END.
	 */
	public boolean isAppStart = false;

	protected String simCode;

	private BroadcastReceiver appReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Activity.APP_START)) {
				isAppStart = true;
				onSendAppStart();
			} else if (action.equals(Activity.APP_END)) {
				isAppStart = false;
				onSendAppEnd();
			} else if (action.equals(Activity.APP_INSTALL)) {
				onSendAppInstall();
			} else if (action.equals(Activity.APP_CHECK_UPDATE)) {
				// onReceive runs on the main thread and the check goes to the network, so it runs
				// on its own thread.
				new Thread(new CheckUpdateTask(Service.this)).start();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Read once; a SIM put in later is not seen until the service is created again.
		simCode = BaseInfo.getSimCode(this);
		registerReceiver(appReceiver, appFilter());
	}

	/**
	 * The action names are set when an activity is created, which may be after this service was,
	 * as when it starts at boot; so each start listens again for the names as they are then.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Unregistering first keeps the receiver from being registered twice and drops the filter
		// with the old names.
		unregisterReceiver(appReceiver);
		registerReceiver(appReceiver, appFilter());
	}

	private IntentFilter appFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Activity.APP_START);
		filter.addAction(Activity.APP_END);
		filter.addAction(Activity.APP_INSTALL);
		filter.addAction(Activity.APP_CHECK_UPDATE);
		return filter;
	}

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy so the receiver does not outlive the service.
		unregisterReceiver(appReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started, never bound: returning null refuses every bind.
		return null;
	}

	/**
	 * Called when an update check has finished; the activities listen for ON_CHECK_APP_UPDATE.
	 */
	public void onCheckAppUpdate() {
		sendBroadcast(new Intent(Activity.ON_CHECK_APP_UPDATE));
	}

	public abstract void onSendAppStart();

	public abstract void onSendAppEnd();

	public abstract void onSendAppInstall();
}
