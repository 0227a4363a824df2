/*
 * The reply fields are private with getters only, so they are set by reflection. The data object
 * carries the user's profile strings and is_set_password as an int, which reads 0 when absent.
 */
package com.a602.game602sdk.bean;

/** Reply of GET_USER_INFOR_URL; here fcm is a String ("0" = verified). */
public class GetUserInforBean {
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
         * fcm is a String here but an int in PasswordLoginBean, PhoneLoginBean and TokenLoginBean.
         * So "0" is compared by text here, and a missing value is null rather than 0.
         */
        private String fcm;
        private int is_set_password;
        private String user_name;
        private String mobile;
        private String idcard;
        private String truename;

        public String getFcm() {
            return fcm;
        }

        public int getIs_set_password() {
            return is_set_password;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getTruename() {
            return truename;
        }
    }
}
