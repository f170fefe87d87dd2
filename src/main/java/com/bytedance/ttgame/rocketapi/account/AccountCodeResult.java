package com.bytedance.ttgame.rocketapi.account;

/** The answer of an account-code call. */
public class AccountCodeResult {
    /**
     * Public fields that read 0 and null until set.
     */
    public int code;
    public String message;
}
