/*
 * Checks a remote version document against the installed app's version name and, when the user
 * accepts, downloads and installs the new package. isUpdate calls getRequestValue, which fetches
 * the whole document through downloadVersionInformation and extracts tag values with parseVersion.
 * showUpdateVersionDialog leads to showDownloadDialog, which starts downloadApkThread. That thread
 * posts progress and finish messages to handler, which updates the bar and calls installAPK. The
 * thread, the handler and installAPK share progress, cancelUpdate and fileSavePath, and every
 * dialog, resource lookup and screen start goes through the Context given to the constructor.
 */
package com.zalrefen.easthope;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalrozo.otptoken.R;
import com.zalrefen.easthope.pswview.PassWordView;
import com.zalrefen.easthope.util.LanguageUtils;
import com.zalrefen.easthope.util.SaveConfig;
import com.zalrefen.easthope.util.StaticData;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VersionUpdate extends Activity {
    private String versionUrl;
    private Context context;
    private SaveConfig config;
    private PassWordView lpwv;
    /**
     * Result codes of isUpdate; the dialog buttons also compare them with the value stored through
     * StaticData.setCheckVersionUpdate.
     */
    public static final int VERSION_UPDATE = 1;
    public static final int VERSION_NO_UPDATE = 2;
    public static final int NO_RECEIVE_VERSION_INFORMATION = 3;
    private LanguageUtils utils;
    private Dialog downLoadDialog;
    private ProgressBar progressBar;
    /**
     * Percentage written by the download thread and read by handler when a DOWN message arrives.
     */
    private int progress;
    /**
     * DOWN_FINISH and DOWN are sent as boxed Integers in Message.obj, not in Message.what.
     */
    private static final int DOWN_FINISH = 0;
    private static final int DOWN=1;
    private String fileSavePath;
    /**
     * Set by the download dialog's cancel button; the download loop tests it after each chunk it
     * writes.
     */
    private boolean cancelUpdate = false;

    /**
     * context must be an Activity, because jumpPage casts it to one to finish it.
     */
    public VersionUpdate(Context context, String versionUrl, SaveConfig config, PassWordView lpwv) {
        this.context = context;
        this.versionUrl = versionUrl;
        this.config = config;
        this.lpwv = lpwv;
    }

    void showUpdateVersionDialog(){
        // Applies the saved language first so that the dialog strings load in that locale.
        utils = new LanguageUtils(context);
        utils.updateView(config);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.versionUpdateTip));
        builder.setMessage(context.getResources().getString(R.string.versionUpdateContent));// 设置内容
        builder.setPositiveButton(context.getResources().getString(R.string.tipUpdateButton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showDownloadDialog();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.tipLaterUpdateButton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Any other stored value, VERSION_UPDATE included, only closes the dialog and
                // leaves the user on the current screen.
                switch (StaticData.getCheckVersionUpdate()){
                    case VERSION_NO_UPDATE:
                        jumpPage();
                        break;
                    case NO_RECEIVE_VERSION_INFORMATION:
                        stopUserApp();
                        break;
                }
            }
        });
        Dialog noticeDialog = builder.create();
        // Touching outside the dialog does not close it, so the user has to pick a button.
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();


    }
    public void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.downloadTip));
        final LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.processbar, null);
        // progressBar must be set before downloadApk runs, because handler writes to it on every
        // DOWN message.
        progressBar = (ProgressBar) v.findViewById(R.id.updateProgress);
        builder.setView(v);
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cancelUpdate=true;
                switch (StaticData.getCheckVersionUpdate()){
                    case VERSION_NO_UPDATE:
                        jumpPage();
                        break;
                    case NO_RECEIVE_VERSION_INFORMATION:
                        stopUserApp();
                        break;
                }
            }
        });
        downLoadDialog = builder.create();
        downLoadDialog.setCanceledOnTouchOutside(false);
        downLoadDialog.show();
        downloadApk();
    }


    private void downloadApk(){
        new downloadApkThread().start();
    }


    /**
     * Does nothing when external storage is not mounted. It fetches the version document a second
     * time to read the download URL.
     */
    public class downloadApkThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    fileSavePath = sdpath + "download";
                    String apkUrl = getRequestValue("downloadUrl");
                    URL url = new URL(apkUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(5 * 1000);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Charser", "GBK,utf-8;q=0.7,*;q=0.3");
                    int fileLength = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    File file = new File(fileSavePath);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // The file name is fixed, so each run overwrites the previous download, and
                    // installAPK looks for the same name.
                    String apkFile = fileSavePath + "/updateMPOS.apk";
                    File ApkFile = new File(apkFile);
                    FileOutputStream fos = new FileOutputStream(ApkFile);

                    int count = 0;
                    byte buf[] = new byte[1024];
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        // Example: 512000 bytes read out of a content length of 1024000 gives 0.5
                        // × 100 = 50.
                        progress = (int) (((float) count / fileLength) * 100);
                        Message msg = new Message();
                        msg.obj=DOWN;
                        handler.sendMessage(msg);

                        // A read of zero or fewer bytes ends the download: the dialog closes and
                        // DOWN_FINISH starts the install on the handler's thread.
                        if (numread <= 0) {
                            downLoadDialog.dismiss();
                            Message mss = new Message();
                            mss.obj=DOWN_FINISH;
                            handler.sendMessage(mss);
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);//点击取消就停止下载.
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * VersionUpdate has to be constructed on the main thread for the progress bar updates to be
     * allowed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch ((Integer) msg.obj) {
                case DOWN:
                    progressBar.setProgress(progress);
                    break;
                case DOWN_FINISH:
                    Toast.makeText(context, context.getResources().getString(R.string.updateAppDownloadFinish),
                            Toast.LENGTH_SHORT).show();
                    installAPK();
                    break;
            }
        }
    };


    private void installAPK() {
        File f = new File(fileSavePath, "updateMPOS.apk");
        if (!f.exists()) {
            return;
        }
        if (!hasSameSignatureAsInstalled(f)) {
            f.delete();
            return;
        }

        Date dt = new Date();//创建一个日期对象
        SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time1 = matter1.format(dt);
        config.setVersionUpdateTime(time1);
        Intent i = new Intent(Intent.ACTION_VIEW);
        System.out.println("filepath=" + f.toString() + "  " + f.getPath());
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + f.toString()), "application/vnd.android.package-archive");
        context.startActivity(i);//安装该 apk

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The two signature arrays are compared as sets, with containsAll in both directions, so order
     * and repeats do not matter. For example, installed {A} against archive {A, B} fails the first
     * check and returns false. Missing or empty signature data on either side also returns false.
     */
    private boolean hasSameSignatureAsInstalled(File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] installed = installedInfo.signatures;
            if (installed == null || installed.length == 0) {
                return false;
            }
            return Arrays.asList(installed).containsAll(Arrays.asList(archiveInfo.signatures))
                    && Arrays.asList(archiveInfo.signatures).containsAll(Arrays.asList(installed));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Reads the body in 50-byte chunks with 10-second connect and read timeouts and decodes it
     * with the platform default charset. It removes every space character (tabs and newlines stay)
     * and returns null on any exception.
     */
    public String downloadVersionInformation() {
        String result = "";
        String servicePath = versionUrl; //需要读取XML文件的的路径
        InputStream inputStream = null;
        try {
            URL url = new URL(servicePath);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            inputStream = conn.getInputStream();
            BufferedInputStream bs = new BufferedInputStream(inputStream);
            ByteArrayOutputStream byte_msg = new ByteArrayOutputStream();
            byte[] b = new byte[50];
            int len = 0;
            while ((len = bs.read(b, 0, b.length)) != -1) {
                byte_msg.write(b, 0, len);
            }
            result = byte_msg.toString();
            bs.close();
        } catch (Exception e) {
            e.printStackTrace();
            try { inputStream.close(); } catch (Exception e1) {}
            return null;
        }
        return result.replace(" ", "");
    }

    /**
     * 9 and 13 are the lengths of "<version>" and "<downloadurl>". Example:
     * "<version>V2.1</version>" gives substring(9, 13), which is "V2.1". A missing tag makes
     * indexOf return -1, and substring then throws.
     */
    public Map<String, String> parseVersion(String version) {
        Map<String, String> map = new HashMap<String, String>();
        int startIndex = version.indexOf("<version>");
        String versionString = version.substring(startIndex + 9, version.indexOf("</version>"));
        String dowanLoadUrl = version.substring(version.indexOf("<downloadurl>") + 13, version.indexOf("</downloadurl>"));
        map.put("version", versionString);
        map.put("downloadUrl", dowanLoadUrl);
        return map;
    }

    //当通过versionUrl得到XML文件后，遍历整个XML文件，获得我们想要的参数值，譬如版本号，下载地址
    public String getRequestValue(String args) {
        // Every call downloads the document again. A failed download yields "", and so does a key
        // that isn't in the map.
        String xml = downloadVersionInformation();
        if (xml == null) {
            return "";
        }
        Map<String, String> validResult = parseVersion(xml);
        Iterator<?> keys = validResult.keySet().iterator();
        String temp;
        while (keys.hasNext()) {
            Object key = keys.next();
            temp = key.toString();
            if (temp.equals(args)) {
                return validResult.get(temp);
            }
        }
        return "";
    }

    public String getVersionName() throws Exception {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        // The "V" prefix lets the result match the document's value, e.g. versionName "2.1"
        // becomes "V2.1".
        return "V"+packageInfo.versionName;
    }

    /**
     * Only checks whether the strings are equal, not their order: a remote "V2.0" against an
     * installed "V2.1" still reports VERSION_UPDATE. If reading the installed name fails, it
     * compares against "".
     */
    public int isUpdate() {
        String version = "";
        try {
            version = getVersionName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String newVersionString = getRequestValue("version");
        if ("".equals(newVersionString)) {
            return VersionUpdate.NO_RECEIVE_VERSION_INFORMATION;
        }else if (newVersionString.equals(version)) {
            return VersionUpdate.VERSION_NO_UPDATE;
        } else if (newVersionString!=null&&!newVersionString.equals(version)) {
            return VersionUpdate.VERSION_UPDATE;
        }
        return VersionUpdate.DOWN_FINISH;
    }


    /**
     * The dialog's only button sends the user to the home screen and then ends the process with
     * System.exit(0).
     */
    private void stopUserApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.warnTip));
        builder.setMessage(context.getResources().getString(R.string.noUpdateVersionContent));// 设置内容
        builder.setNegativeButton(context.getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

                System.exit(0);
            }
        });
        Dialog noticeDialog = builder.create();
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();


    }

    /**
     * A non-empty token serial leads to MainActivity when no password is set and to
     * PasswordCheckActivity otherwise; a null or empty serial leads to ActiveActivity. A fresh
     * PassWordView replaces lpwv before the check.
     */
    public void jumpPage() {
        Intent intent;
        lpwv=new PassWordView(context);
        if (!"".equals(config.getTokenSn()) && config.getTokenSn() != null) {
            if (lpwv.isPasswordEmpty()) {
                intent = new Intent(context, MainActivity.class);
            } else {
                intent = new Intent(context, PasswordCheckActivity.class);
            }
        } else {
            intent = new Intent(context, ActiveActivity.class);
        }
        context.startActivity(intent);
        ((Activity) context).finish();
    }


}
