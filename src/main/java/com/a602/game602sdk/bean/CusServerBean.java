/*
 * data is a list of key/value pairs set by reflection, since there are no setters. Nothing here
 * checks for a null list or repeated keys, and an unset errno reads 0.
 */
package com.a602.game602sdk.bean;

import java.util.List;

/** Reply of GET_CUS_SERVER_INFOR: customer-service key/value pairs. */
public class CusServerBean {
    private int errno;
    private String msg;
    private List<DataBean> data;

    public int getErrno() {
        return errno;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
