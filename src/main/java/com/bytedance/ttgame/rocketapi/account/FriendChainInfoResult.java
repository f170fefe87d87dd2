/*
 * A plain public-field result: a status code and its message.
 */
package com.bytedance.ttgame.rocketapi.account;

/** The friend-chain information. */
public class FriendChainInfoResult {
    public int code;
    public String message;
}
