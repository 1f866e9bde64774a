/*
 * Drives the browse screens end to end under Robolectric against the server that Device's proxy
 * reaches. Each test goes from the home category entry to the sickness, symptom or section pages
 * and checks the list rows, the letter gallery and which activity each click starts. Device.setUp
 * resets the app's state before each test. Device.open takes the next started activity, so every
 * click that starts a screen must be followed by opening that screen, in order. Waits go through
 * idleUntil because Device refuses network on the main thread, so the pages fill their lists in
 * the background.
 */
package com.alsavex.wenys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.Spinner;

import com.alsavex.wenys.activity.AnswerListActivity;
import com.alsavex.wenys.activity.ChoiceSortingListActivity;
import com.alsavex.wenys.activity.MainActivity;
import com.alsavex.wenys.activity.SecondarySortingActivity;
import com.alsavex.wenys.activity.SicknessSortingActivity;
import com.alsavex.wenys.activity.SortingActivity;
import com.alsavex.wenys.activity.SortingQuestionListActivity;
import com.alsavex.wenys.activity.SymptomRootSortingListActivity;
import com.alsavex.wenys.activity.SymptomSortingActivity;
import com.alsavex.wenys.data.pojo.Question;
import com.alsavex.wenys.data.pojo.Section;
import com.alsavex.wenys.data.pojo.Sickness;
import com.alsavex.wenys.data.pojo.Symptom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Browsing by sickness, symptom and section from the quick-category page. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Before
	public void setUp() {
		Device.setUp();
	}

	/**
	 * Reads what each data row shows: a Sickness or Symptom by name, anything else as a Question
	 * by title. Footers are subtracted because, once a ListView has footers, its adapter's count
	 * includes them.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			names.add(item instanceof Sickness ? ((Sickness) item).getName()
					: item instanceof Symptom ? ((Symptom) item).getName() : ((Question) item).getTitle());
		}
		return names;
	}

	/**
	 * Acts out a scroll that stops at the end. onScroll reports rows + 1 visible out of rows + 1
	 * in total, so the footer is on screen. With 7 rows, that is first 0, visible 8, total 8. The
	 * idle state change that follows is where the page is expected to ask for more rows.
	 */
	private static void scrollToFooter(AbsListView.OnScrollListener screen, ListView list) {
		int rows = list.getAdapter().getCount() - list.getFooterViewsCount();
		screen.onScroll(list, 0, rows + 1, rows + 1);
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Launches the app, taps the home page's category button and returns the
	 * ChoiceSortingListActivity it starts. Rows 0, 1 and 2 of that page lead to sicknesses,
	 * symptoms and sections in the tests below.
	 */
	private static ChoiceSortingListActivity categories() {
		MainActivity main = Device.launch();
		main.findViewById(R.id.sortingShowButton).performClick();
		return Device.open(ChoiceSortingListActivity.class);
	}

	@Test
	public void sicknessesByRecommendationAndLetterPageAndOpenTheirQuestions() {
		ChoiceSortingListActivity choice = categories();
		((ListView) choice.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		SicknessSortingActivity page = Device.open(SicknessSortingActivity.class);
		Gallery gallery = (Gallery) page.findViewById(R.id.gallery);
		// Index 0 is the R.string.normal entry and the letters start at 1, so Z is at 26.
		assertEquals("推荐", gallery.getAdapter().getItem(0));
		assertEquals("A", gallery.getAdapter().getItem(1));
		assertEquals("Z", gallery.getAdapter().getItem(26));

		ListView list = (ListView) page.findViewById(R.id.listView);
		// The first load gives 7 sicknesses. Stopping at the footer loads one more, for 8 in all.
		assertTrue(Device.idleUntil(() -> names(list).size() == 7));
		assertEquals(Arrays.asList("感冒", "高血压", "胃炎", "失眠"), names(list).subList(0, 4));
		scrollToFooter(page, list);
		assertTrue(Device.idleUntil(() -> names(list).size() == 8));

		// 'G' - 'A' + 1 = 7, the gallery index of G.
		gallery.performItemClick(null, 'G' - 'A' + 1, 0);
		assertTrue(Device.idleUntil(() -> names(list).equals(Arrays.asList("感冒", "高血压"))));
		// A letter picked while the one before is still loading shows only its own rows.
		gallery.performItemClick(null, 'Q' - 'A' + 1, 0);
		gallery.performItemClick(null, 'G' - 'A' + 1, 0);
		// Waiting for any rows and then settling lets a late reply for Q arrive, so the check
		// below would catch Q's rows mixed into G's.
		assertTrue(Device.idleUntil(() -> names(list).size() > 0));
		Device.settle();
		assertEquals(Arrays.asList("感冒", "高血压"), names(list));
		gallery.performItemClick(null, 'Q' - 'A' + 1, 0);
		// A letter with no sicknesses shows a single message row instead, which names reads like
		// any other row.
		assertTrue(Device.idleUntil(() -> names(list).equals(Arrays.asList("暂无以Q开头的疾病"))));
		// The message row must start nothing: the next activity opened below has to be the
		// question list from the G row.
		list.performItemClick(null, 0, 0);
		gallery.performItemClick(null, 'G' - 'A' + 1, 0);
		assertTrue(Device.idleUntil(() -> names(list).size() == 2));
		// Row 1 is the second G sickness, and its name becomes the question list's query.
		list.performItemClick(null, 1, 1);
		SortingQuestionListActivity questions = Device.open(SortingQuestionListActivity.class);
		assertEquals("高血压", questions.getQuery());
		ListView found = (ListView) questions.findViewById(R.id.listView);
		assertTrue(Device.idleUntil(() -> names(found).equals(Arrays.asList("高血压吃什么药好"))));
		found.performItemClick(null, 0, 0);
		// The single matching question opens its answers, carrying that question's id, 2.
		assertEquals(2, Device.open(AnswerListActivity.class).getQuestionId());
	}

	@Test
	public void symptomsUnderARootByRecommendationOrLetterOpenTheirQuestions() {
		ChoiceSortingListActivity choice = categories();
		((ListView) choice.findViewById(R.id.listView)).performItemClick(null, 1, 1);
		SymptomRootSortingListActivity roots = Device.open(SymptomRootSortingListActivity.class);
		ListView rootList = (ListView) roots.findViewById(R.id.listView);
		// Three root symptoms. Row 0 opens the symptom page, whose visible texts include the
		// root's name.
		assertTrue(Device.idleUntil(() -> names(rootList).equals(Arrays.asList("头部", "胸部", "腹部"))));

		rootList.performItemClick(null, 0, 0);
		SymptomSortingActivity page = Device.open(SymptomSortingActivity.class);
		assertTrue(Device.texts(page).contains("头部"));
		ListView list = (ListView) page.findViewById(R.id.listView);
		assertTrue(Device.idleUntil(() -> names(list).size() == 4));
		assertEquals(Arrays.asList("头痛", "耳鸣"), names(list).subList(0, 2));
		Gallery gallery = (Gallery) page.findViewById(R.id.gallery);
		// 'T' - 'A' + 1 = 20.
		gallery.performItemClick(null, 'T' - 'A' + 1, 0);
		assertTrue(Device.idleUntil(() -> names(list).equals(Arrays.asList("头痛", "头晕"))));
		// X then T in quick succession, as with Q and G above. After settling, the list must hold
		// only T's rows.
		gallery.performItemClick(null, 'X' - 'A' + 1, 0);
		gallery.performItemClick(null, 'T' - 'A' + 1, 0);
		assertTrue(Device.idleUntil(() -> names(list).size() > 0));
		Device.settle();
		assertEquals(Arrays.asList("头痛", "头晕"), names(list));
		gallery.performItemClick(null, 'X' - 'A' + 1, 0);
		assertTrue(Device.idleUntil(() -> names(list).equals(Arrays.asList("暂无以X开头的症状"))));
		// Index 0 goes back to the first entry and the 4 rows shown at the start.
		gallery.performItemClick(null, 0, 0);
		assertTrue(Device.idleUntil(() -> names(list).size() == 4));
		list.performItemClick(null, 0, 0);
		assertEquals("头痛", Device.open(SortingQuestionListActivity.class).getQuery());
	}

	@Test
	public void sectionsOpenTheirQuestionsBySubSectionAndAllComesBack() throws Exception {
		ChoiceSortingListActivity choice = categories();
		((ListView) choice.findViewById(R.id.listView)).performItemClick(null, 2, 2);
		SortingActivity sections = Device.open(SortingActivity.class);
		ListView sectionList = (ListView) sections.findViewById(R.id.listView);
		// Three sections. Row 0 opens SecondarySortingActivity with its sub-section spinner.
		assertTrue(Device.idleUntil(() -> sectionList.getAdapter().getCount() == 3));
		sectionList.performItemClick(null, 0, 0);
		SecondarySortingActivity page = Device.open(SecondarySortingActivity.class);
		Spinner spinner = (Spinner) page.findViewById(R.id.secondarySectionSpinner);
		ListView list = (ListView) page.findViewById(R.id.listView);
		// Waits for the spinner to be enabled. At least 3 rather than exactly 3, so the check
		// holds whatever else the server has under this section.
		assertTrue(Device.idleUntil(() -> spinner.isEnabled() && names(list).size() >= 3));
		assertEquals("全部", spinner.getSelectedItem().toString());
		assertTrue(names(list).containsAll(Arrays.asList("感冒发烧怎么办", "高血压吃什么药好", "胃痛是什么原因")));

		// Entry 2 narrows the list to one sub-section with a single question. Entry 0 brings them
		// all back.
		spinner.setSelection(2);
		assertTrue(Device.idleUntil(() -> names(list).equals(Arrays.asList("胃痛是什么原因"))));
		spinner.setSelection(0);
		assertTrue(Device.idleUntil(() -> names(list).size() >= 3));
		assertTrue(names(list).contains("感冒发烧怎么办"));
		list.performItemClick(null, 0, 0);
		Device.open(AnswerListActivity.class);

		// Backing out of the category page must start MainActivity next.
		choice.onBack();
		Device.open(MainActivity.class);
	}

	@Test
	public void sectionQuestionsPageAtTheFooter() throws Exception {
		// Saves eight questions through the server API, as another user would, so the section
		// needs more than one load: 7 rows at first.
		for (int i = 0; i < 8; i++) {
			Api.saveQuestion("儿科分页问题" + i, "儿科分页问题的描述内容", "3", "0", 3, 31, "460000000000066");
		}
		// Builds the page straight from an intent carrying a Section with only its id and name,
		// skipping the browse path the other tests take.
		Section section = new Section();
		section.setId(3);
		section.setName("儿科");
		Intent intent = new Intent(Device.app(), SecondarySortingActivity.class).putExtra("section", section);
		SecondarySortingActivity page = Robolectric.buildActivity(SecondarySortingActivity.class, intent).setup().get();
		ListView list = (ListView) page.findViewById(R.id.listView);
		assertTrue(Device.idleUntil(() -> names(list).size() == 7));
		// Stopping at the footer again while its page loads asks for the page after it.
		scrollToFooter(page, list);
		// The wait accepts 9 or more rows. After settling, the count must be exactly 9, so no rows
		// are added late.
		scrollToFooter(page, list);
		assertTrue(Device.idleUntil(() -> names(list).size() >= 9));
		Device.settle();
		assertEquals(9, names(list).size());
	}
}
