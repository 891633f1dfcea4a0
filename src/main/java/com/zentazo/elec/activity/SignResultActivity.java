/*
 * Displays the outcome of a contract signing passed in through the launching Intent: a success or
 * failure icon with matching texts, plus buttons to go back or open the contract's details. On
 * success it posts a ContractListFragment.SignSuccessEvent on the default EventBus so that
 * subscribers elsewhere can react.
 */
package com.zentazo.elec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentazo.elec.R;
import com.zentazo.elec.fragment.ContractListFragment;

import org.greenrobot.eventbus.EventBus;

public class SignResultActivity extends BaseActivity implements View.OnClickListener {
    public ImageView resultIv;
    public TextView resultTitle;
    public TextView resultTip;
    public Button detailBtn;
    public Button backBtn;

    /**
     * Read from the "success" extra with a default of false, so a missing extra shows the failure
     * screen.
     */
    public boolean signSuccess;
    /**
     * Replaced in onCreate by the "contractId" extra, which is null when that extra is absent.
     */
    public String contractId = "";

    public void initView() {
        resultIv = (ImageView) findViewById(R.id.sign_result_iv);
        resultTitle = (TextView) findViewById(R.id.sign_result_title);
        resultTip = (TextView) findViewById(R.id.sign_result_tice);
        detailBtn = (Button) findViewById(R.id.sign_result_detail);
        detailBtn.setOnClickListener(this);
        backBtn = (Button) findViewById(R.id.sign_result_back);
        backBtn.setOnClickListener(this);

        if (signSuccess) {
            resultIv.setImageResource(R.mipmap.success);
            resultTitle.setText(R.string.complete_sign);
            resultTip.setText(R.string.congratulate_sign);
        } else {
            resultIv.setImageResource(R.mipmap.fail);
            resultTitle.setText(R.string.signed_failed);
            resultTip.setText(R.string.sign_fail);
        }

        // Posted from initView, so it fires on each onCreate, including when the activity is
        // recreated.
        if (signSuccess) {
            EventBus.getDefault().post(new ContractListFragment.SignSuccessEvent());
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_sign_result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_result_back:
                finish();
                break;
            case R.id.sign_result_detail:
                Intent intent = new Intent(this, ContractDetailActivity.class);
                intent.putExtra("contractId", contractId);
                startActivity(intent);

                // Finishing after the launch removes this result screen from the back stack, so
                // going back from the details skips it.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(getResources().getString(R.string.sign_result));
        moreIv.setVisibility(View.GONE);

        // Extras must be read before initView, which uses signSuccess to pick the texts and decide
        // whether to post the event.
        signSuccess = getIntent().getBooleanExtra("success", false);
        contractId = getIntent().getStringExtra("contractId");

        initView();
    }
}
