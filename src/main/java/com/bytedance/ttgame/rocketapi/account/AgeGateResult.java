package com.bytedance.ttgame.rocketapi.account;

/** The answer of an age-gate call. */
public class AgeGateResult {
    /**
     * Plain public fields, 0 and null unless filled.
     */
    public int code;
    public String message;
}
