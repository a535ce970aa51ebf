/*
 * Each event captures the time in milliseconds and the name of the calling thread at the moment of
 * the call, not when the queue is drained. The queue is handed in by the creator and shared, and
 * this logger only appends to it, so ordering, capacity and thread safety are whatever that Queue
 * provides. The public queue* helpers reduce the SLF4J overloads to one argument array plus an
 * optional Throwable before calling queueEvent.
 */
package app.logging;

import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.LegacyAbstractLogger;
import org.slf4j.helpers.MessageFormatter;
import org.slf4j.helpers.SubstituteLogger;

import java.util.Queue;

/**
 * Records each logging call as a LogEvent in the given queue instead of writing it out. Every
 * override passes a null marker; the calls it does not override reach the queue through
 * handleNormalizedLoggingCall.
 */
public class QueueingLogger extends LegacyAbstractLogger {

    public SubstituteLogger logger;

    public String name;

    public Queue<LogEvent> events;

    /**
     * The name is copied from the SubstituteLogger once here, and getName and every event use that
     * copy.
     */
    public QueueingLogger(SubstituteLogger logger, Queue<LogEvent> events) {
        this.logger = logger;
        this.name = logger.getName();
        this.events = events;
    }

    /**
     * Builds one event and appends it with Queue.add, which throws IllegalStateException when a
     * capacity-bounded queue is full. The argument array is stored by reference, not copied.
     */
    public final void queueEvent(Level level, Marker marker, String message, Object[] arguments, Throwable throwable) {
        LogEvent loggingEvent = new LogEvent();
        loggingEvent.setTimestamp(System.currentTimeMillis());
        loggingEvent.setLevel(level);
        loggingEvent.setLogger(logger);
        loggingEvent.setName(name);
        loggingEvent.setMarker(marker);
        loggingEvent.setMessage(message);
        loggingEvent.setThreadName(Thread.currentThread().getName());
        loggingEvent.setArguments(arguments);
        loggingEvent.setThrowable(throwable);
        events.add(loggingEvent);
    }

    public final void queueThrowableEvent(Level level, Marker marker, String message, Throwable throwable) {
        queueEvent(level, marker, message, null, throwable);
    }

    /**
     * The lone argument is always kept in the array, even when it is a Throwable; for example,
     * debug("x {}", (Object) e) queues {e} with no throwable.
     */
    public final void queueSingleArgEvent(Level level, Marker marker, String message, Object arg) {
        Object[] arguments = {arg};
        queueEvent(level, marker, message, arguments, null);
    }

    /**
     * Only arg2 is checked. For example, error("a {} {}", x, ex) queues arguments {x} with
     * throwable ex, while error("a {} {}", x, y) queues {x, y} and no throwable.
     */
    public final void queueObjectsEvent(Level level, Marker marker, String message, Object arg1, Object arg2) {
        if (arg2 instanceof Throwable) {
            Object[] arguments = {arg1};
            queueEvent(level, marker, message, arguments, (Throwable) arg2);
        } else {
            Object[] arguments = {arg1, arg2};
            queueEvent(level, marker, message, arguments, null);
        }
    }

    public final void queueVarargsEvent(Level level, Marker marker, String message, Object[] arguments) {
        // getThrowableCandidate returns the last element when it is a Throwable, and null for a
        // null or empty array, so such arrays are queued unchanged. For example, info("{} {}", a,
        // b, ex) queues {a, b} with throwable ex.
        Throwable throwable = MessageFormatter.getThrowableCandidate(arguments);
        // When a throwable comes back, the array from MessageFormatter.trimmedCopy is stored in place of the original
        // arguments.
        if (throwable != null) {
            Object[] trimmed = MessageFormatter.trimmedCopy(arguments);
            queueEvent(level, marker, message, trimmed, throwable);
        }
        else {
            queueEvent(level, marker, message, arguments, null);
        }
    }

    @Override
    protected void handleNormalizedLoggingCall(Level level, Marker marker, String message, Object[] arguments, Throwable throwable) {
        queueEvent(level, marker, message, arguments, throwable);
    }

    @Override
    protected String getFullyQualifiedCallerName() {
        // Returns null, so no caller class name is offered to the base class.
        return null;
    }

    /**
     * Every level is recorded, so every level counts as enabled.
     */
    @Override
    public boolean isTraceEnabled() {
        return true;
    }

    @Override
    public boolean isDebugEnabled() {
        return true;
    }

    @Override
    public boolean isInfoEnabled() {
        return true;
    }

    @Override
    public boolean isWarnEnabled() {
        return true;
    }

    @Override
    public boolean isErrorEnabled() {
        return true;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void warn(String message) {
        queueThrowableEvent(Level.WARN, null, message, null);
    }

    @Override
    public void warn(String message, Throwable t) {
        queueThrowableEvent(Level.WARN, null, message, t);
    }

    @Override
    public void warn(String message, Object arg) {
        queueSingleArgEvent(Level.WARN, null, message, arg);
    }

    @Override
    public void warn(String format, Object... arguments) {
        queueVarargsEvent(Level.WARN, null, format, arguments);
    }

    @Override
    public void info(String message) {
        queueThrowableEvent(Level.INFO, null, message, null);
    }

    @Override
    public void info(String message, Throwable t) {
        queueThrowableEvent(Level.INFO, null, message, t);
    }

    @Override
    public void info(String format, Object... arguments) {
        queueVarargsEvent(Level.INFO, null, format, arguments);
    }

    @Override
    public void trace(String message, Throwable t) {
        queueThrowableEvent(Level.TRACE, null, message, t);
    }

    @Override
    public void debug(String message) {
        queueThrowableEvent(Level.DEBUG, null, message, null);
    }

    @Override
    public void debug(String message, Throwable t) {
        queueThrowableEvent(Level.DEBUG, null, message, t);
    }

    @Override
    public void debug(String message, Object arg) {
        queueSingleArgEvent(Level.DEBUG, null, message, arg);
    }

    @Override
    public void debug(String format, Object arg1, Object arg2) {
        queueObjectsEvent(Level.DEBUG, null, format, arg1, arg2);
    }

    @Override
    public void debug(String format, Object... arguments) {
        queueVarargsEvent(Level.DEBUG, null, format, arguments);
    }

    @Override
    public void error(String message) {
        queueThrowableEvent(Level.ERROR, null, message, null);
    }

    @Override
    public void error(String message, Throwable t) {
        queueThrowableEvent(Level.ERROR, null, message, t);
    }

    @Override
    public void error(String format, Object arg1, Object arg2) {
        queueObjectsEvent(Level.ERROR, null, format, arg1, arg2);
    }
}
