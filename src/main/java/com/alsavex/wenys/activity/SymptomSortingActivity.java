/*
 * Lists symptoms similar to the one passed in the "symptom" intent extra, a page at a time,
 * filtered either by recommendation or by a letter picked in the gallery strip. Each load
 * snapshots the reload count and offset, fetches a page on a worker thread and posts it to
 * mHandler. mHandler drops pages from an older reload, appends the rest to the adapter, and adds a
 * placeholder row when the first page after a reload is empty. Picking a letter runs reLoad, and
 * scrolling to the end loads the next page.
 */
package com.alsavex.wenys.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;

import com.alsavex.wenys.ActivityManager;
import com.alsavex.wenys.Api;
import com.alsavex.wenys.BaseActivity;
import com.alsavex.wenys.R;
import com.alsavex.wenys.data.pojo.Symptom;
import com.alsavex.wenys.view.CharacterAdapter;
import com.alsavex.wenys.view.SymptomSortingListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择相似症状的列表页面<br/>
 * <p/>
 * 操作: <br/>
 * gallery,按字母的先后顺序排序的症状列表<br/>
 */
public class SymptomSortingActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
  /* UI */
  private SymptomSortingListAdapter adapter;
  private ListView listView;


  /* DATA */
  private List<Symptom> symptomList = new ArrayList<Symptom>();
  private Symptom symptom;

  // 判断字符串
  private String character = "";

  // 标记是否选择了推荐
  private boolean isRecommend = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mainView.addView(LayoutInflater.from(this).inflate(R.layout.sickness_sorting_list,
      null));

    gallery = (Gallery) findViewById(R.id.gallery);
    gallery.setOnItemClickListener(this);
    charAdapter = new CharacterAdapter(this);
    gallery.setAdapter(charAdapter);

    adapter = new SymptomSortingListAdapter(this, symptomList);
    listView = (ListView) findViewById(R.id.listView);
    addLoadingView(listView);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
    listView.setOnScrollListener(this);

    // The extra is read without a null check, so the caller must supply a Symptom; its name titles
    // the page and its id keys every fetch.
    symptom = (Symptom) getIntent().getSerializableExtra("symptom");
    topBarViewHolder.centerView.setText(symptom.getName());

    load();


  }

  /**
   * 列表点击
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    switch (parent.getId()) {
      case R.id.listView://点击相似症状列表
        if (view != loadingView) {
          Symptom s = adapter.getSymptomList().get(position);
          // Id 0 marks the placeholder row built in mHandler when nothing matched, so tapping it
          // does nothing.
          if (s.getId() == 0L) return;
          ActivityManager.toSortingQuestionListActivity(this, s.getName());
        }
        break;
      case R.id.gallery://点击字母排序

        // The tapped letter becomes the filter; reLoad then decides whether it is the recommend
        // entry.
        character = charAdapter.getCharacters()[position];
        reLoad();
        break;
    }
  }

  /**
   * 滚动到列表底端时加载下一页
   */
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // Position of the last visible row: with firstVisibleItem 10 and 6 rows visible, lastItem is
    // 15.
    lastItem = firstVisibleItem + visibleItemCount - 1;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Fires only when scrolling stops with the row just past the adapter's last item in view, e.g.
    // 20 symptoms at positions 0 to 19 and lastItem 20; nextPage must run before load, which
    // snapshots the offset.
    if ((lastItem == adapter.getCount()) && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
      nextPage();
      load();
    }
  }

  private int lastItem = 0;

  /**
   * 判断选择的是否为智能推荐
   */
  public void setRecommend() {
    // Only the entry equal to the normal string selects the recommendation API; any other letter
    // filters by that letter.
    if (character.equals(getString(R.string.normal))) {
      isRecommend = true;
    } else {
      isRecommend = false;
    }
  }

  /**
   * 重新获取数据
   */
  public void reLoad() {
    // Resetting isFirstLoad lets the empty-result placeholder appear again for the new letter.
    isFirstLoad = true;
    reLoadCount++;
    adapter.setSymptomList(new ArrayList<Symptom>());
    adapter.notifyDataSetChanged();
    // resetPage and setRecommend must come before load, because load takes the offset when called
    // and reads isRecommend on its thread.
    resetPage();
    setRecommend();
    load();
  }

  private CharacterAdapter charAdapter;

  // 字母排序
  private Gallery gallery;

  private boolean isFirstLoad = true;
  /** Counts the reloads, so that a page for an earlier letter is dropped. */
  private int reLoadCount = 0;
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // For example, letters A then B tapped quickly give counts 1 and 2; A's page arrives with
      // arg1 1 and is ignored.
      if (msg.arg1 != reLoadCount) {
        return;
      }
      symptomList = (List<Symptom>) msg.obj;
      // The new page is combined with the rows the adapter already holds through appendList.
      adapter.setSymptomList(appendList(adapter.getSymptomList(), symptomList));
      // Only the first page after a reload can turn an empty result into a single id-0 row whose
      // text names the picked letter.
      if (adapter.getSymptomList().size() == 0 && isFirstLoad) {
        Symptom s = new Symptom();
        s.setId(0L);
        s.setName(getString(R.string.symptomSorting_noSymptom1) + character + getString(R.string.symptomSorting_noSymptom2));
        symptomList.add(s);
        isFirstLoad = false;
        adapter.setSymptomList(symptomList);
      }
      // A page shorter than limit is taken as the last one, so the loading row is hidden.
      if (symptomList.size() < limit) {
        loadingView.setVisibility(View.GONE);
      } else {
        loadingView.setVisibility(View.VISIBLE);
      }
      adapter.notifyDataSetChanged();
    }
  };

  /**
   * 加载相似症状列表
   */
  public void load() {
    // The page is taken now; each fetch hands its own page to the handler.
    final int count = reLoadCount;
    final int from = offset;
    new Thread(new Runnable() {
      public void run() {
        try {
          List<Symptom> list;
          // The recommend API takes no letter; the other call filters by the current character.
          if (isRecommend) {
            list = Api.getRecommendSymptomList(SymptomSortingActivity.this.limit,
              from,
              symptom.getId());
          } else {
            list = Api.getSymptomList(SymptomSortingActivity.this.limit,
              from,
              symptom.getId(),
              character);
          }
          // arg1 carries the reload count taken when load was called, which mHandler compares with
          // the current one.
          mHandler.obtainMessage(0, count, 0, list).sendToTarget();
        } catch (Exception e) {

          // On failure no message is posted, so the list keeps its current rows.
          showTimeout();
        }
      }
    }).start();
  }

}
