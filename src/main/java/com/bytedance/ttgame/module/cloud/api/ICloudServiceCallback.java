/*
 * A callback with a single method for a successful result; it has no way to report a failure.
 */
package com.bytedance.ttgame.module.cloud.api;

public interface ICloudServiceCallback<T> {
    void onSuccess(T data);
}
