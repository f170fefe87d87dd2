package com.bytedance.ttgame.rocketapi.account;

/** Told the answer of an account call. */
public interface IAccountCallback<T> {
    void onSuccess(T result);

    /**
     * A failure also gets a T, so read the result in both branches.
     */
    void onFailed(T result);
}
