/*
 * Wraps android.util.Log behind one fixed tag and offers a shared default instance. Each level
 * method logs only when isLoggable passes, and each one-argument overload delegates with a null
 * throwable.
 */
package crashreport;

import android.util.Log;

public class CrashlyticsLogger {
    public static final CrashlyticsLogger DEFAULT = new CrashlyticsLogger("FirebaseCrashlytics");
    /**
     * Lowest priority that is logged no matter what the platform's per-tag setting is. It starts
     * at Log.INFO and is public and mutable, so lowering it turns on more output.
     */
    public int level;
    public final String tag;

    public CrashlyticsLogger(String tag) {
        this.tag = tag;
        this.level = Log.INFO;
    }

    /**
     * Passes when the priority reaches level, or when Log.isLoggable allows it for this tag. With
     * the default INFO (4), warn (5) passes on the first test, while debug (3) falls through to
     * the per-tag platform check.
     */
    public final boolean isLoggable(int priority) {
        return this.level <= priority || Log.isLoggable(this.tag, priority);
    }

    public static CrashlyticsLogger getInstance() {
        return DEFAULT;
    }

    public void debug(String message) {
        debug(message, null);
    }

    public void error(String message) {
        error(message, null);
    }

    public void info(String message) {
        info(message, null);
    }

    public void verbose(String message) {
        verbose(message, null);
    }

    public void warn(String message) {
        warn(message, null);
    }

    public void debug(String message, Throwable throwable) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(this.tag, message, throwable);
        }
    }

    public void error(String message, Throwable throwable) {
        if (isLoggable(Log.ERROR)) {
            Log.e(this.tag, message, throwable);
        }
    }

    public void info(String message, Throwable throwable) {
        if (isLoggable(Log.INFO)) {
            Log.i(this.tag, message, throwable);
        }
    }

    public void verbose(String message, Throwable throwable) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(this.tag, message, throwable);
        }
    }

    public void warn(String message, Throwable throwable) {
        if (isLoggable(Log.WARN)) {
            Log.w(this.tag, message, throwable);
        }
    }
}
