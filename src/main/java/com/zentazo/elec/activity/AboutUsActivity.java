/*
 * Shows the About Us screen: app version, rounded logo, and rows that open the agreement and
 * privacy pages in PolicyActivity or start an update check. On Android 8.0 and later the update
 * row first makes sure the app may install packages. If not, it sends the user to the system
 * settings page and retries the check when that screen returns RESULT_OK. The check asks the
 * server for the latest version using the stored token; if that version is newer than the
 * installed version code, it starts an APK download.
 */
package com.zentazo.elec.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.VersionCheckEntity;
import com.zentazo.common.net.CommonApi;
import com.zentazo.common.net.HttpUtils;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.common.update.VersionTools;
import com.zentazo.common.utils.ToastUtils;
import com.zentazo.elec.R;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout policyRoot,agreeRoot,updateRoot;
    private TextView versionTv;
    /**
     * Request code that links the settings screen for installing unknown apps to the result
     * handled in onActivityResult.
     */
    private static final int INSTALL_PERMISS_CODE = 0x67;
    @Override
    public int setLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.about_us);
        moreIv.setVisibility(View.GONE);
        policyRoot=findViewById(R.id.about_policy_root);
        policyRoot.setOnClickListener(this);
        agreeRoot=findViewById(R.id.about_agree_root);
        agreeRoot.setOnClickListener(this);
        updateRoot=findViewById(R.id.about_update_root);
        updateRoot.setOnClickListener(this);
        versionTv=findViewById(R.id.about_version);
        versionTv.setText("v"+ VersionTools.getVersionName(this));

        RequestOptions mRequestOptions = new RequestOptions();
        // RoundedCorners takes its radius in pixels, so the logo corners are 20 px whatever the
        // screen density.
        RequestOptions transformation = mRequestOptions.bitmapTransform(new RoundedCorners(20));
        Glide.with(this)
                .load(R.mipmap.app_info)
                .apply(transformation)
                .into((ImageView) findViewById(R.id.about_logo));
    }


    public void checkUpdate() {
        // The token is read from shared preferences on each call. The failure and cancel callbacks
        // do nothing, so a failed check shows no message.
        CommonApi.versionCheck(SharePreferenceUtil.getInstance(AboutUsActivity.this).getValues("token")).enqueue(new RequestCallback() {
            @Override
            public void onRequestSucceed(Object obj) {
                try {
                    if (obj instanceof VersionCheckEntity) {
                        // Only a strictly higher server version triggers a download: server 3
                        // against installed 2 downloads, while equal versions show the
                        // no-new-version toast. A null data object throws inside the try and is
                        // only printed.
                        if (((VersionCheckEntity) obj).getData().getVersion() > VersionTools.getInstance(AboutUsActivity.this).getVersionCode(AboutUsActivity.this)) {
                            ToastUtils.showToast(AboutUsActivity.this, R.string.download_background);
                            VersionTools.getInstance(AboutUsActivity.this).downloadAPK(((VersionCheckEntity) obj).getData().getUrl());
                        } else {
                            ToastUtils.showToast(AboutUsActivity.this, R.string.cur_no_version);
                        }
                    }
                } catch (Exception e) {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is retried only when the result is RESULT_OK and the request code is
        // INSTALL_PERMISS_CODE. Any other outcome leaves the user on this screen without a check.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case INSTALL_PERMISS_CODE:
                    checkUpdate();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent=null;
        switch (v.getId()){
            case R.id.about_agree_root:
                intent=new Intent(AboutUsActivity.this,PolicyActivity.class);
                intent.putExtra("url",HttpUtils.hostUrl("http://www.esign.example/agreement"));
                // Both rows open the same PolicyActivity and differ only in the url and the policy
                // flag, false here and true for the policy row.
                intent.putExtra("policy",false);
                startActivity(intent);
                break;
            case R.id.about_policy_root:
                intent=new Intent(AboutUsActivity.this,PolicyActivity.class);
                intent.putExtra("url",HttpUtils.hostUrl("http://www.esign.example/secret"));
                intent.putExtra("policy",true);
                startActivity(intent);
                break;
            case R.id.about_update_root:
                // canRequestPackageInstalls exists only from Android 8.0, so older versions go
                // straight to the check.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                    if(getPackageManager().canRequestPackageInstalls()){
                        checkUpdate();
                    }else{
                        Uri packageUri = Uri.parse("package:"+getPackageName());
                        intent=new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageUri);
                        this.startActivityForResult(intent, INSTALL_PERMISS_CODE);
                    }

                }else{
                    checkUpdate();
                }
                break;
        }
    }
}
