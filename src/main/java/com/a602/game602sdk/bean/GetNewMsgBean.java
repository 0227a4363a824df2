/*
 * data is a list of count/key entries set by reflection. An entry without a count reads 0, and
 * nothing here guards against a null list or repeated keys.
 */
package com.a602.game602sdk.bean;

import java.util.List;

/** Reply of GET_NEW_MESSAGE_URL: unread counts per key ("libao", "xiaoxi"). */
public class GetNewMsgBean {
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
        private int count;
        private String key;

        public int getCount() {
            return count;
        }

        public String getKey() {
            return key;
        }
    }
}
