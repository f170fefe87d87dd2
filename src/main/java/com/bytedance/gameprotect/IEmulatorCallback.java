package com.bytedance.gameprotect;

/** Told the client-side emulator verdict and type, or why the check failed. */
public interface IEmulatorCallback {
    /**
     * The method names start upper-case, and implementations must match that spelling exactly.
     */
    void OnSuccess(boolean isEmulator, String emulatorType);

    void OnFailure(String message);
}
