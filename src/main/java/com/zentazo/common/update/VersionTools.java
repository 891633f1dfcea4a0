/*
 * Checks a server for a newer app build, offers it in a dialog, downloads the APK to external or
 * app-private storage and hands it to the system installer. One shared instance holds a static
 * Context that each init or getInstance call replaces. checkUpdate compares the server version
 * with the installed version code; on confirmation, downloadAPK checks storage and network, shows
 * a notification and calls downloadAPKTask, which installs once the progress callback reports
 * done. DownThread is a separate thread-based download that reads the preferences created by init
 * and reports progress, success and errors through MyHandler to the listener registered by
 * updateApk.
 */
package com.zentazo.common.update;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.zentazo.common.AppConfig;
import com.zentazo.common.R;
import com.zentazo.common.ServiceFactory;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.VersionCheckEntity;
import com.zentazo.common.net.CommonApi;
import com.zentazo.common.net.DownloadCallback;
import com.zentazo.common.net.NetworkUtil;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.common.utils.NotificationUtils;
import com.zentazo.common.utils.ToastUtils;
import com.zentazo.common.widget.VersionUpdateDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class VersionTools {
    /**
     * Name of the SharedPreferences file that init opens in private mode.
     */
    public static final String APK_VERSION_INFO = "apk_version_info";
    /**
     * Preference key holding the absolute path of the last APK that DownThread wrote, so an older
     * file at a different path can be deleted later.
     */
    public static final String APK_PATH = "apk_path";
    private static final String TAG = "VersionTools";
    /**
     * Created eagerly, so getInstance hands out this same object on every call.
     */
    private static VersionTools mVersionTools = new VersionTools();
    /**
     * Shared by every method here; whichever caller last ran init or getInstance decides which
     * context shows toasts, dialogs and the installer.
     */
    private static Context context;
    private SharedPreferences shardPre;
    /**
     * Only cancleDown reads this handle, to stop the thread and drop it.
     */
    private DownThread downThread;
    /**
     * Built together with the singleton, so the no-argument Handler binds to the Looper of the
     * thread that first loads VersionTools, and MyHandler callbacks run there.
     */
    private MyHandler handler = new MyHandler();
    private NotificationManager notifyManager;
    /**
     * Target version set by updateApk and copied by DownThread when it starts; cancleDown resets
     * it to 0, so a later DownThread stops at the version comparison whenever the installed code
     * is positive.
     */
    private int newVersionCode;
    /**
     * Receiver of MyHandler callbacks; while null, progress, success and error messages are
     * dropped.
     */
    private DownLoadingListener mDownLoadingListener;
    /**
     * Created anew by each downloadAPK call and cancelled by the download callback once the file
     * is complete.
     */
    public NotificationUtils notificationUtils;

    private VersionTools() {
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Replaces the process-wide default socket factory, so it affects every later
     * HttpsURLConnection, not only the APK download.
     */
    public static void enableDefaultSslSocketFactory() {
        setDefaultSslSocketFactory();
    }

    // 使用系统默认的主机名校验
    public static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Hands the check straight to the platform default verifier, so hostnames are verified
            // exactly as they would be without this object.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Also replaces the shared context, so checkUpdate's cast to Activity depends on what the most
     * recent caller passed.
     */
    public static VersionTools getInstance(Context context) {
        VersionTools.context = context;
        return mVersionTools;
    }

    private static Uri getPathUri(Context context, String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(path));
        } else {
            // Older releases accept a plain file URI.
            return Uri.fromFile(new File(path));
        }
    }

    /**
     * True only when some network is both connected and of Wi-Fi type; false without a
     * ConnectivityManager or when nothing matches.
     */
    public static boolean isWifi(Context mContext) {

        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;
        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    if (info[i].getType() == ConnectivityManager.TYPE_WIFI) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static String getVersionName(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo.versionName;
    }

    /**
     * The preferences are opened only on the first call, while the notification manager is fetched
     * again on every call.
     */
    public static void init(Context context) {
        VersionTools.context = context;
        if (mVersionTools.shardPre == null) {
            mVersionTools.shardPre = context.getSharedPreferences(APK_VERSION_INFO,
                    Context.MODE_PRIVATE);
        }
        mVersionTools.notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }


    /**
     * Only clears a flag, so DownThread stops after its current read returns rather than being
     * interrupted; nulling the listener also silences any messages still queued.
     */
    public void cancleDown() {
        newVersionCode = 0;
        mDownLoadingListener = null;
        if (downThread != null) {
            downThread.setdownStute(false);
            downThread = null;
        }
    }

    /**
     * Sends the token stored under "token"; only a VersionCheckEntity response is acted on.
     */
    public void checkUpdate() {
        CommonApi.versionCheck(SharePreferenceUtil.getInstance(context).
                getValues("token")).enqueue(new RequestCallback() {
            @Override
            public void onRequestSucceed(Object data) {
                try {
                    if (data instanceof VersionCheckEntity) {
                        // Response code 10030 opens the login screen with an empty Bundle and
                        // finishes the current context, which must be an Activity; a failed cast
                        // lands in the catch below.
                        if (data != null && ((VersionCheckEntity) data).getCode() == 10030) {
                            ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN)
                                    .launche(getContext(), new Bundle());
                            ((Activity) getContext()).finish();
                        }
                        // Example: server version 13 against installed 12 opens the dialog; 12
                        // against 12 only shows the no-new-version toast.
                        if (((VersionCheckEntity) data).getData().getVersion() <= getInstance(getContext()).getVersionCode(getContext())) {
                            ToastUtils.showToast(getContext(), R.string.cur_no_version);
                            return;
                        }
                        VersionUpdateDialog dialog = new VersionUpdateDialog(getContext(), (VersionCheckEntity) data);
                        dialog.setOnUpdateListener(new VersionUpdateDialog.OnUpdateListener() {
                            @Override
                            public void update() {
                                ToastUtils.showToast(getContext(), R.string.download_background);
                                // The download URL comes from the same response that carried the
                                // version number.
                                VersionTools.getInstance(getContext()).downloadAPK(((VersionCheckEntity) data).getData().getUrl());
                                dialog.dismiss();
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                            dialog.show();

                    }

                } catch (Exception e) {
                    // Any failure here, such as a failed cast or a missing data field, is only
                    // printed; the user sees nothing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFail() {

            }

            @Override
            public void onRequestCancel() {

            }
        });
    }

    public void downloadAPK(String url) {
        // Shows a toast and returns if storage is unmounted or no network is connected, so no
        // notification is created.
        if (!this.isEnvReady())
            return;
        notificationUtils = new NotificationUtils();
        notificationUtils.versionUpdateNotify(context);
        downloadAPKTask(url);
    }

    public void downloadAPKTask(String url) {
        // getSaveAPkPath returns an empty string when storage is not mounted.
        String path = getSaveAPkPath();
        File apkFile = new File(path, "zentazo.apk");
        // Removes the previous download so the new file is written from scratch.
        if (apkFile.exists()) {
            apkFile.delete();
        }

        CommonApi.download(SharePreferenceUtil.getInstance(context).
                getValues("token"), url, apkFile).enqueue(new DownloadCallback() {
            @Override
            public void onRequestSucceed(Object data) {

            }

            @Override
            public void onRequestFail() {

            }

            @Override
            public void onRequestCancel() {

            }

            @Override
            public void onProgress(long now, long total, boolean done) {
                // Only the done flag triggers installation; the byte counts are ignored.
                if (done && apkFile != null) {
                    installApk(apkFile);
                    notificationUtils.cancel();
                }
            }


        });
    }

    public String getSaveAPkPath() {
        // Shows a toast and yields an empty path when external storage is not mounted.
        if (!isSDReady()) return "";
        String path = "";
        File sdRootPath = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Below Android 10 the file goes to the root of shared external storage.
            sdRootPath = Environment.getExternalStorageDirectory();
        } else {//Android 10 及以上
            // From Android 10 the app-specific Downloads directory is used, which needs no storage
            // permission.
            sdRootPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);//目录改为私有存储空间
        }
        path = sdRootPath.getAbsolutePath();
        return path;
    }

    public long getVersionCode(Context ctx) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        // On Android 9 and later the long code also carries versionCodeMajor; earlier releases
        // only have the int field.
        long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
        Log.i(TAG, "versionCode: " + versionCode);
        return versionCode;
    }

    /**
     * Reports onError when storage or network is missing; otherwise stores the code and listener
     * for DownThread and MyHandler. Example: newCode 15 against installed 14 calls onUpdate, while
     * 14 does nothing.
     */
    public void updateApk(int newCode, DownLoadingListener listener) {
        if (!isEnvReady()) {
            listener.onError("network or storage is not ready");
            return;
        }
        try {
            this.newVersionCode = newCode;
            this.mDownLoadingListener = listener;
            // getVersionCode can throw NameNotFoundException, which the catch below only prints.
            if (newVersionCode > getVersionCode(context))
                if (mDownLoadingListener != null) {
                    mDownLoadingListener.onUpdate();
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void installApk(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the shared context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Lets the package installer read the FileProvider content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
             intent.setDataAndType(getPathUri(context, file.getAbsolutePath()), "application/vnd.android.package-archive");  /*android7.0以上安装时必须用FileProvider处理*/
             context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "安装失败，请重新下载", Toast.LENGTH_LONG).show();
        } catch (Error e) {
            e.printStackTrace();
            Toast.makeText(context, "安装失败，请重新下载", Toast.LENGTH_LONG).show();
        }

    }

    private boolean isEnvReady() {
        // Storage is checked before the network, so only the first missing requirement is
        // reported.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, "sd卡不存在", Toast.LENGTH_LONG).show();
            return false;
        }

        if (!isNetworkConnected(context)) {
            Toast.makeText(context, "网络异常", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Streams the APK at newApkUrl into zentazo.apk and posts what=0 progress, what=1 success and
     * what=2 error messages to MyHandler.
     */
    public class DownThread extends Thread {
        private String newApkUrl;
        /**
         * Cleared by cancleDown through setdownStute; the read loop checks it after each read.
         */
        private boolean downloading = true;

        public DownThread(String newApkUrl) {
            this.newApkUrl = newApkUrl;
        }

        public void setdownStute(boolean stute) {
            this.downloading = stute;
        }

        @Override
        public void run() {
            URL url;
            InputStream is = null;
            BufferedInputStream bis = null;
            HttpURLConnection urlConn = null;
            FileOutputStream fos = null;
            File apkFilePath = null;
            // A snapshot, so a later updateApk or cancleDown does not change this run's
            // comparison.
            int targetCode = newVersionCode;
            String path = getSaveAPkPath();
            File rootpath = new File(path);
            apkFilePath = new File(path, "zentazo.apk");
            try {
                if (!rootpath.exists()) {
                    boolean mkdirResult = rootpath.mkdirs();
                    Log.e("VersionTool", "mkdirResult = " + mkdirResult);
                }
                long currentCode = getVersionCode(getContext());
                // An existing file is deleted and its path saved; otherwise a file saved under a
                // different earlier path is removed.
                if (apkFilePath.exists()) {
                    apkFilePath.delete();
                    shardPre.edit().putString(APK_PATH, apkFilePath.getAbsolutePath()).commit();
                } else {
                    String oldPath = shardPre.getString(APK_PATH, "");
                    if (!"".equals(oldPath) && !oldPath.equals(apkFilePath.getAbsolutePath())) {
                        File oldFile = new File(oldPath);
                        if (oldFile.exists()) {
                            oldFile.delete();
                        }
                    }
                }
                // Nothing is downloaded unless the target is newer than the installed build.
                if (targetCode <= currentCode) {
                    return;
                }
                if (apkFilePath.exists()) {
                    apkFilePath.delete();
                }
                url = new URL(newApkUrl);
                // The TLS default is installed before the connection is opened so that it applies
                // to this request.
                enableDefaultSslSocketFactory();
                if (url.getProtocol().toLowerCase().equals("https")) {
                    HttpsURLConnection httpsconn = (HttpsURLConnection) url.openConnection();
                    httpsconn.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
                    urlConn = httpsconn;
                } else {
                    urlConn = (HttpURLConnection) url.openConnection();
                }
                // Only the connect timeout is set; reads keep the connection's default timeout.
                urlConn.setConnectTimeout(60000);
                urlConn.setRequestMethod("GET");
                urlConn.setDoInput(true);
                int apkSize = urlConn.getContentLength();
                int responseCode = urlConn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    is = urlConn.getInputStream();
                    bis = new BufferedInputStream(is);
                    fos = new FileOutputStream(apkFilePath);
                    byte[] buffer = new byte[1024 * 500];
                    int len = 0;
                    int total = 0;
                    int beforePercent = 0;
                    while (true) {
                        // Network state is checked before every read; on loss a what=2 message
                        // goes out and the loop ends.
                        if (!NetworkUtil.isNetAvailable(getContext())) {
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = "网络异常";
                            handler.sendMessage(msg);
                            break;
                        }
                        // The read happens before the flag is checked, so after a cancel one more
                        // chunk is read and dropped unwritten.
                        if ((len = bis.read(buffer)) != -1 && downloading) {
                            fos.write(buffer, 0, len);
                            total += len;
                            // Multiplying by 100L keeps the product in long range: 30,000,000
                            // bytes times 100 would overflow an int. Example: 512,000 of 2,048,000
                            // bytes gives 25.
                            int percent = (int) (total * 100L / apkSize);
                            // At 100 percent the old file at a different stored path is deleted,
                            // the new path is saved and the installer is launched.
                            if (percent == 100) {
                                Log.i("apk>>", "percent 100");
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                                if (apkFilePath.exists()) {
                                    String oldPath = shardPre.getString(APK_PATH, "");
                                    if (!"".equals(oldPath) && !oldPath.equals(apkFilePath.getAbsolutePath())) {
                                        File oldFile = new File(oldPath);
                                        if (oldFile.exists()) {
                                            oldFile.delete();
                                        }
                                    }
                                    shardPre.edit().putString(APK_PATH, apkFilePath.getAbsolutePath()).commit();
                                    Log.e(TAG, "APK_PATH====== " + apkFilePath.getAbsolutePath());
                                    installApk(apkFilePath);
                                }
                            } else if (percent > beforePercent && percent < 100 && percent > 0) {
                                Log.i("apk>>", "percent " + percent);
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = percent;
                                handler.sendMessage(msg);
                                beforePercent = percent;
                            }
                        } else {
                            break;
                        }
                    }
                    is.close();
                    bis.close();
                    fos.close();
                }

            } catch (SocketTimeoutException e) {
                // A timeout only reports the error and leaves any partial file in place.
                sendError(e);
            } catch (IOException e) {
                // Other I/O failures also delete the partial APK so no broken file is installed.
                sendError(e);
                Log.e("Download Apk", e.toString());
                if (apkFilePath.exists()) {
                    apkFilePath.delete();
                }
            } catch (Exception e) {
                sendError(e);
            } finally {
                // Closes whatever was opened on every exit path, including the early return.
                try {
                    if (bis != null) {
                        bis.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    sendError(e);
                }

            }
        }
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // what 0 carries an Integer percentage, 1 carries nothing and 2 carries a String
            // message.
            switch (msg.what) {
                case 0:
                    if (mDownLoadingListener != null) {
                        mDownLoadingListener.onProgress((int) msg.obj);
                    }
                    break;
                case 1:
                    if (mDownLoadingListener != null) {
                        mDownLoadingListener.onSuccess();
                    }
                    break;
                case 2:
                    if (mDownLoadingListener != null) {
                        mDownLoadingListener.onError((String) msg.obj);
                    }
                    break;
            }
        }
    }

    /**
     * getMessage can be null, in which case onError receives null.
     */
    private void sendError(Exception e) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.obj = e.getMessage();
            handler.sendMessage(msg);
        }
    }

    /**
     * Callbacks from MyHandler; onUpdate instead comes straight from updateApk on the caller's
     * thread.
     */
    public interface DownLoadingListener {
        void onSuccess();

        void onError(String errorMessage);

        void onProgress(int progress);

        void onUpdate();
    }

    /**
     * The same storage check as isEnvReady, without the network test.
     */
    private boolean isSDReady() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, "sd卡不存在", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * True for a connected Wi-Fi or mobile network; connected networks of other types do not
     * count.
     */
    public static boolean isNetworkConnected(Context mContext) {

        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;
        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    {
                        if (info[i].getType() == ConnectivityManager.TYPE_WIFI) {
                            return true;
                        } else if (info[i].getType() == ConnectivityManager.TYPE_MOBILE) {
                            return true;
                        }

                    }
                }
            }
        }

        return false;
    }

    // 为 HttpsURLConnection 设置默认的 TLS 套接字工厂，使用系统默认的证书校验
    private static void setDefaultSslSocketFactory() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults, so
            // certificates are verified as usual.
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(
                    sc.getSocketFactory());
        } catch (Exception e) {
            // On failure the earlier default factory stays in place.
            e.printStackTrace();
        }
    }
}
