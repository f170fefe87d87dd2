package com.bytedance.ttgame.rocketapi.account;

/** The user who last signed in. */
public class LatestUserInfo {
    /**
     * Null until assigned; nothing here checks it.
     */
    public String sdkOpenId;
}
