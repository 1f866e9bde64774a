/*
 * Tests that run Api calls and a store's raw load against the server and check the ids, lists,
 * reminder counts and flags that come back. A nanoTime suffix keeps the first test's title unique,
 * so its search finds only the question just saved.
 */
package com.alsavex.wenys.data.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alsavex.wenys.Api;
import com.alsavex.wenys.data.pojo.Question;
import com.alsavex.wenys.data.pojo.Remind;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The app's calls through Api and the Stores, answered by the stand-in server (stubs/). */
@RunWith(RobolectricTestRunner.class)
public class StandInTest {

	private static final String ASKER = "460005550000001";

	@Test
	public void anAskedQuestionIsFoundAnsweredRemindedAndCleared() throws Exception {
		String title = "测试提醒问题" + System.nanoTime();
		long id = Api.saveQuestion(title, "测试提醒问题的描述内容", "30", "1", 1, 11, ASKER);
		assertTrue(id > 0);
		List<Question> found = Api.getSearchQuestionList(7, 0, title);
		assertEquals(1, found.size());
		assertEquals(id, found.get(0).getId());

		// An answer from another SIM gives the asker one reminder on that question, and
		// updateAnswerRemind clears it.
		long answerId = Api.saveAnswer(id, "多喝热水，注意休息。", "460005550000002");
		assertTrue(answerId > 0);
		List<Question> mine = Api.getMyQuestionList(7, 0, ASKER);
		assertEquals(1, mine.get(0).getAnswerRemind());
		List<Remind> reminds = Api.getRemindList(ASKER);
		assertEquals(1, Api.remindStore.getMessageNumber(reminds));
		assertEquals(id, reminds.get(0).getQuestionId());

		assertTrue(Api.updateAnswerRemind(id, ASKER));
		assertTrue(Api.getRemindList(ASKER).isEmpty());
	}

	@Test
	public void aSaveTheServerRefusesGivesIdZeroAndAnUpdateFalse() throws Exception {
		// For question 987654321 the refused save returns id 0 and the vote update false.
		assertEquals(0, Api.saveAnswer(987654321, "没有这个问题的回答", ASKER));
		assertEquals(false, Api.updateUseful(987654321, 1));
	}

	private static long hits(long questionId) throws Exception {
		QuestionStore store = Api.questionStore;
		// Names and values are paired by index; hits is read from the first row of the response
		// array in the store's raw JSON.
		store.setParamsName(new String[] { "api", "where" });
		store.setParamsValue(new String[] { "ask.question.getList", "id=" + questionId });
		return new JSONObject(store.load()).getJSONArray("response").getJSONObject(0).getLong("hits");
	}

	@Test
	public void hitsPlusOneAddsOne() throws Exception {
		long before = hits(3);
		assertTrue(Api.updateHits(3));
		assertEquals(before + 1, hits(3));
	}
}
