/*
 * Static, process-wide reminder count and list, written by RemindTask when the count changes.
 */
package com.alsavex.wenys.service;

import com.alsavex.wenys.data.pojo.Remind;

import java.util.List;

public class RemindRecord {
	
	public static long remindNumber = 0;
	
	public static List<Remind> remindList = null;
}
