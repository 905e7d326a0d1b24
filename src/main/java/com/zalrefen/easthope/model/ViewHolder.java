package com.zalrefen.easthope.model;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Views of one language row, kept as the row's tag.
 */
public class ViewHolder {
	public TextView name;
	public CheckBox cb;
}
