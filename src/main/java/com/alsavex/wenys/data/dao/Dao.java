/*
 * Base for the table DAOs: each subclass creates its own DBHelper and points it at one table. The
 * shared helpers merge fetched beans into a local list by id, order it newest first, and trim it
 * to a limit.
 */
package com.alsavex.wenys.data.dao;

import android.content.Context;
import android.util.Log;

import com.alsavex.wenys.data.DBHelper;
import com.alsavex.wenys.data.pojo.BaseBean;

import java.util.List;

public abstract class Dao {

	protected final DBHelper db;

	public Dao(Context context) {
		db = new DBHelper(context);
	}

	public boolean toBoolean(int b) {
		return b == 1;
	}

	/**
	 * Merges in place and returns localList: a remote bean replaces every local bean with its id,
	 * or else is appended. E.g. local 1(updated 5), 2(3) with remote 2(9), 3(1) and limit 2 gives
	 * 2(9), 1(5).
	 */
	public List compare(List localList, List remoteList, int limit) {
		final int remoteCount = remoteList.size();
		for (int remoteIndex = 0; remoteIndex < remoteCount; remoteIndex++) {
			BaseBean remoteBean = (BaseBean) remoteList.get(remoteIndex);
			boolean isNewBean = true;
			final int localCount = localList.size();
			for (int localIndex = 0; localIndex < localCount; localIndex++) {
				BaseBean localBean = (BaseBean) localList.get(localIndex);
				if (remoteBean.getId() == localBean.getId()) {
					localList.set(localIndex, remoteBean);
					isNewBean = false;
				}
			}
			if (isNewBean) {
				localList.add(remoteBean);
			}
		}
		sortByUpdated(localList);
		cutLimitList(localList, limit);
		return localList;
	}

	/**
	 * Adjacent swaps leave the list in descending updated order; equal values keep their order.
	 */
	public void sortByUpdated(List list) {
		// 冒泡排序
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = 0; j < (list.size() - 1); j++) {
				BaseBean firstBean = (BaseBean) list.get(j);
				BaseBean secondBean = (BaseBean) list.get(j + 1);
				if (firstBean.getUpdated() < secondBean.getUpdated()) {
					BaseBean temp = firstBean;
					list.set(j, secondBean);
					list.set(j + 1, temp);
				}
			}
		}
		for (int i = 0; i < list.size() - 1; i++) {
			Log.d("XYS", ((BaseBean) list.get(i)).getUpdated() + "");
		}
	}

	/**
	 * Removes from the end, so after sorting the oldest entries go; a limit of 0 empties the list.
	 */
	public void cutLimitList(List list, int limit) {
		while (list.size() > limit) {
			list.remove(list.size() - 1);
		}
	}

}
