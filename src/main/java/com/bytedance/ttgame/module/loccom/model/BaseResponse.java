/*
 * Gson fills this answer to a location lookup: a status code, a message, and the location read
 * from the JSON key "data".
 */
package com.bytedance.ttgame.module.loccom.model;

import com.google.gson.annotations.SerializedName;

/** The server's answer to a location lookup. */
public class BaseResponse {
    /**
     * Only Gson sets these fields, so a field the JSON leaves out stays 0 or null.
     */
    private int code;
    private String message;
    @SerializedName("data")
    private LocationBean locationBean;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public LocationBean getLocationBean() {
        return locationBean;
    }
}
