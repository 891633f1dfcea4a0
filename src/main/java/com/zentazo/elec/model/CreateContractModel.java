/*
 * Sends the requests for starting a contract: fetching contract types, uploading a file,
 * previewing by label, and launching a new contract. Each request carries the saved "token"
 * preference and goes through MainApi, and each reply reaches the callback subscribed under the
 * caller's Class via dispatch. Before dispatching, every success handler checks the code. A code
 * of 10030 opens the login screen and finishes the current Activity, and any other code but 200
 * shows the reply's message as a toast; in both cases the reply is still dispatched. No request
 * handles are kept, so clear() has nothing to cancel.
 */
package com.zentazo.elec.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zentazo.common.AppConfig;
import com.zentazo.common.ServiceFactory;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.ContractPreviewEntity;
import com.zentazo.common.entity.ContractTypeEntity;
import com.zentazo.common.entity.CreateContractEntity;
import com.zentazo.common.entity.GeneralEntity;
import com.zentazo.common.entity.UploadContractEntity;
import com.zentazo.common.net.HttpUtils;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.elec.api.MainApi;
import com.sensetime.liveness.motion.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Subscribers and context are static, as in ContractOperaBaseModel, so they outlive any one
 * screen.
 */
public class CreateContractModel implements BaseModel2 {
    private static volatile CreateContractModel createContractModel;
    /**
     * Overwritten by every getInstance call and read by the reply handlers through getContext()
     * when a reply arrives.
     */
    private static Context context;
    /**
     * Holds one callback per class key; a repeated subscribe for a class replaces its callback.
     */
    private static Map<Class, GeneralCallback> generalCallbackMap = new HashMap<>();
    private List<GeneralCallback> generalCallbacks = new ArrayList<>();

    private CreateContractModel(Context context) {
        this.context = context;
    }

    /**
     * Used by the reply handlers for the login redirect and toasts, so both act on the latest
     * Context stored.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Double-checked locking on the volatile field. Each call's Context replaces the last one, so
     * the handlers act on the screen that called last.
     */
    public static CreateContractModel getInstance(Context context) {
        if (createContractModel == null) {
            synchronized (CreateContractModel.class) {
                if (createContractModel == null) {
                    createContractModel = new CreateContractModel(context);
                }
            }
        }
        CreateContractModel.context = context;
        return createContractModel;
    }

    /**
     * Worked case for the code check. A code of 200 dispatches silently; 500 shows the message,
     * then dispatches; 10030 redirects to login without a toast and still dispatches. A null reply
     * skips all checks and is dispatched as null with errorCode 0.
     */
    public void contractType(final Class clazz) {
        MainApi.contractType(SharePreferenceUtil.getInstance(context).getValues("token"))
                .enqueue(new RequestCallback<ContractTypeEntity>() {
                    @Override
                    public void onRequestSucceed(ContractTypeEntity result) {
                        if (result != null) {
                            // getContext() must be an Activity here, or the cast throws
                            // ClassCastException.
                            if (result.getCode() == 10030) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN)
                                        .launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            } else if (result != null && result.getCode() != 200) {
                                ToastUtil.show(getContext(), result.getMsg());
                            }
                        }
                        dispatch(clazz, GeneralCallback.CONTRACT_TYPE, 0, result);
                    }

                    @Override
                    public void onRequestFail() {
                        // Failure dispatches 201 with errorCode 1 and null data.
                        dispatch(clazz, GeneralCallback.CONTRACT_TYPE, 1, null);
                    }

                    @Override
                    public void onRequestCancel() {
                    }

                });
    }

    /**
     * Calls at most one callback, the one keyed by clazz; replies for an unsubscribed class are
     * dropped.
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
     * Sends the new contract entity with the same code handling as contractType. A failed request
     * dispatches nothing, so the subscriber gets no LAUNCH_CREATE_CONTRACT callback in that case.
     */
    public void launchCreateContract(final Class clazz, CreateContractEntity createContractEntity) {
        MainApi.launchCreateContract(SharePreferenceUtil.getInstance(context).getValues("token"), createContractEntity)
                .enqueue(new RequestCallback<GeneralEntity>() {
                    @Override
                    public void onRequestSucceed(GeneralEntity result) {
                        if (result != null) {
                            if (result.getCode() == 10030) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN)
                                        .launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            } else if (result != null && result.getCode() != 200) {
                                ToastUtil.show(getContext(), result.getMsg());
                            }
                        }
                        dispatch(clazz, GeneralCallback.LAUNCH_CREATE_CONTRACT, 0, result);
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
     * Requests a preview by contractLabel and reports under CREATE_CONTRACT_PRE after the same
     * code handling.
     */
    public void previewContract(final Class clazz, String contractLabel) {
        MainApi.previewContract(SharePreferenceUtil.getInstance(context).getValues("token"), contractLabel)
                .enqueue(new RequestCallback<ContractPreviewEntity>() {

                    @Override
                    public void onRequestSucceed(ContractPreviewEntity result) {
                        if (result != null) {
                            if (result.getCode() == 10030) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN)
                                        .launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            } else if (result != null && result.getCode() != 200) {
                                ToastUtil.show(getContext(), result.getMsg());
                            }
                        }
                        dispatch(clazz, GeneralCallback.CREATE_CONTRACT_PRE, 0, result);
                    }

                    @Override
                    public void onRequestFail() {
                        // Failure dispatches 203 with errorCode 1 and null data, as contractType does.
                        dispatch(clazz, GeneralCallback.CREATE_CONTRACT_PRE, 1, null);
                    }

                    @Override
                    public void onRequestCancel() {
                    }

                });
    }

    /**
     * A second subscribe for the same class replaces the earlier callback.
     */
    @Override
    public void subscribe(Class clazz, GeneralCallback generalCallback) {
        generalCallbackMap.put(clazz, generalCallback);
    }

    /**
     * Removes the entry for clazz no matter which callback is passed.
     */
    @Override
    public void unSubscribe(Class clazz, GeneralCallback generalCallback) {
        if (generalCallbackMap.containsKey(clazz)) {
            generalCallbackMap.remove(clazz);
        }
    }

    /**
     * Reports under UPLOAD_CONTRACT after the same code handling as the other requests.
     */
    public void uploadContract(final Class clazz, File file) {
        // Wraps the file in a multipart part named "file" before sending.
        MultipartBody.Part pdfUploadBody = HttpUtils.getUploadFilePart("file", file);
        MainApi.uploadContract(SharePreferenceUtil.getInstance(context).getValues("token"), pdfUploadBody)
                .enqueue(new RequestCallback<UploadContractEntity>() {
                    @Override
                    public void onRequestSucceed(UploadContractEntity result) {
                        if (result != null) {
                            if (result.getCode() == 10030) {
                                ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN)
                                        .launche(getContext(), new Bundle());
                                ((Activity) getContext()).finish();
                            } else if (result != null && result.getCode() != 200) {
                                ToastUtil.show(getContext(), result.getMsg());
                            }
                        }

                        dispatch(clazz, GeneralCallback.UPLOAD_CONTRACT, 0, result);
                    }

                    @Override
                    public void onRequestFail() {
                        // Failure uses errorCode 0 here, the same as success, so a subscriber can
                        // tell a failed upload only by its null data.
                        dispatch(clazz, GeneralCallback.UPLOAD_CONTRACT, 0, null);
                    }

                    @Override
                    public void onRequestCancel() {

                    }

                });
    }

    /**
     * Left empty because this model keeps no Request handles to cancel.
     */
    @Override
    public void clear() {

    }
}
