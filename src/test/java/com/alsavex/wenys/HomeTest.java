/*
 * Robolectric tests drive the home screen, the search list, the no-answer page, the widget search
 * screen and voice input through their views. They check the screens each tap starts, the dialogs
 * and toasts shown, the broadcasts sent and what the lists hold. Most tests open home with
 * Device.launch, move to the next screen with Device.open, and wait on asynchronous loads through
 * Device.idleUntil, whose result is asserted true so a wait that never meets its condition fails
 * the test. The helpers hotWords, titles and suggestions turn view contents into plain strings for
 * the assertions.
 */
package com.alsavex.wenys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alsavex.framework.activity.Activity;
import com.alsavex.framework.util.MD5Util;
import com.alsavex.wenys.activity.LoadingActivity;
import com.alsavex.wenys.activity.MainActivity;
import com.alsavex.wenys.activity.NoAnswerActivity;
import com.alsavex.wenys.activity.QuestionActivity;
import com.alsavex.wenys.activity.SearchListActivity;
import com.alsavex.wenys.activity.WidgetSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Home, search, suggestions, voice and the no-answer page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Runs before every test in this class, so each test begins after Device.setUp.
	 */
	@Before
	public void setUp() {
		Device.setUp();
	}

	/**
	 * Reads the four hot-search slots in id order, so index 1 of the result is the word shown in
	 * hotSearch2.
	 */
	private static List<String> hotWords(MainActivity main) {
		List<String> words = new ArrayList<String>();
		for (int id : new int[] { R.id.hotSearch1, R.id.hotSearch2, R.id.hotSearch3, R.id.hotSearch4 }) {
			words.add(((TextView) main.findViewById(id)).getText().toString());
		}
		return words;
	}

	@Test
	public void homeShowsFourHotWordsAndTappingOneSearchesIt() {
		MainActivity main = Device.launch();
		List<String> words = hotWords(main);
		// A set of four collapses if any word repeats, so this fails on duplicates; the next line
		// checks that the four come from a pool of five, so one candidate is left out.
		assertEquals(4, new HashSet<String>(words).size());
		assertTrue(Arrays.asList("感冒", "高血压", "失眠", "胃痛", "咳嗽").containsAll(words));

		// The second slot is tapped, so the search box on the list screen must hold words.get(1).
		main.findViewById(R.id.hotSearch2).performClick();
		SearchListActivity search = Device.open(SearchListActivity.class);
		assertEquals(words.get(1), ((EditText) search.findViewById(R.id.searchText)).getText().toString());
	}

	@Test
	public void aNoticeLinkEndingInImsiGetsTheSimAndDeviceCodes() {
		MainActivity main = Device.launch();
		ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.flipper);
		// The notice arrives asynchronously; the test waits for the first child and then requires
		// exactly one.
		assertTrue(Device.idleUntil(() -> flipper.getChildCount() > 0));
		assertEquals(1, flipper.getChildCount());
		TextView notice = (TextView) flipper.getChildAt(0);
		assertEquals("问医生新版上线，欢迎体验", notice.getText().toString());

		notice.performClick();
		// Robolectric records the intents of started activities, and this call takes the oldest
		// one not yet read.
		Intent view = shadowOf(Device.app()).getNextStartedActivity();
		String secret = "YOUR_LINK_SECRET";
		// Each identifier in the link is followed by the MD5 of that identifier joined to the
		// secret string: sim is paired with scode and dev with dcode.
		assertEquals("http://m.service.example/activity/?sim=" + Device.SIM + "&scode=" + MD5Util.encode(Device.SIM + secret)
				+ "&dev=860000000000001&dcode=" + MD5Util.encode("860000000000001" + secret), view.getDataString());
	}

	@Test
	public void withoutANetworkTheFirstEntryOffersTheSettingsAndLoadsNothing() {
		ConnectivityManager cm = (ConnectivityManager) Device.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes ConnectivityManager report no connection for the rest of the
		// test.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The loading screen must finish on its own before home is opened, even without a network.
		assertTrue(Device.idleUntil(loading::isFinishing));
		MainActivity main = Device.open(MainActivity.class);

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.noNetWork), shadowOf(dialog).getMessage().toString());
		// The neutral button dismisses the dialog; home then toasts that messages could not be
		// fetched and keeps the hot words hidden.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Device.settle();
		assertEquals(main.getString(R.string.toast_noNetWork_getMessageFailure), ShadowToast.getTextOfLatestToast());
		assertFalse(main.findViewById(R.id.hotSearch1).isShown());

		// The settings button opens the phone's wireless settings, also where the old screen is gone.
		shadowOf(Device.app()).checkActivities(true);
		// With checkActivities(true), Robolectric throws when no activity resolves a started
		// intent. The settings activity and its filter are therefore registered first, and the
		// filter carries CATEGORY_DEFAULT because implicit intents passed to startActivity only
		// match filters that declare that category.
		ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings$WirelessSettingsActivity");
		shadowOf(Device.app().getPackageManager()).addActivityIfNotPresent(settings);
		IntentFilter wireless = new IntentFilter(Settings.ACTION_WIRELESS_SETTINGS);
		wireless.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(Device.app().getPackageManager()).addIntentFilterForActivity(settings, wireless);
		// A second loading run brings the no-network dialog up again, so the latest dialog is the
		// new one whose positive button is tested.
		LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertTrue(Device.idleUntil(again::isFinishing));
		Device.open(MainActivity.class);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.settle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(Device.app()).getNextStartedActivity().getAction());
	}

	@Test
	public void backAsksBeforeExitingAndTellsTheServiceTheAppEnded() {
		MainActivity main = Device.launch();
		// onBack is the app's own back handler; it must show the exit confirmation before anything
		// ends.
		main.onBack();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.isSureToExit), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.settle();
		assertTrue(main.isFinishing());
		List<String> actions = new ArrayList<String>();
		// getBroadcastIntents holds every broadcast sent in this test, so the actions are
		// collected and searched for APP_END.
		for (Intent intent : shadowOf(Device.app()).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		assertTrue(actions.contains(Activity.APP_END));
	}

	/**
	 * The adapter count includes footer views such as the paging footer, so only the first count
	 * minus footers items are read as Question rows.
	 */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			titles.add(((com.alsavex.wenys.data.pojo.Question) adapter.getItem(i)).getTitle());
		}
		return titles;
	}

	@Test
	public void searchListsTheServersMatchesAndPagesAtTheFooter() throws Exception {
		// Eight questions whose titles share the query and end in 0 to 7 are saved first, so the
		// results need more than one page.
		for (int i = 0; i < 8; i++) {
			Api.saveQuestion("分页测试问题" + i, "分页测试问题的描述内容", "20", "0", 1, 11, "460000000000077");
		}
		MainActivity main = Device.launch();
		((EditText) main.findViewById(R.id.searchText)).setText("分页测试");
		main.findViewById(R.id.searchButton).performClick();
		// Searching from home finishes the home screen as it opens the list.
		assertTrue(main.isFinishing());
		SearchListActivity search = Device.open(SearchListActivity.class);
		ListView list = (ListView) search.findViewById(R.id.listView);
		// The first page holds seven rows, and the title ending in 7, the last one saved, comes
		// first, so results run newest first.
		assertTrue(Device.idleUntil(() -> titles(list).size() == 7));
		assertEquals("分页测试问题7", titles(list).get(0));

		// First visible row 0 plus 8 visible rows equals the total of 8, so the list reports that
		// its end is in view; the idle scroll state that follows is when the next page is loaded,
		// adding the eighth title, the one ending in 0, last.
		search.onScroll(list, 0, 8, 8);
		search.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(Device.idleUntil(() -> titles(list).size() == 8));
		assertEquals("分页测试问题0", titles(list).get(7));

		((EditText) search.findViewById(R.id.searchText)).setText("感冒发烧");
		search.findViewById(R.id.searchButton).performClick();
		// A new search replaces the rows rather than appending to them.
		assertTrue(Device.idleUntil(() -> titles(list).equals(Arrays.asList("感冒发烧怎么办"))));

		// A search made while the one before is still loading shows only its own matches.
		((EditText) search.findViewById(R.id.searchText)).setText("分页测试");
		// The two searches run back to back with no idling between them, so the first response can
		// still be pending when the second is made.
		search.findViewById(R.id.searchButton).performClick();
		((EditText) search.findViewById(R.id.searchText)).setText("感冒发烧");
		search.findViewById(R.id.searchButton).performClick();
		assertTrue(Device.idleUntil(() -> titles(list).size() > 0));
		// Settling lets any late response from the first search arrive before the list is
		// compared.
		Device.settle();
		assertEquals(Arrays.asList("感冒发烧怎么办"), titles(list));
	}

	@Test
	public void anEmptyQueryOnlyToastsAndNoMatchOpensTheNoAnswerPage() {
		MainActivity main = Device.launch();
		// With an empty box, the button only toasts and home stays open.
		main.findViewById(R.id.searchButton).performClick();
		assertEquals(main.getString(R.string.toast_enterQuestion), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		((EditText) main.findViewById(R.id.searchText)).setText("没有这样的问题");
		main.findViewById(R.id.searchButton).performClick();
		Device.open(SearchListActivity.class);
		// A query with no matches makes the search list start the no-answer page asynchronously;
		// peek waits for that intent without consuming it, so Device.open can still take it.
		assertTrue(Device.idleUntil(() -> shadowOf(Device.app()).peekNextStartedActivity() != null));
		NoAnswerActivity noAnswer = Device.open(NoAnswerActivity.class);
		assertTrue(Device.texts(noAnswer).contains("没有这样的问题"));
	}

	@Test
	public void theNoAnswerPageSearchesAgainShowsTheHotListOrAsks() {
		// The no-answer page reads its title from the questionTitle extra. Each of the three
		// buttons is tried on a fresh page built from the same intent.
		Intent intent = new Intent(Device.app(), NoAnswerActivity.class).putExtra("questionTitle", "头疼怎么办");
		NoAnswerActivity page = Robolectric.buildActivity(NoAnswerActivity.class, intent).setup().get();
		page.findViewById(R.id.searchButton).performClick();
		MainActivity main = Device.open(MainActivity.class);
		assertEquals("头疼怎么办", ((EditText) main.findViewById(R.id.searchText)).getText().toString());

		page = Robolectric.buildActivity(NoAnswerActivity.class, intent).setup().get();
		page.findViewById(R.id.hotShowButton).performClick();
		// The hot-list button must pass questionSource 1; the default of -1 makes a missing extra
		// fail the check.
		assertEquals(1, shadowOf(Device.app()).getNextStartedActivity().getIntExtra("questionSource", -1));

		page = Robolectric.buildActivity(NoAnswerActivity.class, intent).setup().get();
		page.findViewById(R.id.submitQuestionButton).performClick();
		QuestionActivity ask = Device.open(QuestionActivity.class);
		assertEquals("头疼怎么办", ((EditText) ask.findViewById(R.id.questionTitleText)).getText().toString());
	}

	private static List<String> suggestions(AutoCompleteTextView box) {
		List<String> items = new ArrayList<String>();
		// Each adapter item is turned into a string, so the list shows exactly what the dropdown
		// would offer.
		for (int i = 0; i < box.getAdapter().getCount(); i++) {
			items.add(box.getAdapter().getItem(i).toString());
		}
		return items;
	}

	@Test
	public void typingOffersTheBundledKeywordsWithTheSevenSuffixes() {
		MainActivity main = Device.launch();
		AutoCompleteTextView box = (AutoCompleteTextView) main.findViewById(R.id.searchText);
		// Two bundled keywords begin with this text, and each is offered with seven suffix
		// templates, matchTemplate1 to matchTemplate7, so 2 × 7 gives 14. The loop checks the
		// first and the seventh template for both keywords.
		box.setText("感冒");
		Device.settle();
		List<String> offered = suggestions(box);
		for (int t : new int[] { R.string.matchTemplate1, R.string.matchTemplate7 }) {
			assertTrue(offered.contains("感冒" + main.getString(t)));
			assertTrue(offered.contains("感冒发烧" + main.getString(t)));
		}
		assertEquals(14, offered.size());
		// With one more character only one keyword matches, so 1 × 7 gives 7.
		box.setText("感冒发");
		Device.settle();
		assertEquals(7, suggestions(box).size());

		// The widget search screen offers suggestions from the same keywords as home.
		WidgetSearchActivity widget = Robolectric.buildActivity(WidgetSearchActivity.class).setup().get();
		AutoCompleteTextView widgetBox = (AutoCompleteTextView) widget.findViewById(R.id.searchText);
		widgetBox.setText("头");
		Device.settle();
		assertTrue(suggestions(widgetBox).contains("头痛" + main.getString(R.string.matchTemplate3)));
		widgetBox.setText("头痛");
		Device.settle();
		// Comparing the size of a set with the size of the list fails if any suggestion appears
		// twice.
		assertEquals(new HashSet<String>(suggestions(widgetBox)).size(), suggestions(widgetBox).size());
	}

	@Test
	public void theWidgetSearchScreenSearchesItsText() {
		Device.launch();
		WidgetSearchActivity widget = Robolectric.buildActivity(WidgetSearchActivity.class).setup().get();
		widget.findViewById(R.id.searchButton).performClick();
		assertEquals(widget.getString(R.string.toast_enterQuestion), ShadowToast.getTextOfLatestToast());
		((EditText) widget.findViewById(R.id.searchText)).setText("胃痛");
		widget.findViewById(R.id.searchButton).performClick();
		// The widget hands the typed query to the search list and finishes itself.
		assertEquals("胃痛", Device.open(SearchListActivity.class).getQuery());
		assertTrue(widget.isFinishing());
	}

	@Test
	public void voiceOffersTheAddOnWithoutARecognizerAndAppendsTheBestMatchWithOne() {
		MainActivity main = Device.launch();
		// No activity handles speech recognition yet, so the voice button shows the dialog
		// offering the add-on, and its positive button starts a view of the download link.
		main.findViewById(R.id.voiceButton).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.toast_devicesDoNotSupportVoice), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.settle();
		assertEquals("https://update.app.example/sjys/extend/VoiceSearch.apk",
				shadowOf(Device.app()).getNextStartedActivity().getDataString());

		main = Device.launch();
		// Registering an activity with an ACTION_RECOGNIZE_SPEECH filter lets the voice button
		// resolve a recognizer, so it starts the recognizer for a result instead of showing the
		// dialog.
		ComponentName recognizer = new ComponentName("com.example.voice", "com.example.voice.Recognize");
		shadowOf(Device.app().getPackageManager()).addActivityIfNotPresent(recognizer);
		shadowOf(Device.app().getPackageManager()).addIntentFilterForActivity(recognizer,
				new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
		((EditText) main.findViewById(R.id.searchText)).setText("小孩");
		main.findViewById(R.id.voiceButton).performClick();
		Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		// Only the first match, the best one, is appended to the text already in the box, which
		// gives 小孩 followed by 发烧.
		ArrayList<String> matches = new ArrayList<String>(Arrays.asList("发烧", "发骚"));
		shadowOf(main).receiveResult(asked, android.app.Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, matches));
		assertEquals("小孩发烧", ((EditText) main.findViewById(R.id.searchText)).getText().toString());
	}
}
