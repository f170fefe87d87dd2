package com.bytedance.ttgame.rocketapi.account;

/** A succession code and its password. */
public class SuccessionCodeInfo {
    /**
     * Both strings are null until set; nothing ties them together.
     */
    public String code;
    public String password;
}
