/*
 * The token-login reply has getters only, so it is filled by reflection. Its data carries the same
 * fields as the password login's, in a different order.
 */
package com.a602.game602sdk.bean;

/** Reply of FAST_LOGIN_URL; fcm 1 = not verified. */
public class TokenLoginBean {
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
        /**
         * An int here but a String in RegestBean, GameUserBean and UserInfor, so it has to be
         * converted when copied into them.
         */
        private int user_id;
        private String login_token;
        private String user_name;
        private String mobile;
        private String session_token;
        /**
         * As an int, an absent fcm reads 0, not the unverified value 1.
         */
        private int fcm;
        private int is_set_password;

        public int getUser_id() {
            return user_id;
        }

        public String getLogin_token() {
            return login_token;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getSession_token() {
            return session_token;
        }

        public int getFcm() {
            return fcm;
        }

        public int getIs_set_password() {
            return is_set_password;
        }
    }
}
