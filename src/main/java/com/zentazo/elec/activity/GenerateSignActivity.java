/*
 * Captures a finger-drawn signature and uploads it as an image. onCreate sets up an immersive
 * full-screen window, and initView records the GestureSign view's size on its first draw. Tapping
 * complete disables the button, shows a loading dialog and snapshots the view at that recorded
 * size. If anything was drawn, it processes, shrinks and base64-encodes the image before
 * uploadSign posts it. Every upload callback re-enables the button, and the loader is dismissed on
 * success, failure or pause.
 */
package com.zentazo.elec.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zentazo.common.AppConfig;
import com.zentazo.common.ServiceFactory;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.GeneralEntity;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.common.utils.ImageUtils;
import com.zentazo.common.utils.SystemUtils;
import com.zentazo.common.utils.ToastUtils;
import com.zentazo.common.widget.LoadingView;
import com.zentazo.elec.R;
import com.zentazo.elec.api.MainApi;
import com.zentazo.elec.seal.GestureSign;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

public class GenerateSignActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Prefixed onto the base64 payload to form the image field of the upload.
     */
    public static final String BASE64_PRE="image/jpg;base64,";
    public static final String PERSON_SIGN = "个人签名";
    public static final String IMAGE_TYPE="image/jpg";

    private ImageView backIv;
    private TextView clearTv;
    private TextView completeTv;
    private GestureSign gestureSign;
    private TextView signAreaBgTv;
    /**
     * Processed signature image; uploadSign reads its height and width after onClick has scaled
     * it, so the reported size is that of the shrunk image.
     */
    private Bitmap bitmap;
    /**
     * Encoded image set in onClick just before uploadSign, which relies on it being filled.
     */
    private String base64;

    private LoadingView loadingView;


    /**
     * True until the first draw has recorded width and height, then false for good.
     */
    private boolean drawComplete=true;
    /**
     * Size of the signing area from the first draw, used for every snapshot; still 0 if complete
     * is tapped before any frame is drawn.
     */
    private int width,height;

    public void initView(){
        backIv=findViewById(R.id.generate_sign_back);
        backIv.setOnClickListener(this);
        gestureSign=findViewById(R.id.gesture_sign);
        clearTv=findViewById(R.id.generate_sign_clear);
        clearTv.setOnClickListener(this);
        completeTv=findViewById(R.id.generate_sign_complete);
        completeTv.setOnClickListener(this);

        signAreaBgTv=findViewById(R.id.generate_sign_bg);

        // Record the signing area's size on the first draw
        ViewTreeObserver.OnDrawListener drawListener=new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                if (drawComplete){
                    width=gestureSign.getWidth();
                    height=gestureSign.getHeight();
                    drawComplete=false;
                }

            }
        };
        // Registered once; later frames pass through without changing the recorded size.
        gestureSign.getViewTreeObserver().addOnDrawListener(drawListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.generate_sign_back:
                finish();
                break;
            case R.id.generate_sign_clear:
                // Clears the drawing; the recorded size is unaffected.
                gestureSign.clear();
                break;
            case R.id.generate_sign_complete:
                // Disabling first blocks repeated taps from starting parallel uploads; each path
                // below re-enables it.
                completeTv.setEnabled(false);
                loadingView=new LoadingView(this);
                loadingView.setText(getResources().getString(R.string.sign_uploading));
                loadingView.show();
                bitmap= ImageUtils.getBitmapFromView(this,gestureSign,width,height);
                // The emptiness check comes after the snapshot, so an empty canvas still costs one
                // bitmap capture before the prompt.
                if (gestureSign.isHasContent()){
                    bitmap=ImageUtils.getAlphaBitmap(bitmap, Color.WHITE);
                    // The image is reduced by the factor 0.25 before encoding, which keeps the
                    // upload smaller.
                    bitmap=ImageUtils.scaleBitmap(bitmap,0.25f);
                    base64=ImageUtils.bitmapToBase64(bitmap);
                    uploadSign();
                }else{
                    completeTv.setEnabled(true);
                    loadingView.dismiss();
                    ToastUtils.showToast(this, R.string.sign_name_first);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_sign2);
        UltimateBarX.with(this)
                .fitWindow(false)
                .color(Color.TRANSPARENT)
                .light(true)
                .applyStatusBar();
        Window window = getWindow();
        View decorView = window.getDecorView();
        // On that brand only, the window also draws its own system bar background, makes the
        // status bar transparent and goes full screen.
        if (SystemUtils.getPhoneBrand().equals(SystemUtils.OPPO)){
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Hides the status and navigation bars while laying content out behind them; with
        // immersive sticky, a swipe shows the bars briefly and they hide again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                |View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The loader is dropped when the screen pauses; the upload keeps running, and its callback
        // dismisses the loader only if it is still showing.
        if (loadingView!=null&&loadingView.isShowing()){
            loadingView.dismiss();
        }
    }

    public void uploadSign(){
        String token= SharePreferenceUtil.getInstance(this).getValues("token");
        // Sends the token, the constant "1", the sign label, the image type, the shrunk bitmap's
        // height and width as ints, and the prefixed base64.
        MainApi.uploadSign(token,"1",PERSON_SIGN,IMAGE_TYPE,bitmap.getHeight(),bitmap.getWidth(),BASE64_PRE+base64).enqueue(new RequestCallback() {
            @Override
            public void onRequestSucceed(Object result) {
                // Re-enabled before anything else so the user can try again whatever the result.
                completeTv.setEnabled(true);
                if (result!=null){
                    GeneralEntity baseEntity=(GeneralEntity)result;
                    // Result code 10030 opens the login screen, and the failure toast below
                    // still shows.
                    if (baseEntity.getCode()==10030){
                        ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(GenerateSignActivity.this,new Bundle());
                        finish();
                    }
                }
                if (loadingView!=null&&loadingView.isShowing()){
                    loadingView.dismiss();
                }
                // Only code 200 is success and closes the screen; a null result or any other code
                // shows the failure toast.
                if (result!=null&&((GeneralEntity)result).getCode()==200){
                    ToastUtils.showToast(GenerateSignActivity.this,R.string.upload_success);
                    finish();
                }else{
                    ToastUtils.showToast(GenerateSignActivity.this,R.string.upload_failed);
                }
            }

            @Override
            public void onRequestFail() {
                if (loadingView!=null&&loadingView.isShowing()){
                    loadingView.dismiss();
                }
                completeTv.setEnabled(true);
                ToastUtils.showToast(GenerateSignActivity.this,R.string.upload_failed);
            }

            @Override
            public void onRequestCancel() {
                // Cancellation only restores the button; a loading dialog still showing is left
                // for onPause to clear.
                completeTv.setEnabled(true);
            }
        });
    }
}
