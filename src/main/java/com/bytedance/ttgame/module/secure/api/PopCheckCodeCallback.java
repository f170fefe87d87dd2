package com.bytedance.ttgame.module.secure.api;

/** Events of the check-code (captcha) dialog. */
public interface PopCheckCodeCallback {
    void dialogOnReady();

    void dialogOnClose(int code);

    void dialogOnError(String message);

    /**
     * passed gives the outcome, and result carries the dialog's own string.
     */
    void dialogOnResult(boolean passed, String result);
}
