/*
 * Mutable SLF4J LoggingEvent that QueueingLogger fills through its setters and that readers
 * consume through the interface getters. The fields are public and plain, so an event should be
 * fully set before another thread reads it. Markers and key-value pairs are never kept.
 */
package app.logging;

import org.slf4j.Marker;
import org.slf4j.event.KeyValuePair;
import org.slf4j.event.Level;
import org.slf4j.event.LoggingEvent;
import org.slf4j.helpers.SubstituteLogger;

import java.util.Arrays;
import java.util.List;

public class LogEvent implements LoggingEvent {

    public Level level;

    public String message;

    public Object[] arguments;

    public Throwable throwable;

    public String name;

    public String threadName;

    public long timestamp;

    public SubstituteLogger logger;

    public SubstituteLogger getLogger() {
        return logger;
    }

    public void setLogger(SubstituteLogger logger) {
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

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMarker(Marker marker) {
        // The marker is not stored.
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setArguments(Object[] arguments) {
        this.arguments = arguments;
    }

    @Override
    public Level getLevel() {
        return level;
    }

    @Override
    public String getLoggerName() {
        // Returns the name field, which is set on its own and does not track logger.getName().
        // QueueingLogger sets both from the same SubstituteLogger.
        return name;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public List<Object> getArguments() {
        // Arrays.asList gives a fixed-size list backed by the stored array, so set() writes
        // through to that array. A null array stays null instead of becoming an empty list.
        return arguments == null ? null : Arrays.asList(arguments);
    }

    @Override
    public Object[] getArgumentArray() {
        return arguments;
    }

    /**
     * No marker is kept (see setMarker).
     */
    @Override
    public List<Marker> getMarkers() {
        return null;
    }

    @Override
    public List<KeyValuePair> getKeyValuePairs() {
        // As with markers, this returns null rather than an empty list, so callers must check for
        // null.
        return null;
    }

    @Override
    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public long getTimeStamp() {
        // When set by QueueingLogger.queueEvent this is in epoch milliseconds; it is zero if never
        // set.
        return timestamp;
    }

    @Override
    public String getThreadName() {
        return threadName;
    }
}
