/*
 * Shows a bottom popup over an Activity that lists the user's signatures in one list and stamps in
 * another, both loaded asynchronously from the server with the token kept in shared preferences.
 * Constructing it inflates the layout, dims the host window, starts the loads and shows the popup
 * at once, so the caller only has to create it. The stored "curEnter" value decides which stamp
 * list is fetched. Each load callback fills or refreshes its adapter and then hands it to
 * initListener. Item clicks there post a SwitchSignEvent and ask the server to make the clicked
 * entry the default, while the plus buttons open the signature or seal creation screens.
 */
package com.zentazo.elec.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentazo.common.AppConfig;
import com.zentazo.common.ServiceFactory;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.ModifySignEntity;
import com.zentazo.common.entity.SignInfo;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.elec.R;
import com.zentazo.elec.activity.ContractShowActivity;
import com.zentazo.elec.activity.GenerateSealActivity;
import com.zentazo.elec.activity.GenerateSignActivity;
import com.zentazo.elec.adapter.SignDialogAdapter;
import com.zentazo.elec.api.MainApi;

import org.greenrobot.eventbus.EventBus;

public class SignListPopWindow extends PopupWindow implements View.OnClickListener {
    public Context context;
    public ImageView addSignButton, addSealButton;
    public RecyclerView stampRecyclerView, signRecyclerView;
    public ImageView closeButton;
    public TextView sealTitle;
    /**
     * Sent as the string "1" or "2" to getSignInfo to choose between signature entries and stamp
     * entries.
     */
    public static int SIGN_TYPE_SIGNER = 1;
    public static int SIGN_TYPE_STAMP = 2;
    /**
     * Both stay null until the first non-empty response for their list arrives; later responses
     * reuse them through setDatas.
     */
    public SignDialogAdapter signAdapter, stampAdapter;

