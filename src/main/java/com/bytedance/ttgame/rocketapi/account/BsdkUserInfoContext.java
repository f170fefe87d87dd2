package com.bytedance.ttgame.rocketapi.account;

/** The signed-in user, read when needed. */
public interface BsdkUserInfoContext {
    /**
     * These are read when called, so each call reflects the current user.
     */
    String getUserId();

    String getUserType();
}
