/*
 * A mutable user record of six fields, all with setters but with getters only for login_token,
 * user_id and user_name. So mobile, session_token and is_set_password can be written here but not
 * read back through this class.
 */
package com.a602.game602sdk.bean;

/** The logged-in user, held by ToolsBeanUtils. */
public class GameUserBean {
    private String login_token;
    private String mobile;
    private String user_id;
    private String user_name;
    private String session_token;
    /**
     * An int here, as in GetUserInforBean, while UserInforBean keeps set_password as a String;
     * left unset it reads 0.
     */
    private int is_set_password;

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setSession_token(String session_token) {
        this.session_token = session_token;
    }

    public void setIs_set_password(int is_set_password) {
        this.is_set_password = is_set_password;
    }
}
