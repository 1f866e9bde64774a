/*
 * Wraps one SharedPreferences table and an Editor created once per instance: add puts every map
 * entry as a string, delete and deleteAll remove entries and commit right away, and get reads a
 * string with the empty string as its default.
 */
package com.alsavex.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsavex.framework.data.BaseInfo;

import java.util.Map;
import java.util.Set;

public class  SharedPreferencesUtil{
	private String name = null;// 表名
	private int mode = Context.MODE_PRIVATE;// 操作权限
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	
	/**
	 * 使用SharedPreferences 保存到默认xml文件中。
	 * @param context
	 */
	public SharedPreferencesUtil(Context context) {
		sp = context.getSharedPreferences(name, mode);
		editor = sp.edit();
		name = BaseInfo.getSimCode(context);
	}
	/**
	 * 使用SharedPreferences 保存到自定义表中。
	 * @param context
	 */
	public SharedPreferencesUtil(Context context, String name, int mode) {
		sp = context.getSharedPreferences(name, mode);
		editor = sp.edit();
	}

	/**
	 * 向xml文件添加数据
	 * 
	 * @param params
	 */
	public void add(Map<String, String> params) {
		Set<String> set = params.keySet();
		for (String key : set) {
			editor.putString(key, params.get(key));
		}
		// commit writes synchronously, and because the same editor is reused by every method, it
		// also saves anything queued through getEditor.
		editor.commit();
	}

	public void deleteAll() throws Exception {
		editor.clear();
		editor.commit();
	}

	public void delete(String key) throws Exception {
		editor.remove(key);
		editor.commit();
	}

	public String get(String key) {
		if (sp != null) {
			return sp.getString(key, "");
		}
		return "";
	}

	/**
	 * Changes made through the returned editor stay pending until the caller, or one of the
	 * methods here, commits.
	 */
	public SharedPreferences.Editor getEditor() {
		return editor;
	}
}
