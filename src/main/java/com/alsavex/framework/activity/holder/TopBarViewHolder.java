package com.alsavex.framework.activity.holder;

import android.widget.Button;
import android.widget.TextView;

/**
 * The views of the top bar that ViewActivity builds.
 */
public class TopBarViewHolder {

	/**
	 * Public fields, left null until the activity that builds the top bar assigns them.
	 */
	public Button leftButton;
	public Button rightButton;
	public TextView centerView;

}
