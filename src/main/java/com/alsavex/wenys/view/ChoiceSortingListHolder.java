/*
 * Holds one sorting-list row's TextView, kept as that row's tag.
 */
package com.alsavex.wenys.view;

import android.widget.TextView;

public class ChoiceSortingListHolder {
	
	public TextView sortingTypeView;

}
