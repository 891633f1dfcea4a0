package com.zentazo.common.net;

/**
 * Result of a Request, delivered on the main thread: exactly one of the three methods is called.
 */
public interface RequestCallback<T> {

    // The reply body, converted; it may be null
    void onRequestSucceed(T result);

    // Transport error, unreadable reply or a non-2xx status
    void onRequestFail();

    // The request was cancelled
    void onRequestCancel();
}
