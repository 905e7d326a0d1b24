package com.zalrefen.easthope.tab;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalrozo.otptoken.R;

/**
 * A tab screen with a top bar above the tab content and the tab widget below it; the subclass
 * supplies the tabs and the top bar.
 */
public abstract class TabHostActivity extends TabActivity {
	private TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prepare();
		setContentView(R.layout.tab_host);
		((FrameLayout) findViewById(R.id.tabTop)).addView(getTop());
		mTabHost = getTabHost();
		// Set before the first tab is added, so the first tab reports itself too.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				onMTabChanged(tabId);
			}
		});
		for (int i = 0; i < getTabItemCount(); i++) {
			TextView textView = new TextView(this);
			setTabItemTextView(textView, i);
			mTabHost.addTab(mTabHost.newTabSpec(getTabItemId(i)).setIndicator(textView)
					.setContent(getTabItemIntent(i)));
		}
	}

	protected void setCurrentTab(int index) {
		mTabHost.setCurrentTab(index);
	}

	protected abstract void prepare();

	protected abstract void setTabItemTextView(TextView textView, int index);

	protected abstract String getTabItemId(int index);

	protected abstract Intent getTabItemIntent(int index);

	protected abstract int getTabItemCount();

	protected abstract View getTop();

	protected abstract void onMTabChanged(String tabId);
}
