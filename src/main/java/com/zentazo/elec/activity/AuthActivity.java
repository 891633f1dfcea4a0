/*
 * Collects two identity-document images and the holder's details, then submits them for either
 * phone-number or bank-card verification, picked by the authType extra (0 for phone, anything else
 * for bank card). Tapping an image tile checks the camera permission and opens a single-item
 * Matisse picker. The chosen file is uploaded for recognition at once, and the reply fills the
 * name, ID number or date field. onActivityResult stores the front image as idPart and the second
 * image as idBgFile, and infoVerify will not submit until both are set. The submit reply, or a
 * failure, is passed to AuthResultActivity and this screen finishes.
 */
package com.zentazo.elec.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zentazo.common.AppConfig;
import com.zentazo.common.ServiceFactory;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.AuthEntity;
import com.zentazo.common.entity.UploadIdEntity;
import com.zentazo.common.net.HttpUtils;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.common.utils.FileUtils;
import com.zentazo.common.utils.FormatVerify;
import com.zentazo.common.utils.ToastUtils;
import com.zentazo.common.widget.LoadingView;
import com.zentazo.elec.R;
import com.zentazo.elec.api.MainApi;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.List;

import okhttp3.MultipartBody;

public class AuthActivity extends BaseActivity implements View.OnClickListener{
    public ImageView idImage,idBgImage;
    public EditText nameEdit,idNumberEdit,dateEdit,phoneEdit;
    public CheckBox privacyCheck;
    public TextView policyTv, privacyTv,phoneLabel;
    public Button submitBtn;
    /**
     * The two picker codes (101, 103) route results in onActivityResult. The two permission codes
     * (102, 104) route grants in onRequestPermissionsResult, which maps 102 to 101 and 104 to 103,
     * so each tile gets its own picker result.
     */
    public static final int IMAGE_PICKER_REQUEST_CODE = 101;
    public static final int REQUEST_GALLERY_PERMISSION = 102;
    public static final int IMAGE_PICKER_ID_BG_REQUEST_CODE = 103;
    public static final int REQUEST_GALLERY_BG_PERMISSION = 104;
    /**
     * 0 selects the phone path: the field keeps its phone label, is prefilled with the stored
     * account and must pass FormatVerify.phoneVerify before phoneAuth is called. Any other value
     * relabels the same field for a bank card number and calls idAuth.
     */
    private int authType = 0;
    /**
     * Front-image part, built as soon as the picker returns and before its recognition upload
     * finishes. A failed recognition therefore still leaves it set and lets the form be submitted,
     * and infoVerify sends this same part object.
     */
    public MultipartBody.Part idPart;
    public MultipartBody.Part idBgPart;
    /**
     * Second image file, also set as soon as the picker returns; infoVerify wraps it into a fresh
     * part named backFile on each submit.
     */
    public File idBgFile;
    @Override
    public int setLayout() {
        return R.layout.activity_to_auth;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, which picks the field labels from it; a missing extra means 0, the
        // phone path.
        authType = getIntent().getIntExtra("authType",0);
        initView();
    }

