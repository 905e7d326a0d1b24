/*
 * Gate screen that checks the password entered on PassWordView before opening MainActivity. Failed
 * attempts are counted in SaveConfig. The fifth failure stores the current time and disables
 * input, starting a five-minute lockout kept in stored values. A Timer task posts the whole
 * minutes elapsed since that time to the handler once a second. The handler shows the minutes
 * left, re-enables input once five have passed, and the task stops itself when no failure time is
 * stored.
 */
package com.zalrefen.easthope;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.zalrozo.otptoken.R;
import com.zalrefen.easthope.pswview.PassWordView;
import com.zalrefen.easthope.util.SaveConfig;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "UseValueOf", "HandlerLeak" }) 
public class PasswordCheckActivity extends Activity {
	private PassWordView lpwv;
	private SaveConfig config;
	// In-memory failure count, loaded from config; values above 4 mean locked.
	private int errorNum;
	private Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		config = new SaveConfig(getBaseContext());
        updateView();
		setContentView(R.layout.check_password);
		ExitMyApplication.getInstance().addActivity(PasswordCheckActivity.this);        
		TextView faitureTip = (TextView) findViewById(R.id.checkPswTip);
		faitureTip.setText(PasswordCheckActivity.this.getResources().getString(R.string.enterProPsw));
		lpwv = (PassWordView) findViewById(R.id.checkLocusPassWordView);

		// The task runs off the UI thread, so it only posts messages and the handler touches the
		// views.
		timer  = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				Long errorTime = config.getErrorTime();
				if (errorTime.longValue() != 0) {
					Long curTime = System.currentTimeMillis();
					// Elapsed whole minutes, e.g. a failure stored at 10:00:00 and now 10:03:30
					// gives 210000 ms, which is 3 minutes, so the handler shows 5 − 3 = 2.
					Long tempTime = (curTime - errorTime) / 1000 / 60;
					Float fMin = tempTime.floatValue();
					int minute = (new Float(fMin)).intValue();
					Message m = new Message();
					m.what = minute;
					handler.sendMessage(m);
				} else {
					// A stored time of 0 means no lockout, so the timer stops.
					timer.cancel();
				}
			}
		};
		timer.schedule(task, 0, 1000);

		errorNum = config.getErrorNum();
		lpwv.setOnCompleteListener(new PassWordView.OnCompleteListener() {
			@Override
			public void onComplete(String mPassword) {
				// With four or fewer past failures the entry is verified; success resets both
				// stored values.
				if (errorNum <= 4) {
					if (lpwv.verifyPassword(mPassword)) {
						lpwv.clearPassword();
						config.setErrorNum(0);
						config.setErrorTime((long)0);
						Intent intent = new Intent(PasswordCheckActivity.this, MainActivity.class);
						startActivity(intent);
						PasswordCheckActivity.this.finish();
					} else {
						errorNum = errorNum + 1;
						TextView faitureTip = (TextView) findViewById(R.id.checkPswTip);
						lpwv.clearPassword();
						// The fifth failure records the lockout start and blocks further input.
						if (errorNum == 5) {
							String display = PasswordCheckActivity.this.getResources().getString(R.string.pswError5Times);
							faitureTip.setText(display);
							config.setErrorTime(System.currentTimeMillis());
							lpwv.disableTouch();
						} else {
							config.setErrorNum(errorNum);
							// Shows the attempts left, e.g. after 2 failures it shows 3.
							String display = PasswordCheckActivity.this.getResources().getString(R.string.haveTime) + (5 - errorNum) + 
									PasswordCheckActivity.this.getResources().getString(R.string.changeRight);
							faitureTip.setText(display);
						}
					}
				} else {
					// Locked: this entry is not verified; once five minutes have passed it only
					// clears the lockout so the next entry is checked.
					lpwv.disableTouch();
					TextView faitureTip = (TextView) findViewById(R.id.checkPswTip);
					Long errorTime = config.getErrorTime();
					Long curTime = System.currentTimeMillis();
					Long tempTime = (curTime - errorTime) / 1000 / 60;

					Float fMin = tempTime.floatValue();
					int minute = (new Float(fMin)).intValue();
					if (minute >= 5) {
						lpwv.enableTouch();
						config.setErrorNum(0);
						config.setErrorTime((long)0);
						errorNum = config.getErrorNum();
					} else {
						String display = PasswordCheckActivity.this.getResources().getString(R.string.pswWrongTime)
								+ (5 - minute) + PasswordCheckActivity.this.getResources().getString(R.string.tryLater);
						faitureTip.setText(display);
					}

				}
				
				
			}

		});

	}

	private Handler handler = new Handler() { 
		// msg.what carries the elapsed minutes from the timer task.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);	
			TextView faitureTip = (TextView) findViewById(R.id.checkPswTip);
		   // Five or more minutes end the lockout: the timer stops, input returns and the stored
		   // count and time reset.
		   if (msg.what >= 5) {
			   timer.cancel();
			   lpwv.enableTouch();
			   config.setErrorNum(0);
			   config.setErrorTime((long)0);
			   errorNum = config.getErrorNum();
			   String display = PasswordCheckActivity.this.getResources().getString(R.string.enterProPsw);
			   faitureTip.setText(display);
		   } else {
			    String display = PasswordCheckActivity.this.getResources().getString(R.string.pswWrongTime)
						+ (5 - msg.what) + PasswordCheckActivity.this.getResources().getString(R.string.tryLater);
			    faitureTip.setText(display);
			    lpwv.disableTouch();
		   }
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the task so it does not keep posting after the activity is gone.
		timer.cancel();
	}
	
	// Same locale choice as ActiveActivity.updateView.
	public void updateView() {
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		if (!"".equals(config.getLanguageLocale()) && config.getLanguageLocale() != null) {
			String str = config.getLanguageLocale();
			if ("zh_tw".equals(str)) {
				configuration.locale = Locale.TAIWAN;
			} else if ("en".equals(str)) {
				configuration.locale = Locale.US;
			} else {
				configuration.locale = Locale.SIMPLIFIED_CHINESE;
			}
		} else {
			configuration.locale = Locale.getDefault();
			// Keep the system locale for Chinese, otherwise fall back to English
			if (configuration.locale.getLanguage().indexOf("zh") < 0) {
				configuration.locale = Locale.US;
			}
		}
		resources.updateConfiguration(configuration, null);

	}
	
	
}
