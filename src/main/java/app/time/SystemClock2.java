/*
 * Gives WorkManager's Clock interface wall-clock time from System.currentTimeMillis, through one
 * lazily created shared instance.
 */
package app.time;

import androidx.work.Clock;

public class SystemClock2 implements Clock {
    public static SystemClock2 instance;

    public static SystemClock2 getInstance() {
        if (instance == null) {
            instance = new SystemClock2();
        }
        return instance;
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
