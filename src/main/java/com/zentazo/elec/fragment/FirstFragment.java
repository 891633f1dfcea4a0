/*
 * Builds a home screen with a banner pager, a rotating message strip, an auth reminder, help
 * shortcuts and a pull-to-refresh contract list. Data arrives two ways. The shared
 * MainPageBaseModel holds this fragment as its GeneralCallback from onCreateView to onDestroyView,
 * and it is reloaded in onResume and after an identity switch. Pull-to-refresh also queries
 * contracts directly. The preference value curEnter picks whether personal or enterprise auth
 * state gates scanning, contract creation and the reminder, and view fields must be bound in
 * onCreateView before any callback reaches them.
 */
package com.zentazo.elec.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.zentazo.common.AppConfig;
import com.zentazo.common.ServiceFactory;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.cache.UserLoad;
import com.zentazo.common.entity.ContractMessage;
import com.zentazo.common.entity.FirstContractEntity;
import com.zentazo.common.net.HttpUtils;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.common.utils.FileUtils;
import com.zentazo.common.utils.ToastUtils;
import com.zentazo.elec.R;
import com.zentazo.elec.activity.AuthTypeSelectActivity;
import com.zentazo.elec.activity.GuideActivity;
import com.zentazo.elec.activity.LaunchContractActivity;
import com.zentazo.elec.activity.MainActivity;
import com.zentazo.elec.activity.MesssageActivity;
import com.zentazo.elec.activity.ScanCaptureActivity;
import com.zentazo.elec.adapter.ContractListAdapter;
import com.zentazo.elec.adapter.UltraPagerAdapter;
import com.zentazo.elec.api.MainApi;
import com.zentazo.elec.model.GeneralCallback;
import com.zentazo.elec.model.MainPageBaseModel;
import com.zentazo.elec.widget.RecyclerLinearManager;
import com.zentazo.elec.widget.SelectPersonPopWindow;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tmall.ultraviewpager.UltraViewPager;
import com.solterel.authhubservice.AuthApi.IAuthScanQRCodeNotify;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One object serves as click handler, banner item listener, model callback, refresh and load-more
 * listener and QR scan notifier, so each interface's events arrive here; the banner item and scan
 * notifications have empty bodies.
 */
public class FirstFragment extends Fragment implements View.OnClickListener, OnItemClickListener,GeneralCallback, OnRefreshListener, OnLoadMoreListener, IAuthScanQRCodeNotify {

    /**
     * Log tag shared by the image picker and banner logging.
     */
    private static String TAG_FIRST_FRAGMENT = "firstFragment";

    private ImageView scanIv;
    private ImageView createIv;
    private UltraViewPager ultraViewPager;
    /**
     * Banner image resource ids handed to UltraPagerAdapter in initBanner; the adapter is built
     * from whatever this list holds at that moment.
     */
    private List<Integer> images = new ArrayList<>();
    /**
     * Identity-switch popup, created in onActivityCreated; onPause dismisses it when it is
     * showing.
     */
    public SelectPersonPopWindow selectPersonPopWindow;
    /**
     * Request code for the camera permission, matched again in onRequestPermissionsResult.
     */
    public static final int PERMISSIONS_CAMERA = 1;
    public static final int SCAN_LOGIN_REQUEST_CODE = 0;
    private LinearLayout msgRoot;
    /**
     * Same value as Activity.RESULT_OK, so picker results can be compared without the Activity
     * class.
     */
    public static final int RESULT_OK = -1;
    public static final int IMAGE_PICKER_REQUEST_CODE = 101;
    public static final int FILE_PICKET_REQUEST_CODE = 102;
    private ViewFlipper messageVf;
    /**
     * Last message payload from the model, or null until a NEW_MESSAGE callback arrives; onClick
     * passes it on to the message screen.
     */
    public ContractMessage contractMessage;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView contractRv;
    /**
     * Created lazily by whichever of onGeneralCallback or the refresh callback first gets a
     * non-empty list; later results only replace its list.
     */
    public ContractListAdapter contractAdapter;
    public ViewStub emptyViewStub;
    /**
     * Empty-state view inflated from emptyViewStub in onCreateView; the contract handlers toggle
     * it against contractRv, so it must exist before any contract result arrives.
     */
    public View emptyView;
    /**
     * Shared across several click branches; each branch overwrites it before starting an activity.
     */
    public Intent intent;
    //未实名
    private LinearLayout authTiceRoot;
    private TextView toAuthTv;
    private TextView userNameTv;
    private ImageView closeAuthTv;
    private TextView moreFile;

