/*
 * Robolectric tests of the menu dialog and the footer bar on ChoiceSortingListActivity, the about
 * and thanks screens, the update check with SJYSService and shared preferences, the launcher
 * shortcut, the back and home buttons, the left swipe over lists and the timeout toast. The helper
 * page builds a fully set-up screen, and service creates SJYSService. pick taps an item in the
 * latest menu dialog and requires the dialog to close. started and broadcasts read what
 * Robolectric recorded of started activities and sent broadcasts.
 */
package com.alsavex.wenys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ListView;

import com.alsavex.framework.activity.Activity;
import com.alsavex.framework.util.SharedPreferencesUtil;
import com.alsavex.wenys.activity.AboutActivity;
import com.alsavex.wenys.activity.AnswerListActivity;
import com.alsavex.wenys.activity.ChoiceSortingListActivity;
import com.alsavex.wenys.activity.FeedBackActivity;
import com.alsavex.wenys.activity.LoadingActivity;
import com.alsavex.wenys.activity.MainActivity;
import com.alsavex.wenys.activity.PasswordSettingActivity;
import com.alsavex.wenys.activity.QuestionActivity;
import com.alsavex.wenys.activity.SearchListActivity;
import com.alsavex.wenys.activity.ThanksActivity;
import com.alsavex.wenys.activity.UserCenterActivity;
import com.alsavex.wenys.service.SJYSService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The menu, about and thanks, the update check, the shortcut and the common bars. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void setUp() {
		Device.setUp();
	}

	private static ChoiceSortingListActivity page() {
		// setup runs the activity through create, start and resume, so its views and menu are
		// ready to use.
		return Robolectric.buildActivity(ChoiceSortingListActivity.class).setup().get();
	}

	private static void pick(int item) {
		// The menu must be open before the tap and closed after it; the item index is passed as
		// both position and id.
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		((GridView) menu.findViewById(R.id.menuGridview)).performItemClick(null, item, item);
		assertFalse(menu.isShowing());
	}

	private static String started() {
		// Takes the oldest started activity not yet read, so each call checks the next screen in
		// order.
		return shadowOf(Device.app()).getNextStartedActivity().getComponent().getClassName();
	}

	private static List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(Device.app()).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		return actions;
	}

	@Test
	public void theMoreButtonAndTheMenuKeyOpenTheMenuAndEachItemDoesItsJob() {
		ChoiceSortingListActivity page = page();
		GridView footer = (GridView) page.findViewById(R.id.footerGridView);
		// Entries follow the menu order. The null at index 1 is the update check, which starts no
		// screen but toasts and broadcasts APP_CHECK_UPDATE, both checked after the loop.
		Class<?>[] screens = { AboutActivity.class, null, ThanksActivity.class, PasswordSettingActivity.class, FeedBackActivity.class };
		for (int item = 0; item < screens.length; item++) {
			// Footer item 3 opens the menu; it is reopened on each round because picking an item
			// closes it.
			footer.performItemClick(null, 3, 3);
			pick(item);
			if (screens[item] != null) {
				assertEquals(screens[item].getName(), started());
			}
		}
		assertEquals("正在检查更新…", ShadowToast.getTextOfLatestToast());
		assertTrue(broadcasts().contains(Activity.APP_CHECK_UPDATE));

		// Opening the options panel shows the same menu as the more button; item 5 exits the app.
		page.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
		pick(5);
		assertTrue(broadcasts().contains(Activity.APP_END));
		Intent home = shadowOf(Device.app()).getNextStartedActivity();
		assertTrue(home.getBooleanExtra("isAppExit", false));
		assertTrue(page.isFinishing());
		// Home built from the exit intent, which carries isAppExit true, must finish at once.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aboutAndThanksShowTheirRows() {
		assertTrue(Device.texts(Robolectric.buildActivity(AboutActivity.class).setup().get()).contains("有问题，问医生"));
		assertTrue(Device.texts(Robolectric.buildActivity(ThanksActivity.class).setup().get())
				.contains("感谢每一位解答问题的医生和网友，感谢您的支持！"));
	}

	private static SJYSService service() {
		// Only onCreate runs. The update and install tests create the service before broadcasting,
		// and the service's reaction is what they check.
		return Robolectric.buildService(SJYSService.class).create().get();
	}

	@Test
	public void checkingForUpdatesFromTheMenuOffersTheDownload() {
		ChoiceSortingListActivity page = page();
		service();
		((GridView) page.findViewById(R.id.footerGridView)).performItemClick(null, 3, 3);
		pick(1);
		// The update answer arrives later, so the test waits until the latest dialog has a
		// message.
		assertTrue(Device.idleUntil(() -> shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().length() > 0));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("发现新版本：提问更方便 & 提醒更及时，是否下载更新？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.settle();
		assertEquals("http://update.app.example/sjys/wenys.apk", shadowOf(Device.app()).getNextStartedActivity().getDataString());
	}

	@Test
	public void theSameVersionAsInstalledIsNoUpdate() {
		// The installed versionName is set to 1.1 before the check, which must then toast that the
		// app is up to date and store isUpdate as 0.
		shadowOf(Device.app().getPackageManager()).getInternalMutablePackageInfo(Device.app().getPackageName()).versionName = "1.1";
		ChoiceSortingListActivity page = page();
		service();
		Device.app().sendBroadcast(new Intent(Activity.APP_CHECK_UPDATE));
		assertTrue(Device.idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("0", new SharedPreferencesUtil(page).get("isUpdate"));
	}

	@Test
	public void anUpdateThatIsNotForcedOnlyToasts() {
		Map<String, String> result = new HashMap<String, String>();
		// isUpdate 1 with force 否 is stored directly, so showAppUpdate only toasts and no dialog
		// is shown.
		result.put("isUpdate", "1");
		result.put("force", "否");
		new SharedPreferencesUtil(Device.app()).add(result);
		page().showAppUpdate();
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void theFirstHomeEntryPromptsForTheUpdateTheServiceFound() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		service();
		// Both must hold before home opens: the loading screen has finished and the service has
		// stored isUpdate as 1; only then does home show the update dialog.
		assertTrue(Device.idleUntil(() -> loading.isFinishing()
				&& "1".equals(new SharedPreferencesUtil(Device.app()).get("isUpdate"))));
		Device.open(MainActivity.class);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("发现新版本：提问更方便 & 提醒更及时，是否下载更新？", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void installingMakesTheLauncherShortcut() {
		page();
		service();
		Device.app().sendBroadcast(new Intent(Activity.APP_INSTALL));
		Device.settle();
		Intent shortcut = null;
		// The last INSTALL_SHORTCUT broadcast is kept; its name and the intent it launches, which
		// must be LoadingActivity, are checked.
		for (Intent intent : shadowOf(Device.app()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
				shortcut = intent;
			}
		}
		assertEquals("问医生", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(LoadingActivity.class.getName(),
				((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
	}

	@Test
	public void theBarsGoBackHomeAndToTheFooterScreens() {
		ChoiceSortingListActivity page = page();
		GridView footer = (GridView) page.findViewById(R.id.footerGridView);
		// Footer items 0 and 2 open the question and user-center screens, while item 1 starts
		// nothing from this page.
		footer.performItemClick(null, 0, 0);
		assertEquals(QuestionActivity.class.getName(), started());
		footer.performItemClick(null, 1, 1);
		assertEquals(null, shadowOf(Device.app()).getNextStartedActivity());
		footer.performItemClick(null, 2, 2);
		assertEquals(UserCenterActivity.class.getName(), started());

		ThanksActivity thanks = Robolectric.buildActivity(ThanksActivity.class).setup().get();
		long t = SystemClock.uptimeMillis();
		// x moves from 400 through 300 to 150 within 40 ms at a fixed height, a fast leftward
		// swipe that must finish the thanks screen.
		thanks.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
		thanks.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 300, 0));
		thanks.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 150, 300, 0));
		assertTrue(thanks.isFinishing());

		SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class,
				new Intent().putExtra("query", "感冒")).setup().get();
		// Back finishes the search list and starts the next screen with the same query extra.
		Device.button(search, "返回").performClick();
		assertTrue(search.isFinishing());
		assertEquals("感冒", shadowOf(Device.app()).getNextStartedActivity().getStringExtra("query"));
		page = page();
		Device.button(page, "首页").performClick();
		assertTrue(page.isFinishing());
		assertEquals(MainActivity.class.getName(), started());
	}

	/** A finger on the list at this height, moving through these x positions 20 ms apart. */
	private static void touch(View list, float y, float... xs) {
		// All events share one down time, and each follows the one before it by 20 ms.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xs.length; i++) {
			// The first x is a down, the last is an up and any between are moves, so two equal xs
			// make a tap.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, xs[i], y, 0));
		}
		// Advances the main looper clock by one second, so handlers posted with a delay by the
		// touch handling run before the test checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void aLongFastLeftSwipeOverAListGoesBackWhileATapOpensARow() {
		SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class,
				new Intent().putExtra("query", "感冒")).setup().get();
		ListView results = (ListView) search.findViewById(R.id.listView);
		// At least two rows must be laid out so the first row has a real height.
		assertTrue(Device.idleUntil(() -> results.getChildCount() > 1));
		// Half the first row's height puts the finger on that row.
		float row = results.getChildAt(0).getHeight() / 2f;
		touch(results, row, 100, 100);
		AnswerListActivity answers = Device.open(AnswerListActivity.class);
		// From 300 through 200 to 50 in 40 ms is a 250 px leftward swipe; it finishes the search
		// list and starts home.
		touch(results, row, 300, 200, 50);
		assertTrue(search.isFinishing());
		assertEquals(MainActivity.class.getName(), started());

		ListView list = (ListView) answers.findViewById(R.id.answerListView);
		assertTrue(Device.idleUntil(() -> list.getChildCount() > 1));
		View content = list.getChildAt(0).findViewById(R.id.questionContentTextView);
		// The swipe height is the middle of the question content in the header row, so the swipe
		// is tested over that text.
		touch(list, content.getTop() + content.getHeight() / 2f, 300, 200, 50);
		assertTrue(answers.isFinishing());
	}

	@Test
	public void aServerThatDoesNotAnswerShowsTheTimeoutToast() {
		// With Device.network(false) in force, the search expects the timeout toast rather than
		// results.
		Device.network(false);
		Robolectric.buildActivity(SearchListActivity.class, new Intent().putExtra("query", "感冒")).setup();
		assertTrue(Device.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("抱歉，连接超时，请保持网络顺畅，然后重新进入!", ShadowToast.getTextOfLatestToast());
	}
}
