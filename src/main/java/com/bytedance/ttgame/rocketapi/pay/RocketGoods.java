package com.bytedance.ttgame.rocketapi.pay;

/** The goods a query found. */
public class RocketGoods {
    public int code;
    public String message;
}
