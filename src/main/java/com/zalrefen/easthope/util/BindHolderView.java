/*
 * Holds one row's five views, filled once by BindAdapter and reused through the row's tag.
 */
package com.zalrefen.easthope.util;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BindHolderView {
	public TextView pwd;
	public TextView name;
	public RoundProgressBar progressBar;
	public RelativeLayout re;
	public ImageView image;
}
