/*
 * The reply's fields have only getters and no constructor sets them, so they can be filled only by
 * reflection. Anything absent reads 0 for errno and null for msg, data and both strings.
 */
package com.a602.game602sdk.bean;

/** Reply of FAST_REGISTER_URL: a generated account name and password. */
public class AccountByRandBean {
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
        private String username;
        private String password;

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }
}
