/*
 * Provides the shared frame for screens that use one toolbar. onCreate inflates a common layout,
 * binds its toolbar views to public fields, and inflates the subclass body, named by setLayout,
 * into the root container. Subclasses must call super.onCreate before they use those fields.
 * Resources are held at the default font scale, so text ignores the system font-size setting.
 * setNavigationBar hides the bottom navigation bar when it is called.
 */
package com.zentazo.elec.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zentazo.common.utils.SystemUtils;
import com.zentazo.elec.R;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Each activity's own toolbar views, set in onCreate.
     */
    public ImageView moreIv, backIv;
    public TextView titleTv;
    public TextView moreTv;
    public View toolbarView;

    public View contentView;
    private LinearLayout rootView;

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration configuration = res.getConfiguration();
        // Any font scale other than 1 is undone by applying a fresh default Configuration, whose
        // fontScale is 1. This check runs on every getResources call, so each lookup sees the
        // default scale.
        if (configuration.fontScale != 1){
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the default-scale reset before the framework handles the new configuration, so
        // a font-size change made while the screen is open does not take effect.
        if (newConfig.fontScale != 1){
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns the layout resource for the subclass body. It is called inside
     * BaseActivity.onCreate, before the subclass's own onCreate code runs, so it must not depend
     * on fields set there.
     */
    public abstract int setLayout();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // The status bar takes main_color on every phone brand except the one matched by this
        // SystemUtils constant.
        if (!SystemUtils.getPhoneBrand().equals(SystemUtils.OPPO)) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.main_color));
        }


        toolbarView = findViewById(R.id.base_toolbar);

        backIv = findViewById(R.id.toolbar_back);
        // The back arrow behaves like the system back key.
        backIv.setOnClickListener(v -> onBackPressed());

        titleTv = findViewById(R.id.toolbar_title);

        moreIv = findViewById(R.id.toolbar_more);
        moreTv = findViewById(R.id.toolbar_more_tv);

        rootView = findViewById(R.id.base_activity_root);
        // Inflating against rootView with attachToRoot false gives the body layout params from
        // that LinearLayout. The explicit addView then appends the body to rootView.
        contentView = LayoutInflater.from(this).inflate(setLayout(), rootView,false);
        rootView.addView(contentView);

    }


    /**
     * From API 30 the navigation bars are hidden through the window's insets controller. On older
     * versions the legacy flags are set on the decor view instead, and the immersive-sticky flag
     * lets a swipe show the bar only briefly.
     */
    public void setNavigationBar(Activity activity, int hide){
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.main_color));
        //隐藏底部的虚拟按键
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController windowInsetsController =
                    getWindow().getInsetsController();
            if (windowInsetsController != null) {
                windowInsetsController.hide(WindowInsets.Type.navigationBars());
            }
        } else {
            // LAYOUT_STABLE | LAYOUT_HIDE_NAVIGATION | HIDE_NAVIGATION | IMMERSIVE_STICKY
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
