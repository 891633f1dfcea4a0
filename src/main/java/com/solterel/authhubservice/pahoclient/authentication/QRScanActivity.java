package com.solterel.authhubservice.pahoclient.authentication;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.apkfuns.logutils.LogUtils;
import com.solterel.authhubservice.AuthApi.IAuthScanQRCodeNotify;
import com.solterel.authhubservice.pahoclient.AuthPreferences;
import com.solterel.authhubservice.pahoclient.IConstDef;
import com.solterel.authhubservice.pahoclient.R;
import com.solterel.authhubservice.pahoclient.ThreadFunctions.ThreadQRAuth;
import com.solterel.errorcode.ErrorMsgCode;
import com.solterel.ui.myactionbar.ActionBarClickListener;
import com.solterel.ui.myactionbar.BaseActivity;
import com.solterel.utils.StringUtil;

public class QRScanActivity extends BaseActivity implements View.OnClickListener, QRCodeView.Delegate, AuthPromptDialog.OnDialogButtonClickListener, ActionBarClickListener {

    private static final int REQUEST_CAMERA = 1351;
    private Button btnOpenFlashLight;
    private boolean mbOpenFlashLight = false;
    private QRCodeView mQRCodeView;
    /**
     * Raw text of the scanned or supplied code; a length of at least 5 is what marks a code as
     * already supplied, in both init and onStart.
     */
    private String mQRCode = "";
    /**
     * Rejected scans are counted in mnInvalidQR; the scan that makes the count 101 reports failure
     * code 7 and closes the activity.
     */
    private static final int MAX_INVALID_QR_COUNT = 100;
    private int mnInvalidQR = 0;
    /**
     * Set only when the code came in the intent; the handler then finishes on value 0 without
     * checking the message type.
     */
    private boolean mCapturedExternal = false;

    /**
     * Static, so one callback is shared by every instance and outlives any single activity.
     */
    private static IAuthScanQRCodeNotify mScanQRCodeNotify = null;

    public static final int QR_TO_AUTH = 1;
    private int mQRtodo = QR_TO_AUTH; //default: AUTH.


    private AuthPreferences mAuthPref = new AuthPreferences();

    private Bundle mBundle = new Bundle();

