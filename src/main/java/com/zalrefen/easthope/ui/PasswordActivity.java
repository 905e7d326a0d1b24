/*
 * Sets, changes or removes a protection password drawn on a PassWordView, and locks input after
 * repeated wrong entries. onCreate installs one of two completion listeners. With no stored
 * password, an entry is taken twice and saved if both match. Otherwise the old password must be
 * verified first and a new one entered twice; after the remove button is pressed, one correct
 * entry clears the password instead. Failures are counted in errorNum and persisted through
 * SaveConfig, together with the time of the fifth failure. A Timer posts the elapsed lockout
 * minutes to a Handler, which keeps touch disabled until five minutes have passed and then resets
 * the counters.
 */
package com.zalrefen.easthope.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrozo.otptoken.R;
import com.zalrefen.easthope.ExitMyApplication;
import com.zalrefen.easthope.pswview.PassWordView;
import com.zalrefen.easthope.util.SaveConfig;
import com.zalrefen.easthope.util.StringUtil;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "UseValueOf", "HandlerLeak" })
public class PasswordActivity extends Activity{

	private PassWordView lpwv;
	// Stays true in the change flow until the old password is verified; after that, entries count
	// as the new password.
	private boolean needverify = true;
	// Used when no password exists: it becomes true once the first entry is stored in oldPassword,
	// so the next entry is compared with it.
	private boolean needconfirm = false;
	// Same role as needconfirm but in the change flow, with the first new entry held in password.
	private boolean confirmFlag = false;
	// Set by the remove button; it sends later entries to the removal check instead of the change
	// flow and is not cleared again while the activity lives.
	private boolean removeFlag = false;
	private String password;
	private String oldPassword;
	private Timer timer;
	// Failure count held in memory, loaded from config; on failures one to four it is written
	// back, while the fifth failure stores only the timestamp.
	private int errorNum;
	private SaveConfig config;
	// A single Toast is reused so that each new message replaces the one showing instead of
	// queuing behind it.
	private Toast toast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The config must exist before updateView, the timer task and the error count read it.
		config=new SaveConfig(getBaseContext());
		updateView();
		setContentView(R.layout.password);
		ExitMyApplication.getInstance().addActivity(this);
		TextView selectTv=(TextView) findViewById(R.id.pswTab);
		selectTv.setText(getResources().getString(R.string.protectPsw));
		lpwv = (PassWordView) findViewById(R.id.mLocusPassWordView);

