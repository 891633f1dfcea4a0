/*
 * Hosts the app's three main pages in a pager with a custom bottom bar of three tabs, starting on
 * the middle one. Tab taps go through swichTab, which repaints the old and new tab, moves the
 * pager and tracks the selection in oldIndex. While started, the activity listens on EventBus for
 * sticky ReceiveFileEvent messages. For each new stamp it opens LaunchContractActivity if the user
 * is authenticated, and it keeps the last handled stamp across recreation. Activity and permission
 * results are passed on to the hosted fragments, and back needs two presses within two seconds.
 */
package com.zentazo.elec.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zentazo.common.AppConfig;
import com.zentazo.common.ServiceFactory;
import com.zentazo.common.cache.UserLoad;
import com.zentazo.common.utils.ToastUtils;
import com.zentazo.elec.R;
import com.zentazo.elec.adapter.FragmentAdapter;
import com.zentazo.elec.widget.UnScrollViewPager;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout rl1, rl2, rl3;
    private ImageView iv1, iv2, iv3;
    private TextView tv1, tv2, tv3;
    private UnScrollViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Time of the first back press in milliseconds, or 0 when no exit is pending.
     */
    public long backPressTime = 0;
    /**
     * Starts at 1 to match the middle page selected in initView.
     */
    private int oldIndex = 1;

    /**
     * Stamp of the last ReceiveFileEvent acted on; sticky events are delivered again on each
     * register, so this keeps the same file from opening twice.
     */
    private long eventStamp;

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Read here as well as in onCreate: onRestoreInstanceState runs after onStart, where
        // registering already delivers the sticky event, so only onCreate's read is in place in
        // time.
        eventStamp=savedInstanceState.getLong("eventStamp");
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        Window window = this.getWindow();
        //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置字体颜色
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        //设置状态栏颜色
        window.setStatusBarColor(getResources().getColor(R.color.act_bg_color));


        if (savedInstanceState != null) {
            eventStamp = savedInstanceState.getLong("eventStamp");
        }
    }

    public void initView() {
        rl1 = findViewById(R.id.rl1);
        rl1.setOnClickListener(this);
        iv1 = findViewById(R.id.iv1);
        tv1 = findViewById(R.id.tv1);


        rl2 = findViewById(R.id.rl2);
        rl2.setOnClickListener(this);
        iv2 = findViewById(R.id.iv2);
        tv2 = findViewById(R.id.tv2);

        rl3 = findViewById(R.id.rl3);
        rl3.setOnClickListener(this);
        iv3 = findViewById(R.id.iv3);
        tv3 = findViewById(R.id.tv3);
        setBackgroud();
        viewPager = findViewById(R.id.main_viewpager);
        tabLayout = findViewById(R.id.main_tablayout);
        // Three pages; the pager starts on page 1 and keeps one page on each side of the current
        // one alive.
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), 3));
        viewPager.setCurrentItem(1);
        viewPager.setOffscreenPageLimit(1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment the manager holds gets the result, whichever one started the request.
        if (getSupportFragmentManager().getFragments().size() > 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. Example: a press at t=0 toasts and records it, and a
        // press at t=1500 exits; a press at t=2500 instead toasts and resets to 0, so the next
        // press counts as a first press again.
        if (backPressTime != 0) {
            if (System.currentTimeMillis() - backPressTime >= 2000) {
                ToastUtils.showToast(this, R.string.exit_tice);
                backPressTime = 0;
            } else {
                super.onBackPressed();
            }
        } else {
            ToastUtils.showToast(this, R.string.exit_tice);
            backPressTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl1:
                swichTab(0, oldIndex);
                break;
            case R.id.rl2:
                swichTab(1, oldIndex);
                break;
            case R.id.rl3:
                swichTab(2, oldIndex);
                break;
        }

    }

    @Override
    public void onConfigurationChanged(@NonNull @NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The night-mode bits only choose a log line; whatever the mode, the screen shows a toast,
        // opens login and finishes.
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            // 夜间模式，用户选择了深色主题
            case Configuration.UI_MODE_NIGHT_YES:
                Log.i("SwitchSystemTheme", "switch to day theme");
                break;
            // 日间模式，用户选择了浅色主题
            case Configuration.UI_MODE_NIGHT_NO:
                Log.i("SwitchSystemTheme", "switch to night theme");
                break;
            default:
        }
        ToastUtils.showToast(this, R.string.switch_theme_tice);
        ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(this, new Bundle());
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded to each non-null fragment before the activity's own handling.
        if (getSupportFragmentManager().getFragments().size() > 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onSaveInstanceState(@NonNull @NotNull Bundle outState) {
        // Kept across recreation so a sticky event already handled is not acted on again.
        outState.putLong("eventStamp", eventStamp);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits event delivery to the started
        // period; each registration also redelivers the latest sticky event if one is held.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread; because the subscription is sticky, an event posted while the
     * activity was stopped arrives at the next onStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void receiveFile(ReceiveFileEvent event) {
        // An event whose stamp equals the last handled one is a redelivery and is ignored.
        if (eventStamp == event.stamp) {
            return;
        }
        if (UserLoad.isAuth(this)) {
            Intent intent = new Intent(this, LaunchContractActivity.class);
            intent.putExtra("fileName", event.fileName);
            intent.putExtra("filePath", event.filePath);
            // The stamp is recorded only when the contract screen opens, so an unauthenticated
            // user sees the toast again on each redelivery.
            eventStamp = event.stamp;
            startActivity(intent);
        } else {
            ToastUtils.showToast(this, R.string.user_no_auth);
        }
    }

    public void setBackgroud() {
        // Fixed height of 180 pixels for the middle tab's container.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) rl2.getLayoutParams();
        int height = 180;
        params2.height = height;
        rl2.setLayoutParams(params2);
    }

    /**
     * The oldIndex parameter shadows the field, and callers pass the field. Example: going from 1
     * to 0 resets tv2's colour, checks iv1 and tv1 and shows page 0. Tapping the current tab
     * repaints nothing, and an index outside 0 to 2 only deselects the old tab yet is still
     * stored.
     */
    public void swichTab(int index, int oldIndex) {
        if (index != oldIndex) {
            switch (oldIndex) {
                case 0:
                    iv1.setImageResource(R.mipmap.file_uncheck);
                    tv1.setTextColor(getResources().getColor(R.color.msg_text_color));
                    break;
                case 1:
                    tv2.setTextColor(getResources().getColor(R.color.msg_text_color));
                    break;
                case 2:
                    iv3.setImageResource(R.mipmap.person_uncheck);
                    tv3.setTextColor(getResources().getColor(R.color.msg_text_color));
                    break;
                default:
                    break;
            }
            switch (index) {
                case 0:
                    iv1.setImageResource(R.mipmap.file_checked);
                    tv1.setTextColor(getResources().getColor(R.color.main_color));
                    viewPager.setCurrentItem(0);
                    break;
                case 1:
                    iv2.setImageResource(R.mipmap.home_checked);
                    tv2.setTextColor(getResources().getColor(R.color.main_color));
                    viewPager.setCurrentItem(1);
                    break;
                case 2:
                    iv3.setImageResource(R.mipmap.person_checked);
                    tv3.setTextColor(getResources().getColor(R.color.main_color));
                    viewPager.setCurrentItem(2);
                    break;
                default:
                    break;
            }
        }
        this.oldIndex = index;
    }

    /**
     * Payload posted to MainActivity with a received file's name and path and a stamp that
     * identifies this delivery for the duplicate check in receiveFile.
     */
    public static class ReceiveFileEvent {
        public String fileName;
        public String filePath;
        public long stamp;

        public ReceiveFileEvent(String fileName, String filePath, long stamp) {
            this.fileName = fileName;
            this.stamp = stamp;
            this.filePath = filePath;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFilePath() {
            return filePath;
        }

        public long getStamp() {
            return stamp;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setStamp(long stamp) {
            this.stamp = stamp;
        }
    }
}
