/*
 * Collects the user's real name, ID number and phone for real-name authentication, then runs a
 * two-step check through the shared face-recognition view model. Submitting validates the input
 * and asks for a three-point check; a successful reply launches motion liveness capture. The first
 * captured image is then saved and uploaded for the liveness check. Replies arrive in
 * onGeneralCallback keyed by request code, and reach this activity only between the subscribe in
 * onCreate and the unsubscribe in onDestroy. A successful liveness result opens the auth result
 * screen and closes this one.
 */
package com.zentazo.elec.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.AuthEntity;
import com.zentazo.common.entity.GeneralEntity;
import com.zentazo.common.net.HttpUtils;
import com.zentazo.common.utils.FormatVerify;
import com.zentazo.common.utils.ImageUtils;
import com.zentazo.common.utils.ToastUtils;
import com.zentazo.common.widget.LoadingView;
import com.zentazo.elec.R;
import com.zentazo.elec.model.FaceRecognizeViewModel;
import com.zentazo.elec.model.GeneralCallback;
import com.sensetime.liveness.motion.ImageManager;
import com.sensetime.liveness.motion.MotionLivenessActivity;

import java.io.File;

import okhttp3.MultipartBody;

public class FaceRecAuthActivity extends BaseActivity implements GeneralCallback {
    private EditText realNameEt, idEt, phoneEt;
    private Button subBtn;
    public LoadingView loadingView;

    @Override
    public int setLayout() {
        return R.layout.activity_face_rec_auth;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.real_name_auth);
        moreIv.setVisibility(View.GONE);
        realNameEt = findViewById(R.id.face_real_name);
        idEt = findViewById(R.id.face_id);
        phoneEt = findViewById(R.id.face_phone);
        // The phone field is prefilled from the stored "account" value, and the user can still
        // edit it.
        phoneEt.setText(SharePreferenceUtil.getInstance(this).getValues("account"));
        FaceRecognizeViewModel.getInstance(this).subscribe(FaceRecAuthActivity.class, this);
        subBtn = (Button) findViewById(R.id.face_sub);
        subBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to block repeat submissions; each validation failure turns it back on,
                // otherwise it stays off until the three-point callback arrives.
                subBtn.setEnabled(false);
                if (TextUtils.isEmpty(realNameEt.getText()) || TextUtils.isEmpty(idEt.getText()) || TextUtils.isEmpty(phoneEt.getText())) {
                    ToastUtils.showToast(FaceRecAuthActivity.this, R.string.complete_auth_info_first);
                    subBtn.setEnabled(true);
                } else {
                    // A non-empty ID still has to pass the format check before any request is
                    // sent.
                    if (FormatVerify.idVerify(String.valueOf(idEt.getText())) == false) {
                        ToastUtils.showToast(FaceRecAuthActivity.this, R.string.input_correct_id);
                        subBtn.setEnabled(true);
                        return;
                    }
                    FaceRecognizeViewModel.getInstance(FaceRecAuthActivity.this).faceRec(FaceRecAuthActivity.class, String.valueOf(realNameEt.getText()), String.valueOf(idEt.getText()), String.valueOf(phoneEt.getText()));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FaceRecognizeViewModel.getInstance(this).unSubscribe(FaceRecAuthActivity.class, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the liveness launch below; any other code, or a non-OK result,
        // shows the match-failed toast.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // When the capture sets its internal error flag, nothing further happens here and
                // no toast is shown.
                boolean isFailed = data.getBooleanExtra("result_deal_error_inner", false);
                if (!isFailed) {
                    if (ImageManager.getInstance().getImageResult() != null && ImageManager.getInstance().getImageResult().size() > 0) {
                        // Only the first captured frame is decoded and saved as face.jpg, and that
                        // file becomes the multipart upload part.
                        String path = ImageUtils.saveBitmap(BitmapFactory.decodeByteArray(ImageManager.getInstance().getImageResult().get(0), 0, ImageManager.getInstance().getImageResult().get(0).length), "face.jpg", FaceRecAuthActivity.this);
                        File file = new File(path);
                        // This loading view is dismissed when the FACE_RECOGNIZE_AUTH reply comes
                        // back.
                        loadingView = new LoadingView(this);
                        loadingView.setText(getResources().getString(R.string.authing));
                        loadingView.show();
                        MultipartBody.Part filePart = HttpUtils.getUploadFilePart("file", file);
                        FaceRecognizeViewModel.getInstance(this).livenessRec(FaceRecAuthActivity.class, String.valueOf(realNameEt.getText()), String.valueOf(idEt.getText()), String.valueOf(1), filePart);
                    }else {
                        ToastUtils.showToast(FaceRecAuthActivity.this, R.string.rec_result_match_failed);
                    }
                }
            }
        } else {
            ToastUtils.showToast(FaceRecAuthActivity.this, R.string.rec_result_match_failed);
        }
    }

    @Override
    public void onGeneralCallback(int reqCode, int result, Object data) {
        switch (reqCode) {
            case GeneralCallback.FACE_RECOGNIZE_AUTH:
                if (loadingView != null && loadingView.isShowing()) {
                    loadingView.dismiss();
                }
                AuthEntity liveEntity = (AuthEntity) data;
                // On 200 the entity and the face auth type go to the result screen; any other code
                // shows the server's message and keeps this screen open.
                if (liveEntity.getCode() == 200) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("authEntity", liveEntity);
                    bundle.putInt("authType", AuthTypeSelectActivity.FACE_AUTH);
                    Intent i = new Intent(this, AuthResultActivity.class);
                    i.putExtras(bundle);
                    startActivity(i);
                    finish();
                } else if (liveEntity.getCode() != 200) {
                    ToastUtils.showToast(FaceRecAuthActivity.this, liveEntity.getMsg());
                }
                break;
            case GeneralCallback.FACE_RECOGNIZE_THREE_POINT:
                // Turned back on whatever the reply code, so after a failed three-point check the
                // user can edit and resubmit; only code 200 goes on to capture.
                subBtn.setEnabled(true);
                GeneralEntity generalEntity = (GeneralEntity) data;
                if (generalEntity.getCode() == 200) {
                    Intent intent = new Intent(FaceRecAuthActivity.this, MotionLivenessActivity.class);
                    intent.putExtra("extra_difficulty", 2);
                    intent.putExtra("extra_voice", true);
                    intent.putExtra("extra_sequences", false);
                    // Launched with request code 0, which onActivityResult checks for before
                    // reading the captured images.
                    startActivityForResult(intent, 0);
                }
                break;
        }
    }
}
