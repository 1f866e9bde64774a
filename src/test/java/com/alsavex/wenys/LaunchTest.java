/*
 * Robolectric test of the first start: the loading screen runs until it finishes, then the test
 * checks that SJYSService was started, that the keyword table answers a lookup, that an
 * APP_INSTALL broadcast went out and that home then opens.
 */
package com.alsavex.wenys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alsavex.framework.activity.Activity;
import com.alsavex.wenys.activity.LoadingActivity;
import com.alsavex.wenys.activity.MainActivity;
import com.alsavex.wenys.data.dao.KeyWordDao;
import com.alsavex.wenys.service.SJYSService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() {
		Device.setUp();
	}

	@Test
	public void firstLaunchCopiesTheDatabaseStartsTheServiceAndOpensHome() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The checks below only hold once the loading screen has finished itself.
		assertTrue(Device.idleUntil(loading::isFinishing));

		assertEquals(SJYSService.class.getName(),
				shadowOf(Device.app()).getNextStartedService().getComponent().getClassName());
		// A non-empty keyword lookup shows that the database is in place after the first start.
		assertFalse(new KeyWordDao(Device.app()).getList("感冒").isEmpty());
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(Device.app()).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		assertTrue(actions.contains(Activity.APP_INSTALL));

		MainActivity main = Device.open(MainActivity.class);
		assertTrue(Device.texts(main).contains("问医生"));
	}
}