    /**
     * Created with no explicit Looper, so it binds to the thread that constructs the activity; the
     * worker thread posts its results here.
     */
    public Handler mHandlerUpdateUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With an externally supplied code, value 0 ends the activity whatever msg.what is;
            // any other value falls through to the normal path.
            if ( mCapturedExternal && msg.getData().getInt("value") == 0 ) {
                if ( null != mScanQRCodeNotify )
                    mScanQRCodeNotify.OnScanQRCodeSucceeded("OK");
                QRScanActivity.this.finish();
                return ;
            }
            Bundle bundle = msg.getData();
            String sMsg = bundle.getString("msg");
            LogUtils.i(sMsg);
            // Messages of any other type are only logged.
            if ( msg.what == IConstDef.UPDATE_UI_QRCODE_FINISHED )
                UpdateUI_QRAuthorized(bundle);
        }
    };

    private void UpdateUI_QRAuthorized(Bundle bundle) {
        int value = bundle.getInt("value");
        String sMsg = bundle.getString("msg");

        if ( value == 0 ) { //成功
            if ( null != mScanQRCodeNotify ) //扫码成功的回调
                mScanQRCodeNotify.OnScanQRCodeSucceeded("OK");
            QRScanActivity.this.finish();
        } else {                                   //失败
            // For result codes 1037 or 1026 the login screen is opened with a fresh UUID as its
            // challenge. The failure callback still fires afterwards with code 2019 and the
            // worker's message.
            if ( value == 1037
                    || value == 1026 ) {
                //启动登录页面
                startActivityLogin(this, mAuthPref.getSDKAppId(this), StringUtil.genUUID());
                QRScanActivity.this.finish();
            }
            if ( null != mScanQRCodeNotify ){    //扫码失败的回调
                mScanQRCodeNotify.OnScanQRCodeFailed(2019, sMsg);
            }
        }
    }

    private void authQR() {
        String appid = mAuthPref.getSDKAppId(this);
        String uid = mAuthPref.getUserId(this);
        String verify_token = mAuthPref.getLatestVerifyToken(this);

        String nonce = getVal(mQRCode, "nonce=");
        if ( nonce.length() < 1 ) {
            nonce = getVal(mQRCode, "challenge=");
        }

        String appid_qr = getVal(mQRCode, "appid=");

        if ( appid_qr.length() < 1 )
            appid_qr = mAuthPref.getSDKAppId(this);
        appid = appid_qr;

        ThreadQRAuth qrAuth = new ThreadQRAuth(this, mHandlerUpdateUI);
        qrAuth.setParams(appid, uid, verify_token, nonce);
        // Runs off the UI thread; the outcome arrives later through mHandlerUpdateUI.
        new Thread(qrAuth).start();
    }
    public static QRScanActivity getInstance() {
        return new QRScanActivity();
    }

    private String getVal(String qrString, String key) {
        if ( !isValidQR(qrString) )
            return "";
        String val = "";
        int ptr = qrString.indexOf(key);
        if ( ptr < 0 )
            return val;
        ptr += key.length();
        while ( ptr < qrString.length() ) {
            if ( qrString.charAt(ptr) == '&' || qrString.charAt(ptr) == '\0' )
                break;
            val += qrString.charAt(ptr);
            ptr++;
        }
        return val;
    }

    private boolean isValidQR(String qrString) {
        // Either marker may appear anywhere in the text, not only as a prefix.
        if ( ( qrString.indexOf("auth://") >= 0 ) || (qrString.indexOf("authsign://") >= 0) ) {
            LogUtils.i("Auth/Sign的认证协议.");
            return true;
        }
        return false;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_qrscan;
    }

    @Override
    public void init() {
        try {
            String title = getResources().getString(R.string.dashboard_menu_scan);
            setMyActionBar(title, R.drawable.icon_nav_close, getResources().getString(R.string.cancel), 0, null, this);

            // The request is asynchronous; init goes on without waiting for the answer.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }

            mBundle = getIntent().getExtras();
            if ( null != mBundle ) {
                mQRCode = (String) mBundle.getSerializable("CHALLENGE");
            }

            // A supplied code skips all camera and button setup and goes straight to the prompt,
            // and qrTodo shows it only for a valid code.
            if ( null != mQRCode && mQRCode.length() >= 5 ) { //may from external.
                mCapturedExternal = true;
                qrTodo();
                return;
            }

            mQRCodeView = (ZXingView) findViewById(R.id.zxingview);
            mQRCodeView.setDelegate(this);
            btnOpenFlashLight = findViewById(R.id.btnOpenFlashLight);
            btnOpenFlashLight.setOnClickListener(this);
            btnOpenFlashLight.setText("打开闪光灯");

            mnInvalidQR = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.btnOpenFlashLight) {
            openFlashLight();
        }
    }

    @Override
    public void onDestroy() {
        if ( null != mQRCodeView )
            mQRCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDialogButtonClick(int dialogIdentify, boolean bIsConfirm) {
        if ( dialogIdentify == IConstDef.REQUEST_CODE_AUTHEN_PROMPT
            || dialogIdentify == IConstDef.REQUEST_CODE_SIGN_PROMPT ) {
            if (bIsConfirm) { //User agreed to auth/sign.
                LogUtils.i("用户同意了扫码登录或签名");
                if (null != mQRCodeView) {
                    mQRCodeView.stopSpot();
                    mQRCodeView.stopCamera();
                }
                if (mQRtodo == QR_TO_AUTH)
                    authQR();
            } else { //用户取消了本次认证
                LogUtils.i("用户取消了扫码登录或签名");
                if (null != mQRCodeView) {
                    mQRCodeView.stopSpot();
                    mQRCodeView.stopCamera();
                }
                if (null != mScanQRCodeNotify)
                    mScanQRCodeNotify.OnScanQRCodeCancel(ErrorMsgCode.getErrorMsg("用户取消了扫码登录", 2020));
                QRScanActivity.this.finish();
                overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public void onLeftClick() {
        if ( null != mScanQRCodeNotify ) {
            mScanQRCodeNotify.OnScanQRCodeCancel(ErrorMsgCode.getErrorMsg("扫码登录取消了", 2020));
        }
        QRScanActivity.this.finish();
    }

    @Override
    public void onRightClick() {
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        mQRCodeView.stopSpot();

        if ( ! isValidQR(result) ) {
            mQRCodeView.startSpotDelay(100);
            mnInvalidQR++;
            int wid = R.string.scan_qrcode_author_invalid;
            LogUtils.w(getString(wid));
            LogUtils.w("mnInvalidQR="+mnInvalidQR);
            if ( mnInvalidQR > MAX_INVALID_QR_COUNT ) {
                if ( null != mScanQRCodeNotify )
                    mScanQRCodeNotify.OnScanQRCodeFailed(7,
                            ErrorMsgCode.getErrorMsg(getString(wid), 2012));
                QRScanActivity.this.finish();
            }
            return ;
        }

        mQRCode = result;
        toUIPrompt_Auth(null, false);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        LogUtils.e("打开相机出错");
        if ( null != mScanQRCodeNotify ) {
            mScanQRCodeNotify.OnScanQRCodeFailed(8,
                    ErrorMsgCode.getErrorMsg("打开相机出错", 998));
        }
    }

    /**
     * mbOpenFlashLight tracks the light so each tap flips it and swaps the button label to match.
     */
    private void openFlashLight() {
        if ( ! mbOpenFlashLight ) {
            mbOpenFlashLight = true;
            btnOpenFlashLight.setText("关闭闪光灯");
            mQRCodeView.openFlashlight();
        } else {
            mbOpenFlashLight = false;
            btnOpenFlashLight.setText("打开闪光灯");
            mQRCodeView.closeFlashlight();
        }
    }

    private void qrTodo() {
        if ( isValidQR(mQRCode) ) {
            toUIPrompt_Auth(null, false);
        }
    }

    public static void setScanQRCodeNotify(IAuthScanQRCodeNotify scanQRCodeNotify) {
        QRScanActivity.mScanQRCodeNotify = scanQRCodeNotify;
    }

    /**
     * Opens AuthenticationActivity for result with request code 1624, passing APPID, CHALLENGE and
     * Login_ONLY=false as extras.
     */
    private static void startActivityLogin(Activity activity, String appId, String uuid){
        new AuthenticationActivity();
        Intent intent = new Intent(activity, AuthenticationActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("APPID", appId);
        mBundle.putSerializable("CHALLENGE", uuid);
        mBundle.putSerializable("Login_ONLY", false);
        intent.putExtras(mBundle);
        activity.startActivityForResult(intent, 1624);
    }

    /**
     * Both callers pass false, so the title is set and mQRtodo becomes QR_TO_AUTH.
     * REQUEST_CODE_AUTHEN_PROMPT routes the answer to onDialogButtonClick.
     */
    private void toUIPrompt_Auth(Bundle bundle, boolean bBackground) { /* 进入认证/签名界面 */
        LogUtils.i("提示 扫码确认窗口");
        String dlgTitle = "";
        if ( ! bBackground ) {
            dlgTitle = this.getString(R.string.authen_prompt_dlg_title_auth);
            mQRtodo = QR_TO_AUTH;
        }

        AuthPromptDialog authDlg = new AuthPromptDialog(this,
                dlgTitle,
                IConstDef.REQUEST_CODE_AUTHEN_PROMPT,
                this,
                "",
                null);

        authDlg.show();
        return ;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same five-character rule as init: the camera starts only in scanning mode, after a 100
        // ms delay.
        if ( null == mQRCode || mQRCode.length() < 5 ) {
            mQRCodeView.startCamera();
            mQRCodeView.showScanRect();
            mQRCodeView.startSpotDelay(100);
        }
    }

    @Override
    public void onStop() {
        // Releases the camera whenever the activity leaves the screen, including while the prompt
        // is up.
        if ( null != mQRCodeView ) {
            mQRCodeView.stopSpot();
            mQRCodeView.stopCamera();
        }
        super.onStop();
    }

    private void vibrate() {
        // Gives a 200 ms buzz as feedback for each decoded code.
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }
}
