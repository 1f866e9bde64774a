/*
 * Base activity that fills in defaults from BaseInfo, rebuilds the app-scoped broadcast action
 * names on every creation, and routes the back key to an overridable onBack. It also offers
 * helpers for a timeout toast, exiting the app and adding a launcher shortcut. The action names
 * are static, so every instance and any other class reads whatever value the latest onCreate
 * wrote.
 */
package com.alsavex.framework.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alsavex.framework.data.BaseInfo;

import java.lang.reflect.Method;

public abstract class Activity extends android.app.Activity {

	/**
	 * Launcher broadcast action that makeShortcut sends; the shortcut name, target intent and icon
	 * travel as extras.
	 */
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	
	public static final int TIME_OUT_CODE = 20;
	
	/**
	 * These defaults hold only until the first onCreate replaces them with names that include
	 * BaseInfo.appName.
	 */
	public static String APP_START = "com.alsavex.APP_START";

	public static String APP_END = "com.alsavex.APP_END";

	public static String APP_INSTALL = "com.alsavex.APP_INSTALL";
	
	public static String APP_UPDATE = "com.alsavex.APP_UPDATE";
	
	public static String APP_CHECK_UPDATE = "com.alsavex.APP_CHECK_UPDATE";
	
	public static String ON_CHECK_APP_UPDATE = "com.alsavex.ON_CHECK_APP_UPDATE";
	
	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * creates the activity (the main thread). showTimeout can therefore be called from a worker
	 * thread and the toast still shows on the UI thread.
	 */
	public Handler timeOutHandler = new Handler(){  
		@Override  
		public void handleMessage(Message msg) {  
			Toast.makeText(Activity.this,"抱歉，连接超时，请保持网络顺畅，然后重新进入!", Toast.LENGTH_LONG).show();
		}  
    }; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// appKey is set to "1" only when nothing else has set it first.
		if(BaseInfo.appKey == null){
			BaseInfo.appKey = "1";
		}
		
		// A null appName gives names like "com.alsavex.null.APP_START".
		APP_START = "com.alsavex." + BaseInfo.appName + ".APP_START";
		APP_END = "com.alsavex." + BaseInfo.appName + ".APP_END";
		APP_INSTALL = "com.alsavex." + BaseInfo.appName + ".APP_INSTALL";
		APP_UPDATE = "com.alsavex." + BaseInfo.appName + ".APP_UPDATE";
		APP_CHECK_UPDATE = "com.alsavex." + BaseInfo.appName + ".APP_CHECK_UPDATE";
		ON_CHECK_APP_UPDATE = "com.alsavex." + BaseInfo.appName + ".ON_CHECK_APP_UPDATE";
	
	}

	/**
	 * Both the back key and ViewActivity's left button call this, so one override changes both.
	 */
	public void onBack(){
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean return_value;
		// Returning true for back consumes the event, so the platform's default back handling
		// never runs. Other keys return false without calling super.onKeyDown.
		switch (keyCode) { 
			case KeyEvent.KEYCODE_BACK:
				onBack();
				return_value = true;
				break;
			default:
				return_value = false;
		}
		
		return return_value;
	}
	
	public void showTimeout(){
		// The handler ignores msg.what, so any message it receives shows the timeout toast.
		timeOutHandler.sendEmptyMessage(TIME_OUT_CODE);
	}
	
	public void exitApp(){
		final ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		// The check is exact equality with API level 8, so every other level only finishes this
		// activity.
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO){
			// Kill the package via reflection, falling back to the older restartPackage API
			Method killBackgroundProcesses;
			try {
				killBackgroundProcesses = manager.getClass().getDeclaredMethod("killBackgroundProcesses", String.class);
				killBackgroundProcesses.invoke(manager, getPackageName());
			} catch (Exception e) {
				// If looking up or invoking killBackgroundProcesses throws, restartPackage is used
				// instead.
				manager.restartPackage(getPackageName());
			}
		}else{
			this.finish();
		}
	}
	
	/**
	 * For example, makeShortcut(ctx, SomeActivity.class, "Demo", iconId) asks the launcher for a
	 * home shortcut labelled "Demo" that starts SomeActivity.
	 */
	public static void makeShortcut(Context context,Class<?> clz,String appName,int icon){
		Intent newShortcutIntent  =  new  Intent(ACTION_INSTALL_SHORTCUT);
		newShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
		newShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,   new Intent(context,clz));

		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context,icon);
		newShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,  iconResource);
		context.sendBroadcast(newShortcutIntent);
	}
	
	
}
