package com.bytedance.ttgame.rocketapi.account;

/** The answer of a login or account call: the user's SDK open id on success. */
public class UserInfoResult {
    public int code;
    public String message;
    /**
     * Null until set; a guest login in the test must fill it.
     */
    public String sdkOpenId;
}
