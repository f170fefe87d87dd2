/*
 * Holds the log tag and the pool names that NamedThreadFactory turns into thread name prefixes,
 * such as GDEFAULT-0.
 */
package app.main;

class ThreadConstants {
    static final String TAG = "GScheduler";

    /**
     * 线程池类型定义
     */
    static final String POOL_DEFAULT = "DEFAULT";
    static final String POOL_BACKGROUND = "BACKGROUND";
    static final String POOL_SCHEDULED = "SCHEDULED";
    static final String POOL_SERIAL = "SERIAL";

}
