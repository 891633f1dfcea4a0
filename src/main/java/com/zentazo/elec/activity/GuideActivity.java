/*
 * Shows the help guide in the base web screen: a transparent status bar over the main colour, the
 * help title, the download icon hidden, and the address from the intent's "url" extra loaded into
 * the web view.
 */
package com.zentazo.elec.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.zentazo.elec.R;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

public class GuideActivity extends BaseWebActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UltimateBarX.with(this)
                .fitWindow(true)
                .color(Color.TRANSPARENT)
                .colorRes(R.color.main_color)
                .light(false)
                .applyStatusBar();
        titleTv.setText(R.string.help_guide);
        downIv.setVisibility(View.GONE);
        url=getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }
}
