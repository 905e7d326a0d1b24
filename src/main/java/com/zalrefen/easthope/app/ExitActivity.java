/*
 * Shows an exit prompt every time this screen resumes. Confirm calls exit() on the
 * ExitMyApplication registry that other screens add themselves to, and cancel only closes the
 * dialog. The screen first applies the saved language with the same mapping BindingActivity uses.
 */
package com.zalrefen.easthope.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.zalrozo.otptoken.R;
import com.zalrefen.easthope.ExitMyApplication;
import com.zalrefen.easthope.util.SaveConfig;

import java.util.Locale;

public class ExitActivity extends Activity{
	private SaveConfig config;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config must exist before updateView reads the saved language, and both must run
        // before setContentView.
        config = new SaveConfig(getBaseContext());
        updateView();
        setContentView(R.layout.exitactivity);
        
        ExitMyApplication.getInstance().addActivity(this);
    }
    
    private void showTips() {
        AlertDialog alertDialog = new AlertDialog.Builder(this). 
            setTitle(getResources().getString(R.string.exitApp)).
            setMessage(getResources().getString(R.string.exitTip)).
            setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ExitMyApplication.getInstance().exit();
				}
            }).
            setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
				// Empty: the dialog closes on its own and the activity stays, without the prompt
				// until the next resume.
				public void onClick(DialogInterface dialog, int which) {				
				}
            }).create();
        // Touches outside the dialog do not dismiss it, so the user must choose one of the two
        // buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
    
    /**
     * Because the dialog is shown here rather than in onCreate, it appears again each time the
     * activity returns to the foreground.
     */
    @Override
    protected void onResume(){
    	super.onStart();
    	showTips();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    /**
     * Same locale choice as in BindingActivity: "zh_tw", "en" or any other saved code, else the
     * system default if its language contains "zh", otherwise Locale.US.
     */
    public void updateView() {
		Resources resources = getResources(); // 获得res资源对象
		Configuration config2 = resources.getConfiguration(); // 获得设置对象
		if(!"".equals(config.getLanguageLocale()) && config.getLanguageLocale() != null){
			String languageCode = config.getLanguageLocale();
			
			if("zh_tw".equals(languageCode)){
				config2.locale = Locale.TAIWAN;
			}else if("en".equals(languageCode)){
				config2.locale = Locale.US;
			}else{
				config2.locale = Locale.SIMPLIFIED_CHINESE;
			}
		
		}else{
			config2.locale = Locale.getDefault();
			String lcode = config2.locale.getLanguage();
			int index = lcode.indexOf("zh");
			if(index<0){
				config2.locale = Locale.US;
			}
		}
		resources.updateConfiguration(config2, null); // 保存设置
	}
}
