/*
 * Receives the body of a WeChat API reply (NetServer.getWx), or a failure message.
 */
package com.a602.game602sdk.wxtool.initer;

public interface WxResultCallback {
    void onSuccess(String body);

    void onFailure(String message);
}
