/*
 * Sends the account-settings requests and broadcasts each reply to every subscribed callback. Each
 * request method reads the saved token from preferences, enqueues the call, and on reply checks
 * the returned code, where 10030 launches the login switch service and finishes the current
 * Activity, before passing the reply to dispatch with its own type constant. Subscribers live in a
 * list on the singleton, so each one receives every type and must branch on whatType. logOut is
 * the exception: it dispatches nothing and, on any successful reply, leaves for the login screen.
 */
package com.zentazo.elec.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.zentazo.common.AppConfig;
import com.zentazo.common.ServiceFactory;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.DigitalEntity;
import com.zentazo.common.entity.GeneralEntity;
import com.zentazo.common.entity.IsReceiveMailEntity;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.elec.api.MainApi;
import com.solterel.authhubservice.AuthApi.AuthAPI;

import java.util.ArrayList;
import java.util.List;

public class SettingBaseModel implements BaseModel {

    private static Context context;
    private static volatile SettingBaseModel settingModel;
    /**
     * Shared by every screen that subscribes; entries stay until unSubscribe, and subscribe keeps
     * them unique.
     */
    private List<GeneralCallback> generalCallbacks = new ArrayList<>();

    private SettingBaseModel(Context context) {
        this.context = context;
    }

    /**
     * Read at reply time rather than request time by every handler below.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Each call's context replaces the last one, so the handlers act on the screen that called
     * last. It must be an Activity, because the response handlers cast it to one.
     */
    public static SettingBaseModel getInstance(Context context) {
        if (settingModel == null) {
            // The lock guards only creation; the context update below runs on every call, outside
            // it.
            synchronized (MainPageBaseModel.class) {
                if (settingModel == null) {
                    settingModel = new SettingBaseModel(context);
                }
            }
        }
        SettingBaseModel.context = context;
        return settingModel;
    }

