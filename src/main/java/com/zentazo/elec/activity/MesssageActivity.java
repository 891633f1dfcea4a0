/*
 * Shows a paged list of the user's messages with pull-to-refresh and load-more. initData fetches
 * the page held in page and replaces the adapter's content. onLoadMore advances page and appends
 * to it, and onRefresh resets page to 1 before calling initData, so all three share one page
 * counter and one adapter. Each request reads the stored token again. Each display step shows
 * either the empty view or the list and hides the other.
 */
package com.zentazo.elec.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentazo.common.AppConfig;
import com.zentazo.common.ServiceFactory;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.ContractMessage;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.elec.R;
import com.zentazo.elec.adapter.MessageAdapter;
import com.zentazo.elec.api.MainApi;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.jetbrains.annotations.NotNull;

public class MesssageActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public MessageAdapter adapter;
    public ViewStub emptyViewStub;
    public View emptyView;

    /**
     * page is 1-based and is the next page to request; pageSize 8 is sent unchanged with every
     * request.
     */
    public int page = 1, pageSize = 8;

    @Override
    public int setLayout() {
        return R.layout.activity_messsage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because the response handler uses the empty view and
        // the list found there.
        initView();
        initData();
    }

    /**
     * Loads the current page. On the first success it builds the adapter with a
     * LinearLayoutManager; after that it swaps the adapter's whole data set, so a refresh discards
     * pages added by load-more. A failure or cancel leaves the screen unchanged.
     */
    public void initData() {
        String token = SharePreferenceUtil.getInstance(this).getValues("token");

        MainApi.getMessage(token, page, pageSize).enqueue(new RequestCallback<ContractMessage>() {
            @Override
            public void onRequestSucceed(ContractMessage contractMessage) {
                // A response code of 10030 hands off to the switch service obtained for the login
                // type and finishes this screen.
                if (contractMessage != null && contractMessage.getCode() == 10030) {
                    ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(MesssageActivity.this, new Bundle());
                    finish();
                }
                // Data counts as present only when the response and its data object are non-null
                // and the inner list has at least one item; anything else shows the empty view in
                // place of the list.
                if (contractMessage != null && contractMessage.getData() != null && contractMessage.getData().getData().size() != 0) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (adapter == null) {
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MesssageActivity.this);
                        adapter = new MessageAdapter(MesssageActivity.this, contractMessage);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.setContractMessage(contractMessage);
                        adapter.notifyDataSetChanged();
                    }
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

    public void initView() {
        //设置标题
        titleTv.setText(getResources().getString(R.string.person_msg));
        moreIv.setVisibility(View.GONE);
        refreshLayout = findViewById(R.id.msg_act_srl);
        recyclerView = findViewById(R.id.msg_act_rl);

        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        emptyViewStub = findViewById(R.id.msg_act_vs);
        // A ViewStub can be inflated only once, so the inflated view is kept in emptyView and the
        // stub is not inflated again.
        if (emptyView == null) {
            emptyView = emptyViewStub.inflate();
        }
    }

    /**
     * Requests the next page and appends it to the adapter with addContractMessage. The loading
     * indicator is told to finish after 1000 ms whatever the response. page is incremented before
     * the request, so the call asks for the new value; from page 1, the first load-more asks for
     * page 2.
     */
    @Override
    public void onLoadMore(@NonNull @NotNull RefreshLayout refreshLayout) {
        this.refreshLayout.finishLoadMore(1000);
        page++;
        String token = SharePreferenceUtil.getInstance(this).getValues("token");

        MainApi.getMessage(token, page, pageSize).enqueue(new RequestCallback<ContractMessage>() {
            @Override
            public void onRequestSucceed(ContractMessage contractMessage) {
                if (contractMessage != null && contractMessage.getCode() == 10030) {
                    ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(MesssageActivity.this, new Bundle());
                    finish();
                }
                if (contractMessage != null && contractMessage.getData() != null && contractMessage.getData().getData().size() != 0) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (adapter == null) {
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MesssageActivity.this);
                        adapter = new MessageAdapter(MesssageActivity.this, contractMessage);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.addContractMessage(contractMessage);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Unlike initData, an empty later page keeps the list on screen. The empty
                    // view appears only when no adapter exists yet or it holds no items.
                    if (adapter == null || (adapter != null && adapter.getItemCount() == 0)) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onRequestFail() {
                // The page was not loaded, so the next load-more asks for it again.
                page--;
            }

            @Override
            public void onRequestCancel() {
            }
        });
    }

    /**
     * Pull-to-refresh closes its indicator after 2 ms and sets page back to 1 before initData. So
     * after three load-mores, page is 4; a refresh then requests page 1 and replaces the list.
     */
    @Override
    public void onRefresh(@NonNull @NotNull RefreshLayout refreshLayout) {
        this.refreshLayout.finishRefresh(2);
        page = 1;
        initData();
    }
}
