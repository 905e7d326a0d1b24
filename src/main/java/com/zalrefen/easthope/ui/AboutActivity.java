/*
 * Shows the About screen: it applies the saved language choice to the app resources, inflates the
 * layout, then fills in the contact line, the website line, the version read from the package
 * manager, and a back button that closes the screen. The activity registers itself with the shared
 * ExitMyApplication instance. updateView has to run before setContentView so the inflated strings
 * resolve in the chosen locale.
 */
package com.zalrefen.easthope.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrozo.otptoken.R;
import com.zalrefen.easthope.ExitMyApplication;
import com.zalrefen.easthope.util.SaveConfig;

import java.util.Locale;

public class AboutActivity extends Activity{
	
	private Button back;
	private TextView version;
	private TextView iphone;
	private TextView seamoonicp;
	private TextView website;
	private SaveConfig config;
	
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        // The config must exist before updateView, because updateView reads the saved language
        // from it.
        config=new SaveConfig(getBaseContext());
        // This runs before setContentView so the layout and the tab label load strings under the
        // locale that was just applied.
        updateView();
        setContentView(R.layout.about);
		ExitMyApplication.getInstance().addActivity(this);
        TextView selectTv=(TextView) findViewById(R.id.aboutTab);  
        selectTv.setText(getResources().getString(R.string.about));
        back = (Button) findViewById(R.id.backBtn);
        version = (TextView) findViewById(R.id.version);
        iphone = (TextView) findViewById(R.id.seamooniphone);
        website = (TextView) findViewById(R.id.zalrozoWebsite);
        iphone.setText(getResources().getString(R.string.contactus)+"0000-00000000");
        website.setText(getResources().getString(R.string.zalrozoWebsite)+"www.vendor.example");
        // The tab text was set from R.string.about under the locale from updateView, so comparing
        // it with a fixed literal shows which language is active.
        String str =selectTv.getText()+"";
        // The ICP record line is only shown for the simplified Chinese UI
        if ("关于".equals(str)) {
        	seamoonicp = (TextView) findViewById(R.id.seamoonicp);
        	seamoonicp.setVisibility(View.VISIBLE);
        }
        // getVersionName declares Exception, for example when the package lookup fails; in that
        // case the version view keeps its layout text.
        try {
        	version.setText("Version:" + getVersionName(this));
        } catch (Exception e) {
        	e.printStackTrace();
        } 
        back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
    }
	
	/**
	 * Maps the saved code to a Locale. An empty or null code means the device default, replaced by
	 * Locale.US unless its language contains "zh". "zh_tw" gives TAIWAN, "en" gives US, and any
	 * other code, for example "zh_cn" or "fr", gives SIMPLIFIED_CHINESE. The shared Configuration
	 * is changed in place and pushed back with null display metrics.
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
	
	/**
	 * Adds a "V" prefix, so versionName "1.2" is shown as "Version:V1.2".
	 */
	public String getVersionName (Context context) throws Exception {  
        PackageManager packageManager = context.getPackageManager();  
        PackageInfo packInfo;  
        packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);  
          
        return "V"+packInfo.versionName;  
    }
 }
