/*
 * Activates the token for this device. On start it settles a device identifier into macAddress:
 * ANDROID_ID, the IMEI, or a random fallback. A button press then starts a background thread that
 * derives a token serial from that identifier, builds a query URL on the entered server address,
 * and asks mobiletoken for token info. A long enough reply is saved through SaveConfig and
 * MainActivity opens; every other outcome ends in a toast. updateView must run before
 * setContentView, and initView after it, because initView looks up views.
 */
package com.zalrefen.easthope;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elnovik.Android.MD5;
import com.elnovik.Android.mobiletoken;
import com.zalrozo.otptoken.R;
import com.zalrefen.easthope.util.SaveConfig;

import java.util.Locale;
import java.util.UUID;

@SuppressLint("HandlerLeak") 
public class ActiveActivity extends Activity {
	@SuppressLint("HandlerLeak")
	private String macAddress = null;
	private SaveConfig config;
	private Handler netHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before updateView, which reads the saved language from it.
        config = new SaveConfig(getBaseContext());
        // The locale is switched before the layout is inflated so its strings resolve in the
        // chosen language.
        updateView();
        setContentView(R.layout.active);
		ExitMyApplication.getInstance().addActivity(ActiveActivity.this);   
		TextView tv = (TextView) findViewById(R.id.activeTab);
		tv.setText(this.getResources().getString(R.string.active));
		initView();
    }
	
	public void initView() {
		// Fills macAddress before the activate button can be pressed.
		getWifiMacAddress(getBaseContext());
		EditText et = (EditText) findViewById(R.id.activeEditText);
		et.setText("https://www.otp-vendor.example");
		// The server field is prefilled and hidden, so the thread below always reads this preset
		// address.
		et.setVisibility(TextView.INVISIBLE);
		Button activeBtn = (Button) findViewById(R.id.activeBtn);
		activeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread() {
					@Override
					public void run() {
						// The worker thread needs its own Looper so it can show Toasts.
						Looper.prepare();
						mobiletoken token = new mobiletoken();		
						String tokenSn = token.getTokenSN(macAddress);
						EditText et = (EditText) findViewById(R.id.activeEditText);
						String tempUrl = et.getText().toString().trim();
						if (tempUrl.equals("")) {
							Toast.makeText(ActiveActivity.this,
								ActiveActivity.this.getResources().getString(R.string.urlIsNull), Toast.LENGTH_LONG).show();
							
						} else {
							if (!isNetworkConnected(ActiveActivity.this)) {
								Toast.makeText(ActiveActivity.this,
								ActiveActivity.this.getResources().getString(R.string.netTip), Toast.LENGTH_LONG).show();
							} else {
								// The full request URL is the server address plus this path.
								String activeCodeBase = "/otp/getsninfonew.aspx?type=getsninfo&tokensn=" + tokenSn + "&imei=" + macAddress + "&mackey=";
								activeCodeBase = tempUrl + activeCodeBase;
								// The same path without the server is what gets hashed, so the
								// mackey value depends only on serial and identifier, not on the
								// server address.
								String temp2 = "/otp/getsninfonew.aspx?type=getsninfo&tokensn=" + tokenSn + "&imei=" + macAddress + "&mackey=";
								MD5 md5 = new MD5();
								String activeCodeStr1 = md5.getMD5ofStr2(temp2);
								String activeCodeStr = token.GetTokenSninfo(activeCodeBase + activeCodeStr1, macAddress, tokenSn).trim();

								if (activeCodeStr.equals("") || activeCodeStr == null) {
									Toast.makeText(ActiveActivity.this,
  										ActiveActivity.this.getResources().getString(R.string.urlValid), Toast.LENGTH_LONG).show();;
								} else {
									// The server's "-100" reply is shown as an input error.
									if ("-100".equals(activeCodeStr)) {
										Toast.makeText(ActiveActivity.this,
												ActiveActivity.this.getResources().getString(R.string.errorInput), Toast.LENGTH_LONG).show();;
									} else {
										// Only replies of at least 291 characters are accepted and
										// saved with the serial and server address; TokenService
										// later generates passwords only when the saved info is
										// exactly 291 characters long.
										if (activeCodeStr.length() >= 291) {
											config.setTokenSn(tokenSn);
											config.setTokenInfo(activeCodeStr);
											config.setActiveUrl(tempUrl);
											Toast.makeText(ActiveActivity.this,
													ActiveActivity.this.getResources().getString(R.string.activeSuccess), Toast.LENGTH_LONG).show();
											Intent intent = new Intent(ActiveActivity.this, MainActivity.class);
											startActivity(intent);
											// Finishing keeps Back from returning to activation.
											ActiveActivity.this.finish();
										} else {
											Toast.makeText(ActiveActivity.this,
													ActiveActivity.this.getResources().getString(R.string.activeFaiture) + activeCodeStr, Toast.LENGTH_LONG).show();;
										}
									}
								}
							}
						}
						Looper.loop();
						netHandler.sendEmptyMessage(0);
					}
				}.start();
			}
		});
	}

	/**
	 * Chooses an identifier by platform level: ANDROID_ID on Android 10 and up; below that, ""
	 * when READ_PHONE_STATE is not granted on 6 and up, otherwise the IMEI (8 and up) or
	 * getDeviceId, and ANDROID_ID when getDeviceId returns null.
	 */
	public static String getIMEIDeviceId(Context context) {
		String deviceId;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} else {
				final TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
						return "";
					}
				}
				if (mTelephony.getDeviceId() != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						deviceId = mTelephony.getImei();
					} else {
						deviceId = mTelephony.getDeviceId();
					}
				} else {
					deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				}
			}
		Log.d("deviceId", deviceId);
		return deviceId;
	}

	public void getWifiMacAddress(Context context) {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = getIMEIDeviceId(context);


		if (macAddress == null) {
			macAddress = deviceId;
		}

		if (macAddress == null) {
			macAddress = "";
		}

		// An empty or all-zero identifier becomes "00000" plus the last 10 characters of a random
		// UUID, 15 characters in all, e.g. a UUID ending "1a2b3c4d5e" gives "000001a2b3c4d5e"; it
		// is not saved here, so each new instance draws a fresh one.
		if ("".equals(macAddress) || "000000000000000".equals(macAddress)) {
			String tempMac = UUID.randomUUID().toString();
			tempMac = tempMac.substring(tempMac.length() - 10);
			tempMac = "00000" + tempMac;
			macAddress = tempMac;
		}
		mobiletoken token = new mobiletoken();	
		TextView macTv = (TextView) findViewById(R.id.activeSn);
		String tokenSn = token.getTokenSN(macAddress);
		macTv.setText(this.getResources().getString(R.string.tokenSn) + tokenSn);
		// The serial label is filled but kept hidden.
		macTv.setVisibility(TextView.INVISIBLE);
	}
	
	/**
	 * A saved "zh_tw" selects Taiwan Chinese, "en" US English and any other non-empty value
	 * Simplified Chinese; with nothing saved the system locale stays only if its language contains
	 * "zh".
	 */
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

	/**
	 * Reports false when there is no active network.
	 */
	public boolean isNetworkConnected(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isConnected();
		}
		return false;
	}

}
