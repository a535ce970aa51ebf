/*
 * Runs tasks one after another even when they are handed to different executors. The first task is
 * started at once and sets running. Tasks submitted while running is true wait in a FIFO queue.
 * The next one starts only when scheduleNext is called, which outside code reaches through
 * runNext. The queue and the flag are read and changed only while holding lock.
 */
package mlkit.support;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs submitted tasks one at a time, each on the {@link Executor} it was submitted with.
 */
public class SerialExecutor {
  public final Object lock = new Object();
  public final Queue tasks = new ArrayDeque();
  public final AtomicReference scheduled = new AtomicReference();
  public boolean running;

  public static AtomicReference getScheduled(SerialExecutor serialExecutor) {
      return serialExecutor.scheduled;
  }

  public static void runNext(SerialExecutor serialExecutor) {
      serialExecutor.scheduleNext();
  }

  public void execute(@NonNull Executor executor, @NonNull Runnable runnable) {
        synchronized (lock) {
            if (running) {
                tasks.add(new ExecutorTask(executor, runnable, null));
                return;
            }
            running = true;
        }
        // Handed to the executor outside the lock, so a slow executor does not block other threads
        // submitting tasks.
        executeNow(executor, runnable);
  }

  public final void scheduleNext() {
      ExecutorTask task;
      synchronized (lock) {
          // An empty queue clears running, so the next execute call starts its task immediately
          // instead of queueing it.
          if (tasks.isEmpty()) {
              running = false;
              return;
          } else {
              task = (ExecutorTask) tasks.remove();
          }
      }
      executeNow(task.executor, task.runnable);
  }

  public final void executeNow(Executor executor, Runnable runnable) {
      SerialTask serialTask = new SerialTask(this, runnable);
      try {
          executor.execute(serialTask);
      } catch (RejectedExecutionException e) {
          // A rejected task is dropped and the next queued task is tried, so one refusal does not
          // stall the queue.
          scheduleNext();
      }
  }
}
