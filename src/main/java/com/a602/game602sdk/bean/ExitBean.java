/*
 * Unlike CusServerBean, data is one key/value object, not a list. With only getters, the fields
 * can be set only by reflection, and any left unset read 0 or null.
 */
package com.a602.game602sdk.bean;

/** Reply of EXIT_INFOR_URL: exit ad image (key) and its link (value). */
public class ExitBean {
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
