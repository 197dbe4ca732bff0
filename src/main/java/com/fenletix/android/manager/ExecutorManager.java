/*
 * Holds three thread pools and hands work to them. A two-thread pool takes normal tasks and
 * AsyncTasks, a one-thread pool takes low-priority tasks, and a two-thread scheduled pool takes
 * delayed and repeating tasks. All threads are non-daemon and named by pattern, so for example the
 * first normal thread is w-fxd-1.
 */
package com.fenletix.android.manager;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

public class ExecutorManager {
    /**
     * Schedule executor for delayed and periodic tasks
     */
    private ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(2);

    private final ExecutorService executor;

    private final ExecutorService lowPriorityExecutor;

    public ExecutorManager() {
        BasicThreadFactory.Builder factoryBuilder = new BasicThreadFactory.Builder();
        factoryBuilder.namingPattern("w-fxd-%d");
        factoryBuilder.daemon(false);
        // Java thread priorities run from 1 to 10 with 5 as normal, so 4 is slightly below normal
        // and the low-priority pool's 3 is lower still.
        factoryBuilder.priority(4);
        int threadsNumber = 2;
        // Fixed pools queue extra tasks without bound, so with two threads a third task waits
        // until one finishes.
        executor = Executors.newFixedThreadPool(threadsNumber, factoryBuilder.build());


        BasicThreadFactory.Builder lowFactoryBuilder = new BasicThreadFactory.Builder();
        lowFactoryBuilder.namingPattern("w-lxd-%d");
        lowFactoryBuilder.daemon(false);
        lowFactoryBuilder.priority(3);
        // With one thread, low-priority tasks run one at a time in submission order.
        lowPriorityExecutor = Executors.newFixedThreadPool(1, lowFactoryBuilder.build());


        BasicThreadFactory.Builder scheduledFactoryBuilder = new BasicThreadFactory.Builder();
        scheduledFactoryBuilder.namingPattern("w-sch-%d");
        scheduledFactoryBuilder.daemon(false);
        scheduledFactoryBuilder.priority(4);
        int schedulerNumThreads = 2;
        scheduledExecutor = Executors.newScheduledThreadPool(schedulerNumThreads, scheduledFactoryBuilder.build());
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void executeLowPriority(Runnable task) {
        lowPriorityExecutor.execute(task);
    }

    /**
     * Runs the AsyncTask's background work on the normal pool instead of the AsyncTask default.
     * AsyncTask requires this call to be made on the main thread.
     */
    public void executeTask(AsyncTask task, Object... params) {
        task.executeOnExecutor(executor, params);
    }

    ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Schedule timer task to execute after some delay on the scheduled
     * executor
     *
     * @param task  {@link Runnable} timer task to be scheduled
     * @param delay delay before timer execution
     * @param unit  units for specifying delay
     */
    public void schedule(Runnable task, long delay, TimeUnit unit) {
        // The ScheduledFuture is discarded, so the caller cannot cancel a task scheduled here.
        scheduledExecutor.schedule(task, delay, unit);
    }

    /**
     * Fixed delay counts from the end of one run to the start of the next, so a slow run pushes
     * later runs back. The returned future is the way to cancel the repetition.
     */
    ScheduledFuture<?> scheduleWithFixedDelay(Runnable task, long delay, long period, TimeUnit unit) {
        return scheduledExecutor.scheduleWithFixedDelay(task, delay, period, unit);
    }

}
