package app.logging;

import Di.b_2;
import Di.c_2;
import Ei.g_2;

/**
 * Plain holder for one queued log call; fields are public as well as settable.
 */
public class LogEvent implements c_2 {

    public b_2 level;

    public String message;

    public Object[] arguments;

    public Throwable throwable;

    public String name;

    public String threadName;

    public long timestamp;

    public g_2 logger;

    public g_2 getLogger() {
        return logger;
    }

    public void setLogger(g_2 logger) {
        this.logger = logger;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setLevel(b_2 level) {
        this.level = level;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The marker is discarded, so any marker passed to QueueingLogger.queueEvent is lost.
     */
    public void setMarker(Ci.d_2 marker) {
        // The marker is not stored.
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setArguments(Object[] arguments) {
        this.arguments = arguments;
    }
}
