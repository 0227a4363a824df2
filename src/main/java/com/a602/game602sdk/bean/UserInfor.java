/*
 * Six String fields, each with a setter, and a getter only for user_id, so the other five can be
 * set but not read back through this class. Every field is a String, including user_id, which
 * PasswordLoginBean, PhoneLoginBean and TokenLoginBean carry as an int.
 */
package com.a602.game602sdk.bean;

/** The logged-in user as handed to the game by Game602Sdk.getUserInfor(). */
public class UserInfor {
    private String session_token;
    private String telephone_number;
    private String user_id;
    private String user_name;
    private String user_token;
    private String isRealName;

    public void setSession_token(String session_token) {
        this.session_token = session_token;
    }

    public void setTelephone_number(String telephone_number) {
        this.telephone_number = telephone_number;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public void setIsRealName(String isRealName) {
        this.isRealName = isRealName;
    }
}
