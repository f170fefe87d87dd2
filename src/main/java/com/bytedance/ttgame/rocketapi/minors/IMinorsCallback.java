package com.bytedance.ttgame.rocketapi.minors;

/** Told the answer of a minors-limit call. */
public interface IMinorsCallback {
    void onSuccess(String result);

    /**
     * Both outcomes come as a single string.
     */
    void onFailed(String result);
}
