package com.bytedance.ttgame.rocketapi.callback;

/** A successful init: the device id and the code. */
public class InitResult {
    public String did;
    public int code;
}
