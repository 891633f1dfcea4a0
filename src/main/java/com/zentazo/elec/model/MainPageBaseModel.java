/*
 * Loads the main page's data and broadcasts each reply to every subscribed callback. initData
 * enqueues two requests, each built with the token saved in preferences, and each reply goes to
 * dispatch with its own type constant, so a subscriber must branch on whatType. Subscribers live
 * in a list on the singleton and stay there until they unsubscribe.
 */
package com.zentazo.elec.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zentazo.common.AppConfig;
import com.zentazo.common.ServiceFactory;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.ContractMessage;
import com.zentazo.common.entity.FirstContractEntity;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.elec.api.MainApi;

import java.util.ArrayList;
import java.util.List;

public class MainPageBaseModel implements BaseModel {

    private static Context context;
    private static volatile MainPageBaseModel mainPageModel;
    /**
     * Kept in subscription order with no duplicates, since subscribe checks contains before
     * adding.
     */
    private List<GeneralCallback> generalCallbacks = new ArrayList<>();

    private MainPageBaseModel(Context context) {
        this.context = context;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Each call's context replaces the last one, so the handlers act on the main screen that is
     * open. It must be an Activity, because the response handlers cast it to one.
     */
    public static MainPageBaseModel getInstance(Context context) {
        if (mainPageModel == null) {
            synchronized (MainPageBaseModel.class) {
                if (mainPageModel == null) {
                    mainPageModel = new MainPageBaseModel(context);
                }
            }
        }
        MainPageBaseModel.context = context;
        return mainPageModel;
    }

    /**
     * Every subscriber gets every reply, called in the order it subscribed; with an empty list
     * nothing happens.
     */
    @Override
    public void dispatch(int whatType, int arg1, Object arg2) {
        if (generalCallbacks.size() != 0) {
            for (GeneralCallback generalCallback : generalCallbacks) {
                generalCallback.onGeneralCallback(whatType, arg1, arg2);
            }
        }
    }

    /**
     * The two requests are enqueued one after the other and nothing here orders their replies, so
     * a subscriber should not expect NEW_MESSAGE before CONTRACT.
     */
    public void initData() {

        // The fixed arguments 1 and 8 are sent unchanged after the token.
        MainApi.getMessage(SharePreferenceUtil.getInstance(context).getValues("token")
                , 1, 8)
                .enqueue(new RequestCallback<ContractMessage>() {
                    @Override
                    public void onRequestSucceed(ContractMessage entity) {
                        // Code 10030 opens login and finishes the current Activity, yet the entity
                        // is still dispatched as NEW_MESSAGE afterwards.
                        if (entity != null && entity.getCode().intValue() == 10030) {
                            ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN)
                                    .launche(getContext(), new Bundle());
                            ((Activity) getContext()).finish();
                        }
                        //获取最新消息成功
                        dispatch(GeneralCallback.NEW_MESSAGE, 0, entity);
                    }

                    @Override
                    public void onRequestCancel() {

                    }

                    @Override
                    public void onRequestFail() {

                    }
                });

        MainApi.contractQuery(SharePreferenceUtil.getInstance(context).getValues("token"))
                .enqueue(new RequestCallback() {
                    // This reply gets no redirect check; the object, null included, reaches
                    // subscribers as CONTRACT.
                    @Override
                    public void onRequestSucceed(Object object) {
                        if (object != null) {
                            ((FirstContractEntity) object).getCode().intValue();
                        }
                        //合同查询成功
                        dispatch(GeneralCallback.CONTRACT, 0, object);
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
     * The context argument is not stored; handlers get their context only from getInstance. A
     * callback equal to one already listed is ignored.
     */
    @Override
    public void subscribe(Context context, GeneralCallback generalCallback) {
        if (generalCallbacks.contains(generalCallback)) {
            return;
        } else {
            generalCallbacks.add(generalCallback);
        }
    }

    /**
     * Removes the single stored copy, because subscribe never adds duplicates; a callback that was
     * never added is ignored.
     */
    @Override
    public void unSubscribe(GeneralCallback generalCallback) {
        if (generalCallbacks.contains(generalCallback)) {
            generalCallbacks.remove(generalCallback);
        }
    }
}
