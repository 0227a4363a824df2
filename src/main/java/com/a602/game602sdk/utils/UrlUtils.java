/*
 * Every SDK URL, built from the base in the system property game602.host, read once at class load.
 */
package com.a602.game602sdk.utils;

public class UrlUtils {

    /**
     * Read once when the class initializes; setting game602.host later changes nothing. Paths are
     * appended with no separator, so the base must end in "/"; without it, a base ending in 8602
     * would yield 8602sdk/init.
     */
    private static final String HOST = System.getProperty("game602.host", "http://localhost:8602/");

    /**
     * HOST is not a compile-time constant, so these strings are built at class load and not
     * inlined into callers; every caller therefore sees the same base.
     */
    public static final String SDK_INIT_URL = HOST + "sdk/init";
    public static final String FAST_REGISTER_URL = HOST + "user/rand_account";
    public static final String REGEST_URL = HOST + "user/register";
    public static final String PASSWORD_LOGIN_URL = HOST + "user/password_login";
    public static final String MOBILE_LOGIN_URL = HOST + "user/mobile_login";
    public static final String FAST_LOGIN_URL = HOST + "user/token_login";
    public static final String GET_CODE_URL = HOST + "sms/code";
    public static final String RESET_PASSWORD_URL = HOST + "user/change_password";
    public static final String SET_PASSWORD_URL = HOST + "user/set_password";
    public static final String BINDING_MOBILE_URL = HOST + "user/bind_mobile";
    public static final String UNBINDING_MOBILE_URL = HOST + "user/unbind_mobile";
    public static final String GET_USER_INFOR_URL = HOST + "user/info";
    public static final String TRUE_NAME = HOST + "user/real_name";
    public static final String GET_NEW_MESSAGE_URL = HOST + "user/new_message";
    public static final String SHOW_NOTICE = HOST + "sdk/notice";
    public static final String GET_F_ICON_URL = HOST + "sdk/float_icons";
    public static final String GET_CUS_SERVER_INFOR = HOST + "sdk/service_info";
    public static final String EXIT_INFOR_URL = HOST + "sdk/exit";
    public static final String SDK_CRASH = HOST + "sdk/crash";
    public static final String UP_ROLE_INFOR = HOST + "role/report";
    public static final String GET_BIND_STATE = HOST + "wx/bind_state";
    public static final String BIND_WX = HOST + "wx/bind";
    public static final String UP_YQM = HOST + "hb/invite_code";
    public static final String PAY_CENTER = HOST + "pay/center";
    public static final String OPEN_DEAL = HOST + "page/agreement";
    public static final String OPEN_YSZC = HOST + "page/privacy";
    public static final String OPEN_FIND_PASSWORD = HOST + "page/find_password";
    public static final String OPEN_ORDER_LIST = HOST + "page/orders";
    /**
     * The trailing "?" lets callers append query parameters directly, e.g. adding "uid=1" produces
     * page/red_packet?uid=1.
     */
    public static final String SHOW_FLAOT_VIEW_HB = HOST + "page/red_packet?";
    public static final String SHOW_FLAOT_VIEW_HB_H = HOST + "page/red_packet_home?";
}
