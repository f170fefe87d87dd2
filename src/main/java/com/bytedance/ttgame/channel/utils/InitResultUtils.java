/*
 * Builds a success InitResult: code is set to 0 and did to the caller's value.
 */
package com.bytedance.ttgame.channel.utils;

import com.bytedance.ttgame.rocketapi.callback.InitResult;

/** Builds init results. */
public class InitResultUtils {
    public static InitResult getSucInitResult(String did) {
        InitResult result = new InitResult();
        result.did = did;
        result.code = 0;
        return result;
    }
}
