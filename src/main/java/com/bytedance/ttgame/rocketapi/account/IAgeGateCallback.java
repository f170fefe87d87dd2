package com.bytedance.ttgame.rocketapi.account;

/** Told the answer of the age gate. */
public interface IAgeGateCallback {
    void onSuccess(AgeGateResult result);

    /**
     * Failure gets the same AgeGateResult type as success, not a code.
     */
    void onFailed(AgeGateResult result);
}
