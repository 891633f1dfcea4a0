/*
 * Screen for composing a new contract: the user picks a document or receives one through an
 * intent, adds signers, binds signature positions, then either launches the contract for signing
 * or only creates it. Form widgets write straight into the shared contractEntity, which
 * createVerify checks before CreateContractModel.launchCreateContract sends it. Server results
 * arrive asynchronously in onGeneralCallback, keyed by command: a finished upload triggers a
 * preview request whose image list unlocks the bind and preview screens, and a launch triggers a
 * detail request that opens the contract view. Signers live in the AddSignerAdapter, seeded with
 * the creator's own entry tagged singerSerialNum. The CreateContractModel subscription made in
 * onCreate is removed in onDestroy.
 */
package com.zentazo.elec.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentazo.common.AppConfig;
import com.zentazo.common.ServiceFactory;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.cache.UserLoad;
import com.zentazo.common.entity.ContractDetailEntity;
import com.zentazo.common.entity.ContractPreviewEntity;
import com.zentazo.common.entity.ContractTypeEntity;
import com.zentazo.common.entity.CreateContractEntity;
import com.zentazo.common.entity.GeneralEntity;
import com.zentazo.common.entity.UploadContractEntity;
import com.zentazo.common.utils.FileUtils;
import com.zentazo.common.utils.ToastUtils;
import com.zentazo.common.widget.LoadingView;
import com.zentazo.elec.R;
import com.zentazo.elec.adapter.AddSignerAdapter;
import com.zentazo.elec.model.ContractOperaBaseModel;
import com.zentazo.elec.model.CreateContractModel;
import com.zentazo.elec.model.GeneralCallback;
import com.zentazo.elec.widget.ContractTypePop;
import com.google.gson.Gson;
import com.sensetime.liveness.motion.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 发起合同页面
 */
public class LaunchContractActivity extends BaseActivity implements View.OnClickListener, GeneralCallback {
    /**
     * Request code for CreateContractPreviewActivity in bind mode; its result carries the updated
     * sealList.
     */
    public static int BIND_SIGN_POS_REQUEST_CODE = 1021;//绑定签署位置
    private TextView launcherTv;
    private EditText fileTheme;
    private RecyclerView recyclerView;
    private LinearLayout addEnterRoot, addPersonRoot;
    private LinearLayout bindPositionRoot, toSignRoot;
    private EditText contractNoEt;
    private TextView contractOutTv, signOutTv;
    private TextView contractTypeTv;
    private TextView fileNameTv, uploadTv;
    private AddSignerAdapter adapter;
    private RelativeLayout uploadFileRoot;
    private ImageView filePreview;
    /**
     * Request code for AddSingerActivity; the result is only used when it comes back with
     * AddSingerActivity.RESULT_CODE.
     */
    public static int ADD_SIGNER_REQUEST_CODE = 1009;
    /**
     * Request code for the system document picker opened by filePicker.
     */
    public static int FILE_PICKET_REQUEST_CODE = 1020;

    private CheckBox inviteCb, orderCb;//邀签，依次签标识
    /**
     * Signature positions returned by the bind screen; sent back to that screen on the next visit
     * and emptied when the uploaded file is cleared.
     */
    public List<CreateContractEntity.TemplateSignerPolicyListDTO> sealList = new ArrayList<>();

    /**
     * Records which button started the request, so the LAUNCH_CREATE_CONTRACT callback can tell
     * "create only" (toast and close) from "launch" (fetch details and open the contract).
     */
    private boolean onlyCreate = false;

    /**
     * Contract type names filled by the CONTRACT_TYPE callback; empty until that response arrives,
     * so the type popup can open with no items.
     */
    private List<String> types = new ArrayList<>();
    private List<AddSignerAdapter.Singer> defaultSingers = new ArrayList<>();

    /**
     * Page image URLs of the uploaded file, set by the CREATE_CONTRACT_PRE callback; an empty list
     * blocks both the bind and preview actions.
     */
    public List<String> imageUrls = new ArrayList<>();
    /**
     * Serial number given to the creator's own default signer, built from a fixed prefix plus the
     * current time in milliseconds; the launch path uses it to confirm the creator is still in the
     * signer list.
     */
    public String singerSerialNum = AddSignerAdapter.Singer.SERIALNUM_SUF + String.valueOf(System.currentTimeMillis());

