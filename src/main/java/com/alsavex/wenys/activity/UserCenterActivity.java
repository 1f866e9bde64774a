/*
 * Shows the current user's own questions or answers, keyed by the device SIM code, in one list
 * whose adapter two tab buttons swap. updateButtonState styles the buttons, records the tab,
 * resets paging and calls reload, which bumps reloadCount, installs an emptied adapter and starts
 * a fetch. Each fetch posts its page to mHandler tagged with the tab and the count, and pages from
 * before the last reload are dropped. The fill methods append a page, add an id-0 placeholder when
 * nothing exists, and sort so larger reminder counts come first. Tapping a row clears its
 * reminders, broadcasts the change and opens the answer list; a context menu deletes a row.
 */
package com.alsavex.wenys.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavex.framework.data.BaseInfo;
import com.alsavex.wenys.ActivityManager;
import com.alsavex.wenys.Api;
import com.alsavex.wenys.BaseActivity;
import com.alsavex.wenys.R;
import com.alsavex.wenys.data.pojo.Answer;
import com.alsavex.wenys.data.pojo.Question;
import com.alsavex.wenys.view.MyAnswerListAdapter;
import com.alsavex.wenys.view.MyQuestionListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心页面<br/>
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
  /* UI */
  private Button myQuestionButton, myAnswerButton;

  private MyQuestionListAdapter questionAdapter;
  private MyAnswerListAdapter answerAdapter;
  private ListView listView;

  /* DATA */
  private List<Question> questionList = new ArrayList<Question>();
  private List<Answer> answerList = new ArrayList<Answer>();
  /** Counts the reloads, so that a page fetched before a tab switch is dropped. */
  private int reloadCount = 0;

  /**
   * These two values serve both as the tab kept in buttonState and as the message what codes that
   * mHandler switches on.
   */
  final private int QUESTION_LIST = 0;
  final private int ANSWER_LIST = 1;

  private int buttonState = QUESTION_LIST;//分别表示晒问题和晒解答

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mainView.addView(LayoutInflater.from(this).inflate(R.layout.user_center_list, null));

    listView = (ListView) findViewById(R.id.listView);
    myQuestionButton = (Button) findViewById(R.id.myQuestionButton);
    myAnswerButton = (Button) findViewById(R.id.myAnswerButton);
    myQuestionButton.setOnClickListener(this);
    myAnswerButton.setOnClickListener(this);
    listView.setOnItemClickListener(this);
    addLoadingView(listView);
    registerForContextMenu(listView);
    listView.setOnScrollListener(this);
    questionAdapter = new MyQuestionListAdapter(this, questionList);
    answerAdapter = new MyAnswerListAdapter(this, answerList);

    topBarViewHolder.centerView.setText(R.string.useCenter_title);

    // Starting on the questions tab also triggers the first fetch.
    updateButtonState(QUESTION_LIST);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.myQuestionButton:
        updateButtonState(QUESTION_LIST);
        break;
      case R.id.myAnswerButton:
        updateButtonState(ANSWER_LIST);
        break;
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // Position of the last visible row; firstVisibleItem 10 with 6 visible gives 15.
    lastItem = firstVisibleItem + visibleItemCount - 1;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // The count comes from whichever adapter belongs to the current tab.
    int count;
    if (buttonState == QUESTION_LIST) {
      count = questionAdapter.getCount();
    } else {
      count = answerAdapter.getCount();
    }
    // Paging fires when scrolling stops with the row right after the last data row in view, e.g.
    // lastItem 20 with 20 rows; nextPage runs before the fetch, which snapshots the offset.
    if ((lastItem == count) && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
      nextPage();
      if (buttonState == QUESTION_LIST) {
        getMyQuestionList();
      } else {
        getMyAnswerList();
      }
    }
  }

  /**
   * Passed unchanged as the last argument when opening the answer list.
   */
  final private int answerSource = 2;
  private int lastItem = 0;

  /**
   * 配置上下文菜单事件处理
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    switch (item.getItemId()) {
      case 0:
        if (buttonState == QUESTION_LIST) {
          // The row id from the context menu info is used as the position into the current tab's
          // list.
          deleteMyQuestion((int) menuInfo.id);
        } else {
          deleteMyAnswer((int) menuInfo.id);
        }

        break;
    }
    return super.onContextItemSelected(item);
  }

  /**
   * 配置上下文菜单
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    // Item id 0 is the delete entry that onContextItemSelected handles.
    menu.add(0, 0, 0, R.string.deleteButton).setIcon(R.drawable.del);
    menu.setHeaderTitle(R.string.moreButton);
    super.onCreateContextMenu(menu, v, menuInfo);
  }

  /**
   * 更新晒提问和晒解答按钮的点击状态
   */
  public void updateButtonState(int which) {
    if (which == QUESTION_LIST) {
      myQuestionButton.setBackgroundResource(R.drawable.user_center_button_left_click);
      myQuestionButton.setTextColor(Color.WHITE);
      myAnswerButton.setBackgroundResource(R.drawable.user_center_button_right);
      myAnswerButton.setTextColor(Color.BLACK);
      buttonState = QUESTION_LIST;
    } else {
      myAnswerButton.setBackgroundResource(R.drawable.user_center_button_right_click);
      myAnswerButton.setTextColor(Color.WHITE);
      myQuestionButton.setBackgroundResource(R.drawable.user_center_button_left);
      myQuestionButton.setTextColor(Color.BLACK);
      buttonState = ANSWER_LIST;
    }
    // The loading row is shown on every tab switch; the fill methods hide it again once a short
    // page arrives.
    loadingView.setVisibility(View.VISIBLE);
    // Paging restarts before reload begins the fetch that snapshots the offset.
    resetPage();
    reload();
  }

  /**
   * 选择晒提问和晒解答列表表示重新加载
   */
  public void reload() {
    reloadCount++;
    if (buttonState == QUESTION_LIST) {
      questionAdapter.setQuestionList(new ArrayList<Question>());
      // The adapter is set again on each reload so the list shows the tab's own adapter, starting
      // empty.
      listView.setAdapter(questionAdapter);
      questionAdapter.notifyDataSetChanged();
      getMyQuestionList();
    } else {
      answerAdapter.setAnswerList(new ArrayList<Answer>());
      listView.setAdapter(answerAdapter);
      answerAdapter.notifyDataSetChanged();
      getMyAnswerList();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int idx, long id) {
    // Taps on the loading row are ignored.
    if (view == loadingView)
      return;
    Question q;
    if (buttonState == QUESTION_LIST) {// 点击提问列表

      q = questionAdapter.getQuestionList().get(idx);
      q.setAnswerRemind(0L);// 清除新回复数的提醒
      // Id 0 is the placeholder row inserted by fillQuestionList.
      if (q.getId() == 0L) return;
      // 通知个人中心更新未读消息提醒
      Intent intent = new Intent(UPDATE_ANSWER_REMIND);
      intent.putExtra("questionId", q.getId());
      sendBroadcast(intent);

      // 将列表中新解答数提醒消除
      LinearLayout item_line1 = (LinearLayout) ((LinearLayout) view).getChildAt(0);
      // Depends on the row layout: the row's first child holds the reminder icon at index 1 and
      // the count at index 2, hidden here so the row updates without a refresh.
      ImageView messageImage = (ImageView) item_line1.getChildAt(1);
      TextView answerRemindNumberView = (TextView) item_line1.getChildAt(2);
      messageImage.setVisibility(View.GONE);
      answerRemindNumberView.setVisibility(View.GONE);

    } else {// 点击解答列表
      Answer answer = answerAdapter.getAnswerList().get(idx);
      // Id 0 is the placeholder row inserted by fillAnswerList.
      if (answer.getId() == 0L) return;

      answer.setUnUsefulRemindNumber(0L);
      answer.setUsefulRemindNumber(0L);

      q = answer.getQuestion();
      // 通知个人中心更新未读消息提醒
      Intent intent = new Intent(UPDATE_REVIEW_REMIND);
      intent.putExtra("answerId", answer.getId());
      sendBroadcast(intent);

      // 将列表中有用数提醒消除
      LinearLayout item_line2 = (LinearLayout) ((LinearLayout) view).getChildAt(1);
      // Same layout reliance as for questions, but on the row's second child, which holds the
      // useful-count icon and number.
      ImageView goodImage = (ImageView) item_line2.getChildAt(1);
      TextView usefulRemindNumberView = (TextView) item_line2.getChildAt(2);
      goodImage.setVisibility(View.GONE);
      usefulRemindNumberView.setVisibility(View.GONE);
    }
    // Both tabs open the answer list for a question; for an answer row it is the answer's own
    // question, passed with an empty string and answerSource.
    ActivityManager.toAnswerListActivity(this, q, "", answerSource);
  }

  /**
   * 填充提问列表<br/>
   * 如果提问列表为空，则插入提示提问为空的问题标题
   */
  public void fillQuestionList() {
    // appendList combines the rows already shown with the page now in questionList.
    questionAdapter.setQuestionList(appendList(questionAdapter.getQuestionList(), questionList));
    // When the combined list is empty, the page list gets one id-0 row titled with the no-message
    // string and becomes the shown list.
    if (questionAdapter.getQuestionList().size() == 0) {
      Question question = new Question();
      question.setId(0L);
      question.setTitle(getString(R.string.noMessage));
      question.setContent("");
      questionList.add(question);
      questionAdapter.setQuestionList(questionList);
    }

    // A page shorter than limit is taken as the last one; with limit 10, a page of 4 rows hides
    // the loading row.
    if (questionList.size() < limit) {
      loadingView.setVisibility(View.GONE);
    } else {

      loadingView.setVisibility(View.VISIBLE);
    }

    // Sorts the whole list shown, so a later page's reminders move up too.
    sortQuestionList(questionAdapter.getQuestionList());
    questionAdapter.notifyDataSetChanged();
  }

  /**
   * 填充解答列表<br/>
   * 如果问题列表为空，则插入提示问题为空的问题标题
   */
  public void fillAnswerList() {
    answerAdapter.setAnswerList(appendList(answerAdapter.getAnswerList(), answerList));
    // The placeholder is an id-0 answer whose question holds the no-message title.
    if (answerAdapter.getAnswerList().size() == 0) {
      Answer answer = new Answer();
      answer.setId(0L);
      Question question = new Question();
      question.setTitle(getString(R.string.noMessage));
      answer.setQuestion(question);
      answerList.add(answer);
      answerAdapter.setAnswerList(answerList);
    }

    if (answerList.size() < limit) {
      loadingView.setVisibility(View.GONE);
    } else {

      loadingView.setVisibility(View.VISIBLE);
    }
    // As with questions, the whole shown list is re-sorted, here by useful reminder count.
    sortAnswerList(answerAdapter.getAnswerList());
    answerAdapter.notifyDataSetChanged();
  }

  private Handler mHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      // A page from before the last reload is dropped.
      if (msg.arg1 != reloadCount) {
        return;
      }
      // what tells which tab the page belongs to, and so which list and fill method take it.
      switch (msg.what) {
        case QUESTION_LIST: {
          questionList = (List<Question>) msg.obj;
          fillQuestionList();
          break;
        }
        case ANSWER_LIST: {
          answerList = (List<Answer>) msg.obj;
          fillAnswerList();
          break;
        }
      }
    }
  };

  /**
   * 删除提问<br/>
   * 1. 根据提问的位移获取提问id<br/>
   * 2. 调用删除接口<br/>
   * 3. 删除成功之后,更新本地保存的提问列表
   *
   * @param index 要删除的提问在列表中的位移
   */
  public void deleteMyQuestion(int index) {
    // The delete request runs on a worker thread and its result is shown on the UI thread.
    final Question q = questionAdapter.getQuestionList().get(index);
    new Thread(new Runnable() {
      public void run() {
        boolean deleted = false;
        try {
          // If the request throws, showTimeout runs and deleted stays false, so the failure toast
          // also shows.
          deleted = Api.deleteMyQuestion(q.getId());
        } catch (Exception e) {
          showTimeout();
        }
        final boolean isDeleted = deleted;
        runOnUiThread(new Runnable() {
          public void run() {
            if (isDeleted) {
              Toast.makeText(UserCenterActivity.this, R.string.toast_deleteSuccess, Toast.LENGTH_SHORT).show();
              // The row is removed as the captured object rather than by position, so rows that
              // moved after sorting do not shift the target.
              questionAdapter.getQuestionList().remove(q);
              questionAdapter.notifyDataSetChanged();
              return;
            }
            Toast.makeText(UserCenterActivity.this, R.string.toast_deleteFailure, Toast.LENGTH_SHORT).show();
          }
        });
      }
    }).start();
  }

  /**
   * 删除解答<br/>
   * 1. 根据解答的位移获取解答id<br/>
   * 2. 调用删除解答接口<br/>
   * 3. 删除成功之后,更新保存到本地的解答列表
   *
   * @param index 解答在列表中的位移
   */
  public void deleteMyAnswer(int index) {
    final Answer answer = answerAdapter.getAnswerList().get(index);
    new Thread(new Runnable() {
      public void run() {
        boolean deleted = false;
        try {
          // Same flow as deleteMyQuestion: a thrown request calls showTimeout and then shows the
          // failure toast.
          deleted = Api.deleteMyAnswer(answer.getId());
        } catch (Exception e) {
          showTimeout();
        }
        final boolean isDeleted = deleted;
        runOnUiThread(new Runnable() {
          public void run() {
            if (isDeleted) {
              Toast.makeText(UserCenterActivity.this, R.string.toast_deleteSuccess, Toast.LENGTH_SHORT).show();
              answerAdapter.getAnswerList().remove(answer);
              answerAdapter.notifyDataSetChanged();
              return;
            }
            Toast.makeText(UserCenterActivity.this, R.string.toast_deleteFailure, Toast.LENGTH_SHORT).show();
          }
        });
      }
    }).start();
  }

  /**
   * 获取当前用户的提问列表
   */
  public void getMyQuestionList() {
    // Fetches the page for the current limit and offset, keyed by the device's SIM code; each
    // fetch hands its own page to the handler.
    final int count = reloadCount;
    final int from = offset;
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          mHandler.obtainMessage(QUESTION_LIST, count, 0, Api.getMyQuestionList(UserCenterActivity.this.limit, from, BaseInfo.getSimCode(UserCenterActivity.this))).sendToTarget();
        } catch (Exception e) {

          showTimeout();
        }
      }
    }).start();
  }

  /**
   * 获取当前用户的解答列表
   */
  public void getMyAnswerList() {
    final int count = reloadCount;
    final int from = offset;
    new Thread(new Runnable() {

      @Override
      public void run() {
        try {
          // The ANSWER_LIST code routes this page to fillAnswerList; count and from are taken
          // before the thread starts, so a later reload or page change cannot alter them.
          mHandler.obtainMessage(ANSWER_LIST, count, 0, Api.getMyAnswerList(UserCenterActivity.this.limit, from, BaseInfo.getSimCode(UserCenterActivity.this))).sendToTarget();
        } catch (Exception e) {
          showTimeout();
        }
      }
    }).start();
  }

  /**
   * 将提问列表按新解答数倒序排列
   *
   * @param questionList 列表
   */
  public void sortQuestionList(List<Question> questionList) {
    // Bubble sort that swaps whenever the left count is not greater than the right, so [1,3,2]
    // becomes [3,2,1]; ties swap as well, so counts [A0,B0,C0] end as [C0,B0,A0].
    for (int i = questionList.size() - 1; i >= 1; i--) {
      for (int j = 0; j <= i - 1; j++) {
        if (!isAnswerRemind(questionList.get(j).getAnswerRemind(), questionList.get(j + 1).getAnswerRemind())) {
          Question temp = questionList.get(j);
          questionList.set(j, questionList.get(j + 1));
          questionList.set(j + 1, temp);
        }
      }
    }
  }

  /**
   * 将解答列表按有用数倒序排列
   *
   * @param answerList 列表
   */
  public void sortAnswerList(List<Answer> answerList) {
    for (int i = answerList.size() - 1; i >= 1; i--) {
      for (int j = 0; j <= i - 1; j++) {
        // Orders by the useful reminder count alone; the unuseful count is not compared.
        if (!isAnswerRemind(answerList.get(j).getUsefulRemindNumber(), answerList.get(j + 1).getUsefulRemindNumber())) {
          Answer temp = answerList.get(j);
          answerList.set(j, answerList.get(j + 1));
          answerList.set(j + 1, temp);
        }
      }
    }
  }

  /**
   * 比较两个提醒数
   *
   * @param remind1
   * @param remind2
   * @return 如果remind1大于remind2,则返回true;否则返回false
   */
  public boolean isAnswerRemind(long remind1, long remind2) {
    // Strictly greater, so equal counts return false and the sorts swap them.
    return remind1 > remind2;
  }
}
