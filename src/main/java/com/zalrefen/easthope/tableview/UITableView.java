/*
 * Collects icon and title pairs in two parallel lists and turns them into views only when commit()
 * runs. commit() first removes every row built before, so calling it again rebuilds the list
 * instead of appending to it.
 */
package com.zalrefen.easthope.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list of rows, each an icon and a title; commit() builds the rows in the order they
 * were added.
 */
public class UITableView extends LinearLayout {
	private List<Integer> icons = new ArrayList<Integer>();
	private List<String> titles = new ArrayList<String>();
	private ClickListener clickListener;

	public interface ClickListener {
		void onClick(int index);
	}

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setClickListener(ClickListener listener) {
		this.clickListener = listener;
	}

	public void addBasicItem(int drawable, String title) {
		icons.add(drawable);
		titles.add(title);
	}

	public void commit() {
		removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			// Copied into an effectively final local because the anonymous listener can only
			// capture such a value; each row reports its own position.
			final int index = i;
			LinearLayout row = new LinearLayout(getContext());
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(16, 24, 16, 24);
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(icons.get(i));
			TextView title = new TextView(getContext());
			title.setText(titles.get(i));
			title.setTextSize(18);
			title.setPadding(16, 0, 0, 0);
			row.addView(icon);
			row.addView(title);
			row.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The listener is read at click time, so one set after commit() is still used.
					if (clickListener != null) {
						clickListener.onClick(index);
					}
				}
			});
			addView(row);
		}
	}
}
