package com.bytedance.ttgame.rocketapi.account;

/** Told the latest user's information. */
public interface ILoginInfoCallback {
    void onSuccess(LatestUserInfo result);

    /**
     * Failure is also reported with a LatestUserInfo, not a code.
     */
    void onFailed(LatestUserInfo result);
}
