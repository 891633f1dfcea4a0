/*
 * Lists the verification methods and shows the current account's status, reloading it on every
 * onResume. Personal accounts (stored "curEnter" equal to "0") can open AuthActivity with authType
 * 0 for phone or 1 for bank card, or open FaceRecAuthActivity. Enterprise accounts have these
 * options hidden and get a toast on tap. When verified, only the row matching the stored type
 * stays, and the identity icon requests a certificate through SettingBaseModel, whose reply
 * arrives in onGeneralCallback. The subscription is taken in onCreate and dropped in onDestroy.
 */
package com.zentazo.elec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.cache.UserLoad;
import com.zentazo.common.entity.DigitalEntity;
import com.zentazo.common.utils.ToastUtils;
import com.zentazo.elec.R;
import com.zentazo.elec.model.GeneralCallback;
import com.zentazo.elec.model.SettingBaseModel;
import com.zentazo.elec.widget.IdentifyShowDialog;
import com.solterel.authhubservice.AuthApi.AuthAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthTypeSelectActivity extends BaseActivity implements View.OnClickListener, GeneralCallback {
    public ImageView idenIv,logoIv;
    public TextView tipTv,authStatusTv,authTypeTice,auth1Tv,auth2Tv,auth3Tv;
    public LinearLayout root1Layout,root2Layout,root3Layout;
    public View line1View,line2View;
    /**
     * Filled by loadAuthStatus on each resume; onClick reads isPerson to choose between opening a
     * method and showing a toast.
     */
    private boolean isAuth;
    public int authType;
    private boolean isPerson;
    /**
     * Values of the stored verification type. AuthActivity tags its results with PHONE_AUTH or
     * BANK_AUTH, while the extra this screen sends to AuthActivity uses its own 0 and 1.
     */
    public static int NO_AUTH = 0,FACE_AUTH = 1,PHONE_AUTH = 2,BANK_AUTH = 3;
    public Intent intent;
    @Override
    public int setLayout() {
        return R.layout.activity_auth_type_select;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.real_name_auth);
        moreIv.setVisibility(View.GONE);
        // Registers this screen as the GeneralCallback, so the certificate lookup started in
        // onClick reaches onGeneralCallback.
        SettingBaseModel.getInstance(AuthTypeSelectActivity.this)
                .subscribe(this,this);
        initView();
    }
    
    public void initView() {
        tipTv = (TextView) findViewById(R.id.auth_tice);
        authStatusTv = (TextView) findViewById(R.id.auth_type_status);
        authTypeTice = (TextView) findViewById(R.id.auth_type_tice);
        auth1Tv = (TextView) findViewById(R.id.auth_type_1);
        auth2Tv = (TextView) findViewById(R.id.auth_type_2);
        idenIv = (ImageView) findViewById(R.id.auth_type_iden);
        idenIv.setOnClickListener(this);
        logoIv = (ImageView) findViewById(R.id.auth_type_logo);
        root1Layout = (LinearLayout) findViewById(R.id.auth_type_root1);
        root1Layout.setOnClickListener(this);
        root2Layout = (LinearLayout) findViewById(R.id.auth_type_root2);
        root2Layout.setOnClickListener(this);
        root3Layout = (LinearLayout) findViewById(R.id.auth_type_root3);
        root3Layout.setOnClickListener(this); auth3Tv = (TextView) findViewById(R.id.auth_type_3);
        line1View = findViewById(R.id.auth_type_line_1);
        line2View = findViewById(R.id.auth_type_line_2);
    }

    public void loadAuthStatus() {
        // The stored "curEnter" value must be present, since equals is called on it; "0" marks a
        // personal account.
        isPerson = SharePreferenceUtil.getInstance(AuthTypeSelectActivity.this).getValues("curEnter").equals("0");
        if(isPerson) {
            UserLoad userEntity = UserLoad.load(AuthTypeSelectActivity.this);
            this.isAuth = (userEntity.getIsAuthenticated() == 1);
            // The stored type must be a numeric string or parseInt throws; e.g. "2" gives
            // PHONE_AUTH.
            this.authType = Integer.parseInt(userEntity.getAuthType());
        }else{
            // Enterprise accounts take the flag from the enterprise record and hide all three
            // methods. authType is not updated, so it keeps its previous value, which is 0 on
            // first load.
            this.isAuth = UserLoad.loadPersonEnter(AuthTypeSelectActivity.this,
                    SharePreferenceUtil.getInstance(AuthTypeSelectActivity.this).getValues("curEnter"))
                    .getEnterpriseIsAuth();
            root1Layout.setVisibility(View.GONE);
            root2Layout.setVisibility(View.GONE);
            root3Layout.setVisibility(View.GONE);
            line1View.setVisibility(View.GONE);
            line2View.setVisibility(View.GONE);
            tipTv.setText(getResources().getString(R.string.no_support_bank_auth));
        }
        // Verified: keep only the row for the stored type, hide its caption and stop it reacting
        // to taps. Face keeps row 3, phone keeps row 1 and bank card keeps row 2; e.g. authType 2
        // hides rows 2 and 3.
        if(isAuth){
            authStatusTv.setText(R.string.pass_auth);
            authTypeTice.setText(R.string.my_iden);
            if(authType == FACE_AUTH){
                root1Layout.setVisibility(View.GONE);
                root2Layout.setVisibility(View.GONE);
                auth3Tv.setVisibility(View.GONE);
                root3Layout.setClickable(false);
            }else if(authType == PHONE_AUTH){
                root3Layout.setVisibility(View.GONE);
                root2Layout.setVisibility(View.GONE);
                auth1Tv.setVisibility(View.GONE);
                root1Layout.setClickable(false);
            }else if(authType == BANK_AUTH){
                root1Layout.setVisibility(View.GONE);
                root3Layout.setVisibility(View.GONE);
                auth2Tv.setVisibility(View.GONE);
                root2Layout.setClickable(false); }
            idenIv.setVisibility(View.VISIBLE);
            logoIv.setVisibility(View.VISIBLE);
            tipTv.setVisibility(View.GONE);
            line1View.setVisibility(View.GONE);
            line2View.setVisibility(View.GONE); }
        else{
            // Not verified: rows keep the visibility they already have, and the identity icon and
            // logo are hidden.
            authStatusTv.setText(R.string.no_real_auth);
            authTypeTice.setText(R.string.pass_auth_tice); idenIv.setVisibility(View.GONE);
            logoIv.setVisibility(View.GONE); }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        // Reloading here means the shown status is read again each time the screen returns to the
        // front, such as after the verification screens finish.
        super.onResume();
        loadAuthStatus();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // All three rows are for personal accounts only; enterprise accounts get a toast
            // instead.
            case R.id.auth_type_root1:
                if(!isPerson){
                    ToastUtils.showToast(AuthTypeSelectActivity.this,R.string.phone_no_enter_auth);
                }else{
                    intent = new Intent(AuthTypeSelectActivity.this,AuthActivity.class);
                    intent.putExtra("authType",0);
                    startActivity(intent);
                }
                break;
            case R.id.auth_type_root2:
                if(!isPerson){
                    ToastUtils.showToast(AuthTypeSelectActivity.this,R.string.phone_no_enter_auth);
                }else{
                    intent = new Intent(AuthTypeSelectActivity.this,AuthActivity.class);
                    intent.putExtra("authType",1);
                    startActivity(intent); }
                break;
            case R.id.auth_type_root3:
                if(!isPerson){
                    ToastUtils.showToast(AuthTypeSelectActivity.this,R.string.phone_no_enter_auth);
                }else{ startActivity(new Intent(AuthTypeSelectActivity.this, FaceRecAuthActivity.class));
                }
                break;
            case R.id.auth_type_iden:
                if(isPerson){
                    // The certificate string is parsed as JSON and replaced by its data field,
                    // which is empty if missing. If parsing fails, the raw string is sent
                    // unchanged.
                    String cert = AuthAPI.AuthGetCert(AuthTypeSelectActivity.this);
                    Log.i("IdentifyShowDialog", "cert:  " + cert);
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(cert);
                        cert = obj.optString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SettingBaseModel.getInstance(AuthTypeSelectActivity.this).getDigital("digitalCertificate",cert);
                }else{ SettingBaseModel.getInstance(AuthTypeSelectActivity.this).getDigital("entCertificate",""); }
                break;
            default:
                break;
        }
    }

    @Override
    public void onGeneralCallback(int type, int code, Object obj) {
        // Only GET_DIGITAL replies are handled; obj is cast to DigitalEntity and shown in a
        // dialog.
        if(type == GeneralCallback.GET_DIGITAL){
            DigitalEntity digitalEntity = (DigitalEntity)obj;
            IdentifyShowDialog identifyShowDialog = new IdentifyShowDialog(AuthTypeSelectActivity.this, digitalEntity);
            identifyShowDialog.show(); }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the subscription stops replies from reaching this destroyed screen.
        SettingBaseModel.getInstance(AuthTypeSelectActivity.this)
                .unSubscribe(this);
    }
}
