/*
 * Shows the signs or stamps fetched from the server as a one-column list, and lets the user pick a
 * default entry or delete one. onCreateView inflates the layout and reads signType from the
 * arguments. It then uses the "curEnter" preference and signType to choose between loadSignInfo
 * and loadStampInfo, and pull-to-refresh repeats the same choice. Each load callback either opens
 * the login screen on code 10030, shows the empty view when there is no data, or fills
 * listAdapter. In the last case it also calls initListener, whose handlers call MainApi and update
 * the adapter's defaultPos and items. listAdapter is kept across reloads and view recreation, so
 * later loads only replace its data.
 */
package com.zentazo.elec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentazo.common.AppConfig;
import com.zentazo.common.ServiceFactory;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.ModifySignEntity;
import com.zentazo.common.entity.SignInfo;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.common.widget.CommonDialog;
import com.zentazo.elec.R;
import com.zentazo.elec.adapter.SignListAdapter;
import com.zentazo.elec.api.MainApi;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class SignFragment extends Fragment {
    /**
     * Values for signType; onCreateView compares signType with SIGN_TYPE_STAMP to decide whether
     * the stamp list is loaded.
     */
    public static int SIGN_TYPE_SIGNER=1;
    public static int SIGN_TYPE_STAMP=2;
    /**
     * Stays 0 until the constructor or the "signType" argument sets it; loadSignInfo sends it to
     * the server as a string.
     */
    public int signType=0;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * Created by the first load that returns data, then reused, so its constructor flag is fixed
     * by whichever load ran first.
     */
    public SignListAdapter listAdapter;
    public ViewStub viewStub;
    /**
     * The layout inflated from viewStub, shown in place of recyclerView whenever a load gives no
     * rows.
     */
    public View emptyView;

    /**
     * The system makes the fragment again with this constructor; onCreateView then reads signType
     * from the arguments.
     */
    public SignFragment( ) {
    }

    /**
     * Keeps signType both in the field and in the arguments, so a fragment rebuilt through the
     * no-argument constructor gets the same type back in onCreateView.
     */
    public SignFragment(int signType) {
        this.signType = signType;
        Bundle arguments = new Bundle();
        arguments.putInt("signType", signType);
        setArguments(arguments);
    }

    /**
     * Returns without attaching anything when the list is null or empty. The handlers capture this
     * signInfo and index its data by the adapter position of the tapped row.
     */
    public void initListener(SignInfo signInfo, SignListAdapter signAdapter) {
        if(signInfo==null||signInfo.getData()==null||signInfo.getData().size()==0){
            return;
        }
        signAdapter.setOnClickListener(new SignListAdapter.OnClickListener() {
            @Override
            public void onItemClick( int position) {
                // Tapping the row that is already the default sends no request.
                if(position==signAdapter.defaultPos) {
                    return ;
                }
                // When "curEnter" is "0", modifyDefSign is sent with the item's id and type.
                // Otherwise modifyEnterDefSign is sent with the id only.
                if(SharePreferenceUtil.getInstance(getActivity()).getValues("curEnter").equals("0")) {
                    MainApi.modifyDefSign(SharePreferenceUtil.getInstance(getActivity()).getValues("token"), signInfo.getData().get(position).getId(), signInfo.getData().get(position).getType()).enqueue(new RequestCallback() {
                        @Override
                        public void onRequestSucceed(Object entity) {
                            if(entity!=null&&((ModifySignEntity) entity).getCode()==10030){
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(getActivity(),  new Bundle());
                                getActivity().finish();
                            }
                            // Checked again because defaultPos may have changed while the request
                            // ran. Example: defaultPos 0, tap row 2: row 2 is set true, row 0
                            // false, and defaultPos becomes 2. A second success for row 2 is
                            // skipped; without the check it would set row 2 true and then false.
                            if (position != signAdapter.defaultPos) {
                                signAdapter.getDatas().get(position).setDefault(true);
                                signAdapter.getDatas().get(signAdapter.defaultPos).setDefault(false);
                                signAdapter.defaultPos = position;
                                signAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onRequestFail() {

                        }

                        @Override
                        public void onRequestCancel() {

                        }
                    });
                }else{
                    // Same default-switch flow as above, but the request carries only the item id.
                    MainApi.modifyEnterDefSign(SharePreferenceUtil.getInstance(getActivity()).getValues("token"),signInfo.getData().get(position).getId()).enqueue(new RequestCallback() {
                        @Override
                        public void onRequestSucceed(Object entity) {
                            if(entity!=null&&((ModifySignEntity) entity).getCode()==10030){
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(getActivity(),  new Bundle());
                                getActivity().finish();
                            }
                            if (position != signAdapter.defaultPos) {
                                signAdapter.getDatas().get(position).setDefault(true);
                                signAdapter.getDatas().get(signAdapter.defaultPos).setDefault(false);
                                signAdapter.defaultPos = position;
                                signAdapter.notifyDataSetChanged();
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
            }
        });
        // Deleting asks for confirmation first; nothing is sent until the dialog's confirm button
        // is pressed.
        signAdapter.setOnDeleteListener(new SignListAdapter.onDeleteListener() {
            @Override
            public void onDelete( int position) {
                CommonDialog.Builder build = new CommonDialog.Builder(getActivity());
                // build() is called here, and the button listener is attached to the same builder
                // afterwards, before show().
                build.setCancel(getResources().getString(R.string.cancel))
                        .setTitle(getResources().getString(R.string.sure_delete)).
                        setSure(getResources().getString(R.string.sure))
                        .build();
                build.setOnButtonClickListener(new CommonDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onNavListener() {
                        // Cancel only closes the dialog.
                        build.dismiss();
                    }

                    @Override
                    public void onPosListener() {
                        // The position is the one captured when the dialog opened, and it is used
                        // here to look up the sign to delete.
                        MainApi.deleteSign(SharePreferenceUtil.getInstance(getActivity()).getValues("token"), signInfo.getData().get(position).getId(), signInfo.getData().get(position).getType()).enqueue(new RequestCallback() {

                            @Override
                            public void onRequestSucceed(Object entity) {
                                if(entity!=null&&((ModifySignEntity) entity).getCode()==10030){
                                    ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(getActivity(),  new Bundle());
                                    getActivity().finish();
                                }
                                // On success the dialog closes and the row at the captured
                                // position is removed and redrawn.
                                build.dismiss();
                                signAdapter.removeItem(position);
                                signAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onRequestFail() {
                                // On failure the dialog closes and the list stays as it was.
                                build.dismiss();

                            }

                            @Override
                            public void onRequestCancel() {

                            }
                        });
                    }
                });
                build.show();
            }
        });
    }

    /**
     * Requests the signs of the given type; the success callback decides between the empty view
     * and the list.
     */
    public void loadSignInfo(int type) {
        MainApi.getSignInfo(SharePreferenceUtil.getInstance(getActivity()).getValues("token"),String.valueOf(type)).enqueue(new RequestCallback() {
            @Override
            public void onRequestSucceed(Object entity) {
                if(entity!=null&&((SignInfo) entity).getCode()==10030){
                    ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(getActivity(),  new Bundle());
                    getActivity().finish();
                }
                // A span count of 1 gives a single column; the manager is replaced on every
                // successful response.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                recyclerView.setLayoutManager(gridLayoutManager);
                if (entity instanceof SignInfo) {
                    SignInfo signInfo = (SignInfo)entity;
                    // A null or empty list hides the RecyclerView and skips initListener, so the
                    // adapter keeps its previous rows, hidden.
                    if (signInfo.getData()==null||signInfo.getData().size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        return;
                    }
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // The first load creates the adapter with false; later loads only swap its
                    // data.
                    if (listAdapter == null) {
                        listAdapter = new SignListAdapter(getActivity(), signInfo.getData(),false);
                        recyclerView.setAdapter(listAdapter);
                    } else {
                        listAdapter.setDatas(signInfo.getData());
                        listAdapter.notifyDataSetChanged();
                    }
                    // Listeners are attached again on each load so they capture the newest
                    // signInfo.
                    initListener(signInfo, listAdapter);
                } else {
                    // Reached for any entity that is not a SignInfo, including null.
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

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
    /**
     * Same flow as loadSignInfo, but it calls enterSignInfo with the token only and creates the
     * adapter with true.
     */
    public void loadStampInfo() {
        MainApi.enterSignInfo(SharePreferenceUtil.getInstance(getActivity()).getValues("token")).enqueue(new RequestCallback() {
            @Override
            public void onRequestSucceed(Object entity) {
                if(entity!=null&&((SignInfo) entity).getCode()==10030){
                    ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(getActivity(),  new Bundle());
                    getActivity().finish();
                }
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                recyclerView.setLayoutManager(gridLayoutManager);
                if (entity instanceof SignInfo) {
                    SignInfo signInfo = (SignInfo)entity;
                    if (signInfo.getData()==null||signInfo.getData().size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        return;
                    }
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (listAdapter == null) {
                        // This flag only applies if this load is the first to create listAdapter;
                        // a reused adapter keeps the flag it was built with.
                        listAdapter = new SignListAdapter(getActivity(), signInfo.getData(),true);
                        recyclerView.setAdapter(listAdapter);
                    } else {
                        listAdapter.setDatas(signInfo.getData());
                        listAdapter.notifyDataSetChanged();
                    }
                    initListener(signInfo, listAdapter);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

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
    /**
     * Receives sticky SwitchPersonEvent posts on the main thread; the body does nothing with the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void switchSign(FirstFragment.SwitchPersonEvent event){
    }
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters are not applied from
        // a container.
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.sign_fragment_layout,null);
        if(getArguments()!=null){
            // The argument value replaces whatever the field held.
            signType=getArguments().getInt("signType");
        }
        refreshLayout=view.findViewById(R.id.sign_fragment_srl) ;
        recyclerView=view.findViewById(R.id.sign_fragment_rv) ;
        // A view made again shows the adapter that already holds the list.
        recyclerView.setAdapter(listAdapter);
        viewStub=view.findViewById(R.id.sign_fragment_stub);
        // A ViewStub can only be inflated once; an inflated one has left its parent.
        if(viewStub.getParent()!=null)
        {
            // emptyView is only assigned when the stub has not been inflated yet.
            emptyView=viewStub.inflate();

        }
        // When "curEnter" is "0", the list is always loaded by signType. Otherwise SIGN_TYPE_STAMP
        // loads stamps, and any other type loads by signType.
        if(SharePreferenceUtil.getInstance(getActivity()).getValues("curEnter").equals("0")) {
            loadSignInfo(signType);
        }else{
            if(signType==SIGN_TYPE_STAMP){
                loadStampInfo();
            }else{
                loadSignInfo(signType);
            }
        }
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull @NotNull RefreshLayout refreshLayout) {
                // Ends the refresh animation after a 2 ms delay, before the reload starts, without
                // waiting for the response.
                SignFragment.this.refreshLayout.finishRefresh(2);
                if(SharePreferenceUtil.getInstance(getActivity()).getValues("curEnter").equals("0")) {
                    loadSignInfo(signType);
                }else{
                    if(signType==SIGN_TYPE_STAMP){
                        loadStampInfo();
                    }else{
                        loadSignInfo(signType);
                    }
                }

            }
        });
        // Returned before any load has answered; the list or empty view fills in when a callback
        // runs.
        return view;
    }
}
