package com.bytedance.ttgame.rocketapi.pay;

/** Told the answer of a pay call. */
public interface IPayCallback<T> {
    void onSuccess(T result);

    /**
     * Failure gets the same T; the test reads its code, which is negative when unpaid.
     */
    void onFailed(T result);
}
