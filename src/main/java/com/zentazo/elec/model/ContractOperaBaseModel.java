/*
 * Runs the app's contract operations as one shared model. Each public request method reads the
 * saved "token" preference, sends a call through MainApi, and passes the reply to the callback
 * subscribed under the Class the caller gave. Screens call getInstance, subscribe with their own
 * class, then issue requests; dispatch later routes each reply back by that class key. In most
 * reply handlers, a reply whose code is 10030 first opens the login screen through the switch
 * service and finishes the current Activity. Most Request handles are kept in a static deque so
 * that clear() can cancel them.
 */
package com.zentazo.elec.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zentazo.common.AppConfig;
import com.zentazo.common.ServiceFactory;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.CancelContractEntity;
import com.zentazo.common.entity.ContractCanceledEntity;
import com.zentazo.common.entity.ContractDetailEntity;
import com.zentazo.common.entity.ContractHashEntity;
import com.zentazo.common.entity.ContractImageEntity;
import com.zentazo.common.entity.ContractModelEntity;
import com.zentazo.common.entity.ContractQueryEntity;
import com.zentazo.common.entity.ContractSignEntity;
import com.zentazo.common.entity.ContractSignInfoEntity;
import com.zentazo.common.entity.EnterSignEntity;
import com.zentazo.common.entity.GeneralEntity;
import com.zentazo.common.net.DownloadCallback;
import com.zentazo.common.net.Request;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.elec.api.MainApi;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subscribers, context and pending requests are all static fields, so this state lasts for the
 * process rather than for one screen.
 */
public class ContractOperaBaseModel implements BaseModel2 {
    /**
     * Single instance, created lazily by getInstance; volatile so a thread that sees it non-null
     * also sees it fully built.
     */
    private static volatile ContractOperaBaseModel contractOperaModel;
    /**
     * Shared by every method. The token is read through this field when a request is built, while
     * reply handlers read it later through getContext().
     */
    private static Context context;
    /**
     * Holds one callback per class. A subscribe with a class that is already present replaces its
     * callback, and dispatch looks replies up by this key.
     */
    private static Map<Class, GeneralCallback> generalCallbackMap = new HashMap<>();
    private List<GeneralCallback> generalCallbacks = new ArrayList<>();
    /**
     * Holds the handles returned by enqueue. The two downloads and enterSign are not recorded, so
     * clear() cannot reach them, and nothing here ever removes an entry.
     */
    private static Deque<Request> requestDeque = new ArrayDeque<>();

    /**
     * Private, so callers go through getInstance; it writes the static context, which getInstance
     * writes again right after.
     */
    private ContractOperaBaseModel(Context context) {
        this.context = context;
    }

    /**
     * Read when a reply arrives, not when the request was sent, so a redirect or cast acts on the
     * Context stored by the latest getInstance call at that moment.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Double-checked locking depends on the volatile field. Each call's Context replaces the last
     * one, so token reads and login redirects use the screen that called last.
     */
    public static ContractOperaBaseModel getInstance(Context context) {
        if (contractOperaModel == null) {
            synchronized (MainPageBaseModel.class) {
                if (contractOperaModel == null) {
                    contractOperaModel = new ContractOperaBaseModel(context);
                }
            }
        }
        ContractOperaBaseModel.context = context;
        return contractOperaModel;
    }

    @Override
    public void clear() {
        // The size check only skips an empty loop. Handles are not removed after cancel, so a
        // later clear() calls cancel again on every request added so far.
        if (requestDeque.size() != 0) {
            for (Request call : requestDeque) {
                call.cancel();
            }
        }
    }

