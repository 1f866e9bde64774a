package com.alsavex.framework.data;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Application-wide settings set by the activities, and the phone's identities: the SIM's
 * subscriber id (IMSI), which is the user's identity on the server, and the device id (IMEI).
 */
public class BaseInfo {

	/**
	 * Static, so one value per process, shared by every activity and the service.
	 */
	public static String appKey;

	public static String appName;

	public static boolean debug;

	/**
	 * Needs the READ_PHONE_STATE permission, which the platform checks on this call.
	 */
	public static String getSimCode(Context context) {
		return getTelephonyManager(context).getSubscriberId();
	}

	public static String getDeviceCode(Context context) {
		return getTelephonyManager(context).getDeviceId();
	}

	private static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
