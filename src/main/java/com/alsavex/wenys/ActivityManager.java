/*
 * Starts the app's screens through static helpers that each build an explicit Intent for one
 * target Activity, put any extras under fixed string keys, and launch it from the given context.
 * The helpers share no state beyond a static field that holds the Intent under construction. Two
 * of them need the context to be an Activity: toMainActivity finishes the caller after launching,
 * and toAnswerActivity starts its screen for a result; any other context makes the cast throw
 * ClassCastException.
 */
package com.alsavex.wenys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alsavex.wenys.activity.AboutActivity;
import com.alsavex.wenys.activity.AnswerActivity;
import com.alsavex.wenys.activity.AnswerListActivity;
import com.alsavex.wenys.activity.CheckPasswordActivity;
import com.alsavex.wenys.activity.ChoiceSortingListActivity;
import com.alsavex.wenys.activity.FeedBackActivity;
import com.alsavex.wenys.activity.MainActivity;
import com.alsavex.wenys.activity.NoAnswerActivity;
import com.alsavex.wenys.activity.PasswordSettingActivity;
import com.alsavex.wenys.activity.QuestionActivity;
import com.alsavex.wenys.activity.QuestionListActivity;
import com.alsavex.wenys.activity.SearchListActivity;
import com.alsavex.wenys.activity.SecondarySortingActivity;
import com.alsavex.wenys.activity.SicknessSortingActivity;
import com.alsavex.wenys.activity.SortingActivity;
import com.alsavex.wenys.activity.SortingQuestionListActivity;
import com.alsavex.wenys.activity.SymptomRootSortingListActivity;
import com.alsavex.wenys.activity.SymptomSortingActivity;
import com.alsavex.wenys.activity.ThanksActivity;
import com.alsavex.wenys.activity.UserCenterActivity;
import com.alsavex.wenys.data.pojo.Question;
import com.alsavex.wenys.data.pojo.Section;
import com.alsavex.wenys.data.pojo.Symptom;

/**
 * Holds only static helpers; nothing needs an instance.
 */
public class ActivityManager {
	
	/**
	 * Overwritten by every helper and used only until startActivity returns; it is not read
	 * between calls, but it still holds the last Intent and its extras afterwards.
	 */
	private static Intent intent;
	
	/**
	 * 到主页面
	 * @param context
	 */
	public static void toMainActivity(Context context, String query, boolean isAppExit) {
		intent = new Intent(context, MainActivity.class);
		// Both values travel as extras: query as a String and isAppExit as a boolean.
		intent.putExtra("query", query);
		intent.putExtra("isAppExit", isAppExit);
		// With FLAG_ACTIVITY_CLEAR_TOP, if a MainActivity is already in the task, the activities
		// above it are closed and it is brought forward instead of a second copy being stacked on
		// top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		// The caller is finished after the launch, so going back from the main screen does not
		// return to it; the private finish casts context to Activity, so the context must be one.
		finish(context);
	}
	
	/**
	 * 到搜索列表
	 * @param context
	 * @param query
	 */
	public static void toSearchListActivity(Context context, String query) {
		intent = new Intent(context, SearchListActivity.class);
		// The search text is passed under the key "query", the same key that
		// toSortingQuestionListActivity and toAnswerListActivity use.
		intent.putExtra("query", query);
		context.startActivity(intent);
	}
	
	/**
	 * 到没有答案的问题页面
	 * @param context
	 * @param query
	 */
	public static void toNoAnswerActivity(Context context, String query) {
		intent = new Intent(context, NoAnswerActivity.class);
		// Here the text is stored under "questionTitle", as in toQuestionActivity, and not under
		// "query".
		intent.putExtra("questionTitle", query);
		context.startActivity(intent);
	}
	
	/**
	 * 到有答案的问题页面
	 * @param context
	 * @param query
	 */
	public static void toQuestionActivity(Context context, String query) {
		intent = new Intent(context, QuestionActivity.class);
		intent.putExtra("questionTitle", query);
		context.startActivity(intent);
	}
	
