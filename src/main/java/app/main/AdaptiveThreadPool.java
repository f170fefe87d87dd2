/*
 * Builds worker pools for types 0, 1 and 2. Each pool's core size starts low, can climb toward a
 * per-type ceiling under load, and falls back when load drops. beforeExecute checks this each time
 * a worker picks up a task. Because core and maximum are always set to the same value, the live
 * thread count follows the core size. ScheduledPool keeps time on its own single thread and hands
 * each due task, through ExecutorFuture, to an owner executor. Rejected tasks go to
 * RejectionHandler, and NamedThreadFactory names each thread and sets its priority by pool type.
 */
package app.main;

import android.os.AsyncTask;
import android.os.Process;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.main.internal.init.SdkCoreData;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;

class AdaptiveThreadPool extends ThreadPoolExecutor {
    /**
     * Sets the growth ceilings in create. On 4 cores, type 1 can reach 4 threads and type 0 can
     * reach 9.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * A shrink is allowed only when at least this long has passed since lastResizeTime. That field
     * is set only at construction and in increaseCore.
     */
    private static final long MIN_RESIZE_INTERVAL_MS = 5000L;
    private final int poolType;
    /**
     * One shared instance serves every pool, including ScheduledPool.
     */
    private static final RejectedExecutionHandler REJECT_HANDLER = new RejectionHandler();
    /**
     * Counts load checks that found the pool busy. Both this and idleCount go back to zero after
     * any resize, so each resize needs a fresh run of checks.
     */
    private final AtomicInteger busyCount = new AtomicInteger(0);
    private final AtomicInteger idleCount = new AtomicInteger(0);
    private final SchedulerErrorReporter stats = new SchedulerErrorReporter();
    /**
     * Lets only one thread resize at a time. A thread that loses the compareAndSet skips its
     * resize instead of waiting.
     */
    private final AtomicBoolean resizing = new AtomicBoolean(false);
    /**
     * Volatile because any worker thread may write it in increaseCore and read it in
     * beforeExecute.
     */
    private volatile long lastResizeTime = SystemClock.uptimeMillis();
    private final int coreSize;
    /**
     * The growth ceiling. It is kept here rather than passed to the superclass, which is given
     * corePoolSize as its maximum.
     */
    private final int maxSize;
    /**
     * False for the serial type 2 pool (1, 1), and for type 1 on a single-core device where max(2,
     * 1) equals core 2. In both cases beforeExecute returns at once.
     */
    private final boolean adjustable;

