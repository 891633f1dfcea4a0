/*
 * Shows one contract's details, found by the contractId intent extra, and offers download and
 * follow-up actions. onCreate subscribes this activity to ContractOperaBaseModel under its own
 * class key and then requests the details. Replies arrive in onGeneralCallback, which switches on
 * dataType to fill the views, build the operations pop-up, or show a toast. Pressing the toolbar
 * more icon first asks whether the contract may be withdrawn, and that answer builds the pop-up.
 * Downloads need write-storage permission, which is requested when needed, and the subscription is
 * dropped in onDestroy.
 */
package com.zentazo.elec.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentazo.common.entity.ContractCanceledEntity;
import com.zentazo.common.entity.ContractDetailEntity;
import com.zentazo.common.utils.ToastUtils;
import com.zentazo.elec.ContractStatus;
import com.zentazo.elec.R;
import com.zentazo.elec.adapter.ContractSignerAdapter;
import com.zentazo.elec.fragment.ContractListFragment;
import com.zentazo.elec.model.ContractOperaBaseModel;
import com.zentazo.elec.model.GeneralCallback;
import com.zentazo.elec.widget.ContractOperaPopWindow;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class ContractDetailActivity extends BaseActivity implements View.OnClickListener, GeneralCallback {

    private TextView statusTv;// 合同状态
    private TextView contractNameTv; //合同名称

    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is absent.
     */
    public String contractId = "";

    private TextView dateTv;//有效日期
    private TextView seriesTv;//合同编号
    private TextView typeTv;//合同类型

    private TextView senderTv;//合同发起人
    private TextView sendDateTv;//合同发起时间

    private RecyclerView recyclerView;// 合同参与方 recyclerView
    private ContractSignerAdapter adapter;
    /**
     * Reduced to "0" when the detail's signed status is "0" and to "1" for anything else, then
     * passed to ContractShowActivity.
     */
    public String contractStatus = "";
    public String contractName = "";

    /**
     * These request codes are distinct so that onActivityResult and onRequestPermissionsResult can
     * tell which flow a result belongs to.
     */
    public static int DETAIL_MODIFY_CONTRACT_REQUEST = 1005;  // 跟新合同代码
    public static int CONTRACT_STORATE_PERMISSION_REQUEST_CODE = 1006;
    public static int EVID_STORATE_PERMISSION_REQUEST_CODE = 1007;

    private LinearLayout downContractRoot;//合同下载
    private LinearLayout downIdenRoot;//存证下载
    /**
     * Holds the two download rows and is visible only when the contract is completely signed.
     */
    private LinearLayout bottomRoot;
    /**
     * True only when the backend flag allowed withdrawal. It is passed to the pop-up.
     */
    private boolean canceled;
    /**
     * Comes from the latest detail response and stays false until one arrives, so a pop-up built
     * before that gets false.
     */
    private boolean verify;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the modify screen's RESULT_CODE closes this screen and posts the event. Any other
        // result leaves the screen open.
        if (requestCode == DETAIL_MODIFY_CONTRACT_REQUEST && resultCode == ModifyContractActivity.RESULT_CODE){
            finish();
            EventBus.getDefault().post(new ContractListFragment.SignSuccessEvent());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_more:// 合同操作
                // 合同撤回检测
                ContractOperaBaseModel.getInstance(this).contractCanceled(ContractDetailActivity.class,contractId);
                break;
            case R.id.contract_detail_down:// 合同下载
                // The download starts at once if storage permission is already granted. Otherwise
                // this branch requests it, and the grant starts the download.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // The file name passed is whatever the contract name view shows at click time,
                    // so clicking before the details load uses the layout's text.
                    ContractOperaBaseModel.getInstance(this).contractDown(ContractDetailActivity.class,contractNameTv.getText()+"",contractId);
                }else{
                    // 未授权 去申请
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            CONTRACT_STORATE_PERMISSION_REQUEST_CODE);
                }
                break;
            case R.id.contract_down_iden:// 存证下载
                // Follows the same permission flow as the contract download, but uses its own
                // request code so that a grant resumes the evidence download, not the contract
                // one.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    ContractOperaBaseModel.getInstance(this).contractEvidDown(ContractDetailActivity.class,contractNameTv.getText()+"",contractId);
                }else{
                    // 未授权 去申请
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            EVID_STORATE_PERMISSION_REQUEST_CODE);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because it inflates the base layout and assigns the
        // toolbar fields used below.
        super.onCreate(savedInstanceState);
        // 获取传递的合同ID
        contractId = getIntent().getStringExtra("contractId");
        // 设置toolbar


        titleTv.setText(R.string.contract_detail);
        // Only the icon gets a listener here. moreTv from the base toolbar has none.
        moreIv.setOnClickListener(this);

        statusTv = findViewById(R.id.contract_detail_status);
        contractNameTv = findViewById(R.id.contract_detail_id);
        dateTv = findViewById(R.id.contract_detail_out);
        seriesTv = findViewById(R.id.contract_detail_series);
        typeTv = findViewById(R.id.contract_detail_type);

        senderTv = findViewById(R.id.contract_detail_sender);
        sendDateTv = findViewById(R.id.contract_detail_date);

        downContractRoot = findViewById(R.id.contract_detail_down);
        downContractRoot.setOnClickListener(this);
        downIdenRoot = findViewById(R.id.contract_down_iden);
        downIdenRoot.setOnClickListener(this);
        bottomRoot = findViewById(R.id.contract_detail_bottom);

        recyclerView = findViewById(R.id.contract_detail_rv);
        //订阅消息
        ContractOperaBaseModel.getInstance(this).subscribe(ContractDetailActivity.class,this);
        // 网络请求合同详情
        ContractOperaBaseModel.getInstance(this).contractDetail(ContractDetailActivity.class,contractId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消订阅
        ContractOperaBaseModel.getInstance(this).unSubscribe(ContractDetailActivity.class,this);
    }

    @Override
    public void onGeneralCallback(int dataType, int status, Object data) {
        switch (dataType) {
            case GeneralCallback.CONTRACT_DETAIL:
                // 合同详情
                ContractDetailEntity contractDetailEntity = (ContractDetailEntity) data;
                // A response with no data leaves every view as it was, and verify keeps its
                // previous value.
                if (contractDetailEntity.getData() == null) {
                    return;
                }
                verify = contractDetailEntity.getData().isHasVerify();
                // 合同状态
                statusTv = findViewById(R.id.contract_detail_status);
                // 合同名称
                contractNameTv = findViewById(R.id.contract_detail_id);
                //有效日期
                dateTv = findViewById(R.id.contract_detail_out);
                //合同编号
                seriesTv = findViewById(R.id.contract_detail_series);
                //合同类型
                typeTv = findViewById(R.id.contract_detail_type);
                //合同发起人
                senderTv = findViewById(R.id.contract_detail_sender);
                //合同发起时间
                sendDateTv = findViewById(R.id.contract_detail_date);

                // For example, a signed status of "0" stays "0", while "2" or null becomes "1".
                contractStatus = "0".equals(contractDetailEntity.getData().getSignedStatus())?"0":"1";
                contractName = contractDetailEntity.getData().getContractName();

                // An empty or null contract number clears the field instead of leaving the
                // layout's text.
                if (TextUtils.isEmpty(contractDetailEntity.getData().getContractNo())) {
                    seriesTv.setText("");
                }else{
                    seriesTv.setText(contractDetailEntity.getData().getContractNo());
                }

                bottomRoot.setVisibility(
                        contractDetailEntity.getData().getStatus().equals(ContractStatus.SIGN_COMPLETE)
                        ?View.VISIBLE:View.GONE);

                contractNameTv.setText(contractDetailEntity.getData().getContractName());
                dateTv.setText(contractDetailEntity.getData().getSignExpirationTime());
                typeTv.setText(contractDetailEntity.getData().getType());

                ContractDetailEntity.DataDTO.InitiatorDTO initiatorDTO = contractDetailEntity.getData().getInitiator();
                // A missing initiator leaves the sender view untouched. Otherwise both names are
                // joined with a hyphen, so "A" and "B" give "A-B". A single present name is shown
                // alone, and when both are null the view is cleared.
                if (initiatorDTO != null) {
                    if (initiatorDTO.getEnterpriseName() != null && initiatorDTO.getIdentityName() !=null) {
                        senderTv.setText(initiatorDTO.getEnterpriseName()+"-"+initiatorDTO.getIdentityName());
                    }else if (initiatorDTO.getEnterpriseName() != null && initiatorDTO.getIdentityName() ==null){
                        senderTv.setText(initiatorDTO.getEnterpriseName());
                    }else if (initiatorDTO.getEnterpriseName() == null && initiatorDTO.getIdentityName() !=null) {
                        senderTv.setText(initiatorDTO.getIdentityName());
                    } else if (initiatorDTO.getEnterpriseName() == null && initiatorDTO.getIdentityName() ==null) {
                        senderTv.setText("");
                    }
                }


                sendDateTv.setText(contractDetailEntity.getData().getInitiateTime());

                // A complete status gets the complete label and style. Expired, refused, cancelled
                // and failed statuses share the failed label. First verifying shows
                // contract_end_date on the failed background, and any other status shows signing.
                if (contractDetailEntity.getData().getStatus().equals(ContractStatus.SIGN_COMPLETE)) {
                    statusTv.setText(R.string.sign_complete);
                    statusTv.setBackground(getResources().getDrawable(R.drawable.contract_detail_complete));

                } else if (contractDetailEntity.getData().getStatus().equals(ContractStatus.SIGN_OUT_DATE) ||
                        contractDetailEntity.getData().getStatus().equals(ContractStatus.SIGN_REFUSE) ||
                        contractDetailEntity.getData().getStatus().equals(ContractStatus.CANCEL) ||
                        contractDetailEntity.getData().getStatus().equals(ContractStatus.SIGN_FAILED)
                ) {
                    statusTv.setText(R.string.signed_failed);
                    statusTv.setBackground(getResources().getDrawable(R.drawable.contract_detail_failed));

                }else if (contractDetailEntity.getData().getStatus().equals(ContractStatus.FIRST_VERIFYING)){
                    statusTv.setText(R.string.contract_end_date);
                    statusTv.setBackground(getResources().getDrawable(R.drawable.contract_detail_failed));
                }  else {
                    statusTv.setText(R.string.signing);
                    statusTv.setBackground(getResources().getDrawable(R.drawable.contract_detail_signing));
                }

                // Each detail response sets a new adapter and layout manager, which replaces the
                // previous signer list.
                adapter = new ContractSignerAdapter(this,contractDetailEntity.getData().getContractSignaturePojos());
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                break;
            case GeneralCallback.CONTRACT_CANCELED:
                // 合同能否撤回
                ContractCanceledEntity entity = (ContractCanceledEntity) data;
                if (entity.getData() == null) {
                    return;
                }
                // Only a flag of exactly "1" allows withdrawal. A null or any other value means
                // no.
                canceled = "1".equals(entity.getData().getFlag());
                // A new pop-up is built for each withdrawal check. It takes the latest canceled
                // and verify flags, anchored on moreIv.
                ContractOperaPopWindow popWindow = new ContractOperaPopWindow(this, moreIv,canceled,verify);
                popWindow.setOnItemClickListener(new ContractOperaPopWindow.OnItemClickListener() {
                    @Override
                    public void onRefuseClick() {
                        popWindow.dismiss();
                    }

                    @Override
                    public void onCancelClick() {
                        // Withdrawal takes a list of ids, and this screen sends only its own
                        // contract. The CONTRACT_CANCEL reply then closes the screen.
                        ArrayList<String> cancelList = new ArrayList<>();
                        cancelList .add(contractId);
                        ContractOperaBaseModel.getInstance(ContractDetailActivity.this).contractCancel(ContractDetailActivity.class,cancelList);
                        popWindow.dismiss();
                    }
                    @Override
                    public void onModifyClick(){
                        // Started for a result, so that a successful modification reported with
                        // ModifyContractActivity.RESULT_CODE closes this screen in
                        // onActivityResult.
                        Intent intent = new Intent(ContractDetailActivity.this,ModifyContractActivity.class);
                        intent.putExtra("contractId",contractId);
                        startActivityForResult(intent,DETAIL_MODIFY_CONTRACT_REQUEST);
                    }
                    @Override
                    public void onDetailClick() {
                        popWindow.dismiss();
                        // The show screen receives the id, the name and the reduced "0"/"1" status
                        // from the latest detail response.
                        Intent intent =  new Intent(ContractDetailActivity.this, ContractShowActivity.class);
                        intent.putExtra("contractId", contractId);
                        intent.putExtra("contractName",contractName);
                        intent.putExtra("contractStatus",contractStatus);
                        startActivity(intent);
                    }
                });
                popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Restores full opacity and clears the dim flag, so the window is undimmed
                        // however the pop-up closes.
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1.0f;
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        getWindow().setAttributes(lp);
                    }
                });
                break;
            case GeneralCallback.CONTRACT_EVID_DOWN:
                // 存证下载完成
                ToastUtils.showToast(this,R.string.contract_evid_down_complete);
                break;
            case GeneralCallback.CONTRACT_DOWN:
                // 合同下载完成
                ToastUtils.showToast(this,R.string.contract_down_complete);
                break;
            case GeneralCallback.CONTRACT_CANCEL:
                // 合同撤回成功
                ToastUtils.showToast(this,R.string.contract_cancel_success);
                // After a successful withdrawal the detail screen closes.
                finish();
                break;
        }
    }

    @Override
    public int setLayout() {
        // Supplies the body layout that BaseActivity inflates into its root container.
        return R.layout.activity_contract_detail;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull @NotNull String[] permissions, @NonNull @NotNull int[] grantResults) {
        // Each request code resumes the download that asked for permission.
        if (requestCode == CONTRACT_STORATE_PERMISSION_REQUEST_CODE) {
            // Only a first grant result of PERMISSION_GRANTED starts the download. An empty array,
            // as from a cancelled dialog, counts as denied and shows storage_request_tice.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ContractOperaBaseModel.getInstance(this).contractDown(ContractDetailActivity.class,contractNameTv.getText()+"",contractId);
            }else{
                ToastUtils.showToast(this,R.string.storage_request_tice);
            }
        }else if (requestCode == EVID_STORATE_PERMISSION_REQUEST_CODE){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ContractOperaBaseModel.getInstance(this).contractEvidDown(ContractDetailActivity.class,contractNameTv.getText()+"",contractId);
            }else{
                ToastUtils.showToast(this,R.string.storage_request_tice);
            }
        }
        // The base handler runs for every request code, including ones this screen does not own.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
