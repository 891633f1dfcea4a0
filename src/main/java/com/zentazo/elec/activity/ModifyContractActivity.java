/*
 * Lets the user fill in or correct a contract's template fields and then save them. onCreate reads
 * the contract id, name and status from the intent. It registers this activity as the
 * GeneralCallback for ContractOperaBaseModel under its class, then requests the template.
 * onGeneralCallback receives the model's results and switches on the task tag. The adapter built
 * from the template holds the edited values, and the save button picks one of three model calls
 * from them. It shows a LoadingView that each result branch dismisses. A successful save ends the
 * activity with a result code that tells the caller which kind of save happened.
 */
package com.zentazo.elec.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentazo.common.AppConfig;
import com.zentazo.common.ServiceFactory;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.ContractModelEntity;
import com.zentazo.common.utils.ToastUtils;
import com.zentazo.common.widget.LoadingView;
import com.zentazo.elec.R;
import com.zentazo.elec.adapter.ContractModifyListAdapter;
import com.zentazo.elec.model.ContractOperaBaseModel;
import com.zentazo.elec.model.GeneralCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * 合同修改
 */
public class ModifyContractActivity extends BaseActivity implements GeneralCallback{
    /**
     * Result code returned when the completed form was saved through the modify or verify path.
     */
    public static int RESULT_CODE = 1003;
    public static int RESULT_DRAFT_CODE = 1004;//合同草稿 返回编辑成功标记

    public RecyclerView contractRecyclerView;
    public ContractModifyListAdapter adapter;

    public Button saveButton;
    private String contractId = "";
    private String contractName = "";
    private String contractStatus = "";

    //loading弹窗
    public LoadingView loadingView;

    public LinearLayout tipLayout;
    public ImageView closeIv;

    @Override
    public int setLayout() {
        return R.layout.activity_modify_contract;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contractId = getIntent().getStringExtra("contractId");
        contractName = getIntent().getStringExtra("contractName");
        contractStatus = getIntent().getStringExtra("contractStatus");

        initView();

        // The subscription is made before the template request is issued, keyed by this class; the
        // same key is passed to every later model call here.
        ContractOperaBaseModel.getInstance(this).subscribe(ModifyContractActivity.class,this);
        //请求模板接口
        ContractOperaBaseModel.getInstance(this).contractModel(ModifyContractActivity.class,contractId);
    }

    public void initView() {
        titleTv.setText(R.string.contract_modify);
        // The preview icon is shown only when a contract name was passed in. It opens
        // ContractShowActivity with the same id, name and status extras.
        moreIv.setVisibility(TextUtils.isEmpty(contractName) ? View.GONE : View.VISIBLE);
        moreIv.setImageDrawable(getResources().getDrawable(R.mipmap.preview));
        moreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyContractActivity.this, ContractShowActivity.class);
                intent.putExtra("contractId", contractId);
                intent.putExtra("contractName", contractName);
                intent.putExtra("contractStatus",contractStatus);

