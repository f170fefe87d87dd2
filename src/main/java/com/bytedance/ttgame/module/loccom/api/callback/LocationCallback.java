package com.bytedance.ttgame.module.loccom.api.callback;

/** Told the result of a location lookup. */
public interface LocationCallback<T> {
    /**
     * Receives the looked-up value. onFailed carries a code and description instead.
     */
    void onSuccess(T result);

    void onFailed(int errorCode, String errorDescription);
}
