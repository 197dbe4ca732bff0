/*
 * A priority queue whose removal methods first wait on a condition while the paused flag is true,
 * then remove as PriorityBlockingQueue does. Adding elements is never held back by the flag.
 */
package com.fenletix.android.threading;

import java.io.ObjectInputStream;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

@SuppressWarnings("unchecked")
public class PriorityTaskQueue<T> extends PriorityBlockingQueue<T> {

  /**
   * A lock of its own, separate from the queue's internal lock, that guards only the pause wait.
   */
  private transient ReentrantLock lock = new ReentrantLock();
  private transient Condition notPaused = lock.newCondition();
  private boolean paused;

  /**
   * Restores paused through defaultReadObject. Any exception is printed and swallowed.
   */
  private void readObject(ObjectInputStream in) {

    try {
      in.defaultReadObject();

      // Transient lock is recreated after deserialization; the new condition is not kept.
      lock = new ReentrantLock();
      lock.newCondition();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  @Override
  public T poll() {
    lock.lock();
    try {
      // Checks the flag again after each wake-up, so a spurious wake-up does not end the pause.
      while (paused) {
        notPaused.await();
      }
    } catch (InterruptedException e) {
      // An interrupt during the pause becomes an unchecked RuntimeException; await has already
      // cleared the interrupt flag.
      throw new RuntimeException("Interrupted while paused.");
    } finally {
      // Released before super.poll, so the queue's own blocking never holds this lock.
      lock.unlock();
    }
    return super.poll();
  }

  @Override
  public T take() throws InterruptedException {
    lock.lock();
    try {
      while (paused) {
        notPaused.await();
      }
    } catch (InterruptedException e) {
      throw new RuntimeException("Interrupted while paused.");
    } finally {
      lock.unlock();
    }
    return super.take();
  }

  @Override
  public T poll(long timeout, TimeUnit unit) throws InterruptedException {
    lock.lock();
    try {
      while (paused) {
        notPaused.await();
      }
    } catch (InterruptedException e) {
      throw new RuntimeException("Interrupted while paused.");
    } finally {
      lock.unlock();
    }
    // The timeout starts counting only after the pause ends.
    return super.poll(timeout, unit);
  }
}