                startActivity(intent);
            }
        });

        contractRecyclerView = findViewById(R.id.contract_modify_rv);
        saveButton = findViewById(R.id.contract_modify_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new LoadingView is made on each tap, so the field always refers to the dialog
                // of the latest save, which is the one the callback dismisses.
                loadingView = new LoadingView(ModifyContractActivity.this);
                // Saving needs an adapter whose getDatas text is non-empty. Otherwise, including
                // before the template has arrived, only a toast is shown and nothing is sent.
                if(adapter != null && !TextUtils.isEmpty(adapter.getDatas())) {
                    if (adapter.allComplete()) {
                        //全完成 调用修改接口
                        loadingView.setText(getResources().getString(R.string.submit_verifing));
                        // The stored curEnter value picks the call for a complete form: "0" sends
                        // contractModify, and any other value sends modelVerify. equals is called
                        // on the stored value, so it must be non-null here.
                        String enterOrPerson = SharePreferenceUtil.getInstance(ModifyContractActivity.this).getValues("curEnter");
                        if (enterOrPerson.equals("0")){
                            ContractOperaBaseModel.getInstance(ModifyContractActivity.this).contractModify(ModifyContractActivity.class, contractId, adapter.getDatas());
                        }else {
                            ContractOperaBaseModel.getInstance(ModifyContractActivity.this).modelVerify(ModifyContractActivity.class, contractId, adapter.getDatas());
                        }

                    } else {
                        //未完善完 调用模版修改接口
                        loadingView.setText(getResources().getString(R.string.saving));
                        // An incomplete form is still saved, through contractModelModify, so
                        // partial edits are kept as a draft.
                        ContractOperaBaseModel.getInstance(ModifyContractActivity.this).contractModelModify(ModifyContractActivity.class, contractId, adapter.getDatas());
                    }
                    // The dialog is shown on all three save paths, after the request has been
                    // issued.
                    loadingView.show();
                }else {
                    ToastUtils.showToast(ModifyContractActivity.this,R.string.complete_model);

                }
            }
        });

        contractRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        tipLayout = (LinearLayout) findViewById(R.id.contract_modify_tice_root);
        closeIv = (ImageView) findViewById(R.id.contract_modify_close);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Every branch first dismisses the loading dialog if it is showing. For the three save tags,
     * code 0 takes the success path.
     */
    @Override
    public void onGeneralCallback(int taskTag, int code, Object data) {
        switch (taskTag) {
            case GeneralCallback.CONTRACT_MODEL:
                //模板数据
                if(loadingView !=null && loadingView.isShowing()){
                    loadingView.dismiss();
                }
                ContractModelEntity contractModelEntity = (ContractModelEntity) data;
                // A non-null entity with data replaces the adapter with a new one built from the
                // template, so a second template response drops any edits made so far. Code 10030
                // also launches the login switch service and finishes.
                if(contractModelEntity != null && contractModelEntity.getData() != null) {
                    if (contractModelEntity.getCode() == 10030) {
                        ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(this, new Bundle());
                        finish();
                    }
                    adapter = new ContractModifyListAdapter(this, contractModelEntity);
                    contractRecyclerView.setAdapter(adapter);
                }
                break;
            case GeneralCallback.CONTRACT_MODIFY:
                //合同修改调用
                if(loadingView !=null && loadingView.isShowing()){
                    loadingView.dismiss();
                }
                // Success returns RESULT_CODE (1003) to the caller and closes. Failure only shows
                // a toast and keeps the screen open for another try.
                if(code == 0){
                    ToastUtils.showToast(ModifyContractActivity.this,R.string.contract_modify_success);
                    setResult(RESULT_CODE);
                    finish();
                }else{
                    ToastUtils.showToast(ModifyContractActivity.this,R.string.contract_modify_failed);
                }
                break;
            case GeneralCallback.CONTRACT_MODEL_MODIFY:
                //模版保存
                if(loadingView !=null && loadingView.isShowing()){
                    loadingView.dismiss();
                }
                // A saved but incomplete draft returns RESULT_DRAFT_CODE (1004), so the caller can
                // tell a draft edit from a full one.
                if(code == 0){
                    ToastUtils.showToast(ModifyContractActivity.this,R.string.contract_modify_success);
                    setResult(RESULT_DRAFT_CODE);
                    finish();
                }else{
                    ToastUtils.showToast(this,R.string.contract_modify_failed);
                }
                break;
            case GeneralCallback.ENTER_MODEO_MODIFY:
                //提交验证
                if(loadingView !=null && loadingView.isShowing()){
                    loadingView.dismiss();
                }
                if(code == 0){

                    // After a successful verify submit, a SwitchSignEvent carrying only the
                    // contract id is posted on the default EventBus before RESULT_CODE is
                    // returned.
                    EventBus.getDefault().post(new ContractShowActivity.SwitchSignEvent(contractId,null,null,null));//更新UI

                    ToastUtils.showToast(ModifyContractActivity.this,R.string.contract_modify_success);
                    setResult(RESULT_CODE);
                    finish();
                }else{
                    ToastUtils.showToast(ModifyContractActivity.this,R.string.contract_modify_failed);
                }
                break;
        }

    }


}
