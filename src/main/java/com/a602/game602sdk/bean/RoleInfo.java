/*
 * A mutable holder of six String role and server fields, each with a plain getter and setter and
 * no other logic. Nothing here checks format or length, so roleLevel and roleTime hold whatever
 * text the game gives.
 */
package com.a602.game602sdk.bean;

/** Role data filled by the game for upRoleInfor; values default to "" because they are URL-encoded. */
public class RoleInfo {
    private String roleId = "";
    private String roleLevel = "";
    private String roleName = "";
    private String roleTime = "";
    private String serverId = "";
    private String serverName = "";

    public String getRoleId() {
        return roleId;
    }

    /**
     * Each setter stores what it is given. Passing null replaces the "" default with null, which
     * is the value those defaults exist to keep out.
     */
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleTime() {
        return roleTime;
    }

    public void setRoleTime(String roleTime) {
        this.roleTime = roleTime;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
