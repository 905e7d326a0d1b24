/*
 * Shows each string of the given list as one row holding text and a CheckBox, built in code and
 * reused through ViewHolder.
 */
package com.zalrefen.easthope.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of a name and a CheckBox; the CheckBox takes no touch, so a tap goes to the row.
 */
public class GroupAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;

	public GroupAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is built only when the list has no recycled view to offer. A recycled row keeps
		// its holder in its tag, so only the text needs to be reset below.
		if (convertView == null) {
			LinearLayout row = new LinearLayout(context);
			row.setPadding(16, 24, 16, 24);
			holder = new ViewHolder();
			holder.name = new TextView(context);
			holder.name.setTextSize(18);
			holder.cb = new CheckBox(context);
			holder.cb.setFocusable(false);
			holder.cb.setClickable(false);
			// Width 0 with weight 1 makes the name take all the width the CheckBox leaves.
			row.addView(holder.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.addView(holder.cb);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position));
		return convertView;
	}
}
