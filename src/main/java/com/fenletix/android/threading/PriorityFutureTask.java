/*
 * A FutureTask that orders by an int priority, lowest value first. Equality is object identity,
 * and the hash depends only on the priority.
 */
package com.fenletix.android.threading;

import java.util.concurrent.FutureTask;

public class PriorityFutureTask<T> extends FutureTask<T> implements Comparable<PriorityFutureTask<T>> {

  private int priority;

  public PriorityFutureTask(Runnable runnable, int priority, T t) {
    super(runnable, t);
    this.priority = priority;
  }

  @Override
  public int compareTo(PriorityFutureTask<T> another) {
    // PriorityBlockingQueue hands out the least element first, so a task with priority 1 (1 - 5 =
    // -4 against 5) runs before one with priority 5.
    return priority - another.priority;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (PriorityFutureTask.class != o.getClass()) {
      return false;
    }

    // Distinct tasks are never equal, even when they share the same priority.
    PriorityFutureTask other = (PriorityFutureTask) o;
    return this == other;
  }

  @Override
  public int hashCode() {
    // The hash is 31 + priority, for example 33 for priority 2, so tasks with the same priority
    // share a hash.
    int prime = 31;
    int hash = 1;
    return prime * hash + priority;
  }
}
