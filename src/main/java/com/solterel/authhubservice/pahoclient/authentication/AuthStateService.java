/*
 * Background Android service that keeps one user's verify token fresh and answers token queries
 * over EventBus. onCreate registers with the bus and creates the token map. An "authStateSVC"
 * message containing "verify_token" replaces the stored entry and saves the token to preferences;
 * one containing "GetVerifyToken" posts each stored pair back as JSON with type "activity".
 * onStartCommand schedules a timer that refreshes the stored token through AuthGate.refresh_token
 * after 50 seconds and then every 8 minutes; on success it replaces the entry, saves the new token
 * and hands it to AuthAPI. onDestroy unregisters from the bus and cancels the timer.
 */
package com.solterel.authhubservice.pahoclient.authentication;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.solterel.authhubservice.AuthApi.AuthAPI;
import com.solterel.authhubservice.pahoclient.AuthGate;
import com.solterel.authhubservice.pahoclient.AuthPreferences;
import com.solterel.authhubservice.pahoclient.MessageEvent;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.RefreshTokenResponseInfor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthStateService extends Service {

    /**
     * There is one Timer per service instance, and each onStartCommand call adds another repeating
     * task to it. Once onDestroy cancels it, it cannot schedule again.
     */
    private Timer mTimer = new Timer();
    /**
     * Timer delays are in milliseconds: 50,000 ms before the first refresh and 480,000 ms (8
     * minutes) between refreshes.
     */
    private final static int TIME_START_DELAY = 50 * 1000;
    private final static int TIME_LOOP = 8 * 60 * 1000;
    private final static int MAX_TOKEN_SIZE = 1 ;
    /**
     * Maps user id to verify token. Every writer clears the map before putting, so it holds at
     * most one entry. Both the timer thread and the main thread read it.
     */
    private static HashMap<String,String> mArrayVerifyTokens;



    /**
     * Replies use the type "activity", not "authStateSVC", so onMessageEvent ignores the service's
     * own posts.
     */
    private void publicMessage(String message) {
        MessageEvent event = new MessageEvent("activity", message);
        EventBus.getDefault().post(event);

    }

    /**
     * A null or empty token is stored as "*", so this method never writes an empty value. Only the
     * saved copy is replaced, not the map entry.
     */
    private void saveVerifyToken(String verifyToken){
        AuthPreferences pref = new AuthPreferences();
        if (verifyToken==null || verifyToken.length()<1){
            LogUtils.e("Invalid verify token.");
            verifyToken = "*";
        }
        pref.setLatestVerifyToken(this.getBaseContext(), verifyToken);
    }
    public AuthStateService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Checking first avoids the exception EventBus raises when the same subscriber
            // registers a second time.
            if (EventBus.getDefault().isRegistered(this) != true) {
                EventBus.getDefault().register(this);
            }
        } catch ( Exception ex){
            ex.printStackTrace();
        }
        // Each new service instance starts with an empty map, so tokens must arrive again through
        // an "authStateSVC" message before anything is refreshed.
        mArrayVerifyTokens = new HashMap<>();


    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // 定时刷新已保存的 VerifyToken
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mArrayVerifyTokens.size() > 0) {
                    Iterator iter = mArrayVerifyTokens.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String userId = (String)entry.getKey();
                        String verifyToken = (String) entry.getValue();

                        // A token shorter than 3 characters ends the whole tick through return,
                        // not just this entry. With at most one entry stored, the two amount to
                        // the same thing.
                        if ( verifyToken.length() < 3){
                            LogUtils.e("无效VerifyToken，无需刷新:"+verifyToken);
                            return ;
                        }
                        RefreshTokenResponseInfor refreshTokenResponseInfor = null;
                        try {
                            // The network call runs on the Timer thread, not on the main thread.
                            String result = AuthGate.refresh_token(AuthStateService.this , userId ,verifyToken );

                            LogUtils.i("刷新Token的结果："+result);
                            refreshTokenResponseInfor = JSON.parseObject( result ,  RefreshTokenResponseInfor.class );
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // On a failed call, a null or unreadable result or a non-zero error_code
                        // the old token stays, so the next tick retries with it.
                        if ( refreshTokenResponseInfor == null || refreshTokenResponseInfor.getError_code() != 0){
                            LogUtils.e("刷新Token后返回的数据是无效");
                        }else{
                            // The refreshed token replaces the map entry, the saved preference and
                            // the copy held by AuthAPI, in that order.
                            mArrayVerifyTokens.clear();
                            mArrayVerifyTokens.put(userId ,refreshTokenResponseInfor.getVerify_token());
                            saveVerifyToken( refreshTokenResponseInfor.getVerify_token());
                            AuthAPI.setVerifyToken(  refreshTokenResponseInfor.getVerify_token());

                        }
                    }
                }
            }
        } , TIME_START_DELAY, TIME_LOOP);


        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Events are delivered on the main thread, and only those of type "authStateSVC" are handled.
     * Both checks below match by substring, so a message containing both "verify_token" and
     * "GetVerifyToken" triggers both branches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType().equals("authStateSVC")) {
            String strMsg = event.getMessage();
            try {
                if (TextUtils.isEmpty(strMsg)) {
                    LogUtils.e("strMsg is NULL." + strMsg);
                    return;
                }
                if (strMsg.indexOf("verify_token") >= 0) {
                    // JSON without a userId puts a null key into the map. A null or empty token
                    // goes into the map as it is, while saveVerifyToken stores "*" in its place.
                    AuthStateInfors authStateInfors = JSON.parseObject(strMsg, AuthStateInfors.class);
                    mArrayVerifyTokens.clear();
                    mArrayVerifyTokens.put(authStateInfors.getUserId(), authStateInfors.getVerify_token());
                    saveVerifyToken(authStateInfors.getVerify_token());
                }


                if (strMsg.indexOf("GetVerifyToken") >= 0) {
                    // With no stored token, the query gets no reply at all.
                    if ( mArrayVerifyTokens.size() <= 0 ) return ;
                    Iterator iter = mArrayVerifyTokens.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String userId = (String) entry.getKey();
                        String verifyToken = (String) entry.getValue();
                        AuthStateInfors authStateInfors = new AuthStateInfors();
                        authStateInfors.setUserId(userId);
                        authStateInfors.setVerify_token(verifyToken);
                        // Example: the pair "u1" and "abc" is posted as
                        // {"userId":"u1","verify_token":"abc"} in an "activity" message.
                        publicMessage(JSON.toJSONString(authStateInfors));
                    }
                }



            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null, so clients reach this service only through EventBus, not through a
        // binder.
        return null;
    }

    @Override
    public void onDestroy() {
        LogUtils.i("onDestroy() ");

        if (EventBus.getDefault().isRegistered(this) == true) {
            EventBus.getDefault().unregister(this);
        }

        // Cancelling stops all scheduled refresh tasks; a task that is already running finishes
        // its current pass.
        mTimer.cancel();

        super.onDestroy();
    }




}