    private LinearLayout authHelpRoot;
    private LinearLayout signHelpRoot;
    private LinearLayout createHelpRoot;
    private TextView moreHelp;

    /**
     * Shows or hides the auth reminder and returns true only when the current identity is
     * authenticated. When curEnter is "0" the personal flag must equal 1; any other curEnter value
     * is the key used to load the enterprise record, whose boolean decides. For example, curEnter
     * "0" with flag 0 shows the reminder and returns false. authTiceRoot must already be bound,
     * which is why onCreateView calls this only after finding it.
     */
    public boolean initAuthInfo() {
        if (SharePreferenceUtil.getInstance(getActivity()).getValues("curEnter").equals("0")) {
            if (UserLoad.load(getActivity()).getIsAuthenticated() == 1) {
                authTiceRoot.setVisibility(View.GONE);
                return true;
            } else {
                authTiceRoot.setVisibility(View.VISIBLE);
            }
        } else {
            if (UserLoad.loadPersonEnter(getActivity(), SharePreferenceUtil.getInstance(getActivity()).getValues("curEnter")).getEnterpriseIsAuth()) {
                authTiceRoot.setVisibility(View.GONE);
                return true;
            } else {
                authTiceRoot.setVisibility(View.VISIBLE);

            }
        }
        return false;
    }