    private AdaptiveThreadPool(
            int corePoolSize,
            int maximumPoolSize,
            long keepAliveTime,
            TimeUnit unit,
            BlockingQueue<Runnable> workQueue,
            ThreadFactory threadFactory,
            RejectedExecutionHandler handler, int type) {
        // Maximum equals core, so the executor never adds threads beyond core. Once the 256-slot
        // queue is full, a new task is rejected rather than spawning an extra thread.
        super(corePoolSize, corePoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        poolType = type;
        coreSize = corePoolSize;
        maxSize = maximumPoolSize;
        adjustable = corePoolSize != maximumPoolSize;
        // Core threads also exit after keepAliveTime idle, so an unused pool can drop to zero
        // threads.
        allowCoreThreadTimeOut(true);
    }

    /**
     * Type 2 gives one thread with 30 s keep-alive, type 1 gives core 2 with 15 s, and type 0
     * gives core 2 with 30 s. Types 3 and 4 throw, and any other value returns null.
     */
    static AdaptiveThreadPool create(int poolType) {
        int maximumPoolSize;
        AdaptiveThreadPool pool = null;
        switch (poolType) {
            case 2:
                pool =  new AdaptiveThreadPool(
                        1, 1, 30L, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(256),
                        new NamedThreadFactory(ThreadConstants.POOL_SERIAL, poolType),
                        REJECT_HANDLER, poolType);
                break;
            case 1:
                maximumPoolSize = Math.max(2, CPU_COUNT);
                pool =  new AdaptiveThreadPool(
                        2, maximumPoolSize, 15L,
                        TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(256),
                        new NamedThreadFactory(ThreadConstants.POOL_BACKGROUND, poolType),
                        REJECT_HANDLER, poolType);
                break;
            case 0:
                // Example: 4 cores give max(2, 9) = 9; 1 core gives max(2, 3) = 3.
                maximumPoolSize = Math.max(2, CPU_COUNT * 2 + 1);
                pool =  new AdaptiveThreadPool(
                        2, maximumPoolSize, 30L, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(256),
                        new NamedThreadFactory(ThreadConstants.POOL_DEFAULT, poolType),
                        REJECT_HANDLER, poolType);
                break;
            case 3:
            case 4:
                throw new UnsupportedOperationException("can not create ThreadPoolExecutor for type " + poolType);
        }
       return pool;

    }

    // Grows the core size under sustained load and shrinks it again once the pool is mostly idle.
    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        if (!adjustable) {
            return;
        }
        try {
            // Busy test example: core 2, pool size 2, 2 active and 5 queued. Then 5 > 4 and (5 +
            // 2) / 2 = 3.5 > 3, so it passes, provided the memory level is also below 15.
            if (getQueue().size() > getCorePoolSize() * 2 && getLoadRatio() > 3.f
                    && SdkCoreData.getInstance().getMemoryLevel() < 15) {
                int count = busyCount.incrementAndGet();
                // Growth waits until busy checks outnumber the current core. With core 2, the
                // third busy check grows the pool to 3.
                if (count > getCorePoolSize()) {
                    increaseCore();
                    busyCount.set(0);
                    idleCount.set(0);
                }
            } else {
                // The && chain short-circuits, so idleCount only advances when the core is above
                // its start, 5 s have passed and the load ratio is under 1. Example: at core 3,
                // the fourth such check shrinks it to 2.
                if (getCorePoolSize() > coreSize
                        && SystemClock.uptimeMillis() - lastResizeTime > MIN_RESIZE_INTERVAL_MS
                        && getLoadRatio() < 1.f
                        && idleCount.incrementAndGet() > getCorePoolSize()) {
                    decreaseCore();
                    busyCount.set(0);
                    idleCount.set(0);
                }
            }
        } catch (Throwable throwable) {
            // If beforeExecute threw, ThreadPoolExecutor would skip the task. Catching here means
            // a failed load check, such as from the memory query, still lets the task run.
            Timber.tag(ThreadConstants.TAG).e(throwable.getMessage());
        }
    }

    SchedulerErrorReporter getStats() {
        return stats;
    }

    private float getLoadRatio() {
            // Queued plus active tasks per live thread. A ratio above 1 means work is waiting,
            // e.g. 3 active and 3 queued on 3 threads gives 2.0.
            return (float) (getQueue().size() + getActiveCount()) / (float)getPoolSize();
    }

    private void increaseCore() {
        int size = getCorePoolSize();
        // Growth stops at maxSize. The resizing flag keeps two workers from both reading the same
        // size and adding one each.
        if (size < maxSize && resizing.compareAndSet(false, true)) {
            lastResizeTime = SystemClock.uptimeMillis();
            // Maximum is raised before core, and in decreaseCore core is lowered before maximum.
            // This way core never exceeds maximum at any step, which ThreadPoolExecutor rejects.
            setMaximumPoolSize(size + 1);
            setCorePoolSize(size + 1);
            resizing.set(false);
        }
    }

    private void decreaseCore() {
        int size = getCorePoolSize();
        // Shrinking stops at the starting core size. lastResizeTime is not updated here, so later
        // shrinks are spaced only by the idleCount threshold.
        if (size > coreSize && resizing.compareAndSet(false, true)) {
            setCorePoolSize(size - 1);
            setMaximumPoolSize(size - 1);
            resizing.set(false);
        }
    }

    /**
     * A one-thread scheduler that only keeps time. Through decorateTask, each due task is handed
     * to owner, which does the actual work.
     */
    static class ScheduledPool extends ScheduledThreadPoolExecutor {
        private final ThreadPoolExecutor owner;
        private ScheduledPool(
                int corePoolSize,
                ThreadFactory threadFactory,
                RejectedExecutionHandler handler, ThreadPoolExecutor pool) {
            super(corePoolSize, threadFactory,handler);
            owner = pool;
        }

        static ScheduledPool create(ThreadPoolExecutor pool) {
            return new ScheduledPool(1,
                    new NamedThreadFactory(ThreadConstants.POOL_SCHEDULED, 0), REJECT_HANDLER, pool);
        }

        @Override
        protected<V> RunnableScheduledFuture<V> decorateTask(Callable<V> callable,
                                                             RunnableScheduledFuture<V> task) {
            // Both overloads discard the original callable or runnable and wrap the default task,
            // so every scheduled task goes through ExecutorFuture.run.
            return new ExecutorFuture<V>(task, owner);
        }

