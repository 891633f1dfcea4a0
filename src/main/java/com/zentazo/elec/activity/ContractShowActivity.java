package com.zentazo.elec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.cache.UserLoad;
import com.zentazo.common.entity.CertEntity;
import com.zentazo.common.entity.ContractCanceledEntity;
import com.zentazo.common.entity.ContractHashEntity;
import com.zentazo.common.entity.ContractImageEntity;
import com.zentazo.common.entity.ContractSignEntity;
import com.zentazo.common.entity.ContractSignInfoEntity;
import com.zentazo.common.entity.EnterSignEntity;
import com.zentazo.common.entity.GeneralEntity;
import com.zentazo.common.net.HttpUtils;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.common.utils.ToastUtils;
import com.zentazo.common.widget.LoadingView;
import com.zentazo.elec.R;
import com.zentazo.elec.adapter.ContractShowAdapter;
import com.zentazo.elec.api.MainApi;
import com.zentazo.elec.fragment.ContractListFragment;
import com.zentazo.elec.model.ContractOperaBaseModel;
import com.zentazo.elec.model.GeneralCallback;
import com.zentazo.elec.widget.ContractCompleteDialog;
import com.zentazo.elec.widget.ContractOperaPopWindow;
import com.zentazo.elec.widget.ContractSignTiceDialog;
import com.zentazo.elec.widget.RefuseSignDialog;
import com.zentazo.elec.widget.SignListPopWindow;
import com.zentazo.login.LoginApi;
import com.google.gson.Gson;
import com.solterel.authhubservice.AuthApi.AuthAPI;
import com.solterel.authhubservice.AuthApi.IAuthConfirmNotify;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class ContractShowActivity extends BaseActivity implements GeneralCallback, View.OnClickListener {

    public LinearLayout completeRootLayout, operaRootLayout, signRootLayout;
    private RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ContractShowAdapter contractShowAdapter;

    private boolean hasFocus;
    private String contractId = "";
    private String contractName = "";
    private String contractStatus = "";
    private String signId = "";
    private String signType1 = "";
    private String signType2 = "";
    private String signBase64 = "";
    public LoadingView loadingView;
    private ContractImageEntity contractImageEntity;
    private boolean canModify;
    /**
     * Request code for both ModifyContractActivity launches; onActivityResult matches on it.
     */
    public static int MODIFY_CONTRACT_REQUEST = 0x3ea;
    public boolean isPerson;

    private boolean userIsAuth;

    private boolean canceled;
    /**
     * Static, so the last entered code is shared by every instance.
     */
    public static String verifyCode = "";

    /**
     * Collects the page indices sent with each contractSign call. It only grows while this
     * activity lives, so each request carries every index signed so far.
     */
    private StringBuilder pages = new StringBuilder();
    private TextView pageIndexTv;
    /**
     * Static value from a successful confirmation, sent with every hash request.
     */
    public static String twoAuth = "";
    /**
     * Shared by all instances.
     */
    private static String cert;
    /**
     * Number of sign areas still to be signed in the personal flow. It is set to the area count
     * when signing starts and lowered by one on each type 14 result. The area being signed is
     * always index curSignTime - 1, so areas go from last to first.
     */
    private int curSignTime = 0;

    @Override
    public int setLayout() {
        return R.layout.activity_contract_show;
    }

    public void initView() {
        contractId = getIntent().getStringExtra("contractId");
        contractName = getIntent().getStringExtra("contractName");
        contractStatus = getIntent().getStringExtra("contractStatus");
        UserLoad userLoad = UserLoad.load(this);

        // "0" selects the personal account: its own auth flag is used and isPerson is set. Any
        // other value is used as the enterprise key, and isPerson keeps its default of false.
        if (SharePreferenceUtil.getInstance(this).getValues("curEnter").equals("0")) {
            userIsAuth = userLoad.getIsAuthenticated() == 1;
            isPerson = true;
        } else {
            userIsAuth = UserLoad.loadPersonEnter(this, SharePreferenceUtil.getInstance(this).getValues("curEnter")).getEnterpriseIsAuth();
        }

        titleTv.setText(contractName);
        moreIv.setOnClickListener(this);
        // Subscribe before loading so the type 101 result has a receiver.
        ContractOperaBaseModel.getInstance(this).subscribe(ContractShowActivity.class, this);
        ContractOperaBaseModel.getInstance(this).loadContract(ContractShowActivity.class, contractId);

        recyclerView = findViewById(R.id.contract_rv);
        // Keeps up to 500 page views around without rebinding them.
        recyclerView.setItemViewCacheSize(500);
        pageIndexTv = findViewById(R.id.contract_page_index);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull @NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                pageIndexTv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageIndexTv.setVisibility(View.GONE);
                    }
                }, 2000);
            }

            @Override
            public void onScrolled(@NonNull @NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                pageIndexTv.setVisibility(View.VISIBLE);
                // Shows the 1-based position of the last visible page. With last visible index 2
                // of 5 pages it reads "3 / 5".
                pageIndexTv.setText((layoutManager.findLastVisibleItemPosition() + 1) + " / " + contractShowAdapter.getItemCount());
                if (contractShowAdapter.getItemCount() == 1) {
                    pageIndexTv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageIndexTv.setVisibility(View.GONE);
                        }
                    }, 2000);
                }
            }
        });
        completeRootLayout = findViewById(R.id.contract_complete_root);
        completeRootLayout.setOnClickListener(this);

        signRootLayout = findViewById(R.id.contract_sign_root);
        signRootLayout.setOnClickListener(this);

        operaRootLayout = findViewById(R.id.contract_opera_root);
        // Only statuses "0" and "14" allow operations and the more menu. The adapter flag in the
        // type 101 branch uses the same test, so keep the two in step.
        if (contractStatus.equals("0") || contractStatus.equals("14")) {
            // Users without authentication get a toast and no operation bar.
            if (userIsAuth) {
                operaRootLayout.setVisibility(View.VISIBLE);
                ContractSignTiceDialog signTiceDialog = new ContractSignTiceDialog(this);
                signTiceDialog.show();
            } else {
                ToastUtils.showToast(this, R.string.complete_auth_tice);
                operaRootLayout.setVisibility(View.GONE);
            }
            moreIv.setVisibility(View.VISIBLE);
        } else {
            moreIv.setVisibility(View.GONE);
            operaRootLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A modify result of RESULT_CODE closes this screen and tells the contract list through
        // SignSuccessEvent.
        if (requestCode == MODIFY_CONTRACT_REQUEST) {
            if (resultCode == ModifyContractActivity.RESULT_CODE) {
                finish();
                EventBus.getDefault().post(new ContractListFragment.SignSuccessEvent());
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.contract_complete_root) {
            // Completing needs a chosen seal (signId from SwitchSignEvent), a built adapter, at
            // least one placed area and a seal image.
            if (TextUtils.isEmpty(signId) || contractShowAdapter == null || contractShowAdapter.getSignAreas().size() == 0 || TextUtils.isEmpty(contractShowAdapter.getSignBase64())) {
                ToastUtils.showToast(this, R.string.choice_sign_first);
            } else {
                // Compares counts only. With 3 limit positions and 2 placed areas, completion is
                // blocked.
                if (contractShowAdapter.getLimitPos().size() != 0 && contractShowAdapter.getSignAreas().size() < contractShowAdapter.getLimitPos().size()) {
                    ToastUtils.showToast(this, R.string.choice_all_sign);
                } else {
                    // Editable contracts are checked against a template first. Type 17 calls
                    // toSign only on code 200.
                    if (canModify) {
                        ContractOperaBaseModel.getInstance(this).contractModelEmpty(ContractShowActivity.class, contractId);
                    } else {
                        toSign();
                    }
                }
            }
        } else if (id == R.id.contract_sign_root) {
            SignListPopWindow signListPopWindow = new SignListPopWindow(this);
            signListPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undo the window dimming when the popup closes.
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1.0f;
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(params);
                }
            });
        } else if (id == R.id.toolbar_more) {
            // The more menu opens only after the cancel state comes back as type 11.
            ContractOperaBaseModel.getInstance(this).contractCanceled(ContractShowActivity.class, contractId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Registering delivers any sticky SwitchSignEvent at once. The adapter may not exist yet,
        // so switchSign then only stores the seal fields.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the model and the event bus from calling back into a destroyed activity.
        ContractOperaBaseModel.getInstance(this).unSubscribe(ContractShowActivity.class, this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Results from ContractOperaBaseModel arrive here, keyed by type. Personal signing loops
     * contractHash, type 13, contractSign, type 14 until curSignTime reaches 0. Enterprise signing
     * sends every area at once and ends in type 205.
     */
    @Override
    public void onGeneralCallback(int type, int code, Object data) {

        // 101: contract pages loaded
        if (type == GeneralCallback.CONTRACT_READ) {
            List<String> images = new ArrayList<>();
            if (data instanceof ContractImageEntity) {
                if (data == null) {
                    return;
                }
                ContractImageEntity contractImageEntity = (ContractImageEntity) data;
                if (contractImageEntity.getData() == null || contractImageEntity.getData().getImgList().size() == 0) {
                    return;
                }

                for (String s : contractImageEntity.getData().getImgList()) {
                    this.contractImageEntity = contractImageEntity;
                    // Image paths are relative; each one is prefixed with the host.
                    images.add(HttpUtils.hostUrl("http://esign.example" + s));
                }
            }

            ContractImageEntity contractImageEntity = (ContractImageEntity) data;
            // Decides on completion whether the template check runs first.
            canModify = contractImageEntity.getData().isEditFlag();
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);

            // The second argument is the negation of the status test in initView.
            contractShowAdapter = new ContractShowAdapter(this, !(contractStatus.equals("0") || contractStatus.equals("14")), isPerson, images, contractImageEntity.getData().getSealList());
            contractShowAdapter.setOnLimitPosClickListener(new ContractShowAdapter.OnLimitPosClickListener() {
                @Override
                public void onLimitClick(int pos) {
                }
            });

            recyclerView.setAdapter(contractShowAdapter);
            // Without a default seal the user has to pick one from the sign list before
            // completing.
            if (contractImageEntity.getData().getDefaultSeal() == null) {
                return;
            }

            // Selects the default seal through switchSign, the same path a pick from the list
            // takes. signType1 is always "1" here.
            EventBus.getDefault().post(new SwitchSignEvent(contractImageEntity.getData().getDefaultSeal().getId(), "1",
                    contractImageEntity.getData().getDefaultSeal().getType(), contractImageEntity.getData().getDefaultSeal().getSealBase64()));
        } else if (type == GeneralCallback.REFUSE_SIGN) {
            if (loadingView != null && loadingView.isShowing()) {
                loadingView.dismiss();
            }

            Intent intent = new Intent(this, SignResultActivity.class);
            intent.putExtra("contractId", contractId);
            intent.putExtra("success", data != null && ((GeneralEntity) data).getCode() == 200);
            startActivity(intent);
            finish();
        } else if (type == GeneralCallback.CONTRACT_MODEL) {
            if (!hasFocus) return;
        } else if (type == GeneralCallback.CONTRACT_MODEL_EMPTY) {
            // result of the contract template check
            if (((GeneralEntity) data).getCode() == 200) {
                toSign();
            } else {
                ToastUtils.showToast(this, R.string.complete_model);
                Intent intent = new Intent(this, ModifyContractActivity.class);
                intent.putExtra("contractId", contractId);
                startActivityForResult(intent, MODIFY_CONTRACT_REQUEST);
            }
        } else if (type == GeneralCallback.CONTRACT_CANCELED) {
            // cancel state loaded: show the operation menu

            ContractCanceledEntity contractCanceledEntity = (ContractCanceledEntity) data;
            if (contractCanceledEntity.getData() == null) return;

            // Only the string "1" sets canceled; null or any other flag leaves it false.
            canceled = "1".equals(contractCanceledEntity.getData().getFlag());
            // A late result doesn't open the menu once the window has lost focus.
            if (!hasFocus) return;

            ContractOperaPopWindow operaPopWindow = new ContractOperaPopWindow(this, moreIv, userIsAuth, canceled, canModify);
            operaPopWindow.setOnItemClickListener(new ContractOperaPopWindow.OnItemClickListener() {
                @Override
                public void onRefuseClick() {
                    operaPopWindow.dismiss();

                    RefuseSignDialog refuseSignDialog = new RefuseSignDialog(ContractShowActivity.this);
                    refuseSignDialog.setOnClickListener(new RefuseSignDialog.OnClickListener() {
                        @Override
                        public void onClick(String reason) {
                            showDialog();
                            ContractOperaBaseModel.getInstance(ContractShowActivity.this).refuseSign(ContractShowActivity.class, contractId, reason);
                        }
                    });
                    refuseSignDialog.show();
                }

                @Override
                public void onModifyClick() {
                    Intent intent = new Intent(ContractShowActivity.this, ModifyContractActivity.class);
                    intent.putExtra("contractId", contractId);
                    startActivityForResult(intent, MODIFY_CONTRACT_REQUEST);
                }

                @Override
                public void onDetailClick() {
                    Intent intent = new Intent(ContractShowActivity.this, ContractDetailActivity.class);
                    intent.putExtra("contractId", contractId);
                    startActivity(intent);
                    operaPopWindow.dismiss();
                }

                @Override
                public void onCancelClick() {
                    operaPopWindow.dismiss();

                    showDialog();
                    List<String> ids = new ArrayList<>();
                    ids.add(contractId);
                    ContractOperaBaseModel.getInstance(ContractShowActivity.this).contractCancel(ContractShowActivity.class, ids);
                }
            });
            operaPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1.0f;
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(params);
                }
            });
        } else if (type == GeneralCallback.CONTRACT_CANCEL) {
            if (loadingView != null && loadingView.isShowing()) {
                loadingView.dismiss();
            }
            ToastUtils.showToast(this, R.string.contract_cancel_success);
            finish();
        } else if (type == GeneralCallback.CONTRACT_HASH) {
            // hash to sign received from the server
            if (code != 1 && ((ContractHashEntity) data).getData() != null) {
                ContractHashEntity contractHashEntity = (ContractHashEntity) data;

                // The hash is signed through AuthAPI. optString yields "" when the result has no
                // "data" field.
                String signResult = AuthAPI.AuthSign(ContractShowActivity.this, contractHashEntity.getData().getHash_data(), "");
                try {
                    JSONObject jsonObject = new JSONObject(signResult);
                    String dataBase64 = jsonObject.optString("data");

                    ContractSignEntity signEntity = new ContractSignEntity();
                    signEntity.setCertBase64(cert);
                    signEntity.setContractId(contractId);
                    signEntity.setSignData(dataBase64);
                    signEntity.setSignSealType(String.valueOf(1));
                    List<ContractShowAdapter.SignArea> areas = contractShowAdapter.getSignAreas();

                    // A count of 0 or below means no area is pending, so nothing is sent.
                    if (curSignTime < 0) {
                        Log.i("ContractShowActivity", "curSignTime < 0");
                        return;
                    }
                    // Rounds before the last append "index," with flag "0"; the round at
                    // curSignTime 1 appends the final index without a comma and sends flag "1".
                    // Indices are zero-based (getPage() - 1). With areas on pages 3 then 1: the
                    // first round uses areas[1] and gives "0,", the second uses areas[0] and gives
                    // "0,2".
                    if (curSignTime == 1) {
                        pages.append(String.valueOf(areas.get(curSignTime - 1).getPage() - 1));
                        signEntity.setPages(pages.toString());
                        signEntity.setFlag(String.valueOf(1));
                    } else {
                        if (curSignTime == 0) {
                            Log.i("ContractShowActivity", " curSignTime is 1");
                            return;
                        }
                        pages.append(String.valueOf(areas.get(curSignTime - 1).getPage() - 1) + ",");
                        signEntity.setPages(pages.toString());
                        signEntity.setFlag(String.valueOf(0));
                    }
                    ContractOperaBaseModel.getInstance(this).contractSign(ContractShowActivity.class, signEntity);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }

            Log.i("ContractShowActivity", "result is 1 or data is null ");
            Intent intent = new Intent(ContractShowActivity.this, SignResultActivity.class);
            intent.putExtra("contractId", contractId);
            intent.putExtra("success", false);
            startActivity(intent);
            finish();
        } else if (type == GeneralCallback.CONCTRACT_SIGN) {
            // one sign area signed; continue with the next one or finish
            curSignTime = curSignTime - 1;
            if (curSignTime < 0) {
                return;
            }
            // When the count reaches 0 signing is over. Only code 0 marks the contract as signed
            // here and hides the operation bar.
            if (curSignTime == 0) {
                Intent intent = new Intent(ContractShowActivity.this, SignResultActivity.class);
                intent.putExtra("contractId", contractId);
                if (code == 0) {
                    Log.i("ContractShowActivity", " curSignTime is 0, sign successed");
                    intent.putExtra("success", true);
                    operaRootLayout.setVisibility(View.GONE);
                    contractStatus = "1";
                } else if (code == 1) {
                    Log.i("ContractShowActivity", " curSignTime is 0, sign Failed");
                    intent.putExtra("success", false);
                }
                startActivity(intent);
                finish();
                return;
            }
            // A failure in any middle round stops the loop and does not sign the remaining areas.
            if (code == 1) {
                Log.i("ContractShowActivity", " curSignTime > 1 , sign failed");
                Intent intent = new Intent(ContractShowActivity.this, SignResultActivity.class);
                intent.putExtra("contractId", contractId);
                intent.putExtra("success", false);
                startActivity(intent);
                finish();
                return;
            }
            // Request the hash for the next area toward the front of the list. It reuses the
            // static cert and twoAuth from the confirmation.
            ContractSignInfoEntity contractSignInfoEntity = new ContractSignInfoEntity();
            if (contractShowAdapter != null) {
                ArrayList<ContractSignInfoEntity.SealListDTO> sealListDTOArrayList = new ArrayList<>();

                List<ContractShowAdapter.SignArea> areas = contractShowAdapter.getSignAreas();

                ContractSignInfoEntity.SealListDTO sealListDTO = new ContractSignInfoEntity.SealListDTO();
                sealListDTO.setPage_no(String.valueOf(areas.get(curSignTime - 1).getPage()));
                sealListDTO.setSeal_x(String.valueOf(areas.get(curSignTime - 1).getxInPage()));
                sealListDTO.setSeal_y(String.valueOf(areas.get(curSignTime - 1).getyInPage()));
                sealListDTO.setSeal_id(areas.get(curSignTime - 1).getSignId());
                sealListDTO.setSign_seal_type(String.valueOf(1));
                sealListDTO.setType(areas.get(curSignTime - 1).getSignType2());
                sealListDTO.setWidth(areas.get(curSignTime - 1).getStampWidth());
                sealListDTO.setHeight(areas.get(curSignTime - 1).getStampHeight());
                sealListDTOArrayList.add(sealListDTO);
                Log.i("ContractShowActivity", "signAreas type:  " + sealListDTO.getType());
                contractSignInfoEntity.setSealList(sealListDTOArrayList);
                contractSignInfoEntity.setContractId(contractId);
                contractSignInfoEntity.setCert_base64(cert);
                contractSignInfoEntity.setTwoAuth(twoAuth);
            }
            ContractOperaBaseModel.getInstance(ContractShowActivity.this).contractHash(ContractShowActivity.class, contractSignInfoEntity);
        } else if (type == GeneralCallback.ENTER_SIGN_CONTRACT) {
            // enterprise sign result
            Intent intent = new Intent(ContractShowActivity.this, SignResultActivity.class);
            intent.putExtra("contractId", contractId);
            GeneralEntity generalEntity = (GeneralEntity) data;
            // Null data or any code other than 200 counts as failure.
            if (generalEntity != null && generalEntity.getCode() == 200) {
                intent.putExtra("success", true);
            } else {
                intent.putExtra("success", false);
            }
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The loading view is dismissed whenever the activity pauses.
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Gates toSign, the type 11 menu and type 15.
        this.hasFocus = hasFocus;
    }

    /**
     * Creates the loading view once and reuses it afterwards.
     */
    public void showDialog() {
        if (loadingView == null) {
            loadingView = new LoadingView(this);
            loadingView.setText(getResources().getString(R.string.generate_result));
            loadingView.show();
        } else {
            if (!loadingView.isShowing()) {
                loadingView.show();
            }
        }
    }

    /**
     * Sticky and on the main thread. It can arrive before the adapter exists, so the fields are
     * always stored first.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void switchSign(SwitchSignEvent switchSignEvent) {
        this.signId = switchSignEvent.signId;
        this.signType1 = switchSignEvent.signType1;
        this.signType2 = switchSignEvent.signType2;
        this.signBase64 = switchSignEvent.base64;

        if (contractShowAdapter != null) {
            contractShowAdapter.setSignEvent(switchSignEvent);
        }
    }

    /**
     * Does nothing without window focus. Personal users confirm through AuthAPI and then sign one
     * area per round trip. Enterprise users send all areas in one enterSign request.
     */
    public void toSign() {
        if (!hasFocus) {
            return;
        }
        ContractCompleteDialog completeDialog = new ContractCompleteDialog(ContractShowActivity.this, contractImageEntity.getData().getSignWillSetting(), isPerson);
        completeDialog.setOnClickListener(new ContractCompleteDialog.OnClickListener() {
            @Override
            public void onSureClick(String verifyCode) {
                // Each confirmation replaces any earlier loading view.
                loadingView = new LoadingView(ContractShowActivity.this);
                loadingView.setText(getResources().getString(R.string.generate_result));
                if (isPerson) {
                    AuthAPI.AuthConfirmVC(ContractShowActivity.this, new IAuthConfirmNotify() {
                        @Override
                        public void OnConfirmCancel(String transId) {
                            ToastUtils.showToast(ContractShowActivity.this, R.string.complete_face_recognize);
                        }

                        @Override
                        public void OnConfirmFailed(int errorCategory, String errorCode, String errorMessage, String transId) {
                            ToastUtils.showToast(ContractShowActivity.this, R.string.complete_face_recognize);
                        }

                        @Override
                        public void OnConfirmSucceeded(String data, String signature) {
                            // Kept static so every later hash request in type 14 sends the same
                            // value.
                            twoAuth = signature;

                            Log.e("ContractShowActivity", "s:    " + data);
                            Log.e("ContractShowActivity", "s1 received");

                            if (loadingView != null && !loadingView.isShowing()) {
                                loadingView.show();
                            }
                            String certJson = AuthAPI.AuthGetCert(ContractShowActivity.this);
                            Gson gson = new Gson();
                            CertEntity certEntity = gson.fromJson(certJson, CertEntity.class);
                            // The certificate is stored statically and replaced on each successful
                            // confirmation. Both request entities read it from there.
                            cert = certEntity.getData();

                            ContractSignInfoEntity contractSignInfoEntity = new ContractSignInfoEntity();
                            ArrayList<ContractSignInfoEntity.SealListDTO> sealListDTOArrayList = new ArrayList<>();

                            List<ContractShowAdapter.SignArea> areas = contractShowAdapter.getSignAreas();

                            // Start from the last placed area. With 3 areas the first hash request
                            // uses index 2, and later rounds in type 14 use 1 and then 0.
                            curSignTime = contractShowAdapter.getSignAreas().size();

                            ContractSignInfoEntity.SealListDTO sealListDTO = new ContractSignInfoEntity.SealListDTO();
                            sealListDTO.setPage_no(String.valueOf(areas.get(curSignTime - 1).getPage()));
                            sealListDTO.setSeal_x(String.valueOf(areas.get(curSignTime - 1).getxInPage()));
                            sealListDTO.setSeal_y(String.valueOf(areas.get(curSignTime - 1).getyInPage()));
                            sealListDTO.setSeal_id(String.valueOf(areas.get(curSignTime - 1).getSignId()));
                            sealListDTO.setSign_seal_type(String.valueOf(1));
                            sealListDTO.setType(areas.get(curSignTime - 1).getSignType2());
                            sealListDTO.setWidth(areas.get(curSignTime - 1).getStampWidth());
                            sealListDTO.setHeight(areas.get(curSignTime - 1).getStampHeight());
                            sealListDTOArrayList.add(sealListDTO);
                            contractSignInfoEntity.setSealList(sealListDTOArrayList);
                            contractSignInfoEntity.setContractId(contractId);
                            contractSignInfoEntity.setCert_base64(cert);
                            contractSignInfoEntity.setTwoAuth(twoAuth);

                            // Stored statically before the hash request is sent.
                            ContractShowActivity.verifyCode = verifyCode;
                            ContractOperaBaseModel.getInstance(ContractShowActivity.this).contractHash(ContractShowActivity.class, contractSignInfoEntity);

                        }
                    });
                } else {
                    loadingView.show();
                    ArrayList<EnterSignEntity.SealListDTO> sealListDTOArrayList = new ArrayList<>();

                    List<ContractShowAdapter.SignArea> areas = contractShowAdapter.getSignAreas();

                    curSignTime = contractShowAdapter.getSignAreas().size();
                    for (ContractShowAdapter.SignArea area : areas) {
                        EnterSignEntity.SealListDTO sealListDTO = new EnterSignEntity.SealListDTO();
                        sealListDTO.setPage_no(String.valueOf(area.getPage()));
                        sealListDTO.setSeal_x(String.valueOf(area.getxInPage()));
                        sealListDTO.setSeal_y(String.valueOf(area.getyInPage()));
                        sealListDTO.setSeal_id(String.valueOf(area.getSignId()));
                        sealListDTO.setSealType(String.valueOf(1));
                        sealListDTO.setWidth(area.getStampWidth());
                        sealListDTO.setHeight(area.getStampHeight());
                        // signType2 must be an integer string, or parseInt throws
                        // NumberFormatException.
                        sealListDTO.setType(Integer.parseInt(area.getSignType2()));
                        sealListDTOArrayList.add(sealListDTO);
                    }
                    EnterSignEntity contractSignInfoEntity = new EnterSignEntity();
                    contractSignInfoEntity.setSealList(sealListDTOArrayList);
                    contractSignInfoEntity.setContractId(contractId);
                    // The enterprise result arrives as type 205.
                    contractSignInfoEntity.setSignType("0");
                    ContractOperaBaseModel.getInstance(ContractShowActivity.this).enterSign(ContractShowActivity.class, contractSignInfoEntity);
                }
            }

            @Override
            public void onSendVerifyClick() {
                // Uses the stored token and account; only failure is reported.
                MainApi.getPhoneVerify(SharePreferenceUtil.getInstance(ContractShowActivity.this).getValues("token"), SharePreferenceUtil.getInstance(ContractShowActivity.this).getValues("account"), LoginApi.CONTRACT_SIGN_TYPE).enqueue(new RequestCallback() {
                    @Override
                    public void onRequestSucceed(Object o) {
                    }

                    @Override
                    public void onRequestFail() {
                        ToastUtils.showToast(ContractShowActivity.this, R.string.verify_send_failed);
                    }

                    @Override
                    public void onRequestCancel() {
                    }
                });
            }

            @Override
            public void onFaceRecClick() {
            }
        });
        completeDialog.show();
    }

    /**
     * The seal chosen for placement: id, two type strings and image data.
     */
    public static class SwitchSignEvent {
        public String signId;
        public String signType1;
        public String signType2;
        public String base64;

        public SwitchSignEvent(String signId, String signType1, String signType2, String base64) {
            this.signId = signId;
            this.signType1 = signType1;
            this.signType2 = signType2;
            this.base64 = base64;
        }
    }
}
