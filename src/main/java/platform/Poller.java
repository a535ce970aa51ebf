package platform;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Ticks view tasks once a second on the main thread. A task ticks while it reports itself visible
 * and is dropped the first time it does not.
 */
public final class Poller {

    public static final long TICK_MILLIS = 1000L;

    public static final Scheduler scheduler = new Scheduler();

    private Poller() {
    }

    public abstract static class Task {
        private final View targetView;

        public Task(View targetView) {
            this.targetView = targetView;
        }

        public View getTargetView() {
            return targetView;
        }

        public abstract boolean isVisible();

        /**
         * @param tickTime {@link SystemClock#uptimeMillis()} of the tick
         */
        public abstract void onTick(long tickTime);
    }

    public static final class Scheduler {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<Task> tasks = new ArrayList<>();
        private final Runnable tick = this::tick;

        public void schedule(Task task) {
            if (!tasks.contains(task)) {
                tasks.add(task);
            }
            if (tasks.size() == 1) {
                handler.postDelayed(tick, TICK_MILLIS);
            }
        }

        private void tick() {
            long now = SystemClock.uptimeMillis();
            for (Task task : new ArrayList<>(tasks)) {
                if (task.isVisible()) {
                    task.onTick(now);
                } else {
                    tasks.remove(task);
                }
            }
            if (!tasks.isEmpty()) {
                handler.postDelayed(tick, TICK_MILLIS);
            }
        }
    }
}
