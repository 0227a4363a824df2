package com.a602.game602sdk.interf;

/** Result of a NetServer request; onLockOpen runs on the worker thread when the request ends. */
public interface HttpCallBackListener {
    void onSucsess(Object object);

    void onError(String errorCode, String msg);

    void onLockOpen();
}
