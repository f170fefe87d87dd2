package com.bytedance.ttgame.rocketapi.account;

/** The user from a login on a poor network. */
public class PeerNetworkUserInfoResult {
    /**
     * An unset code reads as 0 and an unset message as null.
     */
    public int code;
    public String message;
}
