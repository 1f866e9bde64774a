/*
 * Timer task that, on each run, asks UpdateUtil whether a newer remote version exists. It saves
 * the flag together with the remote version, force setting, update URL and memo through
 * SharedPreferencesUtil, then calls onCheckAppUpdate on the context. The context must be the
 * framework's Service, because the code casts it to that type.
 */
package com.alsavex.framework.service;

import android.content.Context;

import com.alsavex.framework.util.SharedPreferencesUtil;
import com.alsavex.framework.util.UpdateUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

public class CheckUpdateTask extends TimerTask {
	
	private Context context;
	
	private SharedPreferencesUtil util;

	public CheckUpdateTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		checkAppUpdate();
	}

	public void checkAppUpdate() {
		try {
			util = new SharedPreferencesUtil(context);
			UpdateUtil updateUtil = new UpdateUtil(context);
			boolean isUpdate = updateUtil.isRemoteUpdate();
			Map<String, String> map = new HashMap<String, String>();
			// The flag is stored as the string "1" or "0".
			if (isUpdate) {
				map.put("isUpdate", "1");
			} else {
				map.put("isUpdate", "0");
			}
			map.put("version", updateUtil.getRemoteXML().getVersion());
			map.put("force", updateUtil.getRemoteXML().getForce());
			map.put("url", updateUtil.getUpdateUrl());
			map.put("memo", updateUtil.getRemoteXML().getMemo());
			// The values are saved before the Service is notified, so they persist even if the
			// cast then throws ClassCastException. That exception is caught below and printed.
			util.add(map);
			((Service)context).onCheckAppUpdate();
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}
}
