/*
 * Caches the text view showing a symptom name in a sorting row.
 */
package com.alsavex.wenys.view;

import android.widget.TextView;

public class SymptomSortingListHolder {

	public TextView symptomNameView;

}
