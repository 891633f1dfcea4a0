/*
 * Posts a single version-update notification and can later remove it. versionUpdateNotify stores
 * the context in a static field, gets the NotificationManager and registers the channel on Android
 * O and later. It then has setBuilder create and configure the builder, adds the title, text and
 * big-text style, and posts the result under NOTIFICATION_ID. cancel reuses the manager saved by
 * that call, so it works only after versionUpdateNotify has run on the same instance.
 */
package com.zentazo.common.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zentazo.common.R;

public class NotificationUtils {
    private static String CHANNEL_ID = "普通消息";
    private static String CHANNEL_NAME = "版本更新";
    /**
     * Fixed id, so each new post replaces the earlier notification and cancel removes it.
     */
    private int NOTIFICATION_ID = 1;
    private NotificationCompat.Builder nBuilder;
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private Notification notification;
    private NotificationManager nm;

    /**
     * 配置通知
     *
     * @param smallIcon 状态栏图标
     * @param contentText 提示文字
     * @param sound 声音
     * @param vibrate 振动
     * @param light 灯光
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setBuilder(int smallIcon, String contentText, boolean sound, boolean vibrate, boolean light) {
        // From Android O a builder needs a channel id; versionUpdateNotify creates the matching
        // channel before calling here.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            nBuilder = new NotificationCompat.Builder(context,CHANNEL_ID);
        }else{
            nBuilder = new NotificationCompat.Builder(context);
        }
        nBuilder.setSmallIcon(smallIcon);
        nBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIcon));
        nBuilder.setTicker(contentText);
        nBuilder.setWhen(System.currentTimeMillis());
        // Flags are OR-ed together; for the update notice sound and vibrate are true and light is
        // false, giving DEFAULT_SOUND | DEFAULT_VIBRATE.
        int defaults = 0;
        defaults =  sound ? defaults | Notification.DEFAULT_SOUND : defaults;
        defaults =  vibrate ? defaults | Notification.DEFAULT_VIBRATE : defaults;
        defaults =  light ? defaults | Notification.DEFAULT_LIGHTS : defaults;
        nBuilder.setDefaults(defaults);

    }

    public void cancel(){
        nm.cancel(NOTIFICATION_ID);
    }

    /**
     * 版本更新通知
     * @param context 上下文
     */
    public void versionUpdateNotify(Context context) {
        NotificationUtils.context = context;
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,NotificationManager.IMPORTANCE_DEFAULT);
            nm.createNotificationChannel(notificationChannel);
        }
        setBuilder(R.mipmap.logo, context.getResources().getString(R.string.version_updating), true, true, false);
        nBuilder.setContentTitle(context.getResources().getString(R.string.app_name));// 通知标题
        nBuilder.setContentText(context.getResources().getString(R.string.version_updating));// 通知正文
        nBuilder.setAutoCancel(true);// 点击后取消

        // The big-text style lets the message expand past one line, and build() here produces the
        // final Notification from nBuilder with every setting made above.
        notification = new NotificationCompat.BigTextStyle(nBuilder).bigText(context.getResources().getString(R.string.version_updating)).build();
        nm.notify(NOTIFICATION_ID, notification);
    }
}
