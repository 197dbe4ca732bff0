/*
 * A runnable that carries the priority PriorityExecutor uses to order it.
 */
package com.fenletix.android.threading;

public interface PriorityRunnable extends Runnable {
  int getPriority();
}
