/*
 * An immutable holder pairing data with a Status. message carries error text, which
 * NetworkBoundResource sets only for ERROR.
 */
package com.bytedance.ttgame.main.internal.net;

/** Data with its loading state. */
public class Resource<T> {
    public enum Status { SUCCESS, ERROR, LOADING }

    public final Status status;
    public final T data;
    public final String message;

    public Resource(Status status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }
}
