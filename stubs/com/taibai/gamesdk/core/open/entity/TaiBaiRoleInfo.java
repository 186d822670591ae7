// Stand-in for the TaiBai game SDK (sign-in, billing and exit service; no registry serves it).
package com.taibai.gamesdk.core.open.entity;

/** A game role, as reported to the SDK or attached to an order. */
public class TaiBaiRoleInfo {
    private String event;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String roleLevel;
    private String roleVip;
    private String combatNum;

    public TaiBaiRoleInfo setEvent(String event) {
        this.event = event;
        return this;
    }

    public TaiBaiRoleInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public TaiBaiRoleInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public TaiBaiRoleInfo setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public TaiBaiRoleInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public TaiBaiRoleInfo setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public TaiBaiRoleInfo setRoleVip(String roleVip) {
        this.roleVip = roleVip;
        return this;
    }

    public TaiBaiRoleInfo setCombatNum(String combatNum) {
        this.combatNum = combatNum;
        return this;
    }

    @Override
    public String toString() {
        return "event=" + event + " roleId=" + roleId + " roleName=" + roleName + " serverId=" + serverId
                + " serverName=" + serverName + " roleLevel=" + roleLevel + " roleVip=" + roleVip
                + " combatNum=" + combatNum;
    }
}
