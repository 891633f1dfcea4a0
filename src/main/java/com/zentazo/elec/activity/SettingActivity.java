/*
 * Shows the account settings menu: log out, change password, open the email screen, and toggle
 * whether mail is received. Email state is read from the cached UserLoad in initView, which runs
 * on every onResume, so returning from SetEmailActivity after a bind or unbind refreshes the
 * labels. When an email exists it asks SettingBaseModel for the current receive-mail state. The
 * answer arrives in onGeneralCallback, which sets the switch image and the mailReceiveOn flag that
 * a tap on the switch then flips.
 */
package com.zentazo.elec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentazo.common.cache.UserLoad;
import com.zentazo.common.entity.IsReceiveMailEntity;
import com.zentazo.elec.R;
import com.zentazo.elec.model.GeneralCallback;
import com.zentazo.elec.model.SettingBaseModel;

public class SettingActivity extends BaseActivity implements View.OnClickListener, GeneralCallback{
    public LinearLayout modifyPwdLayout;
    public LinearLayout mailRoot;
    public LinearLayout switchRoot;
    public ImageView switchIv;
    public TextView mailTv;
    public TextView unbindMailTv;
    public Button exitLoginBtn;

    public boolean hasMail;
    /**
     * Mirrors the switch image; it stays false until the IS_RECEIVE_EMAIL result arrives, so a tap
     * before then turns the switch on.
     */
    public boolean mailReceiveOn;

    @Override
    public int setLayout() {
        return R.layout.activity_setting;
    }

    public void initView() {
        UserLoad userLoad = UserLoad.load(this);
        // A non-null cached mail counts as bound; this one flag drives the switch row, the label
        // text and the unbind hint below.
        hasMail = userLoad.getMail() != null;

        exitLoginBtn = (Button) findViewById(R.id.setting_exit_login);
        exitLoginBtn.setOnClickListener(this);
        mailTv = (TextView) findViewById(R.id.setting_mail_tv);
        unbindMailTv = (TextView) findViewById(R.id.setting_unbind_mail);
        modifyPwdLayout = (LinearLayout) findViewById(R.id.setting_modify_pwd);
        modifyPwdLayout.setOnClickListener(this);
        mailRoot = (LinearLayout) findViewById(R.id.setting_mail_root);
        mailRoot.setOnClickListener(this);
        switchRoot = (LinearLayout) findViewById(R.id.setting_switch_root);
        switchIv = (ImageView) findViewById(R.id.setting_switch);
        switchIv.setOnClickListener(this);
        // The receive-mail switch only applies to a bound address, so its row is hidden otherwise.
        switchRoot.setVisibility(hasMail ? View.VISIBLE : View.GONE);

        if (hasMail) {
            // Asynchronous: the result is applied in onGeneralCallback, not here.
            SettingBaseModel.getInstance(this).isOpenMail();
            mailTv.setText(userLoad.getMail());
            unbindMailTv.setVisibility(View.VISIBLE);
        } else {
            mailTv.setText(R.string.bind_mail);
            unbindMailTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_exit_login:
                SettingBaseModel.getInstance(this).logOut();
                break;
            case R.id.setting_modify_pwd:
                startActivity(new Intent(this, SettingPwdActivity.class));
                break;
            case R.id.setting_mail_root:

                // One screen serves both bind and unbind; SetEmailActivity picks the mode from the
                // cached email.
                startActivity(new Intent(this, SetEmailActivity.class));
                break;
            case R.id.setting_switch:
                // The image and flag change at once, before the server request completes.
                if (mailReceiveOn) {
                    mailReceiveOn = false;
                    switchIv.setImageResource(R.mipmap.button_off);
                    SettingBaseModel.getInstance(this).setReceiveMail(false);
                } else {
                    mailReceiveOn = true;
                    switchIv.setImageResource(R.mipmap.button_on);

                    SettingBaseModel.getInstance(this).setReceiveMail(true);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(getResources().getString(R.string.setting));
        moreIv.setVisibility(View.GONE);

        // Registers this activity with the model as its callback listener; paired with unSubscribe
        // in onDestroy.
        SettingBaseModel.getInstance(this).subscribe(this, this);
    }

    @Override
    public void onResume() {
        // initView runs on each resume rather than once in onCreate, so the mail label and
        // visibility reflect changes made on other screens.
        initView();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SettingBaseModel.getInstance(this).unSubscribe(this);
    }

    @Override
    public void onGeneralCallback(int actionType, int what, Object o) {
        switch (actionType) {
            case GeneralCallback.IS_RECEIVE_EMAIL: // mail receive state loaded
                // A null result or missing data leaves the switch in its current state.
                if (o != null) {
                    IsReceiveMailEntity entity = (IsReceiveMailEntity) o;
                    if (entity.getData() != null) {
                        if (entity.getData().isOpen()) {
                            switchIv.setImageResource(R.mipmap.button_on);
                            mailReceiveOn = true;
                        } else {
                            switchIv.setImageResource(R.mipmap.button_off);
                            mailReceiveOn = false;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
