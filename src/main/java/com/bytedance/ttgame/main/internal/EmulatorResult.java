package com.bytedance.ttgame.main.internal;

/** The server's emulator verdict, or the error that kept it from coming. */
public class EmulatorResult {
    public final int errorCode;
    public final String errorMsg;
    public final boolean isEmulator;

    /**
     * All three fields are final and set only here.
     */
    public EmulatorResult(int errorCode, String errorMsg, boolean isEmulator) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.isEmulator = isEmulator;
    }
}
