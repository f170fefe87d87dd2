package com.bytedance.ttgame.rocketapi.account;

/** Told the answer of an account switch. */
public interface ISwitchCallback<T> {
    void onSuccess(T result);

    /**
     * Both outcomes get a result of the same type T.
     */
    void onFailed(T result);
}
