// Stand-in for the network wrapper's RequestContext: per-call timeouts in ms (0 = default), passed with @ExtraInfo.
package app.wrapper_net;

public class RequestContext {
    public long connectTimeout;
    public long readTimeout;
    public long writeTimeout;
    /** Limit for the whole call. */
    public long callTimeout;
    public int index;
    public int httpIndex;
}
