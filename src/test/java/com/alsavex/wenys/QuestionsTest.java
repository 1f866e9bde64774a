/*
 * Robolectric tests of the favourite and hot question lists, the merge in QuestionDao.compare, the
 * answer list with its vote, report, copy and SMS buttons, the answer form and the ask form. The
 * helper ids reads getId of each row before the footers, and row asks the adapter for a fresh view
 * of one position. QuestionDao source 0 holds favourites and source 1 hot questions, matching the
 * questionSource extra. Several tests empty a table and call GlobalData.clean so a list has no
 * cache and must load from the table and the server.
 */
package com.alsavex.wenys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsavex.wenys.activity.AnswerActivity;
import com.alsavex.wenys.activity.AnswerListActivity;
import com.alsavex.wenys.activity.MainActivity;
import com.alsavex.wenys.activity.NoAnswerActivity;
import com.alsavex.wenys.activity.QuestionActivity;
import com.alsavex.wenys.activity.QuestionListActivity;
import com.alsavex.wenys.data.GlobalData;
import com.alsavex.wenys.data.dao.QuestionDao;
import com.alsavex.wenys.data.dao.UpdatedDao;
import com.alsavex.wenys.data.pojo.Answer;
import com.alsavex.wenys.data.pojo.Question;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Favourite and hot lists, the answer list, answering and asking. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

	@Before
	public void setUp() {
		Device.setUp();
	}

	private static List<Long> ids(ListView list) {
		List<Long> ids = new ArrayList<Long>();
		// Footer views are left out of the count so that only data rows are cast to BaseBean.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			ids.add(((com.alsavex.wenys.data.pojo.BaseBean) list.getAdapter().getItem(i)).getId());
		}
		return ids;
	}

	@Test
	public void theFavouriteListComesFromHomesCacheAndARowOpensItsAnswers() {
		MainActivity main = Device.launch();
		// Home fills GlobalData's favourite list, which the favourite screen shows, so the test
		// waits for it before pressing the button.
		Device.idleUntil(() -> GlobalData.getInstance().favoriteQuestionList != null);
		main.findViewById(R.id.favoriteShowButton).performClick();
		QuestionListActivity favourites = Device.open(QuestionListActivity.class);
		ListView list = (ListView) favourites.findViewById(R.id.listView);
		assertTrue(Device.idleUntil(() -> ids(list).equals(Arrays.asList(1L, 2L, 4L))));
		assertTrue(Device.texts(favourites).contains(favourites.getString(R.string.questionList_favoriteQuestion)));

		// Position 1 among ids 1, 2 and 4 is the question with id 2, which the answer screen must
		// receive.
		list.performItemClick(null, 1, 1);
		AnswerListActivity answers = Device.open(AnswerListActivity.class);
		assertEquals(2, answers.getQuestionId());
	}

	/**
	 * Only the id and the updated time are set, which is all that compare reads in the test below.
	 */
	private static Question question(long id, long updated) {
		Question q = new Question();
		q.setId(id);
		q.setUpdated(updated);
		return q;
	}

	@Test
	public void withoutACacheTheHotListMergesTheServersNewerItemsIntoTheLocalTableAndKeepsTheFavourites() throws Exception {
		Device.launch();
		QuestionDao dao = new QuestionDao(Device.app());
		assertTrue(Device.idleUntil(() -> GlobalData.getInstance().favoriteQuestionList != null));
		// The hot table is left holding one old question with id 3, the last hot update time is
		// recorded as 1000000, and the cache is cleared, so the hot list must start from the table
		// and merge newer server items into it.
		dao.deleteAll(1);
		Question old = question(3, 1000000L);
		old.setTitle("本地保存的旧问题");
		dao.save(Arrays.asList(old), 1);
		new UpdatedDao(Device.app()).saveOrUpdated("getHotQuestionList", 1000000L);
		GlobalData.clean();

		Intent intent = new Intent(Device.app(), QuestionListActivity.class).putExtra("questionSource", 1);
		QuestionListActivity hot = Robolectric.buildActivity(QuestionListActivity.class, intent).setup().get();
		ListView list = (ListView) hot.findViewById(R.id.listView);
		assertTrue(Device.idleUntil(() -> ids(list).size() > 1));
		assertTrue(Device.texts(hot).contains(hot.getString(R.string.questionList_hotQuestion)));
		List<Question> stored = dao.getList(1);
		// The table holds as many rows as the list shows, and the stored old title must not be the
		// first row.
		assertEquals(ids(list).size(), stored.size());
		assertTrue(ids(list).contains(1L));
		assertFalse(((Question) list.getAdapter().getItem(0)).getTitle().equals("本地保存的旧问题"));
		// The update time is kept in seconds, so the first stored row's updated value divided by
		// 1000 must equal it; for example 1500000 becomes 1500.
		assertEquals(stored.get(0).getUpdated() / 1000, new UpdatedDao(Device.app()).getMaxUpdated("getHotQuestionList"));
		// The favourite table, source 0, still holds its three rows after the hot merge.
		assertEquals(3, dao.getList(0).size());
	}

	@Test
	public void withNothingStoredAndNothingNewEitherListOpensTheNoAnswerPage() {
		Device.launch();
		assertTrue(Device.idleUntil(() -> GlobalData.getInstance().favoriteQuestionList != null
				&& GlobalData.getInstance().hotQuestionList != null));
		QuestionDao dao = new QuestionDao(Device.app());
		for (int source = 0; source < 2; source++) {
			dao.deleteAll(source);
		}
		// Both tables are emptied and both last-update times set to one value, so with the cache
		// cleared neither list finds anything to show.
		new UpdatedDao(Device.app()).saveOrUpdated("getFavoriteQuestionList", 4102444800000L);
		new UpdatedDao(Device.app()).saveOrUpdated("getHotQuestionList", 4102444800000L);
		GlobalData.clean();
		for (int source = 0; source < 2; source++) {
			Intent intent = new Intent(Device.app(), QuestionListActivity.class).putExtra("questionSource", source);
			Robolectric.buildActivity(QuestionListActivity.class, intent).setup();
			// peek leaves the intent in place so Device.open can take it; each source must lead to
			// the no-answer page.
			assertTrue(Device.idleUntil(() -> shadowOf(Device.app()).peekNextStartedActivity() != null));
			Device.open(NoAnswerActivity.class);
		}
	}

	@Test
	public void theHotListsTwoDaysStartAtMidnightAlsoInTheAfternoon() {
		TimeZone zone = TimeZone.getDefault();
		// Chooses an offset that puts local time at 15:00. When the UTC hour is 3 the offset is
		// 12, giving GMT+12:00. When the UTC hour is 0, 15 is above 14 and becomes -9, giving
		// GMT-09:00 and 15:00 of the day before. %+03d always writes a sign and two digits.
		int offset = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
		try {
			Calendar midnight = Calendar.getInstance();
			assertTrue(midnight.get(Calendar.HOUR_OF_DAY) >= 12);
			midnight.set(Calendar.HOUR_OF_DAY, 0);
			midnight.set(Calendar.MINUTE, 0);
			midnight.set(Calendar.SECOND, 0);
			// Milliseconds are not cleared, but dividing by 1000 below drops them.
			midnight.add(Calendar.DATE, -2);
			QuestionListActivity hot = Robolectric.buildActivity(QuestionListActivity.class,
					new Intent().putExtra("questionSource", 1)).get();
			assertEquals(midnight.getTimeInMillis() / 1000, hot.getNDayLongTime(2));
		} finally {
			// Restores the default zone so later tests run in their usual zone.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void compareReplacesByIdAppendsNewOnesSortsNewestFirstAndTrims() {
		QuestionDao dao = new QuestionDao(Device.app());
		List<Question> local = new ArrayList<Question>(Arrays.asList(question(1, 10), question(2, 30), question(3, 20)));
		Question newer = question(1, 50);
		// Local is 1(10), 2(30), 3(20) and remote is 1(50), 4(40), 5(5). Id 1 is replaced, giving
		// 1(50); ids 4 and 5 are added; sorting newest first gives 1, 4, 2, 3, 5, and the limit of
		// 4 drops 5.
		List merged = dao.compare(local, Arrays.asList(newer, question(4, 40), question(5, 5)), 4);
		assertEquals(4, merged.size());
		assertEquals(newer, merged.get(0));
		List<Long> ids = new ArrayList<Long>();
		for (Object q : merged) {
			ids.add(((Question) q).getId());
		}
		assertEquals(Arrays.asList(1L, 4L, 2L, 3L), ids);
	}

	private static AnswerListActivity answerList(long questionId, String title) {
		Question q = new Question();
		q.setId(questionId);
		q.setTitle(title);
		q.setContent("<p>问题内容</p>");
		q.setCreated(System.currentTimeMillis());
		Intent intent = new Intent(Device.app(), AnswerListActivity.class).putExtra("question", q);
		// More than two items means the header plus at least two answers have loaded; the HTML
		// content is shown as plain text in the header.
		AnswerListActivity activity = Robolectric.buildActivity(AnswerListActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.answerListView);
		assertTrue(Device.idleUntil(() -> list.getAdapter().getCount() > 2));
		return activity;
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new view, so clicks on it reach that view's
		// own listeners.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void theAnswerListGroupsBestDoctorMemberAndItsButtonsWork() throws Exception {
		AnswerListActivity activity = answerList(1, "感冒发烧怎么办");
		ListView list = (ListView) activity.findViewById(R.id.answerListView);
		List<String> types = new ArrayList<String>();
		// Position 0 is the question header, and positions 1 to 3 are the best, doctor and member
		// answers in that order.
		for (int i = 1; i <= 3; i++) {
			types.add(((TextView) row(list, i).findViewById(R.id.answerTypeTextView)).getText().toString());
		}
		assertEquals(Arrays.asList("最佳答案", "医生回答", "网友回答"), types);

		View header = row(list, 0);
		View content = header.findViewById(R.id.questionContentTextView);
		assertEquals("问题内容", ((TextView) content).getText().toString());

		View best = row(list, 1);
		Button useful = (Button) best.findViewById(R.id.usefulButton);
		Button doctorUseful = (Button) row(list, 2).findViewById(R.id.usefulButton);
		long votes = ((Answer) list.getAdapter().getItem(1)).getUseful();
		long doctorVotes = ((Answer) list.getAdapter().getItem(2)).getUseful();
		useful.performClick();
		doctorUseful.performClick();
		// Each vote disables its button and raises its shown count by one.
		assertTrue(Device.idleUntil(() -> !useful.isEnabled() && !doctorUseful.isEnabled()));
		assertEquals("有用" + (votes + 1), useful.getText().toString());
		assertEquals("有用" + (doctorVotes + 1), doctorUseful.getText().toString());

		View report = best.findViewById(R.id.reportButton);
		report.performClick();
		assertTrue(Device.idleUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast())));
		// A report the server refuses, here for an answer it does not have, says so.
		report.setTag(0L);
		report.performClick();
		assertTrue(Device.idleUntil(() -> "举报失败".equals(ShadowToast.getTextOfLatestToast())));

		View extendBar = best.findViewById(R.id.extendBar);
		// Tapping an answer shows its extra bar; copy puts the question title, a space and the
		// answer text on the clipboard, and SMS sends the same text to an empty recipient.
		best.findViewById(R.id.answerContentLayout).performClick();
		assertEquals(View.VISIBLE, extendBar.getVisibility());
		best.findViewById(R.id.copyButton).performClick();
		ClipboardManager clipboard = (ClipboardManager) Device.app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("感冒发烧怎么办 病毒性感冒一般一周左右自愈，对症处理即可。", clipboard.getText().toString());
		best.findViewById(R.id.sendSMSButton).performClick();
		Intent sms = shadowOf(Device.app()).getNextStartedActivity();
		assertEquals("smsto:", sms.getDataString());
		assertEquals(clipboard.getText().toString(), sms.getStringExtra("sms_body"));
	}

	@Test
	public void theQuestionHeaderCollapsesAndExpands() {
		AnswerListActivity activity = answerList(1, "感冒发烧怎么办");
		ListView list = (ListView) activity.findViewById(R.id.answerListView);
		// The laid-out child is used here rather than row(), so the clicks act on the header shown
		// in the list.
		View header = list.getChildAt(0);
		View content = header.findViewById(R.id.questionContentTextView);
		header.findViewById(R.id.questionTitleTextView).performClick();
		assertEquals(View.GONE, content.getVisibility());
		header.findViewById(R.id.questionTitleTextView).performClick();
		assertEquals(View.VISIBLE, content.getVisibility());
	}

	@Test
	public void anAnswerOfFiveCharactersIsSavedAndShownInTheList() throws Exception {
		// One saved answer gives the list the header plus enough rows to pass the wait in
		// answerList.
		long id = Api.saveQuestion("回答测试的问题", "回答测试的问题描述内容", "30", "0", 1, 11, "460000000000099");
		Api.saveAnswer(id, "第一个网友的回答", "460000000000098");
		AnswerListActivity activity = answerList(id, "回答测试的问题");
		ListView list = (ListView) activity.findViewById(R.id.answerListView);
		int before = list.getAdapter().getCount();
		((GridView) activity.findViewById(R.id.footerGridView)).performItemClick(null, 1, 1);
		Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, asked).setup().get();

		((EditText) answer.findViewById(R.id.answerContentText)).setText("多休息");
		answer.findViewById(R.id.submitButton).performClick();
		assertEquals(answer.getString(R.string.toast_answerSubmitFailure), ShadowToast.getTextOfLatestToast());
		assertFalse(answer.isFinishing());

		((EditText) answer.findViewById(R.id.answerContentText)).setText("建议多喝水多休息");
		answer.findViewById(R.id.submitButton).performClick();
		assertTrue(Device.idleUntil(answer::isFinishing));
		// The form's result is handed to the list by hand, because the two screens are built
		// separately; the list then grows by one and the new answer sits at index before - 1.
		shadowOf(activity).receiveResult(asked, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
		assertTrue(Device.idleUntil(() -> list.getAdapter().getCount() == before + 1));
		assertEquals("建议多喝水多休息", ((Answer) list.getAdapter().getItem(before - 1)).getContent());
	}

	private static QuestionActivity ask(String title) {
		Intent intent = new Intent(Device.app(), QuestionActivity.class).putExtra("questionTitle", title);
		QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
		Spinner sub = (Spinner) activity.findViewById(R.id.subSpinner);
		// The sub spinner is enabled and filled only once the sections have loaded.
		assertTrue(Device.idleUntil(() -> sub.isEnabled() && sub.getCount() > 0));
		return activity;
	}

	@Test
	public void askingFillsTheSectionsChecksTheFormSavesAndRemembersAgeAndSex() {
		// Before the sections have arrived there is nothing to send.
		Device.network(false);
		QuestionActivity early = Robolectric.buildActivity(QuestionActivity.class,
				new Intent(Device.app(), QuestionActivity.class).putExtra("questionTitle", "宝宝发烧到三十九度")).setup().get();
		early.findViewById(R.id.submitButton).performClick();
		assertEquals(early.getString(R.string.toast_submitFailure), ShadowToast.getTextOfLatestToast());
		Device.network(true);

		QuestionActivity activity = ask("宝宝发烧");
		Spinner root = (Spinner) activity.findViewById(R.id.rootSpinner);
		Spinner sub = (Spinner) activity.findViewById(R.id.subSpinner);
		// The sections are preselected from the passed title.
		assertEquals("内科", root.getSelectedItem().toString());
		assertEquals("呼吸内科", sub.getSelectedItem().toString());

		// Each press reports the first failing field in order: title, then description, then age;
		// filling one brings up the next toast.
		activity.findViewById(R.id.submitButton).performClick();
		assertEquals(activity.getString(R.string.toast_submitQuestionTitleFailure), ShadowToast.getTextOfLatestToast());
		EditText title = (EditText) activity.findViewById(R.id.questionTitleText);
		title.setText("宝宝发烧到三十九度");
		activity.findViewById(R.id.submitButton).performClick();
		assertEquals(activity.getString(R.string.toast_submitQuestionContentFailure), ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.questionDescriptionText)).setText("宝宝两岁，昨晚开始发烧，精神还好。");
		activity.findViewById(R.id.submitButton).performClick();
		assertEquals(activity.getString(R.string.toast_submitQuestionAgeFailure), ShadowToast.getTextOfLatestToast());

		((EditText) activity.findViewById(R.id.ageText)).setText("2");
		((Spinner) activity.findViewById(R.id.sexSpinner)).setSelection(1);
		activity.findViewById(R.id.submitButton).performClick();
		assertTrue(Device.idleUntil(() -> shadowOf(Device.app()).peekNextStartedActivity() != null));
		AnswerListActivity answers = Device.open(AnswerListActivity.class);
		assertTrue(answers.getQuestionId() > 0);

		QuestionActivity again = ask("");
		assertEquals("2", ((EditText) again.findViewById(R.id.ageText)).getText().toString());
		assertEquals("女", ((Spinner) again.findViewById(R.id.sexSpinner)).getSelectedItem().toString());
	}
}
