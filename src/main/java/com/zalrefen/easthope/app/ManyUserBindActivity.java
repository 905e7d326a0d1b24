/*
 * Lists every bound user id next to the current one-time code and a seconds-based value,
 * rebuilding the list adapter once a second through a Handler loop. A shared operate type in
 * StaticData decides what a row tap does. In SHOW it offers to copy the code to the clipboard. In
 * DELETE it records UNBIND and the user id in StaticData and hands over to BindingActivity. The
 * delete button switches to DELETE and starts a java.util.Timer, whose countdown messages return
 * to the same Handler, which restores SHOW. The saved locale is applied before the layout is
 * inflated.
 */
package com.zalrefen.easthope.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.elnovik.Android.mobiletoken;
import com.zalrozo.otptoken.R;
import com.zalrefen.easthope.ExitMyApplication;
import com.zalrefen.easthope.util.BindAdapter;
import com.zalrefen.easthope.util.SaveConfig;
import com.zalrefen.easthope.util.StaticData;
import com.zalrefen.easthope.util.UserUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 多用户绑定页面
 *
 */
public class ManyUserBindActivity extends Activity{
	
	private Context context ;
	private ListView listView;
	private Button addUser,deleteUser;
	private SaveConfig config;
	private AlertDialog.Builder dialog;
	/**
	 * Supplies the bound user id list, read through the saved config.
	 */
	private UserUtils user;
	/**
	 * Recreated on each delete press; the next press and onDestroy cancel the current one.
	 */
	private Timer timer;
	/**
	 * The self-reposting refresh loop, kept so circulationShow and onDestroy can remove it from
	 * handler.
	 */
	private Runnable runnable;
	/**
	 * Receives the countdown from showTimer. Once the count drops below zero it stops the timer
	 * and puts the list back into operate type SHOW. The values arrive as 4, 3, 2, 1, 0, then -1, so
	 * the revert happens on the sixth tick, about 6 s after delete is pressed.
	 */
	Handler handler = new Handler(){
		// The Handler is built while the activity is constructed on the main thread, so messages
		// sent from the Timer thread are handled on the UI thread.
		public void handleMessage(android.os.Message msg) {
			if(msg.what<0)
			{
				timer.cancel();
				StaticData.setUserOperateType(StaticData.SHOW);
				circulationShow();
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);		
		// Must be set before updateView, which reads the saved language from it.
		config = new SaveConfig(getBaseContext()); 
		// Runs before setContentView so the layout and its strings are inflated with the chosen
		// locale.
		updateView();
		setContentView(R.layout.user_bind_management);
		// Registers this screen with ExitMyApplication, whose exit() the back-key dialog calls.
		ExitMyApplication.getInstance().addActivity(this);
		listView = (ListView)findViewById(R.id.allBindUser);
		addUser = (Button)findViewById(R.id.addBindUser);
		deleteUser = (Button)findViewById(R.id.deleteBindUser);
		// Operate type SHOW means a row tap offers to copy the code. DELETE, set by the delete
		// button, sends the tapped user to BindingActivity instead.
		StaticData.setUserOperateType(StaticData.SHOW);
		// Built before circulationShow, because the first refresh already reads the user list.
		user = new UserUtils(config);
		circulationShow();
		addUser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The add button only shows an informational message and binds nothing.
				dialog = new AlertDialog.Builder(ManyUserBindActivity.this);
				dialog.setTitle(getResources().getString(R.string.tip));
				dialog.setMessage(getResources().getString(R.string.Ldingzhiversion));
				dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});
				dialog.create().show();
			}
		});
		deleteUser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Delete mode is temporary: the countdown puts SHOW back. A new Timer is needed
				// on each press because a cancelled java.util.Timer cannot be scheduled again.
				StaticData.setUserOperateType(StaticData.DELETE);
				circulationShow();
				if(timer != null) timer.cancel();
				timer = new Timer();
				showTimer();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
				int type = StaticData.getUserOperateType(); 
				// Reads back the keys written by showBindUser, where username and pwd are stored
				// as Strings.
				HashMap<String,Object> map = (HashMap<String, Object>) listView.getItemAtPosition(position);
				String id_code = (String)map.get("username");
				final String pwd =(String)map.get("pwd");
				// The user id reaches BindingActivity through StaticData rather than the Intent,
				// and this screen then finishes.
				if(type==StaticData.DELETE){
					StaticData.setBindOperateType(StaticData.UNBIND); 
					StaticData.setUserId(id_code);
					Intent intent = new Intent(ManyUserBindActivity.this, BindingActivity.class);
					startActivity(intent);
					finish();	
				}else{
				dialog = new AlertDialog.Builder(ManyUserBindActivity.this);
				dialog.setTitle(getResources().getString(R.string.copyTitle));
				// Spaces are removed before the code is shown and copied.
				final String newpwd = pwd.replace(" ", "");
				dialog.setMessage(getResources().getString(R.string.copyContent)+newpwd);
				dialog.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
				
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					// newpwd is the value captured when the row was tapped, not the code current at
					// confirm time.
					ClipboardManager manager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
					manager.setText(newpwd);
				    arg0.dismiss();					
					}
				});
				dialog.setNegativeButton(getResources().getString(R.string.cancel),  new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();	
					}
				});
				dialog.create().show();
				}
			}
		});
	}
	
	/**
	 * 每秒循环刷新绑定用户列表
	 */
	private 	 void circulationShow(){
	// The first refresh runs at once, then the runnable re-posts itself every 1000 ms. The loop
	// of an earlier call is removed first, so one loop runs per screen.
	handler.removeCallbacks(runnable);
	runnable = new Runnable() {
		
		@Override
		public void run() {
			showBindUser();
			handler.postDelayed(this, 1000);
		}
	};
	handler.postDelayed(runnable, 0);
}
	/**
	 * Every row carries the same code from the one saved token; only the user id differs.
	 */
	private void showBindUser()
	{
		String timeString = getCurrentTime();
		// Takes the seconds field, the last two characters of HH:mm:ss; a time ending in :07 gives
		// "07".
		String time = timeString.substring(timeString.length()-2,timeString.length());
		mobiletoken token = new mobiletoken();
		String pwd = token.GetOneTimePassWord(config.getTokenInfo());
		List<String> userIdList = user.getUserBindList();
		List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();
		// With no bound users it returns before setAdapter, so the list keeps whatever adapter it
		// last had.
		if(userIdList==null||userIdList.size()==0)
		{
			return;
		}else{
			for(int i=0;i<userIdList.size();i++){
				Map<String, Object> map = new HashMap<String,Object>();
				map.put("pwd",pwd);
				String userID = userIdList.get(i);
				map.put("username", userID);
				// Scales seconds 0–59 to 0–98 with integer division: 30 * 10 / 6 = 50, and 59 * 10
				// / 6 = 98.
				map.put("timeValue", Integer.parseInt(time)*10/6);
				datalist.add(map);
			}				
			// A fresh adapter is built and set on every one-second tick.
			BindAdapter adapter = new BindAdapter(ManyUserBindActivity.this, datalist);
			listView.setAdapter(adapter);
	}
	}
	@SuppressLint("SimpleDateFormat")
	protected String getCurrentTime()
	{
		// The fixed pattern keeps the seconds as the last two characters, which showBindUser
		// relies on.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String date = formatter.format(curDate);
		return date;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the refresh loop and the countdown so neither touches the list after destruction.
		handler.removeCallbacks(runnable);
		if(timer != null) timer.cancel();
	}
	public void showTimer()
	{
		TimerTask timerTask = new TimerTask() {
			 // The counter belongs to this task, so each delete press starts the count again at 5.
			 int time=5;
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = --time;
				handler.sendMessage(msg);
			}
		};
		// First tick after 1000 ms, then every 1000 ms, on the Timer's own thread.
		timer.schedule(timerTask, 1000, 1000);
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
			// Positive closes the app through ExitMyApplication; negative and any other button do
			// nothing beyond the dialog's own dismissal.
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
	/**
	 * 本地化设置
	 */
	public void updateView(){
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		// Null and empty both fall to the else branch, because the empty-string check is false for
		// null and the null check then fails.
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
				// Any other saved value, not only a Simplified Chinese code, selects Simplified
				// Chinese.
				config.locale = Locale.SIMPLIFIED_CHINESE;
			}
		}else
		{
			config.locale = Locale.getDefault();
			// With no saved choice, a default whose language lacks "zh" becomes US English: fr_FR
			// gives US, while zh_HK is kept.
			if(config.locale.getLanguage().indexOf("zh")<0){
				config.locale = Locale.US;
			}
		}
		// The Configuration from getConfiguration was changed in place; this call applies it to
		// the resources.
		resources.updateConfiguration(config, null);
	}
}
