/*
 * Holds the account table name and its column names as public static strings, so database code can
 * refer to the table and columns through these constants instead of repeating the literal names.
 */
package com.a602.game602sdk.db;

public class DbTableNameUtils {
    //表名
  public static  String USER_TABLE_NAME = "ACCOUTS_INFOR";
    // 列名
    public static  String ID = "id";// 主键

    public static  String USER_NAME = "user_name";//用户名
    public static  String USER_PASSWORD = "password";//密码
    public static  String USER_TELE_NUMBER = "telephone_number";//手机号码
    public static   String USER_ID="user_id";
    public static   String  USER_REALNAME="realname";//是否实名认证
    public static   String SET_PASS="set_password";//是否设置密码

    public static   String USER_TOKEN="user_token";//用户身份验证，服务器用户判断用户身份
    public static   String USER_SESS_TOKEN="session_token";//用户身份验证，服务器用户判断用户身份

}
