/*
 * Singleton holding the device data, the logged-in user and the role info, plus the broadcast action.
 */
package com.a602.game602sdk.utils;

import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.bean.Statistic;

public class ToolsBeanUtils {

    /**
     * Created at class load; every getIntence caller shares these three references.
     */
    private static final ToolsBeanUtils intence = new ToolsBeanUtils();
    /**
     * Each field stays null until its setter runs, so code reading it before init or login gets
     * null.
     */
    private Statistic statistic;
    private GameUserBean gameUserBean;
    private RoleInfo roleInfo;

    public static ToolsBeanUtils getIntence() {
        return intence;
    }

    public Statistic getStatistic() {
        return statistic;
    }

    public void setStatistic(Statistic statistic) {
        this.statistic = statistic;
    }

    public GameUserBean getGameUserBean() {
        return gameUserBean;
    }

    public void setGameUserBean(GameUserBean gameUserBean) {
        this.gameUserBean = gameUserBean;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public String getCastName() {
        // Same constant text on every call, so senders and receivers built from it always match.
        return "com.a602.game602sdk.SDK_ACTION";
    }
}
