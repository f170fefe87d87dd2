package com.bytedance.ttgame.rocketapi.callback;

/** Told the SDK open id found for a user id, or the failure. */
public interface QuerySdkOpenIdCallback {
    /**
     * The open id is the only success value; no code comes with it.
     */
    void onSuccess(String sdkOpenId);

    void onFailed(int code, String message);
}
