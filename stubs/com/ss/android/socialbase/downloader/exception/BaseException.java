// Stand-in for the maker's download manager: why a download attempt failed.
package com.ss.android.socialbase.downloader.exception;

public class BaseException extends Exception {
    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