		// Reports the minutes elapsed since the lockout started until it is lifted
		timer = new Timer();
		// Runs on the timer thread. While a lockout time is stored, it turns the elapsed time into
		// whole minutes with integer division, for example 190000 ms gives 190 s and then 3. It
		// posts that number to the handler so the views are updated on the main thread. A stored
		// time of 0 cancels the timer, so with no lockout the task stops after its first run.
		TimerTask task = new TimerTask(){
			public void run() {
				Long errortime = config.getErrorTime();
				if(errortime != 0){
					Long nowTime =System.currentTimeMillis();
					Long interval=nowTime - errortime;
					float time = (interval/1000)/60;
					int t=new Float(time).intValue();
					Message msg = new Message();
					msg.what =t;  
					handler.sendMessage(msg);
				}else{
					timer.cancel();
				}
			}  
		};
		// The first run is immediate, so a saved lockout disables input as soon as the screen
		// opens; later runs follow every 800 ms.
		timer.schedule(task, 0, 800);
		errorNum = config.getErrorNum();
		Button b=(Button)findViewById(R.id.removePswBtn);
		// Removal is offered only when a password is stored.
		if(lpwv.isPasswordEmpty()){
			b.setVisibility(View.INVISIBLE);
		}else{
			b.setVisibility(View.VISIBLE);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					errorNum = config.getErrorNum();
					// With fewer than 4 recorded failures the user is prompted; otherwise touch is
					// disabled. removeFlag is set in both cases.
					if (errorNum < 4 ){			
						TextView pswTip = (TextView) findViewById(R.id.pswTip);
						pswTip.setText(getResources().getString(R.string.removePswText));
						showToast(PasswordActivity.this.getResources().getString(R.string.enterProPsw));
						lpwv.clearPassword();
					}else{
						lpwv.disableTouch();
					}
					removeFlag=true;
				}
			});
		}

		TextView pswTip = (TextView) findViewById(R.id.pswTip);
		if(lpwv.isPasswordEmpty()){
			pswTip.setText(getResources().getString(R.string.setPsw));
			lpwv.setOnCompleteListener(new PassWordView.OnCompleteListener() {
				@Override
				public void onComplete(String mPassword) { 
					// First non-empty entry is kept and the view cleared for confirmation; an
					// empty entry is ignored. A matching second entry is passed to resetPassWord
					// and the screen closes, while a mismatch resets needconfirm so the next entry
					// starts over.
					if (!needconfirm) {
						if (StringUtil.isNotEmpty(mPassword)) {
							showToast(PasswordActivity.this.getResources().getString(R.string.confirmPsw));
							oldPassword = mPassword;
							needconfirm = true;
							lpwv.clearPassword();
						}
					} else {
						if(oldPassword.equals(mPassword)){
							showToast(PasswordActivity.this.getResources().getString(R.string.setPswSuccess));
							needconfirm = false;
							lpwv.clearPassword();
							lpwv.resetPassWord(mPassword);
							PasswordActivity.this.finish();
						}else{
							showToast(PasswordActivity.this.getResources().getString(R.string.setPswError));
							needconfirm = false;
							lpwv.clearPassword();
						}
					}
				}
			});
		}else{
			pswTip.setText(getResources().getString(R.string.editPsw));
			showToast(getResources().getString(R.string.oldPsw));
			lpwv.setOnCompleteListener(new PassWordView.OnCompleteListener() {

				@Override
				public void onComplete(String mPassword) {
					// More than 4 failures means locked: the current entry is ignored. After 5
					// whole minutes since the saved error time, touch is re-enabled and both
					// counters are reset. Otherwise the remaining minutes are shown, for example 2
					// elapsed gives 3.
					if (errorNum > 4){
						lpwv.disableTouch();
						TextView pswTip = (TextView) findViewById(R.id.pswTip);
						Long errortime = config.getErrorTime();
						Long nowTime =System.currentTimeMillis();
						Long interval=nowTime - errortime;
						float time = (interval/1000)/60;
						int t=new Float(time).intValue();
						if(t>=5){
							lpwv.enableTouch();
							config.setErrorNum(0);
							config.setErrorTime(0l);
							errorNum = config.getErrorNum();
						}else{
							pswTip.setText(getResources().getString(R.string.pswWrongTime) + (5-t) + getResources().getString(R.string.tryLater));
						}
					}else{
						// Removal path: a correct entry clears the stored password through
						// resetPassWord(""), resets the counters and closes the screen. A wrong
						// entry raises the count; the fifth failure stores the time and disables
						// touch, and earlier ones save the count and show the tries left, for
						// example 3 failures gives 2.
						if(removeFlag){
							if (lpwv.verifyPassword(mPassword)) {
								lpwv.resetPassWord("");
								config.setErrorNum(0);
								config.setErrorTime(0l);
								showToast(PasswordActivity.this.getResources().getString(R.string.removePswSuccess));
								lpwv.clearPassword();
								PasswordActivity.this.finish();
							} else {
								errorNum = errorNum+1;
								lpwv.clearPassword();
								TextView pswTip = (TextView) findViewById(R.id.pswTip);
								if(errorNum==5){
									pswTip.setText(getResources().getString(R.string.pswError5Times));
									config.setErrorTime(System.currentTimeMillis());
									lpwv.disableTouch();
								}else{
									config.setErrorNum(errorNum);
									pswTip.setText(getResources().getString(R.string.haveTime) + (5-errorNum) + getResources().getString(R.string.changeRight));
								}
							}
						}else{
							// First step of the change flow: the old password is verified, and
							// wrong entries are counted exactly as in the removal path.
							if (needverify) {
								if (lpwv.verifyPassword(mPassword)) {
									config.setErrorNum(0);
									config.setErrorTime(0l);
									errorNum = config.getErrorNum();
									showToast(PasswordActivity.this.getResources().getString(R.string.checkRight));
									lpwv.clearPassword();
									needverify = false;
								} else {
									errorNum = errorNum+1;
									TextView pswTip = (TextView) findViewById(R.id.pswTip);
									lpwv.clearPassword();
									if(errorNum==5){
										pswTip.setText(getResources().getString(R.string.pswError5Times));
										config.setErrorTime(System.currentTimeMillis());
										lpwv.disableTouch();
									}else{
										config.setErrorNum(errorNum);
										pswTip.setText(getResources().getString(R.string.haveTime) + (5-errorNum) + getResources().getString(R.string.changeRight));
									}
									password = "";
								}
							}else{
								// Second step: the new password is entered twice, and a mismatch
								// clears confirmFlag so the next entry is taken as a first entry
								// again.
								TextView pswTip = (TextView) findViewById(R.id.pswTip);
								pswTip.setText(getResources().getString(R.string.editPsw));
								if (!confirmFlag) {
									if (StringUtil.isNotEmpty(mPassword)) {
										showToast(PasswordActivity.this.getResources().getString(R.string.confirmPsw));
										password = mPassword;
										confirmFlag = true;
										lpwv.clearPassword();
									}
								} else {
									if(password.equals(mPassword)){
										showToast(PasswordActivity.this.getResources().getString(R.string.setPswSuccess));
										confirmFlag = false;
										lpwv.clearPassword();
										lpwv.resetPassWord(mPassword);
										PasswordActivity.this.finish();
									}else{
										showToast(PasswordActivity.this.getResources().getString(R.string.setPswError));
										confirmFlag = false;
										lpwv.clearPassword();
									}
								}
							}
						}
					}
				}
			});
		}
		Button btn=(Button)findViewById(R.id.backBtn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PasswordActivity.this.finish();
			}
		});
	}

	// Created when the activity is constructed, so messages run on the main thread. msg.what
	// carries the whole minutes since the lockout began. Below 5 it shows the minutes left and
	// keeps touch disabled. At 5 or more it stops the timer, re-enables touch, resets the stored
	// count and time, and prompts for the password.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {  
			super.handleMessage(msg);  
			TextView pswTip = (TextView) findViewById(R.id.pswTip);
			if(msg.what < 5){
				pswTip.setText(getResources().getString(R.string.pswWrongTime) + (5-msg.what) + getResources().getString(R.string.tryLater));
				lpwv.disableTouch();
			}else{
				timer.cancel();
				lpwv.enableTouch();
				config.setErrorNum(0);
				config.setErrorTime(0l);
				errorNum = config.getErrorNum();
				pswTip.setText(getResources().getString(R.string.enterProPsw));
			}
		}
	};

	private void showToast(CharSequence msg){
		if(toast == null){
			toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		}else{
			toast.setText(msg);
		}
		toast.show();
	}

	// Stops the timer so its task no longer posts updates for views of a destroyed activity.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	// Applies the saved language the same way as the other activities. It is called before
	// setContentView so every string on this screen, including the lockout texts, uses that
	// locale.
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