    /**
     * Both arguments go to MainApi.bindMail unchanged after the token; the reply is delivered as
     * BIND_MAIL.
     */
    public void bindMail(String email, String emailCode) {
        MainApi.bindMail(SharePreferenceUtil.getInstance(context).getValues("token"), email, emailCode)
                .enqueue(new RequestCallback() {
                    @Override
                    public void onRequestSucceed(Object o) {
                        // instanceof is false for null, so a null reply skips the redirect check
                        // but is still dispatched as null.
                        if (o instanceof GeneralEntity) {
                            if (((GeneralEntity) o).getCode() == 10030) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            }
                        }
                        dispatch(GeneralCallback.BIND_MAIL, 0, o);
                    }

                    // Cancelled and failed requests reach no subscriber, so a screen waiting on
                    // BIND_MAIL gets no reply in those cases.
                    @Override
                    public void onRequestCancel() {

                    }

                    @Override
                    public void onRequestFail() {

                    }
                });

    }

    /**
     * Every subscriber is called with every reply, in subscription order; an empty list means the
     * reply is dropped.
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
     * type is sent alongside email (SetEmailActivity sends 1 to bind, 2 to unbind), while the
     * session token is read from preferences.
     */
    public void emailVerify(String email, String type) {
        // The token is looked up on each call, so a newly saved token is used by the next request
        // without a new instance.
        MainApi.emailVerify(SharePreferenceUtil.getInstance(context).getValues("token"), email, type)
                .enqueue(new RequestCallback() {
                    // A GeneralEntity with code 10030 sends the user to login and finishes the
                    // Activity first; the reply then reaches subscribers as VERIFY_MAIL either
                    // way.
                    @Override
                    public void onRequestSucceed(Object o) {
                        if (o instanceof GeneralEntity) {
                            if (((GeneralEntity) o).getCode() == 10030) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            }
                        }
                        dispatch(GeneralCallback.VERIFY_MAIL, 0, o);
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
     * digitalType and certBase64 are passed through unchanged. The reply is checked as a
     * DigitalEntity and delivered as GET_DIGITAL.
     */
    public void getDigital(String digitalType, String certBase64) {
        MainApi.getDigital(SharePreferenceUtil.getInstance(context).getValues("token"), digitalType, certBase64)
                .enqueue(new RequestCallback() {
                    @Override
                    public void onRequestSucceed(Object o) {
                        // A reply of any other type, or null, is not checked for 10030 and goes
                        // straight to subscribers.
                        if (o instanceof DigitalEntity) {
                            if (((DigitalEntity) o).getCode() == 10030) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            }
                        }
                        dispatch(GeneralCallback.GET_DIGITAL, 0, o);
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
     * Sends only the token; the reply, expected as an IsReceiveMailEntity, is delivered as
     * IS_RECEIVE_EMAIL.
     */
    public void isOpenMail() {
        MainApi.isOpenMail(SharePreferenceUtil.getInstance(context).getValues("token"))
                .enqueue(new RequestCallback() {
                    @Override
                    public void onRequestSucceed(Object o) {
                        if (o instanceof IsReceiveMailEntity) {
                            if (((IsReceiveMailEntity) o).getCode() == 10030) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            }
                        }
                        dispatch(GeneralCallback.IS_RECEIVE_EMAIL, 0, o);
                    }

                    @Override
                    public void onRequestCancel() {

                    }

                    @Override
                    public void onRequestFail() {

                    }
                });
    }

    public void logOut() {

        // AuthDeregister runs before the server call is enqueued and its result is only written to
        // the log, so it happens whether or not the server logout succeeds.
        Log.i("SettingModel","settingModel:  " + AuthAPI.AuthDeregister(context));
        MainApi.logOut(SharePreferenceUtil.getInstance(context).getValues("token"))
                .enqueue(new RequestCallback() {
                    @Override
                    public void onRequestSucceed(Object o) {
                        if (o != null) {
                            if (((GeneralEntity) o).getCode() == 10030) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            }
                        }
                        // Runs for any reply, whatever its code: login is launched with isExit set
                        // to true and the Activity finished. Unlike the other requests, no reply
                        // is dispatched to subscribers.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isExit", true);
                        ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(getContext(), bundle);
                        ((Activity) getContext()).finish();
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
     * Parameters arrive new first, old second, but MainApi.modifyPwd receives oldPwd before
     * newPwd; keep that order when editing either signature.
     */
    public void modifyPwd(String newPwd, String oldPwd) {
        MainApi.modifyPwd(SharePreferenceUtil.getInstance(context).getValues("token"), oldPwd, newPwd)
                .enqueue(new RequestCallback() {
                    @Override
                    public void onRequestSucceed(Object o) {
                        // Code 10030 redirects before the dispatch, so the subscriber is told
                        // MODIFY_PWD after finish has already been called on its Activity.
                        if (o instanceof GeneralEntity) {
                            if (((GeneralEntity) o).getCode() == 10030) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            }
                        }
                        dispatch(GeneralCallback.MODIFY_PWD, 0, o);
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
     * The boolean is forwarded as given with the token, and the reply comes back to subscribers as
     * SET_RECEIVE_MAIL.
     */
    public void setReceiveMail(boolean isMailreceiving) {
        MainApi.setReceiveMail(SharePreferenceUtil.getInstance(context).getValues("token"), isMailreceiving)
                .enqueue(new RequestCallback() {
                    @Override
                    public void onRequestSucceed(Object o) {
                        if (o instanceof GeneralEntity) {
                            if (((GeneralEntity) o).getCode() == 10030) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            }
                        }
                        dispatch(GeneralCallback.SET_RECEIVE_MAIL, 0, o);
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
     * The context parameter is ignored; handlers use only the context from getInstance. A callback
     * already present by equals is not added again, so it is never called twice for one reply.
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
     * Since subscribe keeps entries unique, remove here clears the only copy; a callback that was
     * never added is left alone.
     */
    @Override
    public void unSubscribe(GeneralCallback generalCallback) {
        if (generalCallbacks.contains(generalCallback)) {
            generalCallbacks.remove(generalCallback);
        }
    }

    /**
     * Mirrors bindMail with the unbind endpoint; email and mailCode go through unchanged and the
     * reply is delivered as UNBIND_MAIL.
     */
    public void unbindMail(String email, String mailCode) {
        MainApi.unbindMail(SharePreferenceUtil.getInstance(context).getValues("token"), email, mailCode)
                .enqueue(new RequestCallback() {
                    @Override
                    public void onRequestSucceed(Object o) {
                        if (o instanceof GeneralEntity) {
                            if (((GeneralEntity) o).getCode() == 10030) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            }
                        }
                        dispatch(GeneralCallback.UNBIND_MAIL, 0, o);
                    }

                    @Override
                    public void onRequestCancel() {

                    }

                    @Override
                    public void onRequestFail() {

                    }
                });
    }
}
