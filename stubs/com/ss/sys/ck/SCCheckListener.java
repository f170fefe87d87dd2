// Stand-in for the maker's check-code (captcha) SDK: the listener of its dialog.
package com.ss.sys.ck;

public interface SCCheckListener {
    void dialogOnReady();

    void dialogOnClose(int code);

    void dialogOnError(String message);

    void dialogOnResult(boolean passed, String result);
}
