/*
 * Robolectric tests that drive the user centre, password, feedback, reminder, widget and boot
 * paths of the app and check them against data seeded through Api. Most tests take a fresh SIM id
 * so their data belongs to a new user. They seed questions, answers and votes, tap through screens
 * as a user would, and wait with Device.idleUntil for background work before asserting on rows,
 * toasts, notifications, widget views and started activities. The WidgetHost shadow is installed
 * so the app's provider-wide widget updates reach the widgets created here.
 */
package com.alsavex.wenys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavex.framework.activity.Activity;
import com.alsavex.framework.util.MD5Util;
import com.alsavex.framework.util.SharedPreferencesUtil;
import com.alsavex.wenys.activity.AboutActivity;
import com.alsavex.wenys.activity.AnswerListActivity;
import com.alsavex.wenys.activity.CheckPasswordActivity;
import com.alsavex.wenys.activity.FeedBackActivity;
import com.alsavex.wenys.activity.LoadingActivity;
import com.alsavex.wenys.activity.MainActivity;
import com.alsavex.wenys.activity.PasswordSettingActivity;
import com.alsavex.wenys.activity.UserCenterActivity;
import com.alsavex.wenys.activity.WidgetSearchActivity;
import com.alsavex.wenys.data.pojo.Answer;
import com.alsavex.wenys.data.pojo.Question;
import com.alsavex.wenys.data.pojo.Remind;
import com.alsavex.wenys.service.RemindTask;
import com.alsavex.wenys.service.SJYSService;
import com.alsavex.wenys.widget.RemindWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** User centre, password, feedback, reminders, widget and boot. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class UserTest {

	/**
	 * A SIM id other than any newSim makes, used as the user who answers.
	 */
	private static final String OTHER = "460000000000055";

	@Before
	public void setUp() {
		Device.setUp();
	}

	/**
	 * Builds "46002" followed by System.nanoTime() modulo 10^10, with no zero padding, so a
	 * remainder of 6789012345 gives "460026789012345" and a smaller one a shorter id;
	 * Device.useSim makes it the current SIM, so earlier runs' data is not in this user's lists.
	 */
	private static String newSim() {
		String sim = "46002" + System.nanoTime() % 10000000000L;
		Device.useSim(sim);
		return sim;
	}

	private static UserCenterActivity userCenter() {
		// Taps the third footer item (position 2) on the About page; with no password stored this
		// opens UserCenterActivity, while the password test shows the same tap opening
		// CheckPasswordActivity once one is set.
		AboutActivity page = Robolectric.buildActivity(AboutActivity.class).setup().get();
		((GridView) page.findViewById(R.id.footerGridView)).performItemClick(null, 2, 2);
		return Device.open(UserCenterActivity.class);
	}

	private static List<Long> rows(ListView list) {
		List<Long> ids = new ArrayList<Long>();
		// Footer views sit after the data rows in the ListView's adapter, so they are skipped;
		// each data item must be a Question or an Answer, or the cast fails.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			ids.add(item instanceof Question ? ((Question) item).getId() : ((Answer) item).getId());
		}
		return ids;
	}

	private static void scrollToFooter(UserCenterActivity screen, ListView list) {
		// Calls the screen's scroll callbacks as if the footer were in view: with 7 data rows it
		// reports first visible 0 and 8 visible of 8, then an idle state, which the test expects
		// to load the next page.
		int rows = list.getAdapter().getCount() - list.getFooterViewsCount();
		screen.onScroll(list, 0, rows + 1, rows + 1);
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void myQuestionsAreOrderedByNewRepliesAndATapClearsTheReminder() throws Exception {
		String sim = newSim();
		Robolectric.buildService(SJYSService.class).create();
		long[] ids = new long[8];
		for (int i = 0; i < 8; i++) {
			// Three answers go to the first question and one to the fifth, so two of the eight
			// have new replies.
			ids[i] = Api.saveQuestion("我的问题" + i, "我的问题的描述内容", "40", "0", 1, 11, sim);
		}
		for (int i = 0; i < 3; i++) {
			Api.saveAnswer(ids[0], "第" + i + "个回答", OTHER);
		}
		Api.saveAnswer(ids[4], "一个回答", OTHER);

		UserCenterActivity center = userCenter();
		ListView list = (ListView) center.findViewById(R.id.listView);
		// idleUntil returns false when its condition never holds, so the assert turns a page that
		// never loads into a failure.
		assertTrue(Device.idleUntil(() -> rows(list).size() == 7));
		assertEquals(ids[4], (long) rows(list).get(0));
		scrollToFooter(center, list);
		// With the second page in, all 8 show and ids[0], with three new answers, is at the top.
		assertTrue(Device.idleUntil(() -> rows(list).size() == 8));
		assertEquals(ids[0], (long) rows(list).get(0));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("[3]", ((TextView) row.findViewById(R.id.answerRemindNumberView)).getText().toString());

		// Tapping hides the badge and opens AnswerListActivity for ids[0]; of the two reminders,
		// only the one for ids[4] is left.
		list.performItemClick(row, 0, 0);
		assertEquals(View.GONE, row.findViewById(R.id.answerRemindNumberView).getVisibility());
		assertEquals(ids[0], Device.open(AnswerListActivity.class).getQuestionId());
		// A thrown exception counts as not yet, so idleUntil keeps polling.
		assertTrue(Device.idleUntil(() -> {
			try {
				return Api.getRemindList(sim).size() == 1;
			} catch (Exception e) {
				return false;
			}
		}));

		// Menu item id 0 with menu info pointing at row 0 acts as a long press on ids[0]; the
		// toast and the drop back to 7 rows show it deletes that question.
		center.onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
			}
		});
		assertTrue(Device.idleUntil(() -> rows(list).size() == 7));
		assertEquals(center.getString(R.string.toast_deleteSuccess), ShadowToast.getTextOfLatestToast());
		assertFalse(rows(list).contains(ids[0]));
	}

	@Test
	public void myAnswersShowUsefulVotesAndALongPressDeletes() throws Exception {
		String sim = newSim();
		// Question 5 exists on the server; the answer gets one useful vote, shown as "[1]" below.
		long answerId = Api.saveAnswer(5, "冰敷，抬高患肢。", sim);
		Api.updateUseful(5, answerId);
		UserCenterActivity center = userCenter();
		ListView list = (ListView) center.findViewById(R.id.listView);
		// The question tab loads first; for this new user it holds one row whose id is 0.
		assertTrue(Device.idleUntil(() -> rows(list).size() == 1 && rows(list).get(0) == 0L));

		center.findViewById(R.id.myAnswerButton).performClick();
		assertTrue(Device.idleUntil(() -> rows(list).equals(Arrays.asList(answerId))));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("问：膝盖扭伤怎么处理", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
		assertEquals("[1]", ((TextView) row.findViewById(R.id.usefulRemindNumberView)).getText().toString());

		center.onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
			}
		});
		assertTrue(Device.idleUntil(() -> rows(list).isEmpty()));
		assertEquals(center.getString(R.string.toast_deleteSuccess), ShadowToast.getTextOfLatestToast());
		// The server's answer list for this user is empty after the delete as well.
		assertTrue(Api.getMyAnswerList(7, 0, sim).isEmpty());
	}

	private static void setPassword(String old, String first, String second) {
		PasswordSettingActivity page = Robolectric.buildActivity(PasswordSettingActivity.class).setup().get();
		((EditText) page.findViewById(R.id.sourcePasswordText)).setText(old);
		((EditText) page.findViewById(R.id.password1Text)).setText(first);
		((EditText) page.findViewById(R.id.password2Text)).setText(second);
		page.findViewById(R.id.submitButton).performClick();
	}

	@Test
	public void aPasswordIsSetChangedWithTheOldOneAndThenGuardsTheUserCentre() {
		// Mismatched new passwords are refused; with none stored an empty old password is accepted
		// and the MD5 of the new one is stored under "password".
		setPassword("", "1234", "4321");
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		setPassword("", "1234", "1234");
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MD5Util.encode("1234"), new SharedPreferencesUtil(Device.app()).get("password"));
		setPassword("9999", "5678", "5678");
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		setPassword("1234", "5678", "5678");
		assertEquals(MD5Util.encode("5678"), new SharedPreferencesUtil(Device.app()).get("password"));

		// With a password set, the same footer tap leads to the check page, which refuses the old
		// password and opens the user centre on the current one.
		AboutActivity page = Robolectric.buildActivity(AboutActivity.class).setup().get();
		((GridView) page.findViewById(R.id.footerGridView)).performItemClick(null, 2, 2);
		CheckPasswordActivity check = Device.open(CheckPasswordActivity.class);
		((EditText) check.findViewById(R.id.passwordText)).setText("1234");
		check.findViewById(R.id.submitButton).performClick();
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		((EditText) check.findViewById(R.id.passwordText)).setText("5678");
		check.findViewById(R.id.submitButton).performClick();
		Device.open(UserCenterActivity.class);
		assertTrue(check.isFinishing());
	}

	@Test
	public void feedbackOfFiveCharactersIsSentWithThePhoneNumber() throws Exception {
		FeedBackActivity page = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		assertEquals("13800000000", ((EditText) page.findViewById(R.id.phoneNumberText)).getText().toString());
		((EditText) page.findViewById(R.id.feedBackText)).setText("很好用");
		page.findViewById(R.id.submitButton).performClick();
		assertEquals("意见内容至少5个字", ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.feedBackText)).setText("希望增加用药提醒功能");
		page.findViewById(R.id.submitButton).performClick();
		assertTrue(Device.idleUntil(page::isFinishing));
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theServiceRemindsByWidgetNotificationAndSoundWhenTheCountChanges() throws Exception {
		String sim = newSim();
		long id = Api.saveQuestion("提醒测试问题", "提醒测试问题的描述内容", "40", "0", 1, 11, sim);
		// One answer from OTHER gives this user exactly one reminder, so the first poll reports 1.
		Api.saveAnswer(id, "一个回答", OTHER);
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Lets the shadow player accept any sound source, 100 ms long and prepared without delay;
		// each created player is recorded to count sounds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		AppWidgetManager widgets = AppWidgetManager.getInstance(Device.app());
		int widget = shadowOf(widgets).createWidget(RemindWidget.class, R.layout.remind_widget);
		// The home screen rebuilds the widget from the views pushed last, as after turning the phone.
		shadowOf(widgets).setAlwaysRecreateViewsDuringUpdate(true);
		NotificationManager notifications = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);

		// Start id 1 makes the service poll: one notification, a widget count of "1", and a
		// started player.
		SJYSService service = Robolectric.buildService(SJYSService.class).create().startCommand(0, 1).get();
		assertTrue(Device.idleUntil(() -> shadowOf(notifications).size() == 1));
		assertEquals("1条新消息", shadowOf(notifications).getAllNotifications().get(0).tickerText.toString());
		View view = shadowOf(widgets).getViewFor(widget);
		assertEquals("1", ((TextView) view.findViewById(R.id.messageNo)).getText().toString());
		view.findViewById(R.id.searchText).performClick();
		assertEquals(WidgetSearchActivity.class.getName(), shadowOf(Device.app()).getNextStartedActivity().getComponent().getClassName());
		view.findViewById(R.id.searchButton).performClick();
		assertEquals(WidgetSearchActivity.class.getName(), shadowOf(Device.app()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Device.idleUntil(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED));

		Api.saveAnswer(id, "又一个回答", OTHER);
		// The app-start broadcast makes the running service poll again; the second answer raises
		// the count to 2 and a second sound plays.
		Device.app().sendBroadcast(new Intent(Activity.APP_START));
		assertTrue(Device.idleUntil(() -> shadowOf(notifications).getAllNotifications().get(0).tickerText.toString().equals("2条新消息")));
		assertEquals(2, players.size());

		// A poll that fails after one that found a change tells nothing new.
		RemindTask poll = new RemindTask(service);
		Api.saveAnswer(id, "第三个回答", OTHER);
		poll(poll);
		assertEquals("3条新消息", shadowOf(notifications).getAllNotifications().get(0).tickerText.toString());
		// Clearing first lets the size check below tell whether the failed poll posted anything.
		notifications.cancelAll();
		Device.network(false);
		poll(poll);
		assertEquals(0, shadowOf(notifications).size());
	}

	/** Runs one poll on its own thread, as the service's timer does. */
	private static void poll(RemindTask task) throws InterruptedException {
		Thread timer = new Thread(task);
		// join blocks until the poll ends, so later assertions see all it did.
		timer.start();
		timer.join();
	}

	@Test
	public void remindersCountNewAnswersAndUnseenVotes() throws Exception {
		// Two new answers plus a voted reminder with 3 useful and 1 not-useful vote give 2 + 3 + 1
		// = 6.
		Remind answers = new Remind();
		answers.setNum(2);
		Remind votes = new Remind();
		votes.setUseful(true);
		votes.setUsefulNumber(3);
		votes.setUnUsefulNumber(1);
		assertEquals(6, Api.remindStore.getMessageNumber(Arrays.asList(answers, votes)));
	}

	@Test
	public void theWidgetOpensTheUserCentreAndSearchAndAsksForARefresh() {
		AppWidgetManager widgets = AppWidgetManager.getInstance(Device.app());
		// The new widget shows 0 and a refresh broadcast is sent, found below among all broadcasts
		// since setUp.
		int widget = shadowOf(widgets).createWidget(RemindWidget.class, R.layout.remind_widget);
		View view = shadowOf(widgets).getViewFor(widget);
		assertEquals("0", ((TextView) view.findViewById(R.id.messageNo)).getText().toString());
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(Device.app()).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		assertTrue(actions.contains(BaseActivity.APPWIDGET_REFRESH_REMIND));
		view.findViewById(R.id.logoLayout).performClick();
		assertEquals(UserCenterActivity.class.getName(), shadowOf(Device.app()).getNextStartedActivity().getComponent().getClassName());
		view.findViewById(R.id.searchButton).performClick();
		assertEquals(WidgetSearchActivity.class.getName(), shadowOf(Device.app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aServiceStartedAtBootHearsTheAppLaunchedLater() throws Exception {
		String sim = newSim();
		long id = Api.saveQuestion("开机提醒问题", "开机提醒问题的描述内容", "40", "0", 1, 11, sim);
		AppWidgetManager widgets = AppWidgetManager.getInstance(Device.app());
		int widget = shadowOf(widgets).createWidget(RemindWidget.class, R.layout.remind_widget);
		NotificationManager notifications = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// Robolectric only records a started service, so the test builds SJYSService itself from
		// the intent the boot broadcast produced.
		Device.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Device.settle();
		Intent boot = shadowOf(Device.app()).getNextStartedService();
		assertEquals(SJYSService.class.getName(), boot.getComponent().getClassName());
		ServiceController<SJYSService> service = Robolectric.buildService(SJYSService.class, boot).create().startCommand(0, 1);
		Device.settle();
		Api.saveAnswer(id, "一个回答", OTHER);

		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertTrue(Device.idleUntil(loading::isFinishing));
		// The launch started the service again; delivering that intent to the boot instance as
		// start id 2 is what must make it poll and post the reminder.
		service.withIntent(shadowOf(Device.app()).getNextStartedService()).startCommand(0, 2);
		MainActivity main = Device.open(MainActivity.class);
		assertTrue(Device.idleUntil(() -> shadowOf(notifications).size() == 1));
		assertEquals("1", ((TextView) shadowOf(widgets).getViewFor(widget).findViewById(R.id.messageNo)).getText().toString());

		((GridView) main.findViewById(R.id.footerGridView)).performItemClick(null, 3, 3);
		// Footer position 3 opens this menu; its second entry brings up another dialog, awaited
		// until it replaces the menu.
		Dialog menu = ShadowDialog.getLatestDialog();
		((GridView) menu.findViewById(R.id.menuGridview)).performItemClick(null, 1, 1);
		assertTrue(Device.idleUntil(() -> ShadowDialog.getLatestDialog() != menu));
		assertEquals("发现新版本：提问更方便 & 提醒更及时，是否下载更新？",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}
}
