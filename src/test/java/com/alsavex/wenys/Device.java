package com.alsavex.wenys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alsavex.wenys.activity.LoadingActivity;
import com.alsavex.wenys.activity.MainActivity;
import com.alsavex.wenys.data.GlobalData;
import com.alsavex.wenys.service.RemindRecord;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part in the tests and the start: a phone with a SIM that has granted what the
 * manifest asks for, the system that opens the activities the app starts, and a user who waits.
 */
public final class Device {

	public static final String SIM = "460001234567890";

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A fresh phone and a fresh app process: the app's caches start empty. */
	public static void setUp() {
		GlobalData.clean();
		// No activity has named the app's broadcasts yet.
		com.alsavex.framework.activity.Activity.APP_START = "com.alsavex.APP_START";
		com.alsavex.framework.activity.Activity.APP_END = "com.alsavex.APP_END";
		com.alsavex.framework.activity.Activity.APP_INSTALL = "com.alsavex.APP_INSTALL";
		com.alsavex.framework.activity.Activity.APP_CHECK_UPDATE = "com.alsavex.APP_CHECK_UPDATE";
		RemindRecord.remindNumber = 0;
		RemindRecord.remindList = null;
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		useSim(SIM);
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		shadowOf(tm).setLine1Number("13800000000");
	}

	/** Puts in a SIM with this subscriber id: the user's identity on the server. */
	public static void useSim(String sim) {
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(sim);
	}

	/** Launches the app from its launcher activity and waits until home has its hot words. */
	public static MainActivity launch() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertTrue(idleUntil(loading::isFinishing));
		shadowOf(app()).getNextStartedService();
		MainActivity main = open(MainActivity.class);
		assertTrue(idleUntil(() -> main.findViewById(R.id.hotSearch1).isShown()));
		return main;
	}

	/** Lets the main looper run, as a waiting user does, until done or 15 seconds have passed. */
	public static boolean idleUntil(BooleanSupplier done) {
		long deadline = System.nanoTime() + 15_000_000_000L;
		while (!done.getAsBoolean()) {
			if (System.nanoTime() > deadline) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return true;
	}

	/** Lets the main looper run a moment, as a user glancing at the screen. */
	public static void settle() {
		long end = System.nanoTime() + 300_000_000L;
		idleUntil(() -> System.nanoTime() > end);
	}

	/** Opens the activity the app started last, which must be of the expected class. */
	public static <T extends Activity> T open(Class<T> expected) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The button on the activity's window that shows this text. */
	public static Button button(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view instanceof Button) {
				return (Button) view;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The texts a user sees on the activity's window. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
