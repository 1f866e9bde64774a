package com.alsavex.wenys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alsavex.wenys.activity.LoadingActivity;
import com.alsavex.wenys.activity.MainActivity;
import com.alsavex.wenys.service.SJYSService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): launches the manifest's launcher activity on the Robolectric device, starts
 * the service it asks for, waits as a user would until the home screen has its data, and prints
 * each screen it reached with its texts. Run by name; the test patterns do not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Device.setUp();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		print(loading);
		// Robolectric records but does not run a service an activity starts, so this builds the
		// one the loading screen asked for from that same intent, extras included.
		Robolectric.buildService(SJYSService.class, shadowOf(Device.app()).getNextStartedService())
				.create().startCommand(0, 1);
		// The main screen is opened only once the loading screen has finished, the way a user
		// reaches it.
		Device.idleUntil(loading::isFinishing);
		MainActivity main = Device.open(MainActivity.class);
		Device.idleUntil(() -> main.findViewById(R.id.hotSearch1).isShown()
				&& main.findViewById(R.id.noticeLayout).isShown());
		print(main);
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + ": "
				+ String.join(" | ", Device.texts(activity)));
	}
}
