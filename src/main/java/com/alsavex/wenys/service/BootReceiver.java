/*
 * Starts the SJYSService whenever this receiver gets a broadcast, without checking which action
 * the intent carries.
 */
package com.alsavex.wenys.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Intent sjysIntent = new Intent(context, SJYSService.class);
		context.startService(sjysIntent);

	}

}
