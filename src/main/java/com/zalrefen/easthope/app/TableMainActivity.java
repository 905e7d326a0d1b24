/*
 * Shows the settings screen, a UITableView with three icon-and-title items whose taps open the
 * password, language and about screens. onCreate applies the saved locale first, then inflates the
 * layout, adds the items and commits the table. The back key asks for confirmation before closing
 * the app through ExitMyApplication.
 */
package com.zalrefen.easthope.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zalrozo.otptoken.R;
import com.zalrefen.easthope.ExitMyApplication;
import com.zalrefen.easthope.tableview.UITableView;
import com.zalrefen.easthope.ui.AboutActivity;
import com.zalrefen.easthope.ui.LanguageActivity;
import com.zalrefen.easthope.ui.PasswordActivity;
import com.zalrefen.easthope.util.SaveConfig;

import java.util.Locale;

/**
 * 设置页面
 * 列表项带图标和标题
 */
public class TableMainActivity extends Activity {
	UITableView tableView;
	private SaveConfig config;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   // Must be set before updateView, which reads the saved language from it.
	   config = new SaveConfig(getBaseContext());
	   // Runs before setContentView and createList, so the layout and the item titles from
	   // getString use the chosen locale.
	   updateView();
       setContentView(R.layout.main);

       tableView = (UITableView) findViewById(R.id.tableView);
       // Registers this screen with ExitMyApplication, whose exit() the back-key dialog calls.
       ExitMyApplication.getInstance().addActivity(this);
       createList();
       // Called only after createList has added all three items.
       tableView.commit();
   }
	   /**
	    * Tap indices follow the order of the addBasicItem calls in createList, so reordering those
	    * calls changes which screen each tap opens.
	    */
	   private class CustomClickListener implements UITableView.ClickListener {
	    	@Override
	   	    public void onClick(int index) {//给列表中每项定义一个点击事件
	    		if(index==0)//点击了“修改管理密码”
	    		{
	    			Intent intent = new Intent(TableMainActivity.this,
       			PasswordActivity.class);        	   						
       			startActivity(intent);
	    		}else if(index==1)//点击了“语言设置”
	    		{
	    			Intent intent = new Intent(TableMainActivity.this,
		       			LanguageActivity.class);        	   						
		       			startActivity(intent);      		
	    		}
	    		else//点击了“关于” 
	    		{
	    			// Every index other than 0 and 1 ends up here.
	    			Intent intent = new Intent(TableMainActivity.this,
		       			AboutActivity.class);        	   						
		       			startActivity(intent); 
	    		}
	    	}
	    }

	  	private void createList() {
	        CustomClickListener listener = new CustomClickListener();
	        // The listener is attached before any item is added.
	        tableView.setClickListener(listener);
	        tableView.addBasicItem(R.drawable.padlock, getResources().getString(R.string.protectPsw));
	        tableView.addBasicItem(R.drawable.globe, getResources().getString(R.string.language));
	        tableView.addBasicItem(R.drawable.notepad, getResources().getString(R.string.about));
	    }
	  	/**
	  	 * 本地化显示信息
	  	 */
		public void updateView(){
			Resources resources = getResources();
			Configuration config = resources.getConfiguration();
			// A saved "zh_tw" gives Taiwan, "en" gives US, and any other non-empty value gives
			// Simplified Chinese. Null or empty falls to the else branch.
			if(!"".equals(this.config.getLanguageLocale())&&this.config.getLanguageLocale() != null)
			{
				String language = this.config.getLanguageLocale();
				if("zh_tw".equals(language))
				{
					config.locale = Locale.TAIWAN;
				}else if("en".equals(language))
				{
					config.locale = Locale.US;
				}else
				{
					config.locale = Locale.SIMPLIFIED_CHINESE;
				}
			}else
			{
				config.locale = Locale.getDefault();
				// With no saved choice, a default whose language lacks "zh" becomes US English:
				// fr_FR gives US, while zh_HK is kept.
				if(config.locale.getLanguage().indexOf("zh")<0){
					config.locale = Locale.US;
				}
			}
			// Applies the Configuration changed in place above to the resources.
			resources.updateConfiguration(config, null);
		}
		/**
		 * 回退按钮事件
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back opens an exit confirmation; the method returns false for every key and does not
			// call super.
			if(keyCode==KeyEvent.KEYCODE_BACK)
			{
				AlertDialog dialog = new AlertDialog.Builder(this).create();  			
				dialog.setTitle(getResources().getString(R.string.systemTip));
				dialog.setMessage(getResources().getString(R.string.systemDialogContent));
				dialog.setButton(getResources().getString(R.string.confirm), listener);
				dialog.setButton2(getResources().getString(R.string.cancel), listener); 
				dialog.show();
			}
			return false;
		}
		/**
		 * 处理回退事件方法监听
		 */
	      DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				// Positive closes the app through ExitMyApplication; negative and any other button
				// do nothing beyond the dialog's own dismissal.
				public void onClick(DialogInterface dialog, int which) {
					
					switch(which){
					case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出应用程序  
						ExitMyApplication.getInstance().exit();
						break;
					case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框  
						break;
					default:
						break;
					}
				}

		    };

   
}
