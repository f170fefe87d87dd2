package com.bytedance.ttgame.rocketapi.account;

/** Whether the friend-chain permission is open. */
public class ChainPermissionResult {
    /**
     * Defaults are 0 and null until filled.
     */
    public int code;
    public String message;
}
