/*
 * Creates plain threads with a fixed Java thread priority, Thread.MIN_PRIORITY unless one is
 * given.
 */
package com.fenletix.android.threading;

import java.util.concurrent.ThreadFactory;

public class PriorityThreadFactory implements ThreadFactory {

  private int priority = Thread.MIN_PRIORITY;

  public PriorityThreadFactory(int priority) {
    this.priority = priority;
  }

  public PriorityThreadFactory() {
    this(Thread.MIN_PRIORITY);
  }

  @Override
  public Thread newThread(Runnable r) {
    Thread t = new Thread(r);
    // Thread.setPriority throws IllegalArgumentException for values outside MIN_PRIORITY to
    // MAX_PRIORITY.
    t.setPriority(priority);
    return t;
  }
}
