// Stand-in for the network kernel's AsyncTask: its thread pool is the platform AsyncTask's.
package com.ttnet.org.chromium.base.task;

import java.util.concurrent.Executor;

public final class AsyncTask {
    @SuppressWarnings("deprecation")
    public static final Executor THREAD_POOL_EXECUTOR = android.os.AsyncTask.THREAD_POOL_EXECUTOR;

    private AsyncTask() {
    }
}
