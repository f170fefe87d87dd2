package com.bytedance.frameworks.gpm.adapter;

/** Where the monitor writes its own log lines. */
public interface ILogger {
    /**
     * One method per level: debug, error, warning.
     */
    void d(String tag, String msg);

    void e(String tag, String msg);

    void w(String tag, String msg);
}
