// Stand-in for the TaiBai game SDK (sign-in, billing and exit service; no registry serves it).
package com.taibai.gamesdk.core.open.entity;

/** A signed-in user. */
public class TaiBaiUserInfo {
    private final String userId;
    private final String token;
    private final String userName;

    public TaiBaiUserInfo(String userId, String token, String userName) {
        this.userId = userId;
        this.token = token;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return "TaiBaiUserInfo{userId=" + userId + ", userName=" + userName + "}";
    }
}
