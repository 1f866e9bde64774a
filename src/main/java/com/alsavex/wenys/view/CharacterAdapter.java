/*
 * Backs a gallery of 27 entries. Index 0 holds the R.string.normal text and indexes 1 to 26 hold A
 * to Z, so a letter c sits at c - 'A' + 1. For example, G is at 7.
 */
package com.alsavex.wenys.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsavex.wenys.R;

/**
 * The letter gallery: the recommended entry first, then A to Z.
 */
public class CharacterAdapter extends BaseAdapter {

	private Context context;
	private String[] characters;

	public CharacterAdapter(Context context) {
		this.context = context;
		// 27 slots: the first entry plus 26 letters. getCount reads this length, so the two stay
		// in step.
		characters = new String[27];
		characters[0] = context.getString(R.string.normal);
		for (int i = 0; i < 26; i++) {
			// 'A' + 25 is 'Z', which lands at index 26, as BrowseTest checks.
			characters[i + 1] = String.valueOf((char) ('A' + i));
		}
	}

	@Override
	public int getCount() {
		return characters.length;
	}

	@Override
	public Object getItem(int position) {
		return characters[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CharacterHolder holder = new CharacterHolder();
		convertView = LayoutInflater.from(this.context).inflate(
				R.layout.character_item, null);
		holder.textView = (TextView) convertView.findViewById(R.id.textView);
		convertView.setTag(holder);
		holder.textView.setText(characters[position]);
		return convertView;
	}

	public String[] getCharacters() {
		return characters;
	}
}
