/*
 * Shows the outcome of a verification request, passed in as a parcelable AuthEntity plus an
 * authType number. Only code 200 counts as success. With data present, it registers the stored
 * account through AuthAPI.AuthRegister and records the verified status and type in DBHelper. Any
 * other reply, or none, shows the failure view, and the single button closes the screen.
 */
package com.zentazo.elec.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentazo.common.cache.DBHelper;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.AuthEntity;
import com.zentazo.elec.R;
import com.sensetime.liveness.motion.util.ToastUtil;
import com.solterel.authhubservice.AuthApi.AuthAPI;
import com.solterel.authhubservice.AuthApi.IAuthRegisterNotify;

public class AuthResultActivity extends BaseActivity {
    public ImageView resultIv;
    public TextView resultTv,resultReason;
    public Button resultBtn;
    /**
     * Null when the request itself failed, since AuthActivity then puts a null entity.
     */
    public AuthEntity authEntity;
    /**
     * 0 when the extra is absent, as on the failure path; otherwise PHONE_AUTH or BANK_AUTH.
     */
    private int authType;
    @Override
    public int setLayout() {
        return R.layout.activity_auth_result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry extras; every launch of this screen from AuthActivity puts a
        // bundle.
        Bundle bundle = this.getIntent().getExtras();
        authEntity = bundle.getParcelable("authEntity");
        this.authType = bundle.getInt("authType");
        titleTv.setText(R.string.auth_result);
        moreIv.setVisibility(View.GONE);
        initView(); }

    public void initView() {
        resultIv = findViewById(R.id.auth_result_iv);
        resultTv = findViewById(R.id.auth_result_tv);
        resultReason = findViewById(R.id.auth_result_reason);
        resultBtn = findViewById(R.id.auth_result_btn);
        if(authEntity != null && authEntity.getCode() == 200){
            resultIv.setImageResource(R.mipmap.success);
            resultTv.setText(R.string.auth_successed);
            resultReason.setText(R.string.auth_successed_tice);
            resultBtn.setText(R.string.auth_back);
            if(authEntity.getData() != null){
                // Registers with the account from shared preferences and the shaPW value from the
                // reply. The callbacks only log, and a failure also shows its error code as a
                // toast.
                AuthAPI.AuthRegister(AuthResultActivity.this,"",
                        SharePreferenceUtil.getInstance(AuthResultActivity.this).getValues("account"),
                        authEntity.getData().getShaPW(),
                        new IAuthRegisterNotify() {
                    @Override
                    public void OnRegisterSucceeded(String cert) {
                        Log.e("AuthResultActivity","AuthRegister OnRegisterSucceeded:  " + cert);
                    }

                    @Override
                    public void OnRegisterCancel(String errCode) {

                    }

                    @Override
                    public void OnRegisterFailed(int fid, String errCode, String errDesc, String errDetail) {
                        Log.e("AuthResultActivity","AuthRegister OnRegisterFailed:  " + errCode);

                        Log.e("AuthResultActivity","AuthRegister OnRegisterFailed:  " + errDesc);

                        Log.e("AuthResultActivity","AuthRegister OnRegisterFailed:  " + errDetail);


                        ToastUtil.show(AuthResultActivity.this,errCode);
                    }
                });
                // Status and type are saved right after registration starts, not in its callbacks,
                // so they are stored whatever registration returns. The type is written as a
                // decimal string, e.g. BANK_AUTH 3 becomes "3".
                DBHelper.getInstance(AuthResultActivity.this).updateAuthStatus(true, AuthResultActivity.this);
                DBHelper.getInstance(AuthResultActivity.this).updateAuthType(String.valueOf(authType), AuthResultActivity.this);
            }else{
                // Reached with code 200 and no data: the success view stays, no registration or
                // database update runs, and the toast shows the rec_result_upload_failed text.
                if(authEntity != null && authEntity.getCode() != 200){
                    ToastUtil.show(AuthResultActivity.this,authEntity.getMsg());
                }else{
                    ToastUtil.show(AuthResultActivity.this,getResources().getString(R.string.rec_result_upload_failed));
                }
            }
        }else{
            resultIv.setImageResource(R.mipmap.fail);
            resultTv.setText(R.string.auth_failed);
            resultReason.setText(R.string.auth_failed_tice);
            resultBtn.setText(R.string.auth_back);
        }
        resultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
