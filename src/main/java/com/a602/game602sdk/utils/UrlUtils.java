/*
 * Every SDK URL, built from the base in the system property game602.host, read once at class load.
 */
package com.a602.game602sdk.utils;

public class UrlUtils {

    private static final String B = System.getProperty("game602.host", "http://localhost:8602/");

    public static final String SDK_INIT_URL = B + "sdk/init";
    public static final String FAST_REGISTER_URL = B + "user/rand_account";
    public static final String REGEST_URL = B + "user/register";
    public static final String PASSWORD_LOGIN_URL = B + "user/password_login";
    public static final String MOBILE_LOGIN_URL = B + "user/mobile_login";
    public static final String FAST_LOGIN_URL = B + "user/token_login";
    public static final String GET_CODE_URL = B + "sms/code";
    public static final String RESET_PASSWORD_URL = B + "user/change_password";
    public static final String SET_PASSWORD_URL = B + "user/set_password";
    public static final String BINDING_MOBILE_URL = B + "user/bind_mobile";
    public static final String UNBINDING_MOBILE_URL = B + "user/unbind_mobile";
    public static final String GET_USER_INFOR_URL = B + "user/info";
    public static final String TRUE_NAME = B + "user/real_name";
    public static final String GET_NEW_MESSAGE_URL = B + "user/new_message";
    public static final String SHOW_NOTICE = B + "sdk/notice";
    public static final String GET_F_ICON_URL = B + "sdk/float_icons";
    public static final String GET_CUS_SERVER_INFOR = B + "sdk/service_info";
    public static final String EXIT_INFOR_URL = B + "sdk/exit";
    public static final String SDK_CRASH = B + "sdk/crash";
    public static final String UP_ROLE_INFOR = B + "role/report";
    public static final String GET_BIND_STATE = B + "wx/bind_state";
    public static final String BIND_WX = B + "wx/bind";
    public static final String UP_YQM = B + "hb/invite_code";
    public static final String PAY_CENTER = B + "pay/center";
    public static final String OPEN_DEAL = B + "page/agreement";
    public static final String OPEN_YSZC = B + "page/privacy";
    public static final String OPEN_FIND_PASSWORD = B + "page/find_password";
    public static final String OPEN_ORDER_LIST = B + "page/orders";
    public static final String SHOW_FLAOT_VIEW_HB = B + "page/red_packet?";
    public static final String SHOW_FLAOT_VIEW_HB_H = B + "page/red_packet_home?";
}
