package com.zentazo.elec.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zentazo.elec.R;

/**
 * Screen that shows a web page under the shared toolbar. Subclasses set the title, decide on the
 * download icon (downIv, the toolbar's right-hand icon) and load url into webView.
 */
public class BaseWebActivity extends BaseActivity {

    public WebView webView;
    public ImageView downIv;
    public String url;

    @Override
    public int setLayout() {
        return R.layout.activity_base_web;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downIv = moreIv;
        downIv.setImageResource(R.mipmap.down);
        webView = findViewById(R.id.base_web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