    private TextView certTv;
    private Button signBtn;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Anchored to the activity's decor view, so the popup can cover the whole window rather
        // than only this fragment.
        selectPersonPopWindow = new SelectPersonPopWindow(getActivity(), getActivity().getWindow().getDecorView());
        // Restores full opacity and clears FLAG_DIM_BEHIND on the host window, so the screen does
        // not stay dimmed after the popup closes.
        selectPersonPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(lp);
            }
        });
        // After a switch, reloading the shared model refreshes the messages and contracts shown
        // here through onGeneralCallback.
        selectPersonPopWindow.setOnSwitchPersonListener(new SelectPersonPopWindow.OnSwitchPersonListener() {
            @Override
            public void switchPerson() {
                MainPageBaseModel.getInstance(getActivity()).initData();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the image picker, each Uri returned by Matisse is turned into a File and wrapped as
        // a multipart "file" part, and its path is logged; a result that is not RESULT_OK is
        // ignored.
        if (requestCode == IMAGE_PICKER_REQUEST_CODE && resultCode == RESULT_OK) {
            Log.d("Matisse", "mSelected: " + Matisse.obtainResult(data));
            List<Uri> mSelected;
            mSelected = Matisse.obtainResult(data);
            for (int i = 0; i < mSelected.size(); i++) {
                Uri uri = mSelected.get(i);
                File file = FileUtils.uri2File(getActivity(), uri);

                HttpUtils.getUploadFilePart("file", file);
                Log.i(TAG_FIRST_FRAGMENT, "image path:  " + file.getAbsolutePath());
            }
        } else if (requestCode == FILE_PICKET_REQUEST_CODE && resultCode == RESULT_OK) {
            Log.d("FilePicker", "mSelected: " + data.getData());
            FileUtils.uri2File(getActivity(), data.getData());
        }
    }

    @Override
    public void onClick(View v) {
        // Scan and create both check the current identity's auth first and show a toast without
        // going further when it is missing. The help entries open GuideActivity with the page
        // address in the "url" extra.
        switch (v.getId()) {
            case R.id.first_fragment_auth:
                startActivity(new Intent(getActivity(), AuthTypeSelectActivity.class));
                break;
            case R.id.first_fragment_scan:
                // For a personal identity, only a flag of exactly 0 blocks scanning; an enterprise
                // identity is blocked when its auth boolean is false.
                if (SharePreferenceUtil.getInstance(getActivity()).getValues("curEnter").equals("0")) {
                    if (UserLoad.load(getActivity()).getIsAuthenticated() == 0) {
                        ToastUtils.showToast(getActivity(), R.string.auth_first_scan);
                        return;
                    }
                } else {
                    if (!UserLoad.loadPersonEnter(getActivity(), SharePreferenceUtil.getInstance(getActivity()).getValues("curEnter")).getEnterpriseIsAuth()) {
                        ToastUtils.showToast(getActivity(), R.string.auth_first_scan);
                        return;
                    }
                }
                // The scanner opens right away only when camera permission is already held;
                // otherwise a request goes out under PERMISSIONS_CAMERA and the scan waits for the
                // grant.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, PERMISSIONS_CAMERA);
                } else {
                    Intent intent1 = new Intent(getActivity(), ScanCaptureActivity.class);
                    startActivityForResult(intent1, SCAN_LOGIN_REQUEST_CODE);
                }
                break;
            case R.id.first_fragment_create:
                // curEnter 为 "0" 时是个人身份，否则为企业身份
                if (SharePreferenceUtil.getInstance(getActivity()).getValues("curEnter").equals("0")) {
                    if (UserLoad.load(getActivity()).getIsAuthenticated() == 0) {
                        ToastUtils.showToast(getActivity(), R.string.auth_first_create);
                        return;
                    }
                } else {
                    if (!UserLoad.loadPersonEnter(getActivity(), SharePreferenceUtil.getInstance(getActivity()).getValues("curEnter")).getEnterpriseIsAuth()) {
                        ToastUtils.showToast(getActivity(), R.string.auth_first_create);
                        return;
                    }
                }
                intent = new Intent(getActivity(), LaunchContractActivity.class);
                startActivity(intent);
                break;
            case R.id.first_fragment_msg:
                intent = new Intent(getActivity(), MesssageActivity.class);
                Bundle bundle = new Bundle();
                // contractMessage may still be null if no message callback has arrived; the extra
                // is put either way.
                bundle.putParcelable("contractMsg", contractMessage);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.first_fragment_auth_tice:
                // Hides the reminder only until the next initAuthInfo call, so it comes back on
                // onResume if auth is still missing.
                authTiceRoot.setVisibility(View.GONE);
                break;
            case R.id.first_fragment_more_file:
                ((MainActivity) getActivity()).swichTab(0, 1);
                break;
            case R.id.first_fragment_auth_to:
                intent = new Intent(getActivity(), GuideActivity.class);
                intent.putExtra("url", HttpUtils.hostUrl("http://help.example/#/pages/cert"));
                startActivity(intent);
                break;
            case R.id.first_fragment_sign_to:
                intent = new Intent(getActivity(), GuideActivity.class);
                intent.putExtra("url", HttpUtils.hostUrl("http://help.example/#/pages/sign"));
                startActivity(intent);
                break;
            case R.id.first_fragment_create_to:
                intent = new Intent(getActivity(), GuideActivity.class);
                intent.putExtra("url", HttpUtils.hostUrl("http://help.example/#/pages/create"));
                startActivity(intent);
                break;
            case R.id.first_fragment_more:
                intent = new Intent(getActivity(), GuideActivity.class);
                intent.putExtra("url", HttpUtils.hostUrl("http://help.example/#/"));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are left for the fragment's
        // container to supply.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.first_fragment, null);
        ultraViewPager = view.findViewById(R.id.first_fragment_banner);
        scanIv = view.findViewById(R.id.first_fragment_scan);
        scanIv.setOnClickListener(this);
        createIv = view.findViewById(R.id.first_fragment_create);
        createIv.setOnClickListener(this);
        msgRoot = view.findViewById(R.id.first_fragment_top);
        messageVf = view.findViewById(R.id.first_fragment_msg);

        // Hands this fragment, as its GeneralCallback, to the shared model; onDestroyView undoes
        // this so the model stops calling into a destroyed view.
        MainPageBaseModel.getInstance(getActivity()).subscribe(getActivity(), this);

        smartRefreshLayout = view.findViewById(R.id.first_fragment_srl);
        smartRefreshLayout.setOnLoadMoreListener(this);
        smartRefreshLayout.setOnRefreshListener(this);
        // With a 100 px header, refresh fires after a 10 px pull, the header can stretch to 200
        // px, and a 40 px finger drag moves the content 20 px.
        smartRefreshLayout.setHeaderMaxDragRate(2.0f);
        smartRefreshLayout.setHeaderTriggerRate(0.1f);
        smartRefreshLayout.setDragRate(0.5f);
        contractRv = view.findViewById(R.id.first_fragment_rv);
        // Keeps the list from taking focus in touch mode, so it does not grab focus away from
        // other views on the screen.
        contractRv.setFocusableInTouchMode(false);
        messageVf.setOnClickListener(this);

        emptyViewStub = view.findViewById(R.id.first_fragment_vs);
        // A ViewStub can be inflated only once. The parent check keeps inflation to the first call.
        if (emptyViewStub.getParent() != null) {
            emptyView = emptyViewStub.inflate();
            emptyView.setEnabled(true);
            TextView emptyTv = emptyView.findViewById(R.id.vs_tice_tv);
            emptyTv.setText(R.string.no_contract);
        }

        authTiceRoot = view.findViewById(R.id.first_fragment_auth_root);
        toAuthTv = view.findViewById(R.id.first_fragment_auth);
        toAuthTv.setOnClickListener(this);
        closeAuthTv = view.findViewById(R.id.first_fragment_auth_tice);
        closeAuthTv.setOnClickListener(this);
        moreFile = view.findViewById(R.id.first_fragment_more_file);
        moreFile.setOnClickListener(this);
        moreHelp = view.findViewById(R.id.first_fragment_more);
        moreHelp.setOnClickListener(this);

        authHelpRoot = view.findViewById(R.id.first_fragment_auth_to);
        authHelpRoot.setOnClickListener(this);
        signHelpRoot = view.findViewById(R.id.first_fragment_sign_to);
        signHelpRoot.setOnClickListener(this);
        createHelpRoot = view.findViewById(R.id.first_fragment_create_to);
        createHelpRoot.setOnClickListener(this);

        // Must run after authTiceRoot is bound, since initAuthInfo sets its visibility.
        initAuthInfo();

        // Registration is paired with unregister in onDestroyView; EventBus throws if the same
        // object is registered twice, so a recreated view would fail without that pairing.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Marker event with no fields; only its type matters for matching the subscriber below.
     */
    public static class SwitchPersonEvent {

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void switchPerson(SwitchPersonEvent event) {
    }

    /**
     * Configures the banner pager from the images list. The identity name is read only for
     * logging.
     */
    public void initBanner() {
        String name = UserLoad.load(getActivity()).getIdentityName();

        Log.i(TAG_FIRST_FRAGMENT, "name:   " + name);
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        //initialize UltraPagerAdapter，and add child view to UltraViewPager
        UltraPagerAdapter adapter = new UltraPagerAdapter(getActivity(), images);
        adapter.setOnItemCloseListener(new UltraPagerAdapter.OnItemCloseListener() {
            @Override
            public void onItemClose(View view) {
                //banner被关闭
            }
        });
        adapter.setOnItemClickListener(new UltraPagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
         ultraViewPager.setAdapter(adapter);
        //initialize built in indicator
        ultraViewPager.initIndicator();
        //set style of indicators

        ultraViewPager.getIndicator()
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(getActivity().getResources().getColor(R.color.indicator_normal))
                .setNormalColor(getActivity().getResources().getColor(R.color.indicator_selected))
                .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getContext().getResources().getDisplayMetrics()))
                .setMargin(0,0,0,24)
                .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                .build();

        //set infinite loop
        ultraViewPager.setInfiniteLoop(true);

        //auto scroll every 2000 milliseconds
        ultraViewPager.setAutoScroll(2000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super so both listeners are dropped when the view goes away, matching the
        // registrations in onCreateView.
        MainPageBaseModel.getInstance(getActivity()).unSubscribe(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onGeneralCallback(int pageType, int operation, Object result) {
        switch (pageType) {
            // message list
            case GeneralCallback.NEW_MESSAGE:
                if (result instanceof ContractMessage) {
                    contractMessage = (ContractMessage) result;
                    if (result != null && contractMessage.getData() != null && contractMessage.getData().getData().size() != 0) {
                        // Clearing first stops repeated callbacks from stacking duplicate pages in
                        // the flipper.
                        messageVf.removeAllViews();
                        msgRoot.setVisibility(View.VISIBLE);
                        for (int i = 0; i < ((ContractMessage) result).getData().getData().size(); i++) {
                            View v = getActivity().getLayoutInflater().inflate(R.layout.message_item, null);
                            TextView messageTv = v.findViewById(R.id.message_item_tv);
                            messageTv.setText(((ContractMessage) result).getData().getData().get(i).getContent());
                            messageVf.addView(v);
                        }
                    } else {
                        msgRoot.setVisibility(View.GONE);
                        return;
                    }
                }
                messageVf.startFlipping();
                break;
            // contract list
            case GeneralCallback.CONTRACT:
                if (!(result instanceof FirstContractEntity) || ((FirstContractEntity) result).getData() == null) {
                    return;
                }

                FirstContractEntity firstContractEntity = (FirstContractEntity) result;
                if (firstContractEntity.getData() == null || firstContractEntity.getData().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    contractRv.setVisibility(View.GONE);
                    return;
                } else {
                    emptyView.setVisibility(View.GONE);
                    contractRv.setVisibility(View.VISIBLE);

                }

                if (contractAdapter == null) {
                    contractAdapter = new ContractListAdapter(getActivity(), ((FirstContractEntity) result).getData());
                    // The adapter created here uses RecyclerLinearManager, while the refresh path
                    // uses a plain LinearLayoutManager; whichever path creates the adapter first
                    // fixes the manager for later updates.
                    RecyclerLinearManager linearLayoutManager = new RecyclerLinearManager(getActivity());
                    contractRv.setLayoutManager(linearLayoutManager);
                    contractRv.setAdapter(contractAdapter);
                } else {
                    contractAdapter.setFirstList(((FirstContractEntity) result).getData());
                    contractAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        smartRefreshLayout.finishRefresh(2);
        MainApi.contractQuery(SharePreferenceUtil.getInstance(getActivity()).getValues("token")).enqueue(new RequestCallback() {
            @Override
            public void onRequestSucceed(Object o) {
                FirstContractEntity result = (FirstContractEntity) o;
                // session expired: go back to login
                if (result != null && result.getCode() == 10030) {
                    ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(getActivity(), new Bundle());
                    getActivity().finish();
                }
                if (result != null && result.getData() != null) {
                    if (result.getData().size() != 0) {
                        emptyView.setVisibility(View.GONE);
                        contractRv.setVisibility(View.VISIBLE);

                        if (contractAdapter == null) {
                            contractAdapter = new ContractListAdapter(getActivity(), result.getData());
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                            contractRv.setLayoutManager(linearLayoutManager);
                            contractRv.setAdapter(contractAdapter);
                        } else {
                            contractAdapter.setFirstList(result.getData());
                            contractAdapter.notifyDataSetChanged();
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        contractRv.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onRequestFail() {

            }

            @Override
            public void onRequestCancel() {

            }
        });
    }

    @Override
    public void onPause() {
        // Dismissing here also runs the dismiss listener, so the window's alpha and dim flag are
        // restored before the fragment leaves the screen.
        if (selectPersonPopWindow != null && selectPersonPopWindow.isShowing()) {
            selectPersonPopWindow.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Only closes the footer after 2000 ms; no further page is requested.
        smartRefreshLayout.finishLoadMore(2000);
    }

    @Override
    public void OnScanQRCodeSucceeded(String s) {
    }

    @Override
    public void OnScanQRCodeCancel(String s) {
    }

    @Override
    public void OnScanQRCodeFailed(int i, String s) {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For PERMISSIONS_CAMERA, a first result of PERMISSION_GRANTED opens the scanner under
        // SCAN_LOGIN_REQUEST_CODE, and anything else shows the camera toast. Other request codes
        // pass through to super.
        switch (requestCode) {
            case PERMISSIONS_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 如果请求被取消，结果数组为空。
                    Intent intent = new Intent(getActivity(), ScanCaptureActivity.class);
                    startActivityForResult(intent, SCAN_LOGIN_REQUEST_CODE);
                } else {
                    ToastUtils.showToast(getActivity(), R.string.camera_request);
                }
                break;
            default:
                break;

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        // Auth state is checked again on each return to the screen, since it may have changed on
        // the auth screens. The model reload then delivers fresh messages and contracts through
        // onGeneralCallback.
        super.onResume();
        initAuthInfo();

        MainPageBaseModel.getInstance(getActivity()).initData();

    }
}
