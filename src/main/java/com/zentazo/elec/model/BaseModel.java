/*
 * Declares a model that dispatches (what, errorCode, data) results and subscribes callbacks,
 * subscribing with a Context.
 */
package com.zentazo.elec.model;

import android.content.Context;

public interface BaseModel extends Model {
    void dispatch(int what, int errorCode, Object data);
    void subscribe(Context context,GeneralCallback generalCallback);
    void unSubscribe(GeneralCallback generalCallback);
}
