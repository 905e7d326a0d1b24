/*
 * Sets the app resources' locale from the language saved in SaveConfig, and reports whether an
 * active network is available.
 */
package com.zalrefen.easthope.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * 语言类
 */
public class LanguageUtils extends Activity {

	private Context context;

	public LanguageUtils(Context context) {
		this.context = context;
	}

	/**
	 * 更新应用程序界面的语言
	 */
	public void updateView(SaveConfig config) {
		Resources resources = context.getResources();
		Configuration configuration = resources.getConfiguration();
		// 获取SharedPreferences里面的语言
		if ("".equals(config.getLanguageLocale()) || config.getLanguageLocale() == null) {
			configuration.locale = Locale.getDefault();
			if (configuration.locale.getLanguage().indexOf("zh") < 0) {
				configuration.locale = Locale.US;
			}
		}
		else {
			String language = config.getLanguageLocale();
			// A saved "zh_tw" gives Taiwan Chinese and "en" gives US English; any other non-empty
			// value gives simplified Chinese.
			if ("zh_tw".equals(language)){
				configuration.locale = Locale.TAIWAN;
			}else if ("en".equals(language)){
				configuration.locale = Locale.US;
			}else
				configuration.locale = Locale.SIMPLIFIED_CHINESE;
		}
		resources.updateConfiguration(configuration, null);
	}

	/**
	 * 判断网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		// Only a non-null active network that also reports itself available counts as connected.
		if (netInfo != null && netInfo.isAvailable()) {
			return true;
		}
		return false;
	}
}
