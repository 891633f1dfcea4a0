/*
 * Shows an introductory horizontal pager whose pages come from UltraPagerAdapter, with a dot
 * indicator and no infinite looping. Close and click events on the pages are ignored. When the
 * adapter reports a to-login action, the activity returns result 1003 with "isFirst" set to true
 * and closes.
 */
package com.zentazo.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tmall.ultraviewpager.UltraViewPager;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends AppCompatActivity {
    /**
     * Result code for leaving toward login; it differs from RegisterActivity's 1002.
     */
    public static final int INTENT_RESULT_CODE = 1003;

    public UltraViewPager viewPager;

    private List<Integer> images = new ArrayList<>();

    public void initView(){
        viewPager = findViewById(R.id.index_vp);
        viewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);

        final UltraPagerAdapter adapter = new UltraPagerAdapter(IndexActivity.this);
        // Close and click events from pages are accepted but ignored.
        adapter.setOnItemCloseListener(new UltraPagerAdapter.OnItemCloseListener() {
            @Override
            public void onItemClose(View view) {

            }
        });
        adapter.setOnItemClickListener(new UltraPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        viewPager.setAdapter(adapter);
        // Sends the result back through an Intent that carries the "isFirst" flag, then finishes.
        adapter.setToLoginClickListener(new UltraPagerAdapter.ToLoginClickListener() {
            @Override
            public void toLogin() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFirst",true);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(INTENT_RESULT_CODE,intent);
                finish();
            }
        });

        // initIndicator has to be called before getIndicator is configured, and build applies the
        // settings. The 4 dp radius is converted to pixels and truncated by the int cast, so a
        // density of 2.0 gives 8 px. The margin values are passed unconverted.
        viewPager.initIndicator();
        viewPager.getIndicator()
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(getResources().getColor(R.color.main_color))//当前界面点的颜色
                .setNormalColor(getResources().getColor(R.color.index_uncheck_color))//没有选中的点的颜色
                .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()))//圆点的半径
                .setMargin(0,0,0,24)
                .setGravity(Gravity.CENTER | Gravity.BOTTOM)
                .build();
        //关闭无限轮播
        viewPager.setInfiniteLoop(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the other screens, the status bar is set up before setContentView and with
        // fitWindow false.
        UltimateBarX.with(this)
                .fitWindow(false)
                .color(Color.TRANSPARENT)
                .light(true)
                .applyStatusBar();
        setContentView(R.layout.activity_index);
        initView();
    }



}
