/*
 * Carries only errno and msg; an absent errno reads 0.
 */
package com.a602.game602sdk.bean;

/** Reply of GET_CODE_URL. */
public class GetCodeBean {
    private int errno;
    private String msg;

    public int getErrno() {
        return errno;
    }

    public String getMsg() {
        return msg;
    }
}
