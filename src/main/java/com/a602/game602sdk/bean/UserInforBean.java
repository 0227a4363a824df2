/*
 * A mutable row object whose nine String fields mirror the saved-accounts columns that
 * SqleitUserInfor creates. All of them have setters, but id, realname, session_token and
 * set_password have no getter, so they can be written here but not read back.
 */
package com.a602.game602sdk.bean;

/** One row of the saved-accounts table. */
public class UserInforBean {
    /**
     * A String here although the id column is INTEGER PRIMARY KEY AUTOINCREMENT, so the number has
     * to become text before setId takes it.
     */
    private String id;
    private String user_name;
    private String user_id;
    private String user_token;
    private String password;
    private String realname;
    private String telephone_number;
    private String session_token;
    private String set_password;

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getTelephone_number() {
        return telephone_number;
    }

    public void setTelephone_number(String telephone_number) {
        this.telephone_number = telephone_number;
    }

    public void setSession_token(String session_token) {
        this.session_token = session_token;
    }

    public void setSet_password(String set_password) {
        this.set_password = set_password;
    }
}
