/*
 * Lets the user pick one of three languages from a list and stores the choice through SaveConfig.
 * oldPosition holds the selected row index. It starts from the saved locale code, row clicks
 * change it, and the save button turns it back into a code before ending the process. updateView
 * applies the saved locale before the layout is inflated, so the screen itself appears in the
 * current language.
 */
package com.zalrefen.easthope.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrozo.otptoken.R;
import com.zalrefen.easthope.ExitMyApplication;
import com.zalrefen.easthope.model.GroupAdapter;
import com.zalrefen.easthope.model.ViewHolder;
import com.zalrefen.easthope.util.SaveConfig;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageActivity extends Activity{
	
	private ListView listView;
	/**
	 * Row index of the chosen language: 0 simplified Chinese, 1 traditional Chinese, 2 English,
	 * matching the list order built below.
	 */
	private int oldPosition=0;
	private SaveConfig config;
	
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        // This must be created before updateView and the locale check below, both of which read
        // the saved language.
        config=new SaveConfig(getBaseContext());
        updateView();
        setContentView(R.layout.language);
		ExitMyApplication.getInstance().addActivity(this);
		// Any code other than "zh_tw" or "en", including "zh_cn" and the empty default, selects
		// row 0.
		if(config.getLanguageLocale().equals("zh_tw")) {
    		oldPosition=1;
    	}else if(config.getLanguageLocale().equals("en")){
    		oldPosition=2;
    	}else {
    		oldPosition=0;
    	}
        TextView selectTv=(TextView) findViewById(R.id.languageTab);  
        selectTv.setText(this.getResources().getString(R.string.language));
        
        listView = (ListView) findViewById(R.id.myListView);  
		// The insertion order defines the row indices that the oldPosition mapping above and the
		// save handler below both rely on.
		ArrayList<String> list = new ArrayList<String>();
		list.add("简体中文");
		list.add("繁体中文");  
		list.add("English"); 
		
		GroupAdapter listViewAdapter = new GroupAdapter(this, list);
		
        // 数据填充到Adapter  
        listView.setAdapter(listViewAdapter);  
        
        AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {  
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {  
            	// Clicking the row that is already selected does nothing. Otherwise the ViewHolder
            	// stored as the row view's tag gives access to that row's checkbox, which is
            	// toggled, and the row becomes the selection.
            	if(oldPosition!=position){
            		ViewHolder holder = (ViewHolder) view.getTag();  
                    // 改变CheckBox的状态  
                    holder.cb.toggle();  
                    oldPosition = position;
            	}               				
            }  
        };  
        // 响应listView的监听事件  
        listView.setOnItemClickListener(clickListener);  
        
		// Closes the screen without saving, so a selection made on this screen is dropped.
		Button cancelBtn = (Button) findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
        });
		
		Button saveBtn = (Button) findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Row 0 is stored as "zh_cn", which updateView resolves through its final branch
            	// to SIMPLIFIED_CHINESE.
            	if(oldPosition ==1) {
            		config.saveLanguageLocale("zh_tw");
            	}else if(oldPosition ==2){
            		config.saveLanguageLocale("en");
            	}else{
            		config.saveLanguageLocale("zh_cn");
            	}
            	// Ending the process discards the resource configuration held in memory, so on the
            	// next start each activity's updateView reads the newly saved code.
            	System.exit(0);
         		final Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName() );
         		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         		startActivity(intent);
            }
        });
    }
	
	
	/**
	 * Same mapping as the other activities: empty or null uses the device default, or US if that
	 * is not Chinese; "zh_tw" gives TAIWAN; "en" gives US; anything else gives simplified Chinese.
	 * For example, saving row 2 stores "en" and gives Locale.US.
	 */
	public void updateView(){
		Resources resources = getResources();
		Configuration config1 = resources.getConfiguration();
		if("".equals(config.getLanguageLocale()) || config.getLanguageLocale()==null){
			config1.locale = Locale.getDefault();
			if(config1.locale.getLanguage().indexOf("zh")<0){
				config1.locale = Locale.US;
			}
		}else{
			String language = config.getLanguageLocale();
			if ("zh_tw".equals(language)) {
				config1.locale = Locale.TAIWAN;
			}else if("en".equals(language)){
				config1.locale = Locale.US;
			}else{
				config1.locale = Locale.SIMPLIFIED_CHINESE;
			}
		}
        resources.updateConfiguration(config1, null); 
	}
}
