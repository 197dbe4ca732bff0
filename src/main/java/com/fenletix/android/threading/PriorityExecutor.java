/*
 * A thread pool whose tasks run in priority order. Tasks given to submit must implement
 * PriorityRunnable; each is wrapped in a PriorityFutureTask carrying its priority and queued in
 * the PriorityTaskQueue set up by the parent class.
 */
package com.fenletix.android.threading;

import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableFuture;

public final class PriorityExecutor extends PriorityThreadPoolExecutor {

  public static PriorityExecutor create(int corePoolSize, int maximumPoolSize, int priority) {
    return new PriorityExecutor(corePoolSize, maximumPoolSize, priority);
  }

  public PriorityExecutor(int corePoolSize, int maximumPoolSize, int priority) {
    super(corePoolSize, maximumPoolSize, priority);
  }

  @SuppressWarnings("unchecked")
  @Override protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
    // Reached with null only from outside submit, which rejects null first.
    if (runnable == null)
      return null;

    // Any runnable that is not a PriorityRunnable makes this cast throw ClassCastException.
    int priority = ((PriorityRunnable) runnable).getPriority();
    return new PriorityFutureTask(runnable, priority, value);
  }


  @Override
  public Future<?> submit(Runnable runnable) {
    Objects.requireNonNull(runnable);
    // Wrapping here means the queue holds Comparable tasks that it can order; get() on the
    // returned future yields null.
    RunnableFuture task = newTaskFor(runnable, null);
    execute(task);
    return task;
  }
}
