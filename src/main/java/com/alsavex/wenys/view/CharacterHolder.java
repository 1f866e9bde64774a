/*
 * Plain field holder for one TextView, with no behaviour.
 */
package com.alsavex.wenys.view;

import android.widget.TextView;

public class CharacterHolder {
	
	public TextView textView;
	
}