        @Override
        protected <V> RunnableScheduledFuture<V> decorateTask(Runnable runnable,
                                                              RunnableScheduledFuture<V> task) {
            return new ExecutorFuture<V>(task, owner);
        }
    }

    /**
     * Forwards every Future and Delayed call to the wrapped task, so delay ordering and
     * cancellation behave as usual. Only run differs: it forwards execution to another executor.
     */
    static class ExecutorFuture<V> implements RunnableScheduledFuture<V> {
        private final RunnableScheduledFuture<V> future;
        /**
         * Held weakly so pending scheduled tasks do not keep the owner reachable. If it has been
         * collected, run does nothing and the task never executes.
         */
        private final WeakReference<ExecutorService> executorRef;
        public ExecutorFuture(RunnableScheduledFuture<V> task, ExecutorService executor) {
            future = task;
            executorRef = new WeakReference<>(executor);
        }

        @Override
        public boolean isPeriodic() {
            return future.isPeriodic();
        }

        @Override
        public long getDelay(TimeUnit unit) {
            return future.getDelay(unit);
        }

        @Override
        public int compareTo(Delayed delayed) {
            return future.compareTo(delayed);
        }

        @Override
        public void run() {
            if (executorRef.get() != null) {
                // The scheduler thread only submits the work and returns at once. The task body,
                // and any exception it throws, run on the owner executor's thread.
                executorRef.get().execute(new Runnable() {
                    @Override
                    public void run() {
                        future.run();
                    }
                });
            }
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return future.cancel(mayInterruptIfRunning);
        }

        @Override
        public boolean isCancelled() {
            return future.isCancelled();
        }

        @Override
        public boolean isDone() {
            return future.isDone();
        }

        @Override
        public V get() throws ExecutionException, InterruptedException {
            return future.get();
        }

        @Override
        public V get(long timeout, TimeUnit unit)
                throws ExecutionException, InterruptedException, TimeoutException {
            return future.get(timeout, unit);
        }
    }

    static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger counter = new AtomicInteger(0);
        private final String prefix;
        private final int poolType;

        NamedThreadFactory(String pool, int poolType) {
            // Example: POOL_BACKGROUND yields threads named GBACKGROUND-0, GBACKGROUND-1 and so
            // on.
            prefix = "G" + pool + "-";
            this.poolType = poolType;
        }

        @Override
        public Thread newThread(Runnable r) {
            // The counter belongs to this factory, so each pool numbers its threads from 0.
            String name = this.prefix + counter.getAndIncrement();
            Thread t;
            // Only pool type 1 gets background priority.
            if (poolType == 1) {
                t = new BackgroundThread(r, name);
            } else {
                t = new NormalPriorityThread(r, name);
            }
            // A new Thread inherits daemon status from the thread that creates it. This forces
            // pool threads to be non-daemon either way.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            return t;
        }
    }

    static class BackgroundThread extends Thread {

        public BackgroundThread(@Nullable Runnable target, @NonNull String name) {
            super(target, name);
        }

        @Override
        public void run() {
            // Priority is set inside run because Process.setThreadPriority(int) affects the
            // calling thread, which here is the new thread itself.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }

    static class NormalPriorityThread extends Thread {

        public NormalPriorityThread(@Nullable Runnable target, @NonNull String name) {
            super(target, name);
        }

        @Override
        public void run() {
            // Resets to default priority explicitly so a pool thread does not keep a background
            // priority inherited from its creator.
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            super.run();
        }
    }

    static class RejectionHandler implements RejectedExecutionHandler {
        private RejectionHandler() {
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            Timber.tag(ThreadConstants.TAG).e("Task " + r.toString() + " rejected from "
                    + executor.toString());
            // fall back to the shared AsyncTask pool
            AsyncTask.THREAD_POOL_EXECUTOR.execute(r);
            // Only AdaptiveThreadPool rejections are counted in its stats, with the queue contents
            // as text and the pool type. ScheduledPool rejections are only logged and redirected.
            AdaptiveThreadPool threadPoolExecutor = executor instanceof AdaptiveThreadPool
                    ? (AdaptiveThreadPool) executor : null;
            if (threadPoolExecutor != null) {
                threadPoolExecutor.getStats().reportError(SchedulerErrorReporter.TYPE_REJECTED,
                        executor.getQueue().toString(), threadPoolExecutor.poolType);
            }
        }
    }
}
