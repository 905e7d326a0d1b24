/*
 * Splash screen that applies the saved or default locale, hides the status bar and records the
 * first-launch time. After a 200 ms delay it hands control to checkUpdateVersion through a
 * Handler. checkUpdateVersion stores the update state in StaticData and opens the next screen
 * through jumpPage, which finishes this activity. The SaveConfig instance holds the language and
 * the version check time that VersionUpdate also writes.
 */
package com.zalrefen.easthope;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.zalrozo.otptoken.R;
import com.zalrefen.easthope.pswview.PassWordView;
import com.zalrefen.easthope.util.SaveConfig;
import com.zalrefen.easthope.util.StaticData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WelcomeActivity extends Activity {
    private SaveConfig config;
    private PassWordView lpwv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // config must exist before updateView reads the saved locale, and updateView runs before
        // setContentView so the layout resolves strings in that locale.
        config= new SaveConfig(getBaseContext());
        updateView();
        setContentView(R.layout.welcome);
        ExitMyApplication.getInstance().addActivity(WelcomeActivity.this);
        lpwv = new PassWordView(getBaseContext());
        //隱藏狀態欄
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        firstUseApp();
        // The post runs on the main thread; the handler ignores the value of what.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Message mss = new Message();
                mss.what = 1;
                handler.sendMessage(mss);
            }
        }, 200);
    }

    public void firstUseApp(){
        // An empty flag marks the first launch. The current time is saved as the version check
        // time before the flag is set to "No", so later reads of that time find a value.
        if("".equals(config.getFirstUseApp())){
            saveCheckVersionTime();
            config.setFirstUseApp("No");
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            checkUpdateVersion();
        }
    };


    public void checkUpdateVersion() {
        // The switch value is the constant 1, which equals VERSION_UPDATE, so as written this
        // stores VERSION_UPDATE and calls jumpPage.
        switch (1) {
            case VersionUpdate.VERSION_UPDATE:
                StaticData.setCheckVersionUpdate(VersionUpdate.VERSION_UPDATE);
                jumpPage();
                break;
            case VersionUpdate.VERSION_NO_UPDATE:
                StaticData.setCheckVersionUpdate(VersionUpdate.VERSION_NO_UPDATE);
                if (isNetworkConnected(this)) {
                    versionUpdate();
                } else {
                    jumpPage();
                }
                break;
            case VersionUpdate.NO_RECEIVE_VERSION_INFORMATION:
                StaticData.setCheckVersionUpdate(VersionUpdate.NO_RECEIVE_VERSION_INFORMATION);
                if (isNetworkConnected(this)) {
                    versionUpdate();
                } else {
                    AlertDialog.Builder builder  = new AlertDialog.Builder(this);
                    builder.setTitle(getResources().getString(R.string.warnTip));
                    builder.setMessage(getResources().getString(R.string.networkException));
                    builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            finish();
                        }
                    });
                    builder.create().show();
                }
                break;
        }
    }

    private void versionUpdate(){
        VersionUpdate version = new VersionUpdate(this, "https://updates.example/otp/appversion/androidversion.html", config,lpwv);
        switch (version.isUpdate()) {
            case VersionUpdate.VERSION_UPDATE:
                version.showUpdateVersionDialog();
                break;
            case VersionUpdate.VERSION_NO_UPDATE:
                saveCheckVersionTime();
                jumpPage();
                break;
            case VersionUpdate.NO_RECEIVE_VERSION_INFORMATION:
                jumpPage();
                break;
        }
    }

    /**
     * Counts whole days since the saved time, dividing by 86,400,000 ms and truncating. Up to 5
     * days returns 1, 6 to 10 days returns 2, and anything longer returns 3; for example, 7 days
     * gives 2.
     */
    public int preUpdateVerisonTime() {
        String preUpdateTime = config.getVersionUpdateTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(preUpdateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long time1 = date.getTime();
        Date endDate = new Date();
        long time2 = endDate.getTime();
        long usedDay = (int) ((time2 - time1) / (24 * 60 * 60 * 1000));
        if (usedDay <= 5) {
            return 1;
        } else if (usedDay > 5 && usedDay <= 10) {
            return 2;
        }
        return 3;
    }


    /**
     * Same routing as VersionUpdate.jumpPage, but it reuses the PassWordView built in onCreate.
     */
    public void jumpPage() {
        Intent intent;
        if (!"".equals(config.getTokenSn()) && config.getTokenSn() != null) {
            if (lpwv.isPasswordEmpty()) {
                intent = new Intent(WelcomeActivity.this, MainActivity.class);
            } else {
                intent = new Intent(WelcomeActivity.this, PasswordCheckActivity.class);
            }
        } else {
            intent = new Intent(WelcomeActivity.this, ActiveActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Returns false when there is no active network; otherwise it returns that network's
     * availability.
     */
    public boolean isNetworkConnected(Context context) {
       ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }
        return false;
    }

    private void saveCheckVersionTime() {
        // Uses the same pattern as installAPK, so preUpdateVerisonTime can parse either stored
        // value.
        Date dt = new Date();//创建一个日期对象
        SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time1 = matter1.format(dt);
        config.setVersionUpdateTime(time1);
    }

    //非华语和中文语言变成默认美式语言English
    public void updateView() {
        // A saved "zh_tw" selects Taiwan, "en" selects US, and any other non-empty value selects
        // simplified Chinese. With nothing saved, a system language containing "zh" is kept, and
        // e.g. "fr" becomes US.
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        if (!"".equals(config.getLanguageLocale()) && config.getLanguageLocale() != null) {
            String language = config.getLanguageLocale();
            if ("zh_tw".equals(language)) {
                configuration.locale = Locale.TAIWAN;
            } else if ("en".equals(language)) {
                configuration.locale = Locale.US;
            } else {
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
            }
        } else {
            configuration.locale = Locale.getDefault();
            if (!(configuration.locale.getLanguage().indexOf("zh") >= 0)) {
                configuration.locale = Locale.US;
            }
        }
        resources.updateConfiguration(configuration, null);
    }

}
