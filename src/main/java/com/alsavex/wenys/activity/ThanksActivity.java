/*
 * Shows a fixed thanks list from ThanksAdapter with the bottom bar hidden, and closes on back.
 */
package com.alsavex.wenys.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.alsavex.wenys.BaseActivity;
import com.alsavex.wenys.R;
import com.alsavex.wenys.view.ThanksAdapter;

/**
 * 致谢页面<br/>
 */
public class ThanksActivity extends BaseActivity {
  private ListView listView;//列表

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mainView.addView(LayoutInflater.from(this).inflate(R.layout.thanks, null));
    hideBottomBarView();
    listView = (ListView) findViewById(R.id.listView);
    listView.setAdapter(new ThanksAdapter(this));
  }

  /**
   * 返回时关闭页面
   */
  @Override
  public void onBack() {
    // The back hook just finishes this activity.
    finish();
  }
}
