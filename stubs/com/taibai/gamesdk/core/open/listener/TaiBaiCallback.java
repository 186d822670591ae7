// Stand-in for the TaiBai game SDK (sign-in, billing and exit service; no registry serves it).
package com.taibai.gamesdk.core.open.listener;

public interface TaiBaiCallback<T> {
    void onSuccess(T result);

    void onFail(int cpTag, String msg);
}
