package com.bytedance.frameworks.gpm.adapter;

/** Sends one collected event, its data as JSON text. */
public interface IUploader {
    /**
     * params is passed as text, not as a JSONObject; implementations parse it if they need fields.
     */
    void upload(String event, String params);
}
