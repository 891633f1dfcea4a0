/*
 * Shows one filtered, paged list of contracts and keeps it current through pull-to-refresh,
 * pull-up paging and EventBus events. loadContract turns the fragment's ContractType, or the
 * "type" argument when there is none, into a query string. loadList then fetches one page with the
 * stored token, and its callback replaces or extends the adapter's list, or shows the empty view.
 * The filter string is also kept in the arguments bundle, so it outlives the view. The EventBus
 * registration follows the view's life: it is made in onCreateView and removed in onDestroyView.
 */
package com.zentazo.elec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentazo.common.AppConfig;
import com.zentazo.common.ServiceFactory;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.ContractQueryEntity;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.elec.R;
import com.zentazo.elec.adapter.ContractListAdapter;
import com.zentazo.elec.api.MainApi;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class ContractListFragment extends Fragment {
    /**
     * One-based page index sent with each query. Refresh and onPause reset it to 1, and a pull-up
     * raises it by one.
     */
    private int pageNum = 1;
    /**
     * Rows asked for per page; sent as a string along with pageNum.
     */
    private int pageSize = 6;
    private boolean loadMore;
    /**
     * Query value sent as the list filter, such as "all" or "drafts". It is set by loadContract or
     * read back from the saved arguments.
     */
    private String contractType = "";
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private ContractListAdapter adapter;
    /**
     * Inflated once from emptyViewStub and shown in place of the list when a load returns no rows.
     */
    public View emptyView;
    public ViewStub emptyViewStub;
    private ContractType type;

    public Bundle fragmentState;  // 保存被回收 Fragment 的状态数据（缓存下列表类型数据）

    public ContractListFragment() {
    }

    /**
     * type is set only by this constructor. An instance built with the no-arg constructor keeps
     * type null, so loadContract reads the filter from the "type" argument.
     */
    public ContractListFragment(ContractType type) {
        super();
        this.type = type;
    }

    /**
     * Reads the filter string back from the "fragmentState" bundle kept in the arguments,
     * returning false when there are no arguments or nothing was saved.
     */
    private boolean restoreStateFromArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            fragmentState = getArguments().getBundle("fragmentState");
            if (fragmentState != null) {
                contractType = fragmentState.getString("contractType");
                return true;
            }
        }
        return false;
    }

    /**
     * Packs the current filter into a new bundle and stores it in the arguments under
     * "fragmentState", so restoreStateFromArguments can read it when the fragment is reused.
     */
    private void saveStateToArguments() {
        fragmentState = new Bundle();
        fragmentState.putString("contractType", contractType);   // 保存 列表数据类型

        if (fragmentState != null) {
            Bundle arguments = getArguments();
            // Without arguments the bundle is built but not kept anywhere.
            if (arguments != null)
                arguments.putBundle("fragmentState", fragmentState);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.contract_list_fragment, null);

        recyclerView = rootView.findViewById(R.id.contract_list_rv);
        refreshLayout = rootView.findViewById(R.id.contract_list_srl);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));

        /*Fragment重复旋转禁忌ViewStub.*/
        emptyViewStub = rootView.findViewById(R.id.contract_list_vs);
        // A ViewStub leaves its parent once inflated and throws if inflated again, so a missing
        // parent means it was already inflated.
        if (emptyViewStub.getParent() != null) {
            emptyView = emptyViewStub.inflate();
            TextView tipText = emptyView.findViewById(R.id.vs_tice_tv);
            tipText.setText(R.string.no_contract);
        }
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The header closes at once instead of waiting for the response.
                refreshLayout.finishRefresh();
                // A pull-down starts again from page 1, and since loadMore is false the result
                // replaces the list.
                pageNum = 1;
                loadList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore();
                // loadMore makes the next result append instead of replace. It is cleared when
                // the success or failure callback handles that result.
                loadMore = true;
                pageNum++;
                loadList();
            }
        });
        // Loads before registering. Registering delivers any posted sticky event of a subscribed
        // type right away, and that handler calls loadContract again.
        loadContract();
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so a restored filter only affects later loadList calls such as
        // refresh or pull-up.
        boolean result = restoreStateFromArguments();
    }

    /**
     * Maps each ContractType to the query value used by the server, then loads the current page
     * with it.
     */
    public void loadContract() {
        // A fragment the system recreated (no-arg constructor) has no type: its filter is the "type" argument.
        if (type == null) {
            contractType = getArguments().getString("type");
            loadList();
            return;
        }
        switch (type) {
            case ALL:
                contractType = "all";
                break;
            case MINE:
                contractType = "signByMe";
                break;
            case OTHER:
                contractType = "signByOther";
                break;
            case OUTDATE:
                contractType = "willExpire";
                break;
            case COMPLETE:
                contractType = "finished";
                break;
            case REFUSE:
                contractType = "refused";
                break;
            case CANCEL:
                contractType = "undo";
                break;
            case DRAFT:
                contractType = "drafts";
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + type);
        }
        loadList();
    }


    /**
     * Sends pageNum, pageSize and contractType with the stored token, and leaves the other query
     * fields empty.
     */
    public void loadList() {
        String token = SharePreferenceUtil.getInstance(getActivity()).getValues("token");
        MainApi.contractQuery(token, pageNum + "", pageSize + "", contractType, "", "", "", "", "").enqueue(new RequestCallback() {
            @Override
            public void onRequestSucceed(Object data) {
                if (data != null) {
                    ContractQueryEntity response = (ContractQueryEntity) data;
                    // On code 10030 the login screen opens through the switch service and the
                    // hosting activity finishes, and the list handling below still runs.
                    if (response.getCode() == 10030) {
                        ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(getActivity(), new Bundle());
                        getActivity().finish();
                    }
                }

                // A page counts as non-empty only when every level from the response down to its
                // row list exists and has at least one row.
                if (data != null && ((ContractQueryEntity) data).getData() != null && ((ContractQueryEntity) data).getData().getData() != null && ((ContractQueryEntity) data).getData().getData().size() != 0) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // The first non-empty result creates the adapter and layout manager. Later
                    // results go into the same adapter.
                    if (adapter == null) {
                        adapter = new ContractListAdapter(getActivity(), ((ContractQueryEntity) data).getData().getData(), false);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(adapter);
                    } else {
                        // Example: page 1 brought 6 rows and a pull-up's page 2 brings 4, so the
                        // list grows to 10. A refresh instead replaces all rows with page 1.
                        if (loadMore) {
                            loadMore = false;
                            adapter.getDataList().addAll(((ContractQueryEntity) data).getData().getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.setDataList(((ContractQueryEntity) data).getData().getData());
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // An empty page from a pull-up keeps any rows already shown. The empty view
                    // appears only if the adapter holds none.
                    if (loadMore) {
                        loadMore = false;
                        if (adapter == null || adapter.getDataList() == null || adapter.getDataList().size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // An empty first load or refresh hides the list whatever it showed before.
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onRequestFail() {
                // A failed pull up takes back its page, so the next load asks for it again.
                if (loadMore) {
                    loadMore = false;
                    pageNum--;
                }
            }

            @Override
            public void onRequestCancel() {

            }
        });
    }


    /**
     * Sticky handlers run on the main thread and reload using the current type or argument, so the
     * list follows a person switch.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void receiveSwichEvent(FirstFragment.SwitchPersonEvent event) {
        loadContract();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void receiveSignEvent(SignSuccessEvent event) {
        // A reported signing can move a contract between status lists, so the list reloads.
        loadContract();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves the filter before the view goes, so a new view can find it in the arguments.
        saveStateToArguments();
        // onCreateView registers again for the new view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull @NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        saveStateToArguments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // The next load after the fragment comes back asks for page 1 again.
        pageNum = 1;
    }

    /**
     * Each constant matches one case in loadContract, and each case sets its own query value.
     */
    public enum ContractType {
        ALL,
        MINE,
        OTHER,
        OUTDATE,
        COMPLETE,
        REFUSE,
        CANCEL,
        DRAFT,
    }

    /**
     * Carries no data; posting it, even as a sticky event, makes each registered list reload.
     */
    public static class SignSuccessEvent {

    }
}
