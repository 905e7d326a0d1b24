/*
 * Shows the token serial, the current one-time code split into two halves, a progress bar and
 * seconds-left text driven by the clock's seconds, and the current date and time. initView fills
 * the views once, then a Handler runnable calls timerDoFunction every second to repeat the same
 * updates, and onDestroy removes that runnable. Tapping the code offers to copy it to the
 * clipboard without the separating space. The saved locale is applied before the layout is
 * inflated, and the back key asks before closing the app.
 */
package com.zalrefen.easthope.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnovik.Android.mobiletoken;
import com.zalrozo.otptoken.R;
import com.zalrefen.easthope.ExitMyApplication;
import com.zalrefen.easthope.util.SaveConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 执行1分钟倒计时和动态显示动态码的Activity
 */
public class TokenPswActivity extends Activity {
	private SaveConfig config;
	private Runnable runnable;
	private Handler handler;
	@Override
	public void  onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        // Must be set before updateView, which reads the saved language from it.
        config = new SaveConfig(getBaseContext());
    	updateView();//判断语言选择
		setContentView(R.layout.tokenactivity); 
		ExitMyApplication.getInstance().addActivity(this);
		// initView looks up views in the inflated layout, so it has to follow setContentView.
		initView();	
	}
	protected void initView(){
		//显示令牌序列号
		TextView snText = (TextView)this.findViewById(R.id.snText);
		snText.setText(getResources().getString(R.string.tokenSn)+" "+config.getTokenSn());
		snText.setTextColor(Color.rgb(0, 0, 0));
		snText.setTextSize(16);
		String fullTime = getCurrentTime();		
		// Takes the seconds field, the last two characters of HH:mm:ss.
		String time = fullTime.substring(fullTime.length()-2,fullTime.length()) ;
		//显示动态码
		mobiletoken token = new mobiletoken();
		String pwd = token.GetOneTimePassWord(config.getTokenInfo());
		// Splits at length/2: "123456" becomes "123" and "456". With an odd length the second half
		// gets the extra character.
		String pwdA = pwd.substring(0, pwd.length()/2);
		String pwdB = pwd.substring(pwd.length()/2,pwd.length());
		final TextView pswText = (TextView)this.findViewById(R.id.pswText);
		pswText.setText(pwdA+" "+pwdB);
		pswText.setTextColor(Color.rgb(2, 67, 134));
		pswText.setTextSize(36);
		//设置进度条的进度信息
		ProgressBar barView = (ProgressBar)this.findViewById(R.id.progressBar);
		// The progress is the raw seconds value, 0–59.
		barView.setProgress(Integer.parseInt(time));
		
		//显示刷新文字的信息
		TextView refreshText = (TextView)this.findViewById(R.id.leftSecText);
		// Ranges over 1–60: second 0 shows 60, and second 55 shows 5, which the branch below pads
		// to "05".
		int leftTime = 60-Integer.parseInt(time);
		if(leftTime<10){
			refreshText.setText(getResources().getString(R.string.refresh)+"0"+leftTime+getResources().getString(R.string.leftFresh));
		}else{
			refreshText.setText(getResources().getString(R.string.refresh)+leftTime+getResources().getString(R.string.leftFresh));
		}
		refreshText.setTextColor(Color.rgb(0, 0, 0));
		refreshText.setTextSize(16);
		
		//显示当前的日期和时间Text
		TextView timeText = (TextView)this.findViewById(R.id.timeText);
		timeText.setText(fullTime);
		timeText.setTextColor(Color.rgb(0, 0, 0));
		timeText.setTextSize(16);
		
		// Created here rather than as a field, so onDestroy relies on initView having run.
		handler = new Handler();
		runnable = new Runnable(){
			 public void run() {
				 timerDoFunction();
				 handler.postDelayed(this,1000);
			  }
			};
		// The first run comes after 1000 ms because the views were just filled; each run then
		// re-posts itself.
		handler.postDelayed(runnable, 1000);
		pswText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Reads the text shown at tap time, so the copy matches what is on screen, then
				// strips the space added for display.
				String shownPwd = pswText.getText().toString();
				final String newpwd = shownPwd.replace(" ", "");
				AlertDialog.Builder dialog = new AlertDialog.Builder(TokenPswActivity.this);
				dialog.setTitle(getResources().getString(R.string.copyTitle));
				dialog.setMessage(getResources().getString(R.string.copyContent)+newpwd);
				dialog.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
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
		});
		
	}
	/**
	 * Repeats the display steps of initView, looking the views up again on each tick; the serial
	 * text and the click listener are left alone.
	 */
	protected void timerDoFunction() {
		String fullTime = getCurrentTime();		
		String time = fullTime.substring(fullTime.length()-2,fullTime.length()) ;
		//显示动态码
		mobiletoken token = new mobiletoken();
		String pwd = token.GetOneTimePassWord(config.getTokenInfo());
		String pwdA = pwd.substring(0, pwd.length()/2);
		String pwdB = pwd.substring(pwd.length()/2,pwd.length());
		TextView pswText = (TextView)this.findViewById(R.id.pswText);
		pswText.setText(pwdA+" "+pwdB);
		pswText.setTextColor(Color.rgb(2, 67, 134));
		pswText.setTextSize(36);
		//设置进度条的进度信息
		ProgressBar barView = (ProgressBar)this.findViewById(R.id.progressBar);
		barView.setProgress(Integer.parseInt(time));
		
		//显示刷新文字的信息
		TextView refreshText = (TextView)this.findViewById(R.id.leftSecText);
		int leftTime = 60-Integer.parseInt(time);
		if(leftTime<10){
			refreshText.setText(getResources().getString(R.string.refresh)+"0"+leftTime+getResources().getString(R.string.leftFresh));
		}else{
			refreshText.setText(getResources().getString(R.string.refresh)+leftTime+getResources().getString(R.string.leftFresh));
		}
		refreshText.setTextColor(Color.rgb(0, 0, 0));
		refreshText.setTextSize(16);
		
		//显示当前的日期和时间Text
		TextView timeText = (TextView)this.findViewById(R.id.timeText);
		timeText.setText(fullTime);
		timeText.setTextColor(Color.rgb(0, 0, 0));
		timeText.setTextSize(16);
		
	}
	@SuppressLint("SimpleDateFormat")
	protected String getCurrentTime()
	{
		// The fixed pattern keeps the seconds as the last two characters, which both display
		// methods rely on.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String date = formatter.format(curDate);
		return date;
	}
	/**
	 * 本地化动态配置内容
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
			// With no saved choice, a default whose language lacks "zh" becomes US English: fr_FR
			// gives US, while zh_HK is kept.
			if(config.locale.getLanguage().indexOf("zh")<0){
				config.locale = Locale.US;
			}
		}
		resources.updateConfiguration(config, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the one-second loop so it no longer updates views after destruction.
		handler.removeCallbacks(runnable);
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

	
}
