/*
 * A ThreadPoolExecutor backed by a PriorityTaskQueue and a PriorityThreadFactory, with zero
 * keep-alive time.
 */
package com.fenletix.android.threading;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPoolExecutor extends ThreadPoolExecutor {
  public PriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, int priority) {
    // The queue is unbounded, so once the core threads are busy, new tasks wait in it. Its
    // elements must be Comparable, which PriorityExecutor.submit ensures.
    super(corePoolSize, maximumPoolSize, 0L, TimeUnit.NANOSECONDS, new PriorityTaskQueue(), new PriorityThreadFactory(priority));
  }
}
