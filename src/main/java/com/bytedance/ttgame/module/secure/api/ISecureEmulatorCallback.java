package com.bytedance.ttgame.module.secure.api;

/** Told whether the device is an emulator and of which type, or why the check failed. */
public interface ISecureEmulatorCallback {
    void OnSuccess(boolean isEmulator, String type);

    /**
     * Called instead of OnSuccess when the check fails. code and msg give the reason.
     */
    void OnFailed(int code, String msg);
}