    /**
     * The context must be an Activity, because it is cast to reach the window for dimming, for
     * finishing, for starting activities and for the decor view used as the popup anchor.
     */
    public SignListPopWindow(@NonNull Context context) {
        super(context, null, R.style.ElecBaseTheme);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.sign_dialog, null);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setContentView(view);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(null);
        this.setAnimationStyle(R.style.chat_popwindow_anim_style);
        // Lowers the host window's alpha to 0.4 with FLAG_DIM_BEHIND set, which dims the screen
        // behind the popup while it shows.
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = 0.4f;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(params);
        signRecyclerView = (RecyclerView) view.findViewById(R.id.sign_dialog_rv1);
        stampRecyclerView = (RecyclerView) view.findViewById(R.id.sign_dialog_rv2);
        closeButton = (ImageView) view.findViewById(R.id.sign_dialog_close);
        closeButton.setOnClickListener(this);
        addSealButton = (ImageView) view.findViewById(R.id.sign_dialog_add2);
        addSealButton.setOnClickListener(this);
        addSignButton = (ImageView) view.findViewById(R.id.sign_dialog_add1);
        addSignButton.setOnClickListener(this);
        sealTitle = (TextView) view.findViewById(R.id.sign_dialog_seal);
        // A stored "curEnter" of "0" is the value SwitchPersonDialog saves when switching to its
        // first entry, and it loads the user's own stamps through getSignInfo. Any other value
        // loads stamps from enterSignInfo and hides the add-seal button.
        if (SharePreferenceUtil.getInstance(context).getValues("curEnter").equals("0")) {
            loadStampInfo();
            sealTitle.setText(context.getResources().getString(R.string.person_stamp));
        } else {
            loadEnterStampInfo();
            addSealButton.setVisibility(View.GONE);
            sealTitle.setText(context.getResources().getString(R.string.enter_auth_stamp));
        }
        loadSignInfo();
        // The popup shows while the requests are only enqueued, so the lists start empty and fill
        // in as each response arrives.
        this.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Registers the click handler only when the response has entries; with a null response or
     * empty data it does nothing, so that adapter is left without a listener. The parameter
     * shadows the signAdapter field, so the same code serves both the signature adapter and the
     * stamp adapter.
     */
    public void initListener(SignInfo signInfo, SignDialogAdapter signAdapter) {
        if (signInfo != null && signInfo.getData() != null && signInfo.getData().size() != 0) {
            signAdapter.setOnClickListener(new SignDialogAdapter.OnClickListener() {
                @Override
                public void onItemClick(View v, final int position) {
                    // The switch event is posted for every click, including a click on the current
                    // default, before any server call.
                    EventBus.getDefault().post(new ContractShowActivity.SwitchSignEvent(signAdapter.getDatas().get(position).getId(), signAdapter.getDatas().get(position).getType(), signAdapter.getDatas().get(position).getType(), signAdapter.getDatas().get(position).getBase64()));
                    // Clicking the entry that is already the default needs no server change, so
                    // the popup just closes.
                    if (position == signAdapter.defaultPos) {
                        dismiss();
                        return;
                    }
                    // The id and type sent here come from the response list captured when this
                    // listener was registered, taken at the clicked position.
                    MainApi.modifyDefSign(SharePreferenceUtil.getInstance(context).getValues("token"), signInfo.getData().get(position)
                            .getId(), signInfo.getData().get(position).getType()).enqueue(new RequestCallback() {
                        @Override
                        public void onRequestSucceed(Object res) {
                            if (res != null && (((ModifySignEntity) res).getCode() == 10030)) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(context, new Bundle());
                                ((Activity) context).finish();
                            }
                            // Moves the default marker locally once the server answers. For
                            // example, with defaultPos 0 and a click on position 2, item 2 becomes
                            // default, item 0 loses it, defaultPos becomes 2 and the list redraws.
                            // Nothing changes when defaultPos holds 10000.
                            if (position != signAdapter.defaultPos && signAdapter.defaultPos != 10000) {
                                signAdapter.getDatas().get(position).setDefault(true);
                                signAdapter.getDatas().get(signAdapter.defaultPos).setDefault(false);
                                signAdapter.defaultPos = position;
                                signAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onRequestCancel() {

                        }

                        @Override
                        public void onRequestFail() {

                        }
                    });
                    // The popup closes right after the request is enqueued; the callback above
                    // still updates the adapter when the response arrives.
                    dismiss();
                }
            });
        }
    }

    /**
     * Fills the stamp list the same way loadStampInfo does, but fetches from the enterSignInfo
     * endpoint.
     */
    public void loadEnterStampInfo() {
        MainApi.enterSignInfo(SharePreferenceUtil.getInstance(context).getValues
                ("token")).enqueue(new RequestCallback() {
            @Override
            public void onRequestSucceed(Object res) {
                // A response code of 10030 launches the login screen through the switch service
                // and finishes the host activity; the method then goes on with the same response.
                if (res != null && ((SignInfo) res).getCode() == 10030) {
                    ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(context, new Bundle());
                    ((Activity) context).finish();
                }
                // A one-column grid, so the entries are laid out as a single vertical list.
                GridLayoutManager manager = new GridLayoutManager(context, 1);
                stampRecyclerView.setLayoutManager(manager);
                if (res instanceof SignInfo) {
                    SignInfo signInfo = (SignInfo) res;
                    if (signInfo.getData() != null && signInfo.getData().size() != 0) {
                        // The adapter is created on the first non-empty response and reused
                        // afterwards, with its data replaced and the list redrawn.
                        if (stampAdapter == null) {
                            stampAdapter = new SignDialogAdapter(context, signInfo.getData());
                            stampRecyclerView.setAdapter(stampAdapter);
                        } else {
                            stampAdapter.setDatas(signInfo.getData());
                            stampAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // This runs even when no adapter was built, in which case initListener returns
                // early because the data is null or empty.
                initListener((SignInfo) res, stampAdapter);
            }

            @Override
            public void onRequestCancel() {

            }

            @Override
            public void onRequestFail() {

            }
        });
    }

    /**
     * Requests entries of type SIGN_TYPE_SIGNER for the signature list; unlike the stamp loaders,
     * it calls initListener only inside the non-empty branch.
     */
    public void loadSignInfo() {
        MainApi.getSignInfo(SharePreferenceUtil.getInstance(context).getValues("token"), String.valueOf(SIGN_TYPE_SIGNER))
                .enqueue(new RequestCallback() {
                    @Override
                    public void onRequestSucceed(Object res) {
                        if (res != null && ((SignInfo) res).getCode() == 10030) {
                            ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(context, new Bundle());
                            ((Activity) context).finish();
                        }
                        GridLayoutManager manager = new GridLayoutManager(context, 1);
                        signRecyclerView.setLayoutManager(manager);
                        if (res instanceof SignInfo) {
                            SignInfo signInfo = (SignInfo) res;
                            if (signInfo.getData() != null && signInfo.getData().size() != 0) {
                                if (signAdapter == null) {
                                    signAdapter = new SignDialogAdapter(context, signInfo.getData());
                                    signRecyclerView.setAdapter(signAdapter);
                                } else {
                                    signAdapter.setDatas(signInfo.getData());
                                    signAdapter.notifyDataSetChanged();
                                }
                                initListener((SignInfo) res, signAdapter);
                            }
                        }
                    }

                    @Override
                    public void onRequestCancel() {

                    }

                    @Override
                    public void onRequestFail() {

                    }
                });
    }

    /**
     * Requests entries of type SIGN_TYPE_STAMP for the stamp list, sharing stampAdapter and
     * stampRecyclerView with loadEnterStampInfo; the constructor calls only one of the two.
     */
    public void loadStampInfo() {
        MainApi.getSignInfo(SharePreferenceUtil.getInstance(context).getValues("token"), String.valueOf(SIGN_TYPE_STAMP)).enqueue(new RequestCallback() {
            @Override
            public void onRequestSucceed(Object res) {
                if (res != null && ((SignInfo) res).getCode() == 10030) {
                    ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(context, new Bundle());
                    ((Activity) context).finish();
                }
                GridLayoutManager manager = new GridLayoutManager(context, 1);
                stampRecyclerView.setLayoutManager(manager);
                if (res instanceof SignInfo) {
                    SignInfo signInfo = (SignInfo) res;
                    if (signInfo.getData() != null && signInfo.getData().size() != 0) {
                        if (stampAdapter == null) {
                            stampAdapter = new SignDialogAdapter(context, signInfo.getData());
                            stampRecyclerView.setAdapter(stampAdapter);
                        } else {
                            stampAdapter.setDatas(signInfo.getData());
                            stampAdapter.notifyDataSetChanged();
                        }
                    }
                }
                initListener((SignInfo) res, stampAdapter);
            }

            @Override
            public void onRequestCancel() {

            }

            @Override
            public void onRequestFail() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_dialog_close:
                dismiss();
                break;
            // Each add button starts its creation screen and then closes this popup.
            case R.id.sign_dialog_add1:
                ((Activity) context).startActivity(new Intent(context, GenerateSignActivity.class));
                dismiss();
                break;
            case R.id.sign_dialog_add2:
                ((Activity) context).startActivity(new Intent(context, GenerateSealActivity.class));
                dismiss();
                break;
        }
    }
}
