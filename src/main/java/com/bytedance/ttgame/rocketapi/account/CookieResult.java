package com.bytedance.ttgame.rocketapi.account;

/** The cookie switch's state. */
public class CookieResult {
    /**
     * Both fields stay 0 and null unless set.
     */
    public int code;
    public String message;
}
