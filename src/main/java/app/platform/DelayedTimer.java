/*
 * Repeats a callback on a Handler, by default the main looper's. A private tick runnable posts the
 * callback and then reschedules itself every delayMs. start() marks the timer scheduled and posts
 * the first tick, immediately or after the delay. stop() clears the flag and removes any pending
 * tick. The callback is posted rather than called, so it runs after the tick that queued it.
 */
package app.platform;

import android.os.Handler;
import android.os.Looper;

public class DelayedTimer {
    public final Handler handler;
    public int delayMs;
    public boolean scheduled;
    public final Runnable callback;

    public DelayedTimer(final int delayMs, Runnable callback) {
        this(new Handler(Looper.getMainLooper()), delayMs, callback);
    }

    public DelayedTimer(final Handler handler, final int delayMs, Runnable callback) {
        this.handler = handler;
        this.delayMs = delayMs;
        this.callback = callback;
    }

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // canRun() returns false, so every tick posts the callback.
            if (!canRun()) {
                handler.post(callback);
            }
            // The next tick is always rescheduled with the configured delay.
            scheduleWithDelay(delayMs);
        }
    };

    public final boolean canRun() {
        return false;
    }

    public boolean isScheduled() {
        return scheduled;
    }

    public final void scheduleWithDelay(int delay) {
        handler.postDelayed(tick, delay);
    }

    public void start(boolean immediate) {
        scheduled = true;
        scheduleWithDelay(immediate ? 0 : delayMs);
    }

    public void stop() {
        scheduled = false;
        handler.removeCallbacks(tick);
    }
}
