/*
 * Main tabbed screen built on TabHostActivity. prepare fills a list of four TabItems (password,
 * binding, setting, exit), each opening its own activity. The base class reads the tab count, ids,
 * intents and tab text through the overrides, and all of them index into that list. A tab's id is
 * its title, so onMTabChanged copies the title into the top bar that getTop inflated.
 * updateTabItem renames the binding tab between the bind and unbind strings.
 */
package com.zalrefen.easthope;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalrozo.otptoken.R;
import com.zalrefen.easthope.app.ExitActivity;
import com.zalrefen.easthope.app.ManyUserBindActivity;
import com.zalrefen.easthope.app.TabItem;
import com.zalrefen.easthope.app.TableMainActivity;
import com.zalrefen.easthope.app.TokenPswActivity;
import com.zalrefen.easthope.tab.TabHostActivity;
import com.zalrefen.easthope.util.SaveConfig;
import com.zalrefen.easthope.util.StaticData;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends TabHostActivity  {

    /**
     * Static so the static updateTabItem can reach it; each prepare replaces it with a new list.
     */
    private static List<TabItem> mItems;
    /**
     * Cached by prepare for updateTabItem, which has no Context to read resources.
     */
    private static String bindText;
    private static String unbindText;
    private SaveConfig config;
    private TextView topTitle;
    private LayoutInflater mLayoutInflater;

    @Override
    protected void prepare() {
        // Every tab override below reads this list, so they rely on prepare having filled it.
        mItems = new ArrayList<>();
        config = new SaveConfig(getBaseContext());
        bindText = getResources().getString(R.string.binding);
        unbindText = getResources().getString(R.string.unbind);
        TabItem tabItem1 = new TabItem(getResources().getString(R.string.password), R.drawable.password, R.drawable.tab_item_bg,   new Intent(this,TokenPswActivity.class));
        TabItem tabItem2 = new TabItem(getResources().getString(R.string.binding), R.drawable.binding, R.drawable.tab_item_bg, new Intent(this, ManyUserBindActivity.class));
        TabItem tabItem3 = new TabItem(getResources().getString(R.string.setting), R.drawable.setting, R.drawable.tab_item_bg, new Intent(this, TableMainActivity.class));
        TabItem tabItem4 = new TabItem(getResources().getString(R.string.exit), R.drawable.exit, R.drawable.tab_item_bg, new Intent(this, ExitActivity.class));

        mItems.add(tabItem1);
        mItems.add(tabItem2);
        mItems.add(tabItem3);
        mItems.add(tabItem4);

        mLayoutInflater = getLayoutInflater();

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A main page value of 1 opens index 1, the binding tab; any other value opens the
        // password tab.
        if (StaticData.getMainPage() == 1) {
        	setCurrentTab(1);
        } else {															//口令页
        	setCurrentTab(0);
        }
        ExitMyApplication.getInstance().addActivity(MainActivity.this);
    }

    @Override
    protected void setTabItemTextView(TextView textView, int index) {
       textView.setPadding(3, 3, 3, 3);
        TabItem item = mItems.get(index);
        textView.setText(item.getTitle());
        textView.setBackgroundResource(item.getBg());
        textView.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
    }

    @Override
    protected String getTabItemId(int index) {
        // The title doubles as the tab id, which onMTabChanged matches against the current titles.
        return mItems.get(index).getTitle();
    }

    @Override
    protected Intent getTabItemIntent(int index) {
        return mItems.get(index).getIntent();
    }

    @Override
    protected int getTabItemCount() {
        return mItems.size();
    }


    @Override
    protected View getTop() {
        View view = mLayoutInflater.inflate(R.layout.top, null);
        topTitle = (TextView) view.findViewById(R.id.toptab_center);
        return view;
    }

    @Override
    protected void onMTabChanged(String tabId) {
        // The top title changes only when tabId equals a current item title.
        for (int i = 0; i < mItems.size(); i++) {
            if (tabId.equals(mItems.get(i).getTitle())) {
                topTitle.setText(tabId);
                break;
            }
        }
    }

    /**
     * Renames the first item whose title is the unbind or bind string to the other one, e.g.
     * "binding" becomes "unbind"; the break stops the same item being flipped back by the second
     * test. It needs prepare to have run, or mItems is null.
     */
    public static void updateTabItem(){
        for(int i = 0;i<mItems.size();i++){
            TabItem tabItem = mItems.get(i);
            if(tabItem.getTitle().equals(unbindText)){
                mItems.get(i).setTitle(bindText);
                break;
            }
            if(tabItem.getTitle().equals(bindText)){
                mItems.get(i).setTitle(unbindText);
                break;
            }
        }
    }
}
