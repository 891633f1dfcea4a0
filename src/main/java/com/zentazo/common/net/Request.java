package com.zentazo.common.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Wraps a Retrofit call and the class its reply is parsed into. enqueue runs the call in the
 * background and hands the result to the callback on the main thread; after cancel() the callback
 * gets onRequestCancel.
 */
public class Request<T> {
    private static final String TAG = "Request";
    private final Call<T> call;
    private final Class<T> clazz;

    public Request(Call<T> call, Class<T> clazz) {
        this.call = call;
        this.clazz = clazz;
    }

    public Request<T> enqueue(RequestCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                main.post(() -> {
                    if (call.isCanceled()) {
                        callback.onRequestCancel();
                    } else if (response.isSuccessful()) {
                        callback.onRequestSucceed(response.body());
                    } else {
                        Log.w(TAG, clazz.getSimpleName() + ": HTTP " + response.code());
                        callback.onRequestFail();
                    }
                });
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                main.post(() -> {
                    if (call.isCanceled()) {
                        callback.onRequestCancel();
                    } else {
                        Log.w(TAG, clazz.getSimpleName() + ": " + t);
                        callback.onRequestFail();
                    }
                });
            }
        });
        return this;
    }

    public void cancel() {
        call.cancel();
    }
}
