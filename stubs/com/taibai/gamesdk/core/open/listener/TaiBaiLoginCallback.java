// Stand-in for the TaiBai game SDK (sign-in, billing and exit service; no registry serves it).
package com.taibai.gamesdk.core.open.listener;

public interface TaiBaiLoginCallback<T> {
    void onLoginSuccess(T userInfo);

    void onLoginFail(int cpTag, String msg);

    void onLogoutSuccess();

    void onLogoutFail(int cpTag, String msg);
}