    /**
     * Single request object built up by the widgets and callbacks on this screen and sent as is by
     * launchCreateContract.
     */
    public CreateContractEntity contractEntity = new CreateContractEntity();
    public LoadingView loadingView;
    private ImageView fileClear;
    /**
     * File state set only on the onResume path; the upload callback uses uploadFile to delete the
     * file and filePath/fileName to re-post it as a ReceiveFileEvent.
     */
    private File uploadFile;
    private String filePath;
    private String fileName;
    private Uri fileUri;

    private ImageView fileThemeClear;
    private ImageView contractNoClear;
    private ImageView outDateClear;
    private ImageView signOutDateClear;
    /**
     * Today's date as yyyy-MM-dd, written in initView and used as the default for both date
     * fields.
     */
    private static String curDate;


    @Override
    public int setLayout() {
        return R.layout.activity_launch_contract;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.create_contract);
        moreIv.setVisibility(View.GONE);
        moreTv.setVisibility(View.VISIBLE);

        moreTv.setText(R.string.create);
        moreTv.setOnClickListener(this);
        CreateContractModel.getInstance(this).subscribe(LaunchContractActivity.class, this);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CreateContractModel.getInstance(this).unSubscribe(LaunchContractActivity.class, this);
        ContractOperaBaseModel.getInstance(this).unSubscribe(LaunchContractActivity.class, this);
    }


    /**
     * Returns false if any field the server call needs is still null. Fields reset to "" by the
     * clear buttons are not null and pass. When curEnter is not "0" (an enterprise identity), the
     * creator's enterprise id and the contract type are also required.
     */
    public boolean createVerify() {

        if (contractEntity.getContractName() == null || contractEntity.getContractEndTime() == null || contractEntity.getSignExpirationTime() == null
                || contractEntity.getCreator() == null || contractEntity.getOriginalPath() == null
                || contractEntity.getCreatorTel() == null || contractEntity.getImgPath() == null
                || contractEntity.getPath() == null || contractEntity.getSerialNum() == null || contractEntity.getSignArr() == null) {
            return false;
        }

        if (!SharePreferenceUtil.getInstance(this).getValues("curEnter").equals("0")) {
            if (contractEntity.getCreatorEnterpriseId() == null) {
                return false;
            }
            if (contractEntity.getType() == null) {
                return false;
            }
        }
        return true;

    }

    public void filePicker() {

        // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE asks the system picker for a document the
        // app can open as a stream. EXTRA_MIME_TYPES narrows the picker to the MIME types in the
        // array; the result arrives in onActivityResult under FILE_PICKET_REQUEST_CODE.
        Intent intent_file = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent_file.addCategory(Intent.CATEGORY_OPENABLE);
        intent_file.setType("application/msword|application/vnd.openxmlformats-officedocument.wordprocessingml.document|application/pdf");
        String[] type = {"application/msword", "application/pdf"};
        intent_file.putExtra(Intent.EXTRA_MIME_TYPES, type);
        startActivityForResult(intent_file, FILE_PICKET_REQUEST_CODE);
    }


    /**
     * Opens a date picker preset to today. type 1 writes the picked date to contractOutTv and the
     * sign expiration time; any other value writes signOutTv and the contract end time.
     */
    public void getDate(int type) {
        Calendar ca = Calendar.getInstance();
        final int curYear = ca.get(Calendar.YEAR);
        final int curMonth = ca.get(Calendar.MONTH);
        final int curDay = ca.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Dates before today are compared year, then month, then day, and rejected by
                // returning silently, which leaves the field and the entity unchanged.
                if (year < curYear)
                    return;

                if (year == curYear && month < curMonth)
                    return;

                if (year == curYear && month == curMonth && dayOfMonth < curDay)
                    return;

                if (type == 1) {

                    // DatePicker months are zero-based, so month < 9 means the displayed month
                    // (month + 1) is one digit and needs a leading zero; days up to 9 need one
                    // too. Example: month 2, day 5 gives "-03-05", while month 10, day 12 gives
                    // "-11-12".
                    if (month < 9 && dayOfMonth > 9) {
                        contractOutTv.setText(year + "-0" + (month + 1) + "-" + dayOfMonth);
                    } else if (month < 9 && dayOfMonth <= 9) {
                        contractOutTv.setText(year + "-0" + (month + 1) + "-0" + dayOfMonth);
                    } else if (month >= 9 && dayOfMonth <= 9) {
                        contractOutTv.setText(year + "-" + (month + 1) + "-0" + dayOfMonth);
                    } else {
                        contractOutTv.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                    // The entity value is read back from the TextView so it matches the padded
                    // yyyy-MM-dd text shown to the user.
                    contractEntity.setSignExpirationTime(contractOutTv.getText().toString());
                } else {
                    if (month < 9 && dayOfMonth > 9) {
                        signOutTv.setText(year + "-0" + (month + 1) + "-" + dayOfMonth);
                    } else if (month < 9 && dayOfMonth <= 9) {
                        signOutTv.setText(year + "-0" + (month + 1) + "-0" + dayOfMonth);
                    } else if (month >= 9 && dayOfMonth <= 9) {
                        signOutTv.setText(year + "-" + (month + 1) + "-0" + dayOfMonth);
                    } else {
                        signOutTv.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                    contractEntity.setContractEndTime(signOutTv.getText().toString());


                }
            }
        }, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH));
        dialog.show();

    }

    /**
     * Binds every view, fills in the creator's defaults from UserLoad and the curEnter preference,
     * and seeds the signer list with the creator. Must run after setLayout's layout is inflated,
     * since every field here comes from findViewById.
     */
    public void initView() {
        launcherTv = findViewById(R.id.launch_launcher);
        fileTheme = findViewById(R.id.launch_file_theme);
        UserLoad load = UserLoad.load(this);
        fileTheme.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including the setText calls that fill the theme from an
                // uploaded file name, so the contract name always follows the field.
                contractEntity.setContractName(String.valueOf(s));
                if (!TextUtils.isEmpty(String.valueOf(s))) {
                    fileThemeClear.setVisibility(View.VISIBLE);
                } else {
                    fileThemeClear.setVisibility(View.GONE);
                }
            }
        });
        // The clear icon is looked up after the watcher is added; this works because
        // afterTextChanged only fires on later edits.
        fileThemeClear = findViewById(R.id.launch_file_theme_clear);
        fileThemeClear.setOnClickListener(this);
        filePreview = findViewById(R.id.launch_preview);
        filePreview.setOnClickListener(this);

        contractNoEt = findViewById(R.id.launch_contract_no);
        contractNoEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The contract number is written to the entity only when non-empty; clearing it by
                // hand keeps the last value, while the clear button sets "" directly in onClick.
                if (!TextUtils.isEmpty(String.valueOf(s))) {
                    contractNoClear.setVisibility(View.VISIBLE);
                    contractEntity.setContractNo(String.valueOf(s));
                } else {
                    contractNoClear.setVisibility(View.GONE);
                }

            }
        });
        contractNoClear = findViewById(R.id.launch_contract_no_clear);
        contractNoClear.setOnClickListener(this);

        contractOutTv = findViewById(R.id.launch_out_date1);
        Date date = new Date();
        // Locale.ENGLISH keeps the digits ASCII, matching the format produced by getDate.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        curDate = sdf.format(date);
        contractOutTv.setText(curDate);
        contractEntity.setSignExpirationTime(String.valueOf(curDate));
        outDateClear = findViewById(R.id.launch_out_date);
        outDateClear.setOnClickListener(this);
        signOutDateClear = findViewById(R.id.launch_sign_out_date);
        signOutDateClear.setOnClickListener(this);
        signOutTv = findViewById(R.id.launch_out_date2);

        signOutTv.setText(curDate);
        contractEntity.setContractEndTime(String.valueOf(curDate));

        contractTypeTv = findViewById(R.id.launch_contract_type);
        contractTypeTv.setOnClickListener(this);

        AddSignerAdapter.Singer singer;
        // A curEnter value of "0" selects the personal branch: the creator is the signed-in person
        // and the contract type picker is disabled, which is also why createVerify skips the type
        // check for this case.
        if (SharePreferenceUtil.getInstance(this).getValues("curEnter").equals("0")) {//如果当前登录的是个人
            launcherTv.setText(load.getIdentityName());
            singer = new AddSignerAdapter.Singer(load.getIdentityName(), getResources().getString(R.string.person), load.getTelephone()
                    , AddSignerAdapter.Singer.PERSON_SINGER, singerSerialNum, false, null);

            contractTypeTv.setHint(getResources().getString(R.string.no_contract_type));
            contractTypeTv.setEnabled(false);
            contractEntity.setCreator(load.getIdentityName());
            contractEntity.setCreatorTel(load.getTelephone());

        } else {

            // For an enterprise identity the creator's enterprise is looked up by the curEnter
            // value, and its name is stored as the creator enterprise id.
            UserLoad.EnterpDTOListDTO enterBean = UserLoad.loadPersonEnter(this
                    , SharePreferenceUtil.getInstance(this).getValues("curEnter"));
            launcherTv.setText(enterBean.getEnterpriseName());
            singer = new AddSignerAdapter.Singer(enterBean.getEnterpriseName(), load.getIdentityName(), load.getTelephone()
                    , AddSignerAdapter.Singer.ENTER_SIGNER, singerSerialNum, false, enterBean.getEnterpriseName());
            contractEntity.setCreator(load.getIdentityName());
            contractEntity.setCreatorEnterpriseId(enterBean.getEnterpriseName());
            contractEntity.setCreatorTel(load.getTelephone());
        }

        // The entity serial number starts as the creator's; the launch path overwrites it when the
        // signer list holds a single entry.
        contractEntity.setSerialNum(singerSerialNum);

        defaultSingers.add(singer);

        fileNameTv = findViewById(R.id.launch_upload_name);
        uploadTv = findViewById(R.id.launch_upload);
        uploadTv.setOnClickListener(this);
        uploadFileRoot = findViewById(R.id.launch_file_name_root);

        fileClear = findViewById(R.id.launch_upload_name_clear);
        fileClear.setOnClickListener(this);


        inviteCb = findViewById(R.id.launch_other_first);
        // Both flags start false, matching the unchecked boxes, so the entity never sends them as
        // null.
        contractEntity.setHasInviteesPrefer(false);
        inviteCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                contractEntity.setHasInviteesPrefer(isChecked);
            }
        });
        orderCb = findViewById(R.id.launch_sign_order);
        contractEntity.setHasSignOrderly(false);
        orderCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                contractEntity.setHasSignOrderly(isChecked);
            }
        });
        addEnterRoot = findViewById(R.id.launch_add_enter);
        addEnterRoot.setOnClickListener(this);
        addPersonRoot = findViewById(R.id.launch_add_person);
        addPersonRoot.setOnClickListener(this);
        bindPositionRoot = findViewById(R.id.launch_bind_sign);
        bindPositionRoot.setOnClickListener(this);
        toSignRoot = findViewById(R.id.launch_to_sign);
        toSignRoot.setOnClickListener(this);
        recyclerView = findViewById(R.id.launch_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives defaultSingers, so the creator's entry is the first row shown.
        adapter = new AddSignerAdapter(this, defaultSingers);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Handles three returns: a new signer from AddSingerActivity, a picked document, and updated
     * seal positions from the bind screen. Each branch also checks its own result code; any other
     * pair is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_SIGNER_REQUEST_CODE && resultCode == AddSingerActivity.RESULT_CODE) {

            AddSignerAdapter.Singer signer = data.getParcelableExtra("singer");
            if (signer != null) {
                adapter.addSinger(signer);
            }
        } else if (requestCode == FILE_PICKET_REQUEST_CODE && resultCode == RESULT_OK) {


            Log.e("FilePicker", "mSelected: " + data.getData());

            if (data.getData() == null) {
                return;
            }
            // The loading view stays up until the UPLOAD_CONTRACT callback dismisses it.
            loadingView = new LoadingView(this);
            loadingView.setText(getResources().getString(R.string.uploading));
            loadingView.show();


            // This local uploadFile is separate from the field, so the delete and the
            // ReceiveFileEvent in the upload callback do not apply to files picked here.
            File uploadFile = FileUtils.uri2File(this, data.getData());

            uploadTv.setVisibility(View.GONE);
            uploadFileRoot.setVisibility(View.VISIBLE);
            fileClear.setVisibility(View.VISIBLE);
            String fileName = FileUtils.fileName(this, data.getData());
            CreateContractModel.getInstance(this).uploadContract(LaunchContractActivity.class, uploadFile);

            fileNameTv.setText(fileName);

            // The theme takes the text before the first dot, e.g. "report.v2.pdf" gives "report";
            // the fileTheme watcher then copies it into the contract name.
            fileTheme.setText(fileName.split("\\.")[0]);
            filePreview.setVisibility(View.VISIBLE);


        } else if (requestCode == BIND_SIGN_POS_REQUEST_CODE
                && resultCode == CreateContractPreviewActivity.BIND_POS_RESULT_CODE) {

            List<CreateContractEntity.TemplateSignerPolicyListDTO> tempList = data.getParcelableArrayListExtra("sealList");
            if (tempList != null) {

                sealList = data.getParcelableArrayListExtra("sealList");

                // Seal positions are kept both in sealList, to send back to the bind screen, and
                // on the entity, to send with the contract.
                contractEntity.setTemplateSignerPolicyList((ArrayList<CreateContractEntity.TemplateSignerPolicyListDTO>) sealList);

            }

        }

    }

    @Override
    public void onClick(View v) {

        // Dispatches every click registered in initView and onCreate by view id.
        switch (v.getId()) {
            case R.id.launch_contract_type://合同类型
                ContractTypePop typePop = new ContractTypePop(this, v, types, false);
                typePop.setOnItemClickListener(new ContractTypePop.OnItemClickListener() {
                    @Override
                    public void onClick(String type, int position) {
                        contractTypeTv.setText(type);
                        contractEntity.setType(type);
                    }
                });
                // When the type popup closes, the window alpha is set back to 1 and
                // FLAG_DIM_BEHIND is cleared.
                typePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 1f;
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        getWindow().setAttributes(lp);
                    }
                });
                break;
            case R.id.launch_contract_no_clear:
                contractNoEt.setText("");
                contractEntity.setContractNo("");
                break;
            case R.id.launch_upload_name_clear:
                filePreview.setVisibility(View.GONE);
                uploadFileRoot.setVisibility(View.GONE);

                uploadTv.setVisibility(View.VISIBLE);


                fileNameTv.setText("");
                // Removing the file also clears its server paths and any bound seal positions,
                // since those positions were placed on the old file's pages.
                contractEntity.setImgPath("");
                contractEntity.setPath("");
                contractEntity.setOriginalPath("");

                contractEntity.setTemplateSignerPolicyList(null);

                sealList.clear();
                break;
            case R.id.launch_file_theme_clear:
                fileTheme.setText("");
                contractEntity.setContractName("");
                break;
            case R.id.launch_out_date:
                getDate(1);
                break;
            case R.id.launch_sign_out_date:

                getDate(2);
                break;
            // Launches the contract for signing. The invitee-prefer check comes first and stops
            // the launch with a toast.
            case R.id.launch_to_sign://发起合同
                onlyCreate = false;

                List<AddSignerAdapter.Singer> singerList = adapter.getSingers();

                if (contractEntity.getHasInviteesPrefer()) {
                    ToastUtils.showToast(this, R.string.invite_sign_first);

                    return;
                }

                boolean isSelf = false;

                // With exactly one signer, that signer becomes the creator and supplies the serial
                // number, and isSelf holds only if its serial number equals singerSerialNum. With
                // several signers, isSelf is set when any entry's serial number is the same String
                // object as singerSerialNum, as the == test requires.
                if (singerList != null) {
                    if (singerList.size() == 1) {
                        if (singerList.get(0).getType() == AddSignerAdapter.Singer.PERSON_SINGER) {

                            contractEntity.setCreator(singerList.get(0).getSigner());
                            contractEntity.setCreatorTel(singerList.get(0).getSignerTel());
                        } else {
                            contractEntity.setCreator(singerList.get(0).getSigner());
                            contractEntity.setCreatorTel(singerList.get(0).getSignerTel());
                            contractEntity.setCreatorEnterpriseId(singerList.get(0).getSignerEnterpriseId());
                        }

                        contractEntity.setSerialNum(singerList.get(0).getSerialNum());

                        if (singerList.get(0).getSerialNum().equals(singerSerialNum)) {

                            isSelf = true;

                        }
                    } else if (singerList.size() > 1) {

                        for (AddSignerAdapter.Singer singer : singerList
                        ) {

                            if (singer.getSerialNum() == singerSerialNum) {
                                isSelf = true;
                            }

                        }

                    }
                }

                // The launch is refused unless the creator's own entry was found in the list.
                if (!isSelf) {
                    ToastUtils.showToast(this, R.string.no_singer);
                    return;
                }

                if (singerList != null && singerList.size() >= 1) {
                    // The first entry is removed, so signArr lists only the signers after it.
                    singerList.remove(0);
                }

                for (AddSignerAdapter.Singer singer : singerList
                ) {
                    // Enterprise signers are sent with their operator as the signer name.
                    if (singer.getType() == AddSignerAdapter.Singer.ENTER_SIGNER) {//如果是企业签名，就以经办人作为签署人
                        singer.setSigner(singer.getOperator());
                    }
                }


                // Signers are serialized to JSON with Gson and stored as a single string on the
                // entity.
                contractEntity.setSignArr(new Gson().toJson(singerList));
                if (createVerify()) {
                    CreateContractModel.getInstance(this).launchCreateContract(LaunchContractActivity.class, contractEntity);
                } else {
                    ToastUtils.showToast(this, R.string.complete_contract_content);
                }
                break;
            // Toolbar "create" button: builds signArr the same way but skips the invitee and self
            // checks; onlyCreate makes the callback show the message and close instead of opening
            // the contract.
            case R.id.toolbar_more_tv:
                onlyCreate = true;
                List<AddSignerAdapter.Singer> singerList2 = adapter.getSingers();
                if (singerList2 != null && singerList2.size() >= 1) {
                    singerList2.remove(0);
                }

                for (AddSignerAdapter.Singer singer : singerList2
                ) {
                    if (singer.getType() == AddSignerAdapter.Singer.ENTER_SIGNER) {//如果是企业签名，就以经办人作为签署人
                        singer.setSigner(singer.getOperator());
                    }
                }
                contractEntity.setSignArr(new Gson().toJson(singerList2));


                if (createVerify()) {
                    CreateContractModel.getInstance(this).launchCreateContract(LaunchContractActivity.class, contractEntity);
                } else {
                    ToastUtils.showToast(this, R.string.complete_contract_content);
                }

                break;
            case R.id.launch_upload://上传合同
                filePicker();
                break;
            case R.id.launch_add_enter://添加企业签署人

                Intent intent = new Intent(this, AddSingerActivity.class);
                intent.putExtra("isPerson", false);
                startActivityForResult(intent, ADD_SIGNER_REQUEST_CODE);
                break;
            case R.id.launch_add_person://添加个人签署人

                Intent intent2 = new Intent(this, AddSingerActivity.class);
                intent2.putExtra("isPerson", true);
                startActivityForResult(intent2, ADD_SIGNER_REQUEST_CODE);
                break;

            case R.id.launch_bind_sign://绑定签署位置

                // Binding positions needs the page images from the preview callback and at least
                // one signer; either missing stops here with a toast.
                if (imageUrls == null || imageUrls.size() == 0) {
                    ToastUtils.showToast(this, R.string.upload_file_first);
                    return;
                }
                if (adapter.getSingers() == null || adapter.getSingers().size() == 0) {
                    ToastUtils.showToast(this, R.string.add_singer_first);
                    return;
                }
                Intent sealIntent = new Intent(this, CreateContractPreviewActivity.class);
                sealIntent.putStringArrayListExtra("imageUrls", (ArrayList<String>) imageUrls);
                sealIntent.putExtra("fileName", fileNameTv.getText());
                sealIntent.putExtra("isPreview", false);
                // Existing positions are passed only when present, so the bind screen starts empty
                // on the first visit.
                if (sealList != null && sealList.size() > 0) {
                    sealIntent.putParcelableArrayListExtra("sealList", (ArrayList<? extends Parcelable>) sealList);
                }
                sealIntent.putParcelableArrayListExtra("singers", (ArrayList<? extends Parcelable>) adapter.getSingers());

                startActivityForResult(sealIntent, BIND_SIGN_POS_REQUEST_CODE);

                break;

            // Opens the same preview activity with isPreview true and no seal list; its result is
            // not awaited.
            case R.id.launch_preview://预览合同

                if (imageUrls == null || imageUrls.size() == 0) {
                    ToastUtils.showToast(this, R.string.upload_file_first);
                    return;
                }

                Intent intentPreview = new Intent(this, CreateContractPreviewActivity.class);
                intentPreview.putStringArrayListExtra("imageUrls", (ArrayList<String>) imageUrls);
                intentPreview.putExtra("fileName", fileNameTv.getText());
                intentPreview.putExtra("isPreview", true);
                intentPreview.putParcelableArrayListExtra("singers", (ArrayList<? extends Parcelable>) adapter.getSingers());
                startActivity(intentPreview);
                break;
        }


    }


    @Override
    public void onGeneralCallback(int cmd, int result, Object obj) {

        switch (cmd) {

            case GeneralCallback.CONTRACT_TYPE://合同类型
                if (obj != null) {
                    ContractTypeEntity entity = (ContractTypeEntity) obj;
                    if (entity.getCode() == 200) {
                        types = entity.getData();
                    }
                }
                break;
            case GeneralCallback.UPLOAD_CONTRACT://上传合同

                // The loading view is dismissed before any other handling so it closes on success,
                // failure and the 10030 path alike.
                if (loadingView != null && loadingView.isShowing()) {
                    loadingView.dismiss();
                }

                if (obj != null) {
                    // On response code 10030, a file that arrived through a view intent is
                    // re-posted as a sticky ReceiveFileEvent with its name and path, the LOGIN
                    // switch service is launched, and this screen closes before any further
                    // handling.
                    if (((UploadContractEntity) obj).getCode() == 10030) {

                        if (fileUri != null) {

                            EventBus.getDefault().postSticky(new MainActivity.ReceiveFileEvent(fileName, filePath, System.currentTimeMillis()));
                        }

                        ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN)
                                .launche(this, new Bundle());
                        finish();
                        return;
                    }
                }

                // Deletes the file from the onResume path once a response has come back.
                if (uploadFile != null && uploadFile.exists()) {
                    uploadFile.delete();
                }
                UploadContractEntity uploadContractEntity = (UploadContractEntity) obj;

                if (uploadContractEntity != null && uploadContractEntity.getCode() == 200) {

                    // After a successful upload, the image path is sent to previewContract; its
                    // result fills imageUrls in the CREATE_CONTRACT_PRE case. The three server
                    // paths are stored for createVerify and the create request.
                    CreateContractModel.getInstance(this).previewContract(LaunchContractActivity.class, uploadContractEntity.getData().getImgPath());

                    contractEntity.setImgPath(uploadContractEntity.getData().getImgPath());
                    contractEntity.setPath(uploadContractEntity.getData().getPath());
                    contractEntity.setSignType(String.valueOf(0));
                    contractEntity.setOriginalPath(uploadContractEntity.getData().getOriginalPath());
                } else if (uploadContractEntity != null && uploadContractEntity.getCode() != 200) {
                    ToastUtils.showToast(this, uploadContractEntity.getMsg());
                    filePreview.setVisibility(View.GONE);
                    uploadFileRoot.setVisibility(View.GONE);
                    fileClear.setVisibility(View.GONE);
                    uploadTv.setVisibility(View.VISIBLE);
                    fileNameTv.setText("");
                    fileTheme.setText("");
                } else {
                    ToastUtils.showToast(this, R.string.file_upload_failed);
                }


                break;
            case GeneralCallback.CREATE_CONTRACT_PRE://预览合同

                ContractPreviewEntity previewEntity = (ContractPreviewEntity) obj;
                if (previewEntity != null && previewEntity.getData() != null) {
                    imageUrls = previewEntity.getData().getImgList();
                }


                break;

            case GeneralCallback.LAUNCH_CREATE_CONTRACT://发起合同


                // For a launch, the detail model is subscribed here, then the id returned in data
                // is used to fetch the contract details, which come back as CONTRACT_DETAIL.
                if (!onlyCreate) {
                    ContractOperaBaseModel.getInstance(this).subscribe(LaunchContractActivity.class, this);


                    GeneralEntity generalEntity = (GeneralEntity) obj;

                    if (generalEntity != null && generalEntity.getData() != null && !TextUtils.isEmpty(String.valueOf(generalEntity.getData()))) {
                        ContractOperaBaseModel.getInstance(this).contractDetail(LaunchContractActivity.class, String.valueOf(generalEntity.getData()));
                    }
                } else {
                    // For create-only, the server message is shown on any code and the screen
                    // closes.
                    GeneralEntity generalEntity = (GeneralEntity) obj;

                    if (generalEntity != null && generalEntity.getCode() == 200) {
                        ToastUtil.show(this, generalEntity.getMsg());

                    } else if (generalEntity != null && generalEntity.getCode() != 200) {
                        ToastUtil.show(this, generalEntity.getMsg());
                    }
                    finish();

                }
                break;

            case GeneralCallback.CONTRACT_DETAIL://合同详情


                ContractDetailEntity detailEntity = (ContractDetailEntity) obj;
                if (detailEntity != null && detailEntity.getData() != null) {

                    // Any signed status other than "0" is passed on as "1"; a status of "0" or
                    // null-safe "0" stays "0".
                    String status = !"0".equals(detailEntity.getData().getSignedStatus()) ? "1" : "0";
                    String name = detailEntity.getData().getContractName();

                    // Opens the contract view with its id, name and collapsed status, then closes
                    // this screen.
                    Intent intent = new Intent(this, ContractShowActivity.class);

                    intent.putExtra("contractId", detailEntity.getData().getId())
                            .putExtra("contractName", name)
                            .putExtra("contractStatus", status);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.showToast(this, R.string.contract_info_failed);
                }

                break;

        }
    }


    /**
     * Stores the new intent so the next onResume processes it as an incoming file.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the intent on pause stops onResume from uploading the same file again when the
        // screen returns from the picker or another activity.
        setIntent(null);
    }

    @Override
    public void onResume() {
        super.onResume();


        // Two ways a file can arrive: an ACTION_VIEW intent with a content URI, or extras naming a
        // file and path. Both set the fields the upload callback uses, show the file in the form
        // and start the upload.
        Intent intent = getIntent();

        if (intent != null && intent.getAction() == Intent.ACTION_VIEW) {

            fileUri = intent.getData();
            loadingView = new LoadingView(this);
            loadingView.setText(getResources().getString(R.string.uploading));
            loadingView.show();


            uploadTv.setVisibility(View.GONE);
            uploadFileRoot.setVisibility(View.VISIBLE);
            fileClear.setVisibility(View.VISIBLE);

            fileName = FileUtils.fileName(this, fileUri);

            fileNameTv.setText(fileName);
            fileTheme.setText(fileName.split("\\.")[0]);
            filePreview.setVisibility(View.VISIBLE);


            uploadFile = FileUtils.uri2File(this, fileUri);
            filePath = uploadFile.getPath();
            CreateContractModel.getInstance(this).uploadContract(LaunchContractActivity.class, uploadFile);
        } else if (intent != null && intent.getStringExtra("fileName") != null && intent.getStringExtra("filePath") != null) {
            fileName = intent.getStringExtra("fileName");
            filePath = intent.getStringExtra("filePath");
            loadingView = new LoadingView(this);
            loadingView.setText(getResources().getString(R.string.uploading));
            loadingView.show();


            uploadTv.setVisibility(View.GONE);
            uploadFileRoot.setVisibility(View.VISIBLE);
            fileClear.setVisibility(View.VISIBLE);


            fileNameTv.setText(fileName);
            fileTheme.setText(fileName.split("\\.")[0]);
            filePreview.setVisibility(View.VISIBLE);


            uploadFile = new File(filePath);
            CreateContractModel.getInstance(this).uploadContract(LaunchContractActivity.class, uploadFile);


        }

        // Contract types are requested on every resume, so the type list refreshes each time the
        // screen comes back.
        CreateContractModel.getInstance(this).contractType(LaunchContractActivity.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("LaunchContractActivity", "onStart");
    }
}
