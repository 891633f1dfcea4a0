/*
 * Declares a model whose dispatch, subscribe and unSubscribe take a Class key, plus a clear()
 * method.
 */
package com.zentazo.elec.model;

public interface BaseModel2 extends Model {
    void clear();
    void dispatch(Class clazz,int what, int errorCode, Object data);
    void subscribe(Class clazz, GeneralCallback generalCallback);
    void unSubscribe(Class clazz,GeneralCallback generalCallback);
}
