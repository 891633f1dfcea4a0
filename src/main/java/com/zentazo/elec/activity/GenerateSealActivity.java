/*
 * Builds a personal seal image from typed text and uploads it. initView fills the name field with
 * the stored identity name and pushes every edit into the RectangleSeal view. On its first draw it
 * records the view's natural size and puts a snapshot into the preview image. The seek bar
 * rescales the seal relative to that recorded size, and the font popup changes the typeface. The
 * save button runs uploadSeal, which checks authentication and name length, snapshots the view
 * again and posts it as base64 with the scaled size.
 */
package com.zentazo.elec.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentazo.common.AppConfig;
import com.zentazo.common.ServiceFactory;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.cache.UserLoad;
import com.zentazo.common.entity.GeneralEntity;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.common.utils.ImageUtils;
import com.zentazo.common.utils.ToastUtils;
import com.zentazo.elec.R;
import com.zentazo.elec.api.MainApi;
import com.zentazo.elec.seal.RectangleSeal;
import com.zentazo.elec.widget.FontSelectPopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Previews a text seal built from the typed name (at first the identity name), lets the user
 * resize it with the seek bar and pick a font, then uploads it as a personal seal image.
 */
public class GenerateSealActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Prefixed onto the base64 payload in uploadSeal to form the image field of the request.
     */
    public static final String BASE64_PRE="image/jpg:base64,";
    public static final String IMAGE_TYPE="image/jpg";
    /**
     * Fixed label passed with every seal upload alongside IMAGE_TYPE.
     */
    public static final String PERSON_SEAL = "个人印章";

    public EditText sealNameEdit;
    public TextView fontTv;
    public Button saveBtn;
    public SeekBar sizeSeekBar;
    public RectangleSeal sealView;
    public ImageView sealImageView;
    public Bitmap sealBitmap;
    /**
     * Natural size of the seal view, recorded once on its first draw; onProgressChanged multiplies
     * it, so a bar move before that draw would size the seal to 0.
     */
    public int sealViewWidth;
    public int sealViewHeight;
    /**
     * Scaled size set by the seek bar and reported to the server as the seal's height and width.
     */
    public int sealWidth;
    public int sealHeight;
    /**
     * Gates the draw listener so the size and preview are captured only on the first frame; later
     * redraws are ignored.
     */
    public boolean firstDraw = true;
    /**
     * Index of the chosen font, handed to each new popup and updated on every pick.
     */
    public int fontIndex=0;

    /**
     * Font labels in popup order; a picked position indexes this list for the label and is passed
     * unchanged to setTextType, so both must follow the same order.
     */
    private List<String> fonts=new ArrayList<>();
    private UserLoad userLoad;

    @Override
    public int setLayout() {
        return R.layout.activity_generate_sign;
    }

    /**
     * The seal view starts with the stored identity name so the preview matches the name field
     * before any typing.
     */
    public void initView() {
        userLoad=UserLoad.load(this);
        String name=userLoad.getIdentityName();
        sealNameEdit=findViewById(R.id.generate_seal_name);
        sealNameEdit.setText(name);
        fontTv=findViewById(R.id.generate_seal_font);
        fontTv.setOnClickListener(this);
        saveBtn=findViewById(R.id.generate_seal_save);
        saveBtn.setOnClickListener(this);
        sizeSeekBar=findViewById(R.id.generate_seal_sb);
        sizeSeekBar.setOnSeekBarChangeListener(this);
        sealView=findViewById(R.id.generate_sign);
        sealView.setSignText(name);
        sealNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, goes straight to the seal view; length
                // limits are checked only at upload.
                sealView.setSignText(String.valueOf(s));
            }
        });
        fonts.add(getResources().getString(R.string.kai));
        fonts.add(getResources().getString(R.string.song));
        fonts.add(getResources().getString(R.string.li_hua));

        // Capture the seal's size and a snapshot of it on the first draw
        ViewTreeObserver.OnDrawListener drawListener=new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                if (firstDraw){
                    sealViewWidth=sealView.getWidth();
                    sealViewHeight=sealView.getHeight();
                    sealBitmap = ImageUtils.getBitmapFromView(GenerateSealActivity.this, sealView,sealViewWidth,sealViewHeight);
                    // sealImageView is looked up later in initView, but this callback only runs on
                    // a frame drawn after initView has returned, so the field is set by then.
                    sealImageView.setImageBitmap(sealBitmap);
                    firstDraw=false;
                }
            }
        };

        sealView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            }
        });
        // The listener stays registered after the first frame; firstDraw alone keeps later draws
        // from re-capturing.
        sealView.getViewTreeObserver().addOnDrawListener(drawListener);
        sealImageView=findViewById(R.id.generate_sign_cavas);
        ImageUtils.bitmapToBase64(sealBitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.generate_seal_font:
                // A new popup is built on every tap of the font label, anchored to fontTv and
                // given the current fontIndex.
                FontSelectPopWindow fontWindow=new FontSelectPopWindow(this,fontTv,fontIndex);
                fontWindow.setOnItemClickListener(new FontSelectPopWindow.OnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        // The label, the seal's typeface and fontIndex change together so the next
                        // popup receives this choice.
                        fontTv.setText(fonts.get(position));
                        sealView.setTextType(position);
                        fontIndex=position;
                    }
                });
                fontWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // On dismiss the window returns to full opacity with the dim-behind flag
                        // cleared, undoing any dimming while the popup showed.
                        WindowManager.LayoutParams layoutParams=getWindow().getAttributes();
                        layoutParams.alpha=1.0f;
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        getWindow().setAttributes(layoutParams);
                    }
                });
                break;
            case R.id.generate_seal_save:
                uploadSeal();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.generate_seal);
        moreIv.setVisibility(View.GONE);
        initView();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 70 gives the natural size. Example: a 400x200 view at progress 35 gives scale
        // 0.5, a 200x100 seal, text size 16 and border 5.
        float scale=progress/70.0f;
        sealWidth=(int)(sealViewWidth*scale);
        sealHeight=(int) (sealViewHeight*scale);

        // Copies the current params before changing them, then centres the seal and applies the
        // scaled size.
        LinearLayout.LayoutParams sealLayoutParams=new LinearLayout.LayoutParams(sealView.getLayoutParams());
        sealLayoutParams.gravity= Gravity.CENTER;
        sealLayoutParams.width=sealWidth;
        sealLayoutParams.height=sealHeight;
        sealView.setLayoutParams(sealLayoutParams);
        sealView.setTextSize((int)(scale*32));
        // At 70 and above the border keeps whatever value it last had: the view's own default, or
        // for example 9 if the bar last passed 69.
        if (progress<70){
            sealView.setBorderWidth((int)(scale*10));
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void uploadSeal(){
        // Only an authenticated user (flag 1) may upload; any other value shows a prompt and
        // stops.
        if (userLoad.getIsAuthenticated() != 1){
            ToastUtils.showToast(this,R.string.complete_auth_first);
            return;
        }
        // Names shorter than two characters, including an empty field, stop here; for example "A"
        // is rejected and "AB" proceeds.
        if (TextUtils.isEmpty(sealNameEdit.getText()) | sealNameEdit.getText().toString().length()<2){
            ToastUtils.showToast(this,R.string.generate_seal_pls);
            return;
        }
        // Session token read from shared preferences under the key "token" and sent as the first
        // request argument.
        String token=SharePreferenceUtil.getInstance(this).getValues("token");
        // The snapshot is taken at the seal's current size. The height and width that are sent
        // come from the seek bar and stay 0 until the bar is moved.
        Bitmap bitmap= ImageUtils.getBitmapFromView(this, sealView,sealView.getWidth(),sealView.getHeight());
        // The snapshot is run through getAlphaBitmap with white and encoded at full size.
        Bitmap scaledBitmap=ImageUtils.getAlphaBitmap(bitmap,Color.WHITE);
        new Exception("----------").printStackTrace();
        // Arguments: token, the constant "1", the seal label, the image type, height and width as
        // strings, then the prefixed base64 image.
        MainApi.uploadSeal(token,"1",PERSON_SEAL,IMAGE_TYPE,String.valueOf(sealHeight),String.valueOf(sealWidth),BASE64_PRE+ImageUtils.bitmapToBase64(scaledBitmap)).enqueue(new RequestCallback() {
            @Override
            public void onRequestSucceed(Object result) {
                if (result!=null){
                    GeneralEntity baseEntity=(GeneralEntity)result;
                    // Result code 10030 opens the login screen, and the failure toast below
                    // still shows.
                    if (baseEntity.getCode()==10030){
                        ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(GenerateSealActivity.this,new Bundle());
                        finish();
                    }
                }
                // Only code 200 counts as success and closes the screen; a null result or any
                // other code falls to the failure toast.
                if (result!=null&&((GeneralEntity)result).getCode()==200){
                    ToastUtils.showToast(GenerateSealActivity.this,R.string.upload_success);
                    finish();
                }else{
                    ToastUtils.showToast(GenerateSealActivity.this,R.string.upload_failed);
                }
            }

            @Override
            public void onRequestFail() {
                // Request failures show the same toast as a non-200 result, and the screen stays
                // open so the user can try again.
                ToastUtils.showToast(GenerateSealActivity.this,R.string.upload_failed);
            }

            @Override
            public void onRequestCancel() {

            }
        });
    }



}
