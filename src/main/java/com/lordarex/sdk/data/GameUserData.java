/*
 * Read-only holder of a game role's state: operation type, server, role id, name, level and VIP
 * text. The class shows only getters, and its fields start at 0 and null.
 */
package com.lordarex.sdk.data;

/**
 * Role data the game reports (SdkManager.submitGameData).
 */
public class GameUserData {

    private int opType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String vip;

    public int getOpType() {
        return opType;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getVip() {
        return vip;
    }
}