    /**
     * Sends a cancel for the listed contract ids, with the type field sent as the string "0". The
     * reply, cast to GeneralEntity, goes to clazz as CONTRACT_CANCEL with errorCode 0. Failure and
     * cancellation dispatch nothing.
     */
    public void contractCancel(final Class clazz, List<String> idList) {
        CancelContractEntity cancelContractEntity = new CancelContractEntity();
        cancelContractEntity.setContractIdList(idList);
        cancelContractEntity.setType(String.valueOf(0));
        // The token is read from preferences here, when the request is built, not when the reply
        // comes back.
        Request requestCall = MainApi.contractCancel(SharePreferenceUtil.getInstance(context).getValues("token"), cancelContractEntity)
                .enqueue(new RequestCallback() {
                    @Override
                    public void onRequestSucceed(Object result) {
                        if (result != null) {
                            // A code of 10030 opens the login screen and finishes getContext(),
                            // which must be an Activity or the cast throws ClassCastException. The
                            // reply is still dispatched afterwards, so the subscriber runs even
                            // while its screen finishes.
                            if (((GeneralEntity) result).getCode() == 10030) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN)
                                        .launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            }
                        }
                        // Also reached when result is null, so the subscriber then gets null data
                        // with errorCode 0.
                        dispatch(clazz, GeneralCallback.CONTRACT_CANCEL, 0, result);
                    }

                    @Override
                    public void onRequestFail() {

                    }

                    @Override
                    public void onRequestCancel() {
                    }


                });
        // Recorded so that clear() can call cancel on it.
        requestDeque.add(requestCall);

    }

    /**
     * Follows the same flow as contractCancel for one transId. The reply is cast to
     * ContractCanceledEntity and dispatched as CONTRACT_CANCELED, and failure is silent.
     */
    public void contractCanceled(final Class clazz, String transId) {
        Request requestCall = MainApi.contractCanceled(SharePreferenceUtil.getInstance(context).getValues("token"), transId)
                .enqueue(new RequestCallback() {
                    @Override
                    public void onRequestSucceed(Object result) {
                        if (result != null) {
                            if (((ContractCanceledEntity) result).getCode() == 10030) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN)
                                        .launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            }
                        }
                        dispatch(clazz, GeneralCallback.CONTRACT_CANCELED, 0, result);
                    }

                    @Override
                    public void onRequestFail() {

                    }

                    @Override
                    public void onRequestCancel() {

                    }

                });
        requestDeque.add(requestCall);
    }

    /**
     * Fetches one contract's details by transId. The reply is cast to ContractDetailEntity for the
     * code check and dispatched as CONTRACT_DETAIL, and failure is silent.
     */
    public void contractDetail(final Class clazz, String transId) {
        Request requestCall = MainApi.contractDetail(SharePreferenceUtil.getInstance(context).getValues("token"), transId)
                .enqueue(new RequestCallback() {
                    @Override
                    public void onRequestSucceed(Object result) {
                        if (result != null) {
                            if (((ContractDetailEntity) result).getCode() == 10030) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN)
                                        .launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            }
                        }
                        dispatch(clazz, GeneralCallback.CONTRACT_DETAIL, 0, result);
                    }

                    @Override
                    public void onRequestFail() {

                    }

                    @Override
                    public void onRequestCancel() {

                    }

                });
        requestDeque.add(requestCall);
    }

    /**
     * Starts a download with the current context. No handle is kept, so clear() does not affect
     * it, and the fail, cancel and success callbacks all do nothing.
     */
    public void contractDown(final Class clazz, String fileName, String transId) {

        // ".pdf" is appended to the name (unless it already ends with it) before the download
        // starts, so the saved file is named for a PDF.
        if (!fileName.endsWith(".pdf")) fileName += ".pdf";
        MainApi.contractDown(SharePreferenceUtil.getInstance(context).getValues("token"), transId, fileName, context)
                .enqueue(new DownloadCallback() {
                    @Override
                    public void onProgress(long current, long max, boolean down) {
                        // Only progress reports with down set cause a dispatch, and they carry
                        // null data. The subscriber therefore receives just the CONTRACT_DOWN
                        // signal, without the file or the current and max counts.
                        if (down) {
                            dispatch(clazz, GeneralCallback.CONTRACT_DOWN, 0, null);
                        }
                    }

                    @Override
                    public void onRequestFail() {
                    }

                    @Override
                    public void onRequestCancel() {
                    }

                    @Override
                    public void onRequestSucceed(Object result) {

                    }
                });


    }

    /**
     * Works like contractDown but reports through CONTRACT_EVID_DOWN.
     */
    public void contractEvidDown(final Class clazz, String fileName, String transId) {
        // Appends the suffix in the literal unless the name already ends with it. A name "x" gets
        // the suffix added, and so does "x.pdf", because it lacks that exact ending, so the suffix
        // follows ".pdf".
        if (!fileName.endsWith("证明.pdf")) fileName += "证明.pdf";
        MainApi.contractEvidDown(SharePreferenceUtil.getInstance(context).getValues("token"), transId, fileName, context)
                .enqueue(new DownloadCallback() {
                    @Override
                    public void onProgress(long current, long max, boolean down) {
                        if (down) {
                            dispatch(clazz, GeneralCallback.CONTRACT_EVID_DOWN, 0, null);
                        }
                    }

                    @Override
                    public void onRequestFail() {
                    }

                    @Override
                    public void onRequestCancel() {
                    }

                    @Override
                    public void onRequestSucceed(Object result) {

                    }
                });


    }

    /**
     * Uses a typed callback, so the reply needs no cast. Unlike contractCancel, a failed request
     * is reported: CONTRACT_HASH goes out with errorCode 1 and null data, while success uses
     * errorCode 0.
     */
    public void contractHash(final Class clazz, ContractSignInfoEntity contractSignInfoEntity) {
        Request requestCall = MainApi.contractHash(SharePreferenceUtil.getInstance(context).getValues("token"), contractSignInfoEntity)
                .enqueue(new RequestCallback<ContractHashEntity>() {
                    @Override
                    public void onRequestSucceed(ContractHashEntity result) {
                        if (result != null) {
                            if (result.getCode() == 10030) {

                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN)
                                        .launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            }
                        }
                        dispatch(clazz, GeneralCallback.CONTRACT_HASH, 0, result);
                    }

                    @Override
                    public void onRequestFail() {
                        dispatch(clazz, GeneralCallback.CONTRACT_HASH, 1, null);
                    }

                    @Override
                    public void onRequestCancel() {
                    }

                });
        requestDeque.add(requestCall);
    }

    /**
     * The only success handler here that dispatches without the 10030 check: every reply, null
     * included, goes out as CONTRACT_MODEL with errorCode 0. Failure sends errorCode 1 with null
     * data.
     */
    public void contractModel(final Class clazz, String contractCode) {
        Request requestCall = MainApi.contractModel(SharePreferenceUtil.getInstance(context).getValues("token"), contractCode)
                .enqueue(new RequestCallback<ContractModelEntity>() {
                    @Override
                    public void onRequestFail() {
                        dispatch(clazz, GeneralCallback.CONTRACT_MODEL, 1, null);
                    }

                    @Override
                    public void onRequestCancel() {
                    }

                    @Override
                    public void onRequestSucceed(ContractModelEntity result) {
                        dispatch(clazz, GeneralCallback.CONTRACT_MODEL, 0, result);
                    }
                });
        requestDeque.add(requestCall);
    }

    /**
     * Same shape as contractModel but through MainApi.contractModelEmpty, and with the 10030
     * check. Results go out as CONTRACT_MODEL_EMPTY, with errorCode 1 and null data on failure.
     */
    public void contractModelEmpty(final Class clazz, String contractCode) {
        Request requestCall = MainApi.contractModelEmpty(SharePreferenceUtil.getInstance(context).getValues("token"), contractCode)
                .enqueue(new RequestCallback() {
                    @Override
                    public void onRequestFail() {
                        dispatch(clazz, GeneralCallback.CONTRACT_MODEL_EMPTY, 1, null);
                    }

                    @Override
                    public void onRequestCancel() {
                    }

                    @Override
                    public void onRequestSucceed(Object result) {
                        if (result != null) {
                            if (((GeneralEntity) result).getCode() == 10030) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN)
                                        .launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            }
                        }
                        dispatch(clazz, GeneralCallback.CONTRACT_MODEL_EMPTY, 0, result);
                    }
                });
        requestDeque.add(requestCall);
    }

    /**
     * Passes contractCode and contractModelSign unchanged. Success dispatches
     * CONTRACT_MODEL_MODIFY with errorCode 0 after the 10030 check; failure dispatches the same
     * constant with errorCode 1 and null data.
     */
    public void contractModelModify(final Class clazz, String contractCode, String contractModelSign) {
        Request requestCall = MainApi.contractModelModify(SharePreferenceUtil.getInstance(context).getValues("token"), contractCode, contractModelSign)
                .enqueue(new RequestCallback() {
                    @Override
                    public void onRequestFail() {
                        dispatch(clazz, GeneralCallback.CONTRACT_MODEL_MODIFY, 1, null);
                    }

                    @Override
                    public void onRequestCancel() {
                    }

                    @Override
                    public void onRequestSucceed(Object result) {
                        if (result != null) {
                            if (((GeneralEntity) result).getCode() == 10030) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN)
                                        .launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            }
                        }
                        dispatch(clazz, GeneralCallback.CONTRACT_MODEL_MODIFY, 0, result);
                    }
                });
        requestDeque.add(requestCall);
    }

    /**
     * Works like contractModelModify but passes contractConfigure and reports under
     * CONTRACT_MODIFY.
     */
    public void contractModify(final Class clazz, String contractCode, String contractConfigure) {
        Request requestCall = MainApi.contractModify(SharePreferenceUtil.getInstance(context).getValues("token"), contractCode, contractConfigure)
                .enqueue(new RequestCallback() {
                    @Override
                    public void onRequestFail() {
                        dispatch(clazz, GeneralCallback.CONTRACT_MODIFY, 1, null);
                    }

                    @Override
                    public void onRequestCancel() {
                    }

                    @Override
                    public void onRequestSucceed(Object result) {
                        if (result != null) {
                            if (((GeneralEntity) result).getCode() == 10030) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN)
                                        .launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            }
                        }
                        dispatch(clazz, GeneralCallback.CONTRACT_MODIFY, 0, result);
                    }
                });
        requestDeque.add(requestCall);
    }

    /**
     * Passes all eight filters as strings exactly as given, including pageNumber and pageSize, so
     * any paging arithmetic is left to the caller. The reply is cast to ContractQueryEntity and
     * dispatched as CONTRACT_LIST, and failure is silent.
     */
    public void contractQuery(final Class clazz, String pageNumber, String pageSize, String contractType,
                              String contractName, String initiator, String signer, String contractedModel, String expireTime) {
        Request requestCall = MainApi.contractQuery(SharePreferenceUtil.getInstance(context).getValues("token"), pageNumber, pageSize, contractType,
                contractName, initiator, signer, contractedModel, expireTime)
                .enqueue(new RequestCallback() {
                    @Override
                    public void onRequestSucceed(Object result) {
                        if (result != null) {
                            if (((ContractQueryEntity) result).getCode() == 10030) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN)
                                        .launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            }
                        }
                        dispatch(clazz, GeneralCallback.CONTRACT_LIST, 0, result);
                    }

                    @Override
                    public void onRequestFail() {

                    }

                    @Override
                    public void onRequestCancel() {

                    }

                });
        requestDeque.add(requestCall);
    }

    /**
     * Reports under CONCTRACT_SIGN, spelled as in GeneralCallback; failure gives errorCode 1 and
     * null data.
     */
    public void contractSign(final Class clazz, ContractSignEntity contractSignEntity) {
        Request requestCall = MainApi.contractSign(SharePreferenceUtil.getInstance(context).getValues("token"), contractSignEntity)
                .enqueue(new RequestCallback() {
                    @Override
                    public void onRequestFail() {
                        dispatch(clazz, GeneralCallback.CONCTRACT_SIGN, 1, null);
                    }

                    @Override
                    public void onRequestCancel() {
                    }

                    @Override
                    public void onRequestSucceed(Object result) {
                        if (result != null) {
                            if (((GeneralEntity) result).getCode() == 10030) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN)
                                        .launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            }
                        }
                        dispatch(clazz, GeneralCallback.CONCTRACT_SIGN, 0, result);
                    }

                });
        requestDeque.add(requestCall);
    }

    /**
     * Scans every subscribed class and calls the callback whose key equals clazz; keys are unique,
     * so at most one callback runs. With no matching subscriber the reply is dropped, and a null
     * clazz throws NullPointerException once the map holds any entry.
     */
    @Override
    public void dispatch(Class clazz, int what, int errorCode, Object data) {
        for (Class clz : generalCallbackMap.keySet()) {
            if (clazz.equals(clz)) {
                generalCallbackMap.get(clazz).onGeneralCallback(what, errorCode, data);
            }
        }
    }

    /**
     * Posts the sign entry, but the handle from enqueue is not kept, so clear() cannot cancel it.
     * Failure dispatches ENTER_SIGN_CONTRACT with errorCode 1 and null data.
     */
    public void enterSign(final Class clazz, EnterSignEntity enterSignEntity) {
        MainApi.enterSign(SharePreferenceUtil.getInstance(context).getValues("token"), enterSignEntity)
                .enqueue(new RequestCallback<GeneralEntity>() {
                    @Override
                    public void onRequestFail() {
                        dispatch(clazz, GeneralCallback.ENTER_SIGN_CONTRACT, 1, null);
                    }

                    @Override
                    public void onRequestCancel() {
                    }

                    @Override
                    public void onRequestSucceed(GeneralEntity result) {
                        if (result != null) {
                            if (result.getCode() == 10030) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN)
                                        .launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            }
                        }
                        dispatch(clazz, GeneralCallback.ENTER_SIGN_CONTRACT, 0, result);
                    }

                });
    }

    /**
     * Loads the contract through MainApi.contractRead. The reply is cast to ContractImageEntity
     * for the code check and dispatched as CONTRACT_READ, and failure is silent.
     */
    public void loadContract(final Class clazz, String transId) {
        Request requestCall = MainApi.contractRead(SharePreferenceUtil.getInstance(context).getValues("token"), transId)
                .enqueue(new RequestCallback() {
                    @Override
                    public void onRequestSucceed(Object result) {
                        if (result != null) {
                            if (((ContractImageEntity) result).getCode() == 10030) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN)
                                        .launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            }
                        }
                        dispatch(clazz, GeneralCallback.CONTRACT_READ, 0, result);
                    }

                    @Override
                    public void onRequestFail() {

                    }

                    @Override
                    public void onRequestCancel() {

                    }
                });
        requestDeque.add(requestCall);
    }

    /**
     * Sends contractCode and row and reports under ENTER_MODEO_MODIFY, with errorCode 1 and null
     * data on failure.
     */
    public void modelVerify(final Class clazz, String contractCode, String row) {
        Request requestCall = MainApi.modelVerify(SharePreferenceUtil.getInstance(context).getValues("token"), contractCode, row)
                .enqueue(new RequestCallback() {
                    @Override
                    public void onRequestFail() {
                        dispatch(clazz, GeneralCallback.ENTER_MODEO_MODIFY, 1, null);
                    }

                    @Override
                    public void onRequestCancel() {
                    }

                    @Override
                    public void onRequestSucceed(Object result) {
                        if (result != null) {
                            if (((GeneralEntity) result).getCode() == 10030) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN)
                                        .launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            }
                        }
                        dispatch(clazz, GeneralCallback.ENTER_MODEO_MODIFY, 0, result);
                    }

                });
        requestDeque.add(requestCall);
    }

    /**
     * Sends the refusal content for transId and reports under REFUSE_SIGN; failure and
     * cancellation dispatch nothing.
     */
    public void refuseSign(final Class clazz, String transId, String content) {
        Request requestCall = MainApi.refuseSign(SharePreferenceUtil.getInstance(context).getValues("token"), transId, content)
                .enqueue(new RequestCallback() {
                    @Override
                    public void onRequestSucceed(Object result) {
                        if (result != null) {
                            if (((GeneralEntity) result).getCode() == 10030) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN)
                                        .launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            }
                        }
                        dispatch(clazz, GeneralCallback.REFUSE_SIGN, 0, result);
                    }

                    @Override
                    public void onRequestFail() {

                    }

                    @Override
                    public void onRequestCancel() {
                    }

                });
        requestDeque.add(requestCall);
    }

    /**
     * Keyed by class, not by callback. A second screen of the same class replaces the first one's
     * callback, and replies for that class then go only to the newer one.
     */
    @Override
    public void subscribe(Class clazz, GeneralCallback generalCallback) {
        generalCallbackMap.put(clazz, generalCallback);
    }

    /**
     * Ignores the callback argument and removes whatever callback the entry for clazz holds. A
     * screen that unsubscribes after a newer screen of the same class subscribed therefore removes
     * the newer one's callback.
     */
    @Override
    public void unSubscribe(Class clazz, GeneralCallback generalCallback) {
        if (generalCallbackMap.containsKey(clazz)) {
            generalCallbackMap.remove(clazz);
        }
    }
}
