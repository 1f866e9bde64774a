/*
 * Shows the questions of one section passed in by the previous page, with a spinner of its
 * sub-sections fetched on a background thread. Picking a spinner entry swaps the current section
 * and calls reLoad, and scrolling to the end fetches the next page. Every fetch runs on its own
 * thread and posts its result to mHandler, which updates the spinner or the adapter on the main
 * thread. Each question page carries the reLoadCount it was started under, so a page for a section
 * the user has already left is dropped.
 */
package com.alsavex.wenys.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsavex.wenys.ActivityManager;
import com.alsavex.wenys.Api;
import com.alsavex.wenys.BaseActivity;
import com.alsavex.wenys.R;
import com.alsavex.wenys.data.pojo.Question;
import com.alsavex.wenys.data.pojo.Section;
import com.alsavex.wenys.view.SecondarySortingAdapter;

import java.util.ArrayList;
import java.util.List;

//二级分类页面
public class SecondarySortingActivity extends BaseActivity 
implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, AdapterView.OnItemSelectedListener {
	
	private Section section;
	private List<Question> questionList = new ArrayList<Question>();
	private List<Section> secondarySectionList = new ArrayList<Section>();
	private List<CharSequence> secondarySectionTextList = new ArrayList<CharSequence>();
	/**
	 * Message codes sent to mHandler: a page of questions, or a signal that the sub-section lists
	 * are ready.
	 */
	private final int QUESTION_LIST = 0;
	private final int SECONDARY_SECTION_LIST = 1;
	private SecondarySortingAdapter adapter;
	private ListView listView;
	private Spinner secondarySectionSpinner;
	private TextView sectionNameTextView;
	/**
	 * Kept equal to section.getId() whenever section changes; it is the id the question query
	 * filters on.
	 */
	private long sectionId; //选中的id
	/**
	 * Passed unchanged to the answer list page whenever a question here is opened.
	 */
	private final int answerSource = 1;
	/**
	 * Adapter position of the last visible row, updated by onScroll and read by
	 * onScrollStateChanged.
	 */
	private int lastItem = 0;
	/** Counts the reloads, so that a page for an earlier section is dropped. */
	private int reLoadCount = 0;
	
