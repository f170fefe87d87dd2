package com.bytedance.ttgame.rocketapi.account;

/** The answer of a succession-code call. */
public class SuccessionCodeResult {
    public int code;
    public String message;
}
