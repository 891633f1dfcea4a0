/*
 * Shows an agreement page in the web view of BaseWebActivity. The boolean extra "policy" picks the
 * privacy-policy title when true and the user-agreement title otherwise. The "url" extra is then
 * loaded, and the download icon is hidden.
 */
package com.zentazo.elec.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.zentazo.elec.R;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

/**
 * 协议加载页面
 */
public class PolicyActivity extends BaseWebActivity {
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UltimateBarX.with(this)
                .fitWindow(true)
                .color(Color.TRANSPARENT)
                .colorRes(R.color.main_color)
                .light(false)
                .applyStatusBar();
        if(getIntent().getBooleanExtra("policy",false)){
            titleTv.setText(R.string.policy_secret);
        }else{
            titleTv.setText(R.string.user_agree);
        }
        downIv.setVisibility(View.GONE);
        url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }

}
