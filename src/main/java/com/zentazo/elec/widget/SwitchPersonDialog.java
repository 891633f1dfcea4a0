/*
 * Shows a dialog that lists the personal identity first and the user's enterprises after it, and
 * switches the account's active identity when an entry is picked. A pick closes the dialog, does
 * nothing further if the entry matches the stored "curEnter" value, and otherwise calls switchUser
 * with the stored token. If the response carries data, the new token goes to the database and
 * preferences, "curEnter" is updated, the registered listener is called and a SwitchPersonEvent is
 * posted.
 */
package com.zentazo.elec.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentazo.common.AppConfig;
import com.zentazo.common.ServiceFactory;
import com.zentazo.common.cache.DBHelper;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.cache.UserLoad;
import com.zentazo.common.entity.SwitchUserEntity;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.elec.R;
import com.zentazo.elec.adapter.SwitchPersonAdapter;
import com.zentazo.elec.api.MainApi;
import com.zentazo.elec.fragment.FirstFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SwitchPersonDialog extends Dialog {
    public RecyclerView personRecyclerView;
    /**
     * Must be set before a switch succeeds, because both success callbacks call it without a null
     * check.
     */
    public OnSwitchPersonListener switchListener;

    public void setOnSwitchPersonListener(OnSwitchPersonListener switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * Applies the ElecBaseTheme style and does no further setup, so there is no content view, list
     * or click handling; those come only from the single-argument constructor.
     */
    public SwitchPersonDialog(@NonNull final Context context, int themeResId) {
        super(context, R.style.ElecBaseTheme);
    }

    public SwitchPersonDialog(@NonNull final Context context) {
        super(context);
        setContentView(R.layout.switch_person_dialog);
        personRecyclerView = (RecyclerView) findViewById(R.id.switch_person_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        personRecyclerView.setLayoutManager(layoutManager);
        // Declared final so the click handler can read its persons list when an enterprise entry
        // is picked.
        final SwitchPersonAdapter personAdapter = new SwitchPersonAdapter(context);
        personRecyclerView.setAdapter(personAdapter);
        personAdapter.setOnItemClickListener(new SwitchPersonAdapter.OnItemClickListener() {
            @Override
            public void onClickListener(final String account, final int pos) {
                // The dialog closes before any request, whether or not a switch turns out to be
                // needed.
                dismiss();
                final String curEnter = SharePreferenceUtil.getInstance(context).getValues("curEnter");
                if (pos == 0) {//切换到个人
                    // When the stored value is already "0", no request is sent.
                    if (!curEnter.equals("0")) {
                        // An empty enterprise id together with the account requests the personal
                        // identity.
                        MainApi.switchUser(SharePreferenceUtil.getInstance(context).getValues("token"), "", account).enqueue(new RequestCallback() {
                            @Override
                            public void onRequestSucceed(Object res) {
                                if (res != null && ((SwitchUserEntity) res).getCode() == 10030) {
                                    ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(context, new Bundle());
                                    ((Activity) context).finish();
                                }
                                // A null response, or one without data, changes nothing locally.
                                if (res == null || ((SwitchUserEntity) res).getData() == null) {
                                    return;
                                }
                                // The new token and identity are stored in the database and
                                // preferences before the listener and event fire, so their handlers
                                // read the switched token.
                                DBHelper.getInstance(context).updateToken(((SwitchUserEntity) res), context);
                                SharePreferenceUtil.getInstance(context).save2Sp("token", ((SwitchUserEntity) res).getData().getToken());
                                SharePreferenceUtil.getInstance(context).save2Sp("curEnter", "0");
                                Log.i("SwitchPersonDialog", "token:  " + UserLoad.load(context));
                                switchListener.switchPerson();

                                //发送EventBus事件给首页
                                EventBus.getDefault().post(new FirstFragment.SwitchPersonEvent());
                            }

                            @Override
                            public void onRequestCancel() {

                            }

                            @Override
                            public void onRequestFail() {

                            }
                        });
                    }
                } else {
                    // Adapter position 0 is the personal entry, so enterprise entries are offset
                    // by one; for example, position 3 maps to persons.get(2).
                    final List<UserLoad.EnterpDTOListDTO> persons = personAdapter.getPersons();
                    // Picking the enterprise whose id is already stored in "curEnter" sends no
                    // request.
                    if (!curEnter.equals(persons.get(pos - 1).getEnterpriseId())) {
                        MainApi.switchUser(SharePreferenceUtil.getInstance(context).getValues("token"), personAdapter.getPersons().get(pos - 1)
                                .getEnterpriseId(), account).enqueue(new RequestCallback() {
                            @Override
                            public void onRequestSucceed(Object res) {
                                if (res != null && ((SwitchUserEntity) res).getCode() == 10030) {
                                    ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(context, new Bundle());
                                    ((Activity) context).finish();
                                }
                                if (res == null || ((SwitchUserEntity) res).getData() == null) {
                                    return;
                                }
                                DBHelper.getInstance(context).updateToken(((SwitchUserEntity) res), context);
                                SharePreferenceUtil.getInstance(context).save2Sp("token", ((SwitchUserEntity) res).getData().getToken());
                                // Stores the picked enterprise's id, which the equality check
                                // above and SignListPopWindow's "0" test read later.
                                SharePreferenceUtil.getInstance(context).save2Sp("curEnter", persons.get(pos - 1).getEnterpriseId());
                                switchListener.switchPerson();
                                //发送EventBus事件给首页
                                EventBus.getDefault().post(new FirstFragment.SwitchPersonEvent());
                            }

                            @Override
                            public void onRequestCancel() {

                            }

                            @Override
                            public void onRequestFail() {

                            }
                        });
                        // Logged right after the request is enqueued, before its response arrives.
                        Log.i("SwitchPersonDialog", "switch enterprise requested");
                    }
                }
            }
        });
    }

    /**
     * Called after a successful switch has stored the new token and the new "curEnter" value.
     */
    public interface OnSwitchPersonListener {
        void switchPerson();
    }
}
