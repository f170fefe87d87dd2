package com.bytedance.ttgame.rocketapi.callback;

/** Told how the SDK's init ended. */
public interface InitCallback {
    void onSuccess(InitResult result);

    /**
     * Failure gives only a code and message, with no InitResult.
     */
    void onFailed(int code, String message);
}
