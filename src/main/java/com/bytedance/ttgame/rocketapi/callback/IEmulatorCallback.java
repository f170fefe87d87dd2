package com.bytedance.ttgame.rocketapi.callback;

/** Told whether the device is an emulator, or why the check failed. */
public interface IEmulatorCallback<T> {
    void onSuccess(T result, String message);

    /**
     * Failure carries a code and message instead of a T result.
     */
    void onFailed(int code, String message);
}
