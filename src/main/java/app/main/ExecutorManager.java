/*
 * Keeps one process-wide set of executors, created eagerly with the static INSTANCE. There are
 * three AdaptiveThreadPool instances, two MainThreadExecutor instances, and a scheduled pool built
 * on the type 0 pool. getExecutor maps an int type from 0 to 4 onto the first five, and
 * getScheduledExecutor returns the scheduled one. Each is wrapped in ExecutorWrapper, which
 * forwards tasks to the underlying executor and makes the lifecycle methods do nothing, so callers
 * cannot shut the shared pools down.
 */
package app.main;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 全局唯一的 SDK 线程池的单例管理器
 */

public class ExecutorManager {

    private static final ExecutorManager INSTANCE = new ExecutorManager();
    static final SchedulerErrorReporter errorReporter = new SchedulerErrorReporter();
    private final ExecutorService defaultPool;
    private final ExecutorService backgroundPool;
    private final ExecutorService serialPool;
    private final ExecutorService mainThreadPool;
    private final ExecutorService mainIdlePool;
    private final ScheduledExecutorService scheduledPool;

    private ExecutorManager() {
        // Unlike the others, this pool is kept in a local so the same instance can also be handed
        // to ScheduledPool.create at the end of the constructor.
        AdaptiveThreadPool defaultThreadPool = AdaptiveThreadPool.create(0); // Reused for delayed execution
        defaultPool = new ExecutorWrapper(defaultThreadPool);
        backgroundPool = new ExecutorWrapper(AdaptiveThreadPool.create(1));
        serialPool = new ExecutorWrapper(AdaptiveThreadPool.create(2));
        // The integer passed to each create call matches the type code that getExecutor maps to
        // that pool, 0 through 4.
        mainThreadPool = new ExecutorWrapper(MainThreadExecutor.create(3));
        mainIdlePool = new ExecutorWrapper(MainThreadExecutor.create(4));
        scheduledPool = new ScheduledExecutorWrapper(
                AdaptiveThreadPool.ScheduledPool.create(defaultThreadPool));
    }

    public static ExecutorManager getInstance() {
        return INSTANCE;
    }

    /**
     * Any type outside 0 to 4, for example -1 or 5, falls back to the default pool instead of
     * failing.
     */
    public ExecutorService getExecutor(int type) {
        switch (type) {
            case 0:
                return defaultPool;
            case 1:
                return backgroundPool;
            case 2:
                return serialPool;
            case 3:
                return mainThreadPool;
            case 4:
                return mainIdlePool;
            default:
                return defaultPool;
        }
    }

    /**
     * 获取定时任务的线程池
     */
    public ScheduledExecutorService getScheduledExecutor() {
        return scheduledPool;
    }

    // 仅转发任务的代理线程池，shutdown 等生命周期方法为空实现

    static class ExecutorWrapper extends AbstractExecutorService {

        /**
         * Receives every task: the inherited submit and invoke methods of AbstractExecutorService
         * wrap tasks in futures and pass them to execute, so all work reaches this delegate.
         */
        private final Executor delegate;

        ExecutorWrapper(Executor delegate) {
            this.delegate = delegate;
        }

        @Override
        public void execute(Runnable command) {
            delegate.execute(command);
        }

        /**
         * Does nothing, because the delegate is shared by every caller of getExecutor; isShutdown
         * and isTerminated likewise always report false.
         */
        @Override
        public void shutdown() {
        }

        @Override
        public List<Runnable> shutdownNow() {
            return null;
        }

        @Override
        public boolean isShutdown() {
            return false;
        }

        @Override
        public boolean isTerminated() {
            return false;
        }

        /**
         * Returns false at once without waiting, since the wrapper never reaches a terminated
         * state.
         */
        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
            return false;
        }

        /**
         * This override and the submit, invokeAll and invokeAny overrides after it only call super
         * and change no behaviour.
         */
        @Override
        public Future<?> submit(Runnable task) {
            return super.submit(task);
        }

        @Override
        public <T> Future<T> submit(Callable<T> task) {
            return super.submit(task);
        }

        @Override
        public <T> Future<T> submit(Runnable task, T result) {
            return super.submit(task, result);
        }

        @Override
        public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
            return super.invokeAll(tasks);
        }

        @Override
        public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
            return super.invokeAll(tasks, timeout, unit);
        }

        @Override
        public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
            return super.invokeAny(tasks);
        }

        @Override
        public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return super.invokeAny(tasks, timeout, unit);
        }
    }

    /**
     * Adds the ScheduledExecutorService methods. Plain execute and submit still go through the
     * parent to the same object, while the schedule methods call scheduledDelegate directly.
     */
    static class ScheduledExecutorWrapper extends ExecutorWrapper implements ScheduledExecutorService {

        /**
         * Same object as the parent's delegate, kept with its scheduled type so the schedule
         * methods can call it without a cast.
         */
        private final ScheduledExecutorService scheduledDelegate;

        ScheduledExecutorWrapper(ScheduledExecutorService delegate) {
            super(delegate);
            this.scheduledDelegate = delegate;
        }

        @Override
        public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
            return scheduledDelegate.schedule(command, delay, unit);
        }

        @Override
        public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
            return scheduledDelegate.schedule(callable, delay, unit);
        }

        @Override
        public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
            return scheduledDelegate.scheduleAtFixedRate(command, initialDelay, period, unit);
        }

        @Override
        public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
            return scheduledDelegate.scheduleWithFixedDelay(command, initialDelay, delay, unit);
        }
    }
}
