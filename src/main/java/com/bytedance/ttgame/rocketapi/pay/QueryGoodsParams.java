package com.bytedance.ttgame.rocketapi.pay;

/** What a goods query asks for. */
public class QueryGoodsParams {
    public String roleId;
    public String serverId;
}
