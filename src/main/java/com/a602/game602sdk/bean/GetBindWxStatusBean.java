/*
 * With only getters, the fields are set by reflection. A data object without status leaves it at
 * 0, which is not the bound value 1.
 */
package com.a602.game602sdk.bean;

/** Reply of GET_BIND_STATE: status 1 means WeChat is bound. */
public class GetBindWxStatusBean {
    private int errno;
    private String msg;
    private DataBean data;

    public int getErrno() {
        return errno;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
