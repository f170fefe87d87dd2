package com.bytedance.ttgame.rocketapi.pay;

/** The answer of a pay call. */
public class RocketPayResult {
    public int code;
    public String message;
}
