/*
 * Shows the user's signatures in two tabs backed by a ViewPager. The first tab is always the
 * signer tab, and the second is chosen from the stored curEnter value. A SignFragmentAdapter
 * receives the tab count, and selecting a tab moves the pager to the same position. The toolbar
 * more button opens a ContractOperaPopWindow whose first two items launch the seal and signature
 * generation screens.
 */
package com.zentazo.elec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.elec.R;
import com.zentazo.elec.adapter.SignFragmentAdapter;
import com.zentazo.elec.widget.ContractOperaPopWindow;
import com.google.android.material.tabs.TabLayout;

/**
 * 我的签章
 */
public class MySignActivity extends BaseActivity implements View.OnClickListener {

    public ViewPager viewPager;
    public TabLayout tabLayout;

    public ContractOperaPopWindow popWindow;

    @Override
    public int setLayout() {
        return R.layout.activity_my_sign;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        //设置标题
        titleTv.setText(getResources().getString(R.string.person_sign));
        moreIv.setImageResource(R.mipmap.more);
        moreIv.setOnClickListener(this);

        tabLayout = findViewById(R.id.sign_act_tab);
        viewPager = findViewById(R.id.sign_act_vp);

        tabLayout.addTab(tabLayout.newTab().setText(R.string.person_signer));
        // When curEnter is "0" the second tab gets the person_stamp label, otherwise
        // enter_auth_stamp; either way there are two tabs. equals is called on the stored string,
        // so it must be non-null here.
        String curEnter_person = SharePreferenceUtil.getInstance(this).getValues("curEnter");
        if (curEnter_person.equals("0")) {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.person_stamp));
        } else {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.enter_auth_stamp));
        }


        //给ViewPager设置适配器
        SignFragmentAdapter adapter = new SignFragmentAdapter(getSupportFragmentManager(), this, tabLayout.getTabCount());
        // The adapter was given the tab count read after both tabs were added, which is 2.
        viewPager.setAdapter(adapter);
        //将TabLayout和ViewPager关联起来。
        tabLayout.setupWithViewPager(viewPager);
        //给TabLayout添加选中事件监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Keeps the pager in step with tab taps; unselect and reselect need no action.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //当Tab选中之后，改变ViewPager的显示：切换到相应的页面
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tap on the toolbar more button builds a new ContractOperaPopWindow anchored to
            // moreIv.
            case R.id.toolbar_more:
                //跳转
                popWindow = new ContractOperaPopWindow(this, moreIv);
                popWindow.setOnItemClickListener(new ContractOperaPopWindow.OnItemClickListener() {
                    // onDetailClick opens GenerateSealActivity and onRefuseClick opens
                    // GenerateSignActivity; the modify and cancel items do nothing here.
                    @Override
                    public void onDetailClick() {
                        //跳转个图章
                        Intent intent = new Intent(MySignActivity.this, GenerateSealActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onRefuseClick() {
                        //跳转个人签名
                        Intent intent = new Intent(MySignActivity.this, GenerateSignActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onModifyClick() {

                    }

                    @Override
                    public void onCancelClick() {

                    }

                });
                // On dismiss the window's alpha is set back to 1 and FLAG_DIM_BEHIND is cleared,
                // which returns the activity window to full opacity with no dim layer.
                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        getWindow().setAttributes(lp);
                    }
                });

                break;
        }
    }
}
