/*
 * Runs tasks on the main thread in one of two modes. Type 3 posts each task to the main Handler;
 * type 4 registers it as an idle handler so it runs once the main queue has nothing pending. Both
 * wrap the task in TimedRunnable, which reports slow runs to ExecutorManager's shared reporter. On
 * platforms before M, when called off the main thread, the main MessageQueue is read by reflection
 * and cached.
 */
package app.main;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;

import timber.log.Timber;

class MainThreadExecutor implements Executor {
    private static final long SLOW_TASK_MS = 50L;

    private final Handler mainHandler;
    private final SchedulerErrorReporter stats = new SchedulerErrorReporter();
    private final int poolType;
    /**
     * Filled lazily with double-checked locking. If the reflective lookup returns null, the next
     * call tries again and the current type 4 task is not scheduled.
     */
    private volatile MessageQueue mainQueue = null;

    public MainThreadExecutor(int poolType) {
        this.poolType = poolType;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void execute(Runnable task) {
        // Any pool type other than 3 or 4 leaves the task unrun. create accepts only those two.
        if (3 == poolType) {
            mainHandler.post(new TimedRunnable(task, poolType));
        } else if (4 == poolType) {
            // Looper.getQueue exists from API 23, giving the main queue directly from any thread.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mainHandler.getLooper().getQueue().addIdleHandler(new IdleTask(task, poolType));
            } else if (Looper.myLooper() == Looper.getMainLooper()) {
                Looper.myQueue().addIdleHandler(new IdleTask(task, poolType));
            } else {
                if (mainQueue == null) {
                    synchronized (MainThreadExecutor.class) {
                        if (mainQueue == null) {
                            mainQueue = getMainQueue();
                        }
                    }
                }
                if (mainQueue != null) {
                    mainQueue.addIdleHandler(new IdleTask(task, poolType));
                }
            }
        }
    }

    private MessageQueue getMainQueue() {
        MessageQueue queue = null;
        try {
            Class looperClass = Class.forName("android.os.Looper");
            // Reads Looper's private mQueue field from the main Looper held by mainHandler.
            Field fieldQueue = looperClass.getDeclaredField("mQueue");
            fieldQueue.setAccessible(true);
            queue = (MessageQueue)fieldQueue.get(mainHandler.getLooper());
        } catch (Throwable e) {
            Timber.tag(ThreadConstants.TAG).e("reflect get main queue failed, ", e.getMessage());
        }
        return queue;
    }

    static Executor create(int poolType) {
        if (3 != poolType && 4 != poolType) {
            throw new UnsupportedOperationException("can not create MainExecutor for type " + poolType);
        }
        return new MainThreadExecutor(poolType);
    }

    static class TimedRunnable implements Runnable {
        private final Runnable task;
        private final int poolType;

        public TimedRunnable(Runnable runnable, int poolType) {
            task = runnable;
            this.poolType = poolType;
        }

        @Override
        public void run() {
            long startTime = SystemClock.uptimeMillis();
            if (null != task) {
                task.run();
                long cost = SystemClock.uptimeMillis() - startTime;
                // Tasks running longer than 50 ms of uptime are reported as TYPE_SLOW_TASK. The time is
                // taken only after run returns, so a throwing task is not reported.
                if (cost > SLOW_TASK_MS) {
                    ExecutorManager.errorReporter.reportError(SchedulerErrorReporter.TYPE_SLOW_TASK, task.toString(), poolType);
                }
            }
        }
    }

    static class IdleTask implements MessageQueue.IdleHandler {
        private final TimedRunnable task;

        public IdleTask(Runnable runnable, int poolType) {
            // Wrapped in TimedRunnable so idle-time tasks get the same slow-task reporting as
            // posted ones.
            task = new TimedRunnable(runnable, poolType);
        }

        @Override
        public boolean queueIdle() {
            if (null != task) {
                task.run();
            }
            // Returning false removes the idle handler, so each task runs once, at the first idle
            // moment after it was added.
            return false;
        }
    }
}
