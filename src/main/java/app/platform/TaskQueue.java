/*
 * Keeps a list of runnables that a DelayedTimer runs repeatedly on the main looper while the list
 * is non-empty. enqueue ignores duplicates, and enqueue and dequeue each call updateTimer.
 * updateTimer starts the timer with an immediate first tick when tasks appear, and stops it when
 * the list empties.
 */
package app.platform;

import java.util.ArrayList;
import java.util.List;

public class TaskQueue {
    public final DelayedTimer timer;
    public List<Runnable> tasks;

    public TaskQueue(final int delay) {
        timer = new DelayedTimer(delay, this::runTasks);
        tasks = new ArrayList<>();
    }

    public void enqueue(Runnable action) {
        if (!tasks.contains(action)) {
            tasks.add(action);
            updateTimer();
        }
    }

    public void dequeue(Runnable action) {
        if (tasks.contains(action)) {
            tasks.remove(action);
            updateTimer();
        }
    }

    public final void updateTimer() {
        if (tasks.isEmpty() && timer.isScheduled()) {
            timer.stop();
        } else if (!tasks.isEmpty() && !timer.isScheduled()) {
            timer.start(true);
        }
    }

    public final void runTasks() {
        for (int i = 0; i < tasks.size(); i++) {
            Runnable task = tasks.get(i);
            task.run();
            // Handles a task that removes itself while running. For [A,B,C], if A dequeues itself
            // at i=0, then get(0) is B, so i drops to -1 and the loop runs B next.
            if (i >= tasks.size() || tasks.get(i) != task) {
                i--;
            }
        }
        updateTimer();
    }
}
