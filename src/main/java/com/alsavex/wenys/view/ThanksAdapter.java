package com.alsavex.wenys.view;

import android.content.Context;

import com.alsavex.wenys.R;

/**
 * The one row of the thanks page.
 */
public class ThanksAdapter extends AboutAdapter {

	public ThanksAdapter(Context context) {
		// The same single row as AboutAdapter, with the thanks layout.
		super(context, R.layout.thanks_item);
	}
}
