/*
 * Scans a QR code and uses it to confirm a login through AuthAPI. initCameraScan sets up the
 * camera and decoder, and the flashlight button toggles the torch. When a code is decoded, the
 * camera stops and a ScanLoginPopWindow asks the user to confirm or cancel. Confirming passes the
 * decoded text to AuthAPI.AuthScan with this activity as its notify listener. Confirming with a
 * result, or cancelling, closes the pop window and finishes the activity.
 */
package com.zentazo.elec.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zentazo.common.utils.ToastUtils;
import com.zentazo.elec.R;
import com.zentazo.elec.widget.ScanLoginPopWindow;
import com.google.zxing.Result;
import com.king.zxing.CaptureActivity;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.analyze.MultiFormatAnalyzer;
import com.solterel.authhubservice.AuthApi.AuthAPI;
import com.solterel.authhubservice.AuthApi.IAuthScanQRCodeNotify;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码登录
 */
public class ScanCaptureActivity extends CaptureActivity implements View.OnClickListener, IAuthScanQRCodeNotify {

    private boolean isContinuousScan;//是否是连续扫码

    /**
     * Holds the torch state this screen last requested. It starts false, so the first tap turns
     * the torch on.
     */
    private boolean isOpenFlash;
    private ImageView flashIv;

    /**
     * Decoding uses only QR-code hints and a centered recognition area at ratio 0.8 instead of the
     * full frame, with vibration on a hit. The camera starts only after the analyzer has been set.
     */
    @Override
    public void initCameraScan() {
        super.initCameraScan();
        //初始化解码配置
        DecodeConfig decodeConfig = new DecodeConfig();
        decodeConfig.setHints(DecodeFormatManager.QR_CODE_HINTS)//只识别二维码
                .setFullAreaScan(false)//不使用全区域识别
                .setAreaRectRatio(0.8f)//设置识别区域比例
                .setAreaRectVerticalOffset(0)//设置识别区域垂直方向偏移量，为0表示居中
                .setAreaRectHorizontalOffset(0);//设置识别区域水平方向偏移量，为0表示居中
        getCameraScan()
                .setVibrate(true)//设置震动
                .setAnalyzer(new MultiFormatAnalyzer(decodeConfig))//设置分析器
                .startCamera();//启动预览
    }

    public void initView() {
        findViewById(R.id.ivFlashlight).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivFlashlight) {
            // The flag is flipped after the call, so each tap inverts the previous request.
            getCameraScan().enableTorch(!isOpenFlash);
            isOpenFlash = !isOpenFlash;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UltimateBarX.with(this)
                .fitWindow(false)
                .color(Color.TRANSPARENT)
                .applyStatusBar();
        initView();
    }

    /**
     * The camera is stopped first, so no further frames are analyzed while the confirmation pop
     * window is open. Returning true tells CaptureActivity the result is handled here.
     */
    @Override
    public boolean onScanResultCallback(Result result) {
        //停止识别
        getCameraScan().stopCamera();
        // The status bar, transparent during scanning, gets a solid act_bg_color with dark icons.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        Window window = getWindow();
        // Light status bar with a solid background color
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(getResources().getColor(R.color.act_bg_color));
        ScanLoginPopWindow popWindow = new ScanLoginPopWindow(this);
        popWindow.setOnClickListener(new ScanLoginPopWindow.OnClickListener() {
            @Override
            public void onSureClick() {
                if (result != null) {
                    String strCodedMsg = result.getText();
                    // AuthScan returns a JSON string, and a nonzero error_code shows error_message
                    // as a toast. optInt yields 0 when the key is missing, so a response without
                    // error_code counts as success. A JSONException is only printed, and the
                    // activity finishes either way.
                    String results = AuthAPI.AuthScan(ScanCaptureActivity.this, strCodedMsg, ScanCaptureActivity.this);
                    Log.i("ScanCaptureActivity", "response:  " + results);
                    try {
                        JSONObject res = new JSONObject(results);
                        String error_message = res.optString("error_message");
                        int error_code = res.optInt("error_code");
                        if (error_code != 0) {
                            ToastUtils.showToast(ScanCaptureActivity.this, error_message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (popWindow != null) {
                        popWindow.dismiss();
                    }
                    finish();
                }
            }

            @Override
            public void onCancelClick() {
                if (popWindow != null) {
                    popWindow.dismiss();
                }
                finish();
            }
        });
        return true;
    }

    /**
     * The AuthAPI notify callbacks are left empty; what the user sees comes from the string
     * AuthScan returns.
     */
    @Override
    public void OnScanQRCodeSucceeded(String userInfo) {

    }

    @Override
    public void OnScanQRCodeFailed(int errCode, String errDesc) {

    }

    @Override
    public void OnScanQRCodeCancel(String event) {

    }


}
