/*
 * Caches the text view showing a sickness name in a sorting row.
 */
package com.alsavex.wenys.view;

import android.widget.TextView;

public class SicknessSortingListHolder {

	public TextView sicknessNameView;

}
