package com.a602.game602sdk.bean;

/** The plain {errno, msg} reply. */
public class ResetPasswordBean {
    private int errno;
    private String msg;

    public int getErrno() {
        return errno;
    }

    public String getMsg() {
        return msg;
    }
}
