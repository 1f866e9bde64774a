/*
 * Splash screen run at launch. onCreate starts SJYSService, adjusts the logo and title, stores "1"
 * for isFirstToMain and isLoadData in shared preferences, then starts initData. On first run only,
 * that thread creates the database and overwrites it with a bundled raw copy. It then calls
 * progress, which advances the bar in 5-point steps every 100 ms and opens the main activity at
 * 100; the worker threads report to mHandler on the main thread.
 */
package com.alsavex.wenys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsavex.framework.activity.Activity;
import com.alsavex.framework.util.SharedPreferencesUtil;
import com.alsavex.wenys.ActivityManager;
import com.alsavex.wenys.BaseActivity;
import com.alsavex.wenys.R;
import com.alsavex.wenys.data.DBHelper;
import com.alsavex.wenys.service.SJYSService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class LoadingActivity extends BaseActivity{
    /**
     * Message codes: NEXT redraws the bar from iCount, and STOP leaves for the main activity.
     */
    private static final int STOP = 0x0000;
    private static final int NEXT = 0x0001;
    private ProgressBar progressBar;
    private ImageView logoImage;
    private TextView loadingTitle;
    /**
     * Progress value from 0 to 100, written by the progress thread and read by the handler; it is
     * never reset.
     */
    private int iCount = 0;
	private LinearLayout loadingLayout;
	private SharedPreferencesUtil util;
	private Thread initThread;
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
	            case NEXT:
			             if (!Thread.currentThread().isInterrupted()){
			            	 progressBar.setProgress(iCount);
			             }
	                     break;
	            case STOP:
	            		 ActivityManager.toMainActivity(LoadingActivity.this, "", false);
	                    break;
	            default:
	            	break;
            }
        }
    };
    
   @Override
   protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   LayoutInflater inflater = LayoutInflater.from(this);
	   mainView.addView( inflater.inflate(R.layout.loading, null) );
	   super.hideBottomBarView();
	   super.hideTopBarView();
	   
	   startService(new Intent(this, SJYSService.class));
	   
	   progressBar = (ProgressBar) findViewById(R.id.progressBar);
	   loadingLayout = (LinearLayout)findViewById(R.id.loadingLayout);
	   logoImage = (ImageView)findViewById(R.id.logoImage);
	   loadingTitle = (TextView)findViewById(R.id.loadingTitle);
	   setBackground();
	   
	   //打开软件
	   util = new SharedPreferencesUtil(this);
	   Map<String,String> map = new HashMap<String,String>();
	   map.put("isFirstToMain", "1");
	   map.put("isLoadData", "1");
	   util.add(map);
	   initData();
   }
   /**
    * Each of up to count steps adds 5 and then sleeps 100 ms, so from 0 the 20th step reaches 100
    * and sends STOP, about 2 seconds after starting; with count below 20 the bar stops short and
    * STOP is never sent.
    */
   public void progress(final int count){
	   new Thread(new Runnable(){
		   public void run() {
			   for(int i=0; i<count; i++){
		            try{
		            	iCount += 5;
						Thread.sleep(100);
						if(iCount >= 100){
							Message msg = new Message();
							msg.what = STOP;
							mHandler.sendMessage(msg);
							break;
						}else{
							Message msg = new Message();
							msg.what = NEXT;
							mHandler.sendMessage(msg);
						}
		            }catch (Exception e) {
		                e.printStackTrace();
		            }
		        }
		   }
	   }).start();
   }
   @Override
   public void onBack() {
		super.exitApp();
   }
     
   public void setBackground(){
		Calendar c = Calendar.getInstance();
		String today = calendarToChineseString(c);
		int background = R.drawable.loading_background;
		// On the listed days the logo is hidden and the title turns black; the background resource
		// is the same either way.
		if(today.equals("2010-9-28") || today.equals("2010-9-29") || today.equals("2010-9-30") || 
		         today.equals("2010-10-1") || today.equals("2010-10-2") || today.equals("2010-10-3") ){
			logoImage.setVisibility(View.INVISIBLE);
			loadingTitle.setTextColor(getResources().getColor(R.color.black));
		} 
		loadingLayout.setBackgroundResource(background);
   }
   public String calendarToChineseString(Calendar c){
   	int year = c.get(Calendar.YEAR);
   	// Calendar.MONTH counts from 0, hence +1; no zero padding is added, so single-digit months and
   	// days appear as one digit, matching the strings compared above.
   	int month = c.get(Calendar.MONTH)+1;
   	int date = c.get(Calendar.DAY_OF_MONTH);
   	return year+"-"+month+"-"+date;
   }
	public void initData(){
        initThread=new Thread(new Runnable(){
             public void run() {
                 try{
                	 SharedPreferencesUtil util = new SharedPreferencesUtil(LoadingActivity.this);
                	 // Boolean.valueOf yields true only for "true", ignoring case, so a missing or
                	 // any other value means the copy still has to be done.
                	 boolean isCopyDB = Boolean.valueOf(util.get("isCopyDB"));
                	 if(!isCopyDB){
                		//创建数据库
                  	 	new DBHelper(LoadingActivity.this).init();
                  	 	//拷贝数据库
 		   	            InputStream is = LoadingActivity.this.getResources().openRawResource(R.raw.wenys);
 		   	            // The copy writes to the app's database path for "wenys.db", overwriting
 		   	            // any file already there.
 		   	            String dbPath = ""+getApplicationContext().getDatabasePath("wenys.db");
 		   	            FileOutputStream fos = new FileOutputStream(new File(dbPath));
 		   	        
 					    byte[] buffer = new byte[1024];
 					    int length;
 					    // Both streams close in finally even if a read or write fails; the flag is
 					    // then never set, so the copy is retried on the next launch.
 					    try {
 					    	while((length=is.read(buffer))!=-1){
 					    		fos.write(buffer,0,length);
 					    	}
 					    } finally {
 					    	is.close();
 					    	fos.close();
 					    }
 					    //更新当前配置信息
 					    Map<String,String> map = new HashMap<String,String>();
 					    map.put("isCopyDB", "true");
 					    util.add(map);
 					    //发送app_install广播
 					    sendBroadcast(new Intent(Activity.APP_INSTALL));
                	 }
                 } catch (Exception e){
                     e.printStackTrace();
                 }
                 // Runs after the copy attempt whether it succeeded or threw an exception, so the
                 // splash still moves on.
                 progress(20);
             }
        });
        initThread.start();
	}
}
