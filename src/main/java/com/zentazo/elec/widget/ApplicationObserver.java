/*
 * Lifecycle observer whose handlers each write a debug log entry under the tag "lifeCycle" when
 * the owner reaches the matching event, from creation to destruction. It holds no state and
 * changes nothing else.
 */
package com.zentazo.elec.widget;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * description: 用于activity生命周期
 */
public class ApplicationObserver implements LifecycleObserver {

    /**
     * These annotated handlers run only after an instance has been registered on a Lifecycle with
     * addObserver.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        Log.d("lifeCycle", "onCreate");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d("lifeCycle", "onCreate");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Log.d("lifeCycle", "onCreate");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Log.d("lifeCycle", "onCreate");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Log.d("lifeCycle", "onCreate");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestory() {
        Log.d("lifeCycle", "onCreate");
    }

}
