package com.bytedance.ttgame.module.loccom.api.model;

/** Codes a location lookup fails with. */
public class ResponseCode {
    /** The lookup could not be made or got no answer. */
    public static final int ERROR = -1;
}
