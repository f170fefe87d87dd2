package com.bytedance.ttgame.module.cloud;

import com.bytedance.ttgame.module.database.api.RequestCloudData;

/** The cloud config answer; code 0 with data is a success. */
public class RequestCloudResponse {
    public int code;
    public String message;
    /**
     * Null data is not a success, even with code 0.
     */
    public RequestCloudData data;
}
