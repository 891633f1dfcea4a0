/*
 * Sends the two face-recognition requests and routes each reply to the callback registered for the
 * class passed with the request. A caller gets the singleton, subscribes under its class, then
 * calls faceRec or livenessRec with that class; when the reply arrives, its code is checked and
 * dispatch finds the callback in the static map. Every request reads the saved token from
 * preferences at the moment it is built.
 */
package com.zentazo.elec.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zentazo.common.AppConfig;
import com.zentazo.common.ServiceFactory;
import com.zentazo.common.cache.SharePreferenceUtil;
import com.zentazo.common.entity.AuthEntity;
import com.zentazo.common.entity.GeneralEntity;
import com.zentazo.common.net.RequestCallback;
import com.zentazo.elec.api.MainApi;
import com.sensetime.liveness.motion.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

public class FaceRecognizeViewModel implements BaseModel2 {

    private static Context context;
    private static volatile FaceRecognizeViewModel faceRecognizeViewModel;
    /**
     * Keyed by subscriber class, so each class holds at most one callback and a later subscribe
     * for the same class replaces the earlier one.
     */
    private static Map<Class,GeneralCallback> generalCallbackMap = new HashMap<>();
    private List<GeneralCallback> generalCallbacks = new ArrayList<>();

    private FaceRecognizeViewModel(Context context) {

        this.context = context;
    }

    /**
     * Handlers read this when a reply arrives, so they use the context current at that moment, not
     * the one present at request time.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Each call's context replaces the last one, so the handlers act on the screen that called
     * last. It must be an Activity, because the response handlers cast it to one.
     */
    public static FaceRecognizeViewModel getInstance(Context context) {
        if (faceRecognizeViewModel == null) {
            synchronized (FaceRecognizeViewModel.class) {
                if (faceRecognizeViewModel == null) {
                    faceRecognizeViewModel = new FaceRecognizeViewModel(context);
                }
            }
        }
        FaceRecognizeViewModel.context = context;
        return faceRecognizeViewModel;
    }

    /**
     * Only the entry whose key equals clazz is called, and map keys are unique, so at most one
     * callback runs; with no matching key the reply is dropped.
     */
    @Override
    public void dispatch(Class clazz, int whatType, int arg1, Object arg2) {
        for (Class classLocal : generalCallbackMap.keySet()) {
            if (clazz.equals(classLocal)) {
                generalCallbackMap.get(clazz).onGeneralCallback(whatType, arg1, arg2);
            }
        }
    }

    public void faceRec(Class clazz , String name, String idNum, String phone) {
        MainApi.faceRec(
                SharePreferenceUtil.getInstance(context).getValues("token"),
                name, idNum, phone)
                .enqueue(new RequestCallback<GeneralEntity>() {

                    @Override
                    public void onRequestSucceed(GeneralEntity entity) {
                        // Example: code 10030 opens login and finishes the Activity, 500 shows the
                        // message as a toast, 200 does neither, and a null entity skips both
                        // checks; the entity is dispatched in every case.
                        if (entity != null && entity.getCode() == 10030) {
                            ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(getContext(), new Bundle());
                            ((Activity) getContext()).finish();
                        } else if (entity !=null && entity.getCode() != 200) {
                            ToastUtil.show(getContext(), entity.getMsg());
                        }
                        //回调三连拍页面
                        faceRecognizeViewModel.dispatch(clazz,
                                GeneralCallback.FACE_RECOGNIZE_THREE_POINT, 0, entity);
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
     * Follows the same flow as faceRec, but the type string and the multipart file part are
     * forwarded with the name and ID number, and the reply is an AuthEntity delivered as
     * FACE_RECOGNIZE_AUTH.
     */
    public void livenessRec(Class clazz , String name, String idNum, String type, MultipartBody.Part file) {
        MainApi.livenessRec(
                SharePreferenceUtil.getInstance(context).getValues("token"),
                name, idNum, type, file)
                .enqueue(new RequestCallback<AuthEntity>() {
                    @Override
                    public void onRequestSucceed(AuthEntity entity) {
                        // intValue unboxes the code before the same 10030 and 200 comparisons used
                        // in faceRec.
                        if (entity != null && entity.getCode().intValue() == 10030) {
                            ServiceFactory.getInstance().getISwitchService(AppConfig.SWITCH_TYPE.LOGIN).launche(getContext(), new Bundle());
                            ((Activity) getContext()).finish();
                        } else if (entity !=null && entity.getCode().intValue() != 200) {
                            ToastUtil.show(getContext(), entity.getMsg());
                        }
                        //回调人脸识别授权页面
                        faceRecognizeViewModel.dispatch(clazz,
                                GeneralCallback.FACE_RECOGNIZE_AUTH, 0, entity);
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
     * put replaces any callback already stored for clazz, and because the map is static the entry
     * stays until unSubscribe removes it.
     */
    @Override
    public void subscribe(Class clazz, GeneralCallback callback) {

        generalCallbackMap.put(clazz, callback);
    }

    /**
     * Removes by class alone; the callback argument is not compared, so any callback passed here
     * clears whatever is stored for clazz.
     */
    @Override
    public void unSubscribe(Class clazz, GeneralCallback callback) {
        if (generalCallbackMap.containsKey(clazz)) {
            generalCallbackMap.remove(clazz);
        }
    }

    @Override
    public void clear() {

    }
}
