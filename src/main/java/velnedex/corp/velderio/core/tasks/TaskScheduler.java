/*
 * Runs one-shot, delayed and repeating work on a ten-thread ScheduledThreadPoolExecutor and keeps
 * a name-keyed map of the repeating jobs so they can be checked, replaced, stopped one by one or
 * cleared together. Only scheduleNamed, and scheduleTask through it, records map entries; the
 * one-shot and delayed methods are never tracked. Every method that touches the map is
 * synchronized on the scheduler, so lookup, cancel and insert happen as one step. stopAll shuts
 * the executor down itself, so later submissions are rejected, while clear only cancels the named
 * jobs.
 */
package velnedex.corp.velderio.core.tasks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {

    public static final Logger sLogger = LoggerFactory.getLogger(TaskScheduler.class);

    /**
     * Intervals are in milliseconds, the unit the delay and period arguments below take; for
     * example UPDATE_PERSONAL_DATA_INTERVAL is 5 × 60 000 = 300 000.
     */
    public static final long UPDATE_APP_CONFIG_INTERVAL = TimeUnit.SECONDS.toMillis(60);
    public static final long UPDATE_PERSONAL_DATA_INTERVAL = TimeUnit.MINUTES.toMillis(5);

    public static final long UPDATE_IN_PLAY_INTERVAL = TimeUnit.SECONDS.toMillis(30);
    public static final long UPDATE_LOBBY_SPORTS_INTERVAL = TimeUnit.SECONDS.toMillis(30);
    public static final long UPDATE_BET_BROWSER_INTERVAL = TimeUnit.SECONDS.toMillis(10);
    public static final long UPDATE_MEV_INTERVAL = TimeUnit.MINUTES.toMillis(5);
    public static final long UPDATE_COUPON_INTERVAL = TimeUnit.SECONDS.toMillis(30);
    public static final long UPDATE_VIRTUAL_SPORT_INTERVAL = TimeUnit.MINUTES.toMillis(1);
    public static final long UPDATE_GROUPED_LEAGUES_INTERVAL = TimeUnit.SECONDS.toMillis(30);
    public static final long UPDATE_HORSE_RACING_OVERVIEW_INTERVAL = TimeUnit.SECONDS.toMillis(30);
    public static final long UPDATE_HORSE_RACING_PARTICIPANTS = TimeUnit.SECONDS.toMillis(30);
    public static final long UPDATE_TEASER_CONFIG_INTERVAL = TimeUnit.MINUTES.toMillis(1);
    public static final long UPDATE_VIEW_CONFIG_INTERVAL = TimeUnit.MINUTES.toMillis(10);
    public static final long UPDATE_SPORT_SEARCH_INTERVAL = TimeUnit.SECONDS.toMillis(60);

    /**
     * Maps each task name to its latest future from scheduleNamed; it is guarded by the
     * scheduler's monitor, and a task that ends by throwing stays listed until stopped or cleared.
     */
    private final Map<String, ScheduledFuture<?>> mScheduledFuture = new HashMap<>();

    private final ScheduledThreadPoolExecutor mExecutor;

    public TaskScheduler() {
        // Ten core threads; afterExecute is overridden because tasks given to schedule or execute
        // are wrapped in futures, so their exceptions are stored in the future rather than thrown,
        // and would go unseen.
        mExecutor = new ScheduledThreadPoolExecutor(10) {
            @Override
            public void afterExecute(Runnable r, Throwable t) {
                super.afterExecute(r, t);
                // For a wrapped task t arrives null, so get() is called on a finished,
                // non-cancelled future to rethrow the stored failure as an ExecutionException;
                // cancelled ones are skipped because get() would throw CancellationException
                // instead.
                if (t == null && r instanceof Future<?> && ((Future<?>) r).isDone()
                        && !((Future<?>) r).isCancelled()) {
                    try {
                        ((Future<?>) r).get();
                    } catch (ExecutionException ee) {
                        t = ee.getCause();
                    } catch (InterruptedException ie) {
                        // The interrupt flag is restored so the pool thread still sees the
                        // interruption.
                        Thread.currentThread().interrupt();
                    }
                }
                if (t != null) {
                    sLogger.error("TASK ERROR", t);
                }
            }
        };
    }

    /**
     * True only for names registered by scheduleNamed and not yet removed by stop or clear.
     */
    public synchronized boolean hasTask(String task) {
        return mScheduledFuture.containsKey(task);
    }

    /**
     * A zero delay queues the task to run once as soon as a pool thread is free; the returned
     * future is the only way to cancel it.
     */
    public ScheduledFuture<?> scheduleNow(Runnable task) {
        return mExecutor.schedule(task, 0, TimeUnit.NANOSECONDS);
    }

    /**
     * Runs the task on the pool as soon as a thread is free, like scheduleNow.
     */
    public ScheduledFuture<?> post(Runnable task) {
        return scheduleNow(task);
    }

    public ScheduledFuture<?> scheduleDelayed(Runnable task, long delay) {
        return mExecutor.schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * On this executor execute behaves as a zero-delay schedule, and no future is returned, so the
     * task cannot be cancelled afterwards.
     */
    public void executeTask(AsyncTask<?> task) {
        mExecutor.execute(task);
    }

    /**
     * The future is dropped and the task is not put in the map, so it can only be stopped by
     * shutting the executor down.
     */
    public void scheduleDelayedTask(AsyncTask<?> task, long delay) {
        mExecutor.schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Logs at debug level under a logger named after the class's simple name.
     */
    public final void log(String message) {
        LoggerFactory.getLogger(getClass().getSimpleName()).debug(message);
    }

    public synchronized String scheduleTask(AsyncTask<?> task, long delay, long period) {
        return scheduleNamed(task, task.getTaskId(), delay, period);
    }

    /**
     * A null name gets a random UUID, and an existing job with the same name is cancelled with
     * interruption before the new one replaces it, so each name has at most one live future. With
     * fixed delay the period runs from the end of one run to the start of the next:
     * scheduleNamed(r, "coupon", 0, 30000) runs r now, then 30 s after each run finishes.
     */
    public synchronized String scheduleNamed(Runnable task, String taskName, long delay, long period) {
        taskName = taskName != null ? taskName : UUID.randomUUID().toString();
        log("Schedule " + taskName + ". Delay: " + delay + ", Interval: " + period);
        if (mScheduledFuture.containsKey(taskName)) {
            ScheduledFuture existingScheduledFuture = mScheduledFuture.get(taskName);
            if (existingScheduledFuture != null) {
                existingScheduledFuture.cancel(true);
            }
        }
        // The executor throws IllegalArgumentException for a period of zero or less; that happens
        // before put, so the map is left unchanged.
        ScheduledFuture<?> scheduledFuture = mExecutor.scheduleWithFixedDelay(task, delay, period, TimeUnit.MILLISECONDS);
        mScheduledFuture.put(taskName, scheduledFuture);
        return taskName;
    }

    /**
     * Cancels every named task; unlike stopAll, the scheduler stays usable.
     */
    public synchronized void clear() {
        for (ScheduledFuture<?> scheduledFuture : mScheduledFuture.values()) {
            scheduledFuture.cancel(true);
        }
        // Emptied after cancelling, so hasTask returns false for every earlier name.
        mScheduledFuture.clear();
    }

    public void stopAll() {
        // shutdownNow interrupts running tasks and returns the ones that never started, which are
        // logged here; the map is not emptied, so hasTask still reports the old names.
        log("Stop all tasks -> " + mExecutor.shutdownNow());
    }

    /**
     * Cancels with interruption and removes the entry; an unknown name only produces a debug
     * message.
     */
    public synchronized void stop(String taskName) {
        log("Stop " + taskName);
        ScheduledFuture scheduledFuture = mScheduledFuture.get(taskName);
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            mScheduledFuture.remove(taskName);
        } else {
            log("!!! ERROR can't stop " + taskName + ". There is no scheduledFuture for this task!");
        }
    }
}
