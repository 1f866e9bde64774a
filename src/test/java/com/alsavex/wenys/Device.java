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
import android.os.NetworkOnMainThreadException;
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

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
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
		network(true);
		// Static remind state would carry over from an earlier test in the same JVM.
		RemindRecord.remindNumber = 0;
		RemindRecord.remindList = null;
		// Granted before the SIM is set, since reading the subscriber id checks READ_PHONE_STATE.
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		useSim(SIM);
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		shadowOf(tm).setLine1Number("13800000000");
	}

	/**
	 * The phone's network: it refuses a connection that the app opens on the main thread (in a
	 * screen, or a callback or message the system runs there), as Android does for the apps it runs now, and
	 * reaches the stand-in server as the proxy the pom names. The tests' own calls to the server
	 * stand for its other users.
	 */
	private static final class MainThreadRefusesNetwork extends ProxySelector {
		private final ProxySelector proxy;

		MainThreadRefusesNetwork(InetSocketAddress address) {
			proxy = ProxySelector.of(address);
		}

		@Override
		public List<Proxy> select(URI uri) {
			if (Looper.getMainLooper().isCurrentThread()) {
				// The tests also run on the main thread, so a call is refused only when an
				// android. frame or an app activity is on the stack; a test's own call has
				// neither.
				for (StackTraceElement frame : new Throwable().getStackTrace()) {
					if (frame.getClassName().startsWith("android.") || frame.getClassName().contains(".activity.")) {
						throw new NetworkOnMainThreadException();
					}
				}
			}
			// Every allowed connection goes through the proxy at http.proxyHost and
			// http.proxyPort.
			return proxy.select(uri);
		}

		/**
		 * Nothing to record; a failed connection just fails.
		 */
		@Override
		public void connectFailed(URI uri, SocketAddress address, IOException e) {
		}
	}

	/** Turns the phone's network on, or off: then every connection is refused. */
	public static void network(boolean on) {
		ProxySelector.setDefault(new MainThreadRefusesNetwork(on
				? new InetSocketAddress(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort"))
				: new InetSocketAddress("127.0.0.1", 1)));
	}

	/** Puts in a SIM with this subscriber id: the user's identity on the server. */
	public static void useSim(String sim) {
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(sim);
	}

	/** Launches the app from its launcher activity and waits until home has its hot words. */
	public static MainActivity launch() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// LoadingActivity finishes itself once it is done.
		assertTrue(idleUntil(loading::isFinishing));
		// Takes the service LoadingActivity started off the queue; the service itself is not run.
		shadowOf(app()).getNextStartedService();
		MainActivity main = open(MainActivity.class);
		// hotSearch1 is shown once home has its hot words.
		assertTrue(idleUntil(() -> main.findViewById(R.id.hotSearch1).isShown()));
		return main;
	}

	/** Lets the main looper run, as a waiting user does, until done or 15 seconds have passed. */
	public static boolean idleUntil(BooleanSupplier done) {
		// 15 s in nanoseconds: 15 × 10^9.
		long deadline = System.nanoTime() + 15_000_000_000L;
		while (!done.getAsBoolean()) {
			if (System.nanoTime() > deadline) {
				// Returns false instead of throwing, so the caller's assertion names the failing
				// wait.
				return false;
			}
			// Runs the work posted to the main thread, including replies that background threads
			// post back.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// Gives background threads time to reach the server between runs.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return true;
	}

	/** Lets the main looper run a moment, as a user glancing at the screen. */
	public static void settle() {
		// 300 ms in nanoseconds: 3 × 10^8; the wait always runs out, so the result is ignored.
		long end = System.nanoTime() + 300_000_000L;
		idleUntil(() -> System.nanoTime() > end);
	}

	/** Opens the activity the app started last, which must be of the expected class. */
	public static <T extends Activity> T open(Class<T> expected) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		// An activity of another class fails the test here.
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
		// Hidden views and their children are skipped, as a user cannot see them.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are left out.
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
