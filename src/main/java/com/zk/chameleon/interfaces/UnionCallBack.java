package com.zk.chameleon.interfaces;

/**
 * Result of one SDK call: onSuccess with its data, or onFailure with a message for the player.
 */
public interface UnionCallBack<T> {

    void onSuccess(T responseData);

    void onFailure(String errorMsg);
}