	//Handler
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			//载入问题列表
			case QUESTION_LIST :
				// arg1 holds the reLoadCount from when the fetch started; e.g. a page requested
				// under count 1 that arrives after the user picked another sub-section (count now
				// 2) is ignored.
				if (msg.arg1 != reLoadCount) {
					break;
				}
				questionList = (List<Question>) msg.obj;
				// Appends the page to the rows already shown instead of replacing them, so pages
				// pile up as the user scrolls.
				adapter.setQuestionList(appendList(adapter.getQuestionList(), questionList));
				adapter.setSection(section);
				adapter.notifyDataSetChanged();
				break;
			//载入二级科室列表
			case SECONDARY_SECTION_LIST :
 				// Runs here rather than on the fetching thread because the spinner is a view and
 				// must be touched on the main thread.
 				fillSecondarySectionSpinner();
				break;
			}
			
		}
		
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        View childView = LayoutInflater.from(this).inflate(R.layout.secondary_sorting_list, null);
        mainView.addView(childView);
  		
        //取得上一个页面传递过来的section对象
        section = (Section) this.getIntent().getSerializableExtra("section");
        // The intent must carry a "section" extra; its result is used without a null check.
        sectionId = section.getId();
        
        //变量指派
        secondarySectionSpinner = (Spinner) findViewById(R.id.secondarySectionSpinner);
        listView = (ListView) findViewById(R.id.listView);
        sectionNameTextView = (TextView) findViewById(R.id.sectionNameTextView);
        
        //设置事件参数
        listView.setOnItemClickListener(this);
        sectionNameTextView.setText(section.getName());
        //默认禁用spinner
        secondarySectionSpinner.setEnabled(false);
        secondarySectionSpinner.setOnItemSelectedListener(this);
        
        //载入二级科室列表
        loadSecondarySectionList();
        
        //listView加载视图，防止载入问题列表过慢
        addLoadingView(listView);
        //问题列表适配器
        adapter = new SecondarySortingAdapter(this, questionList, section);
        //listView加载适配器和事件
		listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        
		//设置页面标题
        topBarViewHolder.centerView.setText(R.string.choiceSorting_title);
        
	}

	//问题列表项被点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		//点击列表底端视图，无反应
		if (view == loadingView)
			return;
		
		//点击列表项目视图
		Question currentQuestion = adapter.getQuestionList().get(position);
		if (currentQuestion.getId() != 0) {
			ActivityManager.toAnswerListActivity(this, currentQuestion, "", answerSource);
		}
		
	}

	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// E.g. firstVisibleItem 10 and visibleItemCount 6 give lastItem 15.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	//滚动
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// lastItem equals the adapter's count only when the row after the last question is
		// visible; e.g. 20 questions at positions 0..19 make that row position 20.
		if (lastItem == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			nextPage();
			loadQuestionList();
		}
		
	}
	
	
	
	//二级科室列表spinner被选择时调用该方法
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		String selectedSectionText = "";
		// Concatenating onto a String turns the CharSequence entry into a String for the equals
		// check below.
		selectedSectionText += secondarySectionTextList.get(position);
		Log.d("SelectedText", selectedSectionText);
		
		//如果选中的值是“全部”，则回到本页传入的科室，否则，根据列表位置找到相应的适配器中的section对象
		if (selectedSectionText.equals(getString(R.string.all))) {
			section = (Section) getIntent().getSerializableExtra("section");
			sectionId = section.getId();
		} else {
			// Position 0 of the spinner is the "all" entry inserted in front, so spinner position
			// 3 maps to secondarySectionList index 2.
			section = secondarySectionList.get(position - 1);
			sectionId = section.getId();
		}
			
		// onCreate starts no question fetch itself; reLoad here and the scroll handler are the
		// only calls to loadQuestionList.
		reLoad();
		
	}

	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {}
	
	
	//填充二级科室列表下拉菜单
	public void fillSecondarySectionSpinner() {
        // This local adapter feeds the spinner and shadows the question adapter field.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,  
        		android.R.layout.simple_spinner_item, secondarySectionTextList);  
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
        secondarySectionSpinner.setAdapter(adapter);
        secondarySectionSpinner.setEnabled(true);
	}
	
	
	//通过被选择科室的id，取得它处于列表中第几位
	public long getSelectedPositionBySectionId(long id) {
		//获得科室列表长度
		int sectionListSize = secondarySectionList.size();
		
		//循环比对传递参数与每一个列表项目，直至找到匹配项目
		for (int i = 0; i < sectionListSize; i++) {
			Section section = secondarySectionList.get(i);
			if (section.getId() == id) {
				// The index is within secondarySectionList, which has no "all" entry, so it is one
				// less than the matching spinner position.
				return i;
			}
		}
		// No match returns 0, the same value as a match on the first entry.
		return 0;
	}
	
	
	//清除问题列表，重置页参数，重载问题列表
	public void reLoad() {
		// Raising the count before clearing makes any page still in flight stale when it arrives.
		reLoadCount++;
		adapter.setQuestionList(new ArrayList<Question>());
		adapter.setSection(section);
		adapter.notifyDataSetChanged();
		resetPage();
		loadQuestionList();
	}
	
	
	//载入问题列表
	public void loadQuestionList() {
		// The page is taken now; each fetch hands its own page to the handler.
		final int count = reLoadCount;
		// offset is read now, on the calling thread, so a later nextPage or resetPage cannot
		// change which page this fetch asks for.
		final int from = offset;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					//获得查询条件字符串
					String where = "";
					// A section with pid 0 filters on keshi_1, any other on keshi_2; e.g.
					// sectionId 5 with pid 0 gives "keshi_1=5".
					if (section.getPid() == 0) {
						where = "keshi_1=" + sectionId;
					} else {
						where = "keshi_2=" + sectionId;
					}
					//问题列表
					List<Question> list = Api.getQuestionListByWhere(limit, from, where);
					// arg1 carries the reload count captured above, which the handler compares
					// with the current one.
					mHandler.obtainMessage(QUESTION_LIST, count, 0, list).sendToTarget();
				} catch (Exception e) {
					// On failure no message is sent, so the list keeps what it had.
					showTimeout();
				}
			}
			
		}).start();
	}
	
	
	//载入二级科室列表
	public void loadSecondarySectionList() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Held so that another fetch cannot replace the store's texts in between.
					synchronized (Api.sectionStore) {
						//二级科室列表
						secondarySectionList = Api.getSubSectionList(section.getId());
						//二级科室列表内容字符串列表
						secondarySectionTextList = Api.sectionStore.getSectionTextList();
					}
					// Adding "all" at index 0 shifts every sub-section text by one, which
					// onItemSelected undoes with position - 1.
					secondarySectionTextList.add(0,getString(R.string.all));
					// Only a signal; the handler reads the two list fields that were just
					// replaced.
					mHandler.sendEmptyMessage(SECONDARY_SECTION_LIST);
				} catch (Exception e) {
					showTimeout();
				}
			}
			
		}).start();
	}
	
	
}