	/**
	 * 到用户页面
	 * @param context
	 */
	public static void toUserCenterActivity(Context context) {
		intent = new Intent(context, UserCenterActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 到关于问医生
	 * @param context
	 */
	public static void toAboutActivity(Context context) {
		intent = new Intent(context, AboutActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 到答案列表页面
	 * @param context
	 * @param q
	 * @param query
	 * @param answerSource
	 */
	public static void toAnswerListActivity(Context context, Question q, String query, int answerSource) {
		intent = new Intent(context, AnswerListActivity.class);
		// Question is passed as an object extra, which Intent only accepts for Serializable or
		// Parcelable types; answerSource goes along as an int.
		intent.putExtra("question", q);
		intent.putExtra("query", query);
		intent.putExtra("answerSource", answerSource);
		context.startActivity(intent);
	}
	
	/**
	 * 到回答问题的页面
	 * @param context
	 * @param questionId
	 */
	public static void toAnswerActivity(Context context, long questionId) {
		intent = new Intent(context, AnswerActivity.class);
		// The screen is started for a result with request code 1, so the calling Activity's
		// onActivityResult sees it when the answer screen returns; questionId is put as a long.
		intent.putExtra("questionId", questionId);
		((Activity) context).startActivityForResult(intent, 1);
	}
	
	/**
	 * 到精彩回答列表
	 * @param context
	 * @param questionSource
	 */
	public static void toQuestionListActivity(Context context, int questionSource) {
		intent = new Intent(context, QuestionListActivity.class);
		// questionSource is passed as an int extra.
		intent.putExtra("questionSource", questionSource);
		context.startActivity(intent);
	}
	
	/*
	 * 到快速答疑
	 * @param context
	 */
	public static void toChoiceSortingListActivity(Context context) {
		intent = new Intent(context, ChoiceSortingListActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 到疾病导航
	 */
	public static void toSicknessSortingActivity(Context context) {
		intent = new Intent(context, SicknessSortingActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 到症状导航
	 * @param context
	 */
	public static void toSymptomRootSortingListActivity(Context context) {
		intent = new Intent(context, SymptomRootSortingListActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 到科室导航
	 * @param context
	 */
	public static void toSortingActivity(Context context) {
		intent = new Intent(context, SortingActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 到分类问题列表
	 * @param context
	 * @param query
	 */
	public static void toSortingQuestionListActivity(Context context, String query) {
		intent = new Intent(context, SortingQuestionListActivity.class);
		intent.putExtra("query", query);
		context.startActivity(intent);
	}
	
	/**
	 * 到二级科室导航
	 * @param context
	 * @param section
	 */
	public static void toSecondarySortingActivity(Context context, Section section) {
		intent = new Intent(context, SecondarySortingActivity.class);
		// Section travels as an object extra, so it must be Serializable or Parcelable to compile
		// against this putExtra.
		intent.putExtra("section", section);
		context.startActivity(intent);
	}
	
	/**
	 * 到症状导航列表页面
	 * @param context
	 * @param symptom
	 */
	public static void toSymptomSortingActivity(Context context, Symptom symptom) {
		intent = new Intent(context, SymptomSortingActivity.class);
		// The same holds for Symptom, under the key "symptom".
		intent.putExtra("symptom", symptom);
		context.startActivity(intent);
	}
	
	/**
	 * 到评价页面
	 * @param context
	 */
	public static void toThanksActivity(Context context) {
		intent = new Intent(context, ThanksActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 到密保设置页面
	 * @param context
	 */
	public static void toPasswordSettingActivity(Context context) {
		intent = new Intent(context, PasswordSettingActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 到意见反馈
	 * @param context
	 */
	public static void toFeedBackActivity(Context context) {
		intent = new Intent(context, FeedBackActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * No extras are sent; the screen opens on top of the caller without finishing it.
	 */
	public static void toCheckPasswordActivity(Context context) {
		intent = new Intent(context, CheckPasswordActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 关闭当前activty
	 * @param context
	 */
	private static void finish(Context context) {
		((Activity) context).finish();
	}
}
