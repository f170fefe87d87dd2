package com.bytedance.ttgame.rocketapi.pay;

/** What a pay call buys. */
public class RocketPayInfo {
    public String productId;
    /**
     * 0 until set; the test pays with every field unset.
     */
    public int amount;
}
