package com.bytedance.ttgame.rocketapi.account;

/** The answer of releasing a guest account. */
public class ReleaseResult {
    public int code;
    public String message;
}