    /**
     * Checks in a fixed order and stops at the first problem with a toast: front image, second
     * image, then (phone path only) the phone format. Name, ID number and date are sent as typed.
     * faceImage is forwarded unchanged, and the submit button passes an empty string.
     */
    public void infoVerify(String faceImage){
        String nameStr,idNumberStr,phoneStr,dateStr;
        nameStr = String.valueOf(nameEdit.getText());
        idNumberStr = String.valueOf(idNumberEdit.getText());
        phoneStr = String.valueOf(phoneEdit.getText());
        dateStr = String.valueOf(dateEdit.getText());

        if(null == idPart){
            ToastUtils.showToast(AuthActivity.this, R.string.select_id_image);
            return;
        }

        if(null == idBgFile){
            ToastUtils.showToast(AuthActivity.this, R.string.select_id_bg_image);
            return;
        }

        if(authType == 0 && !FormatVerify.phoneVerify(phoneStr)){
            ToastUtils.showToast(AuthActivity.this, R.string.input_correct_phone);
            return;
        }

        if(authType == 0){
            // The session token comes from shared preferences under "token"; both images travel as
            // multipart parts, the second under the field name backFile.
            MainApi.phoneAuth(SharePreferenceUtil.getInstance(this).getValues("token"),
                    nameStr, idNumberStr, phoneStr, dateStr, faceImage, idPart, HttpUtils.getUploadFilePart("backFile", idBgFile))
                    .enqueue(new RequestCallback() {
                        @Override
                        public void onRequestSucceed(Object bean) {
                            if(null != bean){
                                // Code 10030 opens the login screen and calls finish(); no result
                                // screen is started.
                                if(((AuthEntity)bean).getCode() == 10030){
                                    ServiceFactory.getInstance()
                                            .getISwitchService(AppConfig.SWITCH_TYPE.LOGIN)
                                            .launche(AuthActivity.this, new Bundle());
                                    finish();
                                    return;
                                }
                            }
                            // Any reply other than code 10030, including a null one, goes to the
                            // result screen, since casting null to AuthEntity is allowed. The type
                            // is tagged PHONE_AUTH (2) so the result screen can store it.
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("authEntity", (AuthEntity) bean);
                            bundle.putInt("authType",AuthTypeSelectActivity.PHONE_AUTH);
                            Intent intent = new Intent(AuthActivity.this,AuthResultActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onRequestFail() {
                            // A failed request sends a null entity and no authType, so
                            // AuthResultActivity shows its failure view.
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("authEntity", null);
                            Intent intent = new Intent(AuthActivity.this,AuthResultActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onRequestCancel() {

                        }
                    });
        }else{
            // Same flow as the phone path but through idAuth, with the phone field holding the
            // card number and no local format check.
            MainApi.idAuth(SharePreferenceUtil.getInstance(this).getValues("token"), nameStr, idNumberStr,
                    phoneStr, dateStr, faceImage, idPart, HttpUtils.getUploadFilePart("backFile",idBgFile))
                    .enqueue(new RequestCallback() {
                        @Override
                        public void onRequestSucceed(Object bean) {
                            if(null != bean){
                                if(((AuthEntity)bean).getCode() == 10030){
                                    ServiceFactory.getInstance()
                                            .getISwitchService(AppConfig.SWITCH_TYPE.LOGIN)
                                            .launche(AuthActivity.this, new Bundle());
                                    finish();
                                    return;
                                }
                            }
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("authEntity", (AuthEntity) bean);
                            // Tagged BANK_AUTH (3) for the result screen.
                            bundle.putInt("authType",AuthTypeSelectActivity.BANK_AUTH);
                            Intent intent = new Intent(AuthActivity.this,AuthResultActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onRequestFail() {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("authEntity", null);
                            Intent intent = new Intent(AuthActivity.this,AuthResultActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onRequestCancel() {

                        }
                    });
        }
    }


    /**
     * Binds the views and click handlers, then sets the field label and content from authType.
     * titleTv and moreIv are inherited fields and are used directly.
     */
    public void initView() {

        phoneLabel = findViewById(R.id.auth_is_phone);
        moreIv.setVisibility(View.GONE);
        idImage = findViewById(R.id.auth_up_id);
        idImage.setOnClickListener(this);
        idBgImage = findViewById(R.id.auth_up_id_bg);
        idBgImage.setOnClickListener(this);
        nameEdit = findViewById(R.id.auth_name_et);
        idNumberEdit = findViewById(R.id.auth_id_et);
        dateEdit = findViewById(R.id.auth_date_et);
        phoneEdit = findViewById(R.id.auth_phone_et);
        privacyCheck = findViewById(R.id.auth_privacy_cb);
        policyTv = findViewById(R.id.auth_policy);
        policyTv.setOnClickListener(this);
        privacyTv = findViewById(R.id.auth_privacy_tv);
        privacyTv.setOnClickListener(this);
        submitBtn = findViewById(R.id.auth_to);
        submitBtn.setOnClickListener(this);
        if(authType == 0){
            titleTv.setText(R.string.real_name_auth);
            phoneLabel.setText(R.string.phone_num);
            phoneEdit.setText(SharePreferenceUtil.getInstance(AuthActivity.this).getValues("account"));
        }else{
            titleTv.setText(R.string.real_name_auth);
            phoneLabel.setText(R.string.bank_card_num);
            // Clears any text so the card-number hint shows.
            phoneEdit.setText(null);
            phoneEdit.setHint(R.string.input_bank_card);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE_PICKER_REQUEST_CODE && resultCode == RESULT_OK) {
            Log.d("Matisse", "mSelected: " + Matisse.obtainResult(data).toString());
            // The picker was opened with maxSelectable(1), so the list holds at most one Uri and
            // the loop uploads once.
            List<Uri> mSelected = Matisse.obtainResult(data);
            for (int i = 0; i < mSelected.size(); i++) {
                File file = FileUtils.uri2File(AuthActivity.this, mSelected.get(i));
                idImage.setImageURI(mSelected.get(0));
                // Set before the upload is sent, so the form counts the front image as chosen
                // while recognition runs and also after it fails.
                idPart = HttpUtils.getUploadFilePart("file",file);
                // A new loading view is made for each upload. Each callback dismisses it first, so
                // it closes on success, failure and cancel alike.
                LoadingView loadingView = new LoadingView(this);
                loadingView.setText(AuthActivity.this.getResources().getString(R.string.recognizing));
                loadingView.show();
                // The front image is sent with a null second argument; the second image below
                // passes "1".
                MainApi.uploadImage(idPart,null , SharePreferenceUtil.getInstance(AuthActivity.this).getValues("token"))
                        .enqueue(new RequestCallback() {
                            @Override
                            public void onRequestSucceed(Object bean) {
                                loadingView.dismiss();
                                if(null != bean){
                                    // Code 10030 launches the login screen and finishes this
                                    // activity; code 400 below shows the server's message.
                                    if(((UploadIdEntity)bean).getCode() == 10030){
                                        ServiceFactory.getInstance()
                                                .getISwitchService(AppConfig.SWITCH_TYPE.LOGIN)
                                                .launche(AuthActivity.this, new Bundle());
                                        finish();
                                    }
                                }
                                if(null != bean){
                                    if(((UploadIdEntity)bean).getCode() == 400){
                                        ToastUtils.showToast(AuthActivity.this, ((UploadIdEntity)bean).getMsg());
                                    }
                                }
                                // instanceof is false for null, so a null reply fills nothing.
                                // When data is present, the recognized name and ID number
                                // overwrite whatever the user typed.
                                if(bean instanceof UploadIdEntity){
                                    UploadIdEntity uploadIdEntity = (UploadIdEntity) bean;
                                    if(null != uploadIdEntity){
                                        if(uploadIdEntity.getData() != null){
                                            nameEdit.setText(uploadIdEntity.getData().getName());
                                            idNumberEdit.setText(uploadIdEntity.getData().getIdcard());
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onRequestFail() {
                                // A recognition failure only shows a toast; idPart stays set, so
                                // the fields can still be filled by hand and submitted.
                                loadingView.dismiss();
                                ToastUtils.showToast(AuthActivity.this, R.string.image_upload_failed);
                            }

                            @Override
                            public void onRequestCancel() {
                                loadingView.dismiss();
                            }
                        });

            }
        } else if (requestCode == IMAGE_PICKER_ID_BG_REQUEST_CODE && resultCode == RESULT_OK) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            for (int i = 0; i < mSelected.size(); i++) {
                // Set before recognition, so infoVerify accepts the second image even if its
                // upload fails.
                idBgFile = FileUtils.uri2File(AuthActivity.this, mSelected.get(i));
                idBgImage.setImageURI(mSelected.get(0));
                idBgPart = HttpUtils.getUploadFilePart("file",idBgFile);
                LoadingView loadingView = new LoadingView(this);
                loadingView.setText(AuthActivity.this.getResources().getString(R.string.recognizing));
                loadingView.show();
                MainApi.uploadImage(idBgPart,"1" , SharePreferenceUtil.getInstance(AuthActivity.this).getValues("token"))
                        .enqueue(new RequestCallback() {
                            @Override
                            public void onRequestSucceed(Object bean) {
                                loadingView.dismiss();
                                if(null != bean){
                                    if(((UploadIdEntity)bean).getCode() == 10030){
                                        ServiceFactory.getInstance()
                                                .getISwitchService(AppConfig.SWITCH_TYPE.LOGIN)
                                                .launche(AuthActivity.this, new Bundle());
                                        finish();
                                    }
                                }
                                if(null != bean){
                                    if(((UploadIdEntity)bean).getCode() == 400){
                                        ToastUtils.showToast(AuthActivity.this, ((UploadIdEntity)bean).getMsg());
                                    }
                                }
                                if(null != bean){
                                    // Code 391 shows the server message and clears idBgPart;
                                    // idBgFile is left as set above.
                                    if(((UploadIdEntity)bean).getCode() == 391){
                                        ToastUtils.showToast(AuthActivity.this, ((UploadIdEntity)bean).getMsg());
                                        idBgPart = null;
                                    }
                                }
                                if(bean instanceof UploadIdEntity){
                                    UploadIdEntity uploadIdEntity = (UploadIdEntity) bean;
                                    if(null != uploadIdEntity){
                                        if(uploadIdEntity.getData() != null){
                                            // The recognized validity period goes into the date
                                            // field, replacing any typed value.
                                            dateEdit.setText(uploadIdEntity.getData().getTimelimit());
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onRequestFail() {
                                loadingView.dismiss();
                                ToastUtils.showToast(AuthActivity.this, R.string.image_upload_failed);
                            }

                            @Override
                            public void onRequestCancel() {
                                loadingView.dismiss();
                            }
                        });

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes taps from the two image tiles, the submit button, the policy text and the privacy
        // link.
        switch (v.getId()) {
            case R.id.auth_up_id:
                // Without the camera permission, the request uses this tile's own code and the
                // picker opens later from onRequestPermissionsResult. With it, the picker opens at
                // once for all MIME types, one item, Glide thumbnails at 0.85 scale and no
                // preview.
                if (ContextCompat.checkSelfPermission(AuthActivity.this,Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AuthActivity.this,new String[]{android.Manifest.permission.CAMERA},REQUEST_GALLERY_PERMISSION); } else {
                    Matisse.from(AuthActivity.this).choose(MimeType.ofAll()).countable(true).maxSelectable(1).restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED).thumbnailScale(0.85f)
                            .imageEngine(new GlideEngine())
                            .showPreview(false).forResult(IMAGE_PICKER_REQUEST_CODE); }
                break;
            case R.id.auth_up_id_bg:
                if (ContextCompat.checkSelfPermission(AuthActivity.this,Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AuthActivity.this,new String[]{android.Manifest.permission.CAMERA},REQUEST_GALLERY_BG_PERMISSION); } else {
                    Matisse.from(AuthActivity.this).choose(MimeType.ofAll()).countable(true).maxSelectable(1).restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED).thumbnailScale(0.85f)
                            .imageEngine(new GlideEngine())
                            .showPreview(false).forResult(IMAGE_PICKER_ID_BG_REQUEST_CODE); }
                break;
            case R.id.auth_to:
                // Submitting requires the agreement box to be ticked; otherwise only a toast is
                // shown.
                if(privacyCheck.isChecked()){
                    infoVerify("");
                }else{
                    ToastUtils.showToast(AuthActivity.this,R.string.check_policy);
                }
                break;
            case R.id.auth_policy:
                // Tapping the policy text flips the agreement box.
                if (privacyCheck.isChecked()){ privacyCheck.setChecked(false); }
                else { privacyCheck.setChecked(true); } break;
            case R.id.auth_privacy_tv:
                // Opens PolicyActivity with a URL built by HttpUtils.hostUrl and the policy flag
                // set.
                Intent intent = new Intent(AuthActivity.this,PolicyActivity.class);
                intent.putExtra("url",HttpUtils.hostUrl("http://policy.example/secret"));
                intent.putExtra("policy",true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Each tile asks with its own permission request code, so a grant opens the picker for the
     * tile that asked and the result is handled as that image.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Only the first grant result is checked; an empty array or a denial shows a toast and
            // no picker opens.
            case REQUEST_GALLERY_PERMISSION: case REQUEST_GALLERY_BG_PERMISSION: if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Matisse.from(AuthActivity.this).choose(MimeType.ofAll())
                        .countable(true)
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .showPreview(false)
                        .forResult(requestCode == REQUEST_GALLERY_BG_PERMISSION ? IMAGE_PICKER_ID_BG_REQUEST_CODE : IMAGE_PICKER_REQUEST_CODE); } else { ToastUtils.showToast(AuthActivity.this, R.string.storage_request); } break; default: break; }
        // The base implementation still receives every result, whether handled here or not.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
