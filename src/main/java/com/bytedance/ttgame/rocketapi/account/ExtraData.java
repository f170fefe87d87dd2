package com.bytedance.ttgame.rocketapi.account;

/** An account kept in the login history. */
public class ExtraData {
    /**
     * A String here, while deleteHistoryAccount and switchAccountNoUI take a long.
     */
    public String sdkOpenId;
}
