package app.logging;

import Di.b_2;
import Ei.g_2;

import java.util.Queue;

/**
 * Records each logging call as a LogEvent in the given queue instead of writing it out. Every
 * override passes a null marker.
 */
public class QueueingLogger implements Ci.b_2 {

    public g_2 logger;

    public String name;

    public Queue<LogEvent> events;

    public QueueingLogger(g_2 logger, Queue<LogEvent> events) {
        this.logger = logger;
        // The name is copied once, so a later change to the wrapped logger's name is not seen
        // here.
        this.name = logger.getName();
        this.events = events;
    }

    public final void queueEvent(b_2 level, Ci.d_2 marker, String message, Object[] arguments, Throwable throwable) {
        LogEvent loggingEvent = new LogEvent();
        // Timestamp and thread name are taken at queue time, so they describe the calling thread
        // and moment, not when the queue is drained.
        loggingEvent.setTimestamp(System.currentTimeMillis());
        loggingEvent.setLevel(level);
        loggingEvent.setLogger(logger);
        loggingEvent.setName(name);
        loggingEvent.setMarker(marker);
        loggingEvent.setMessage(message);
        loggingEvent.setThreadName(Thread.currentThread().getName());
        loggingEvent.setArguments(arguments);
        loggingEvent.setThrowable(throwable);
        // Queue.add throws IllegalStateException on a full capacity-limited queue, so events are
        // never dropped silently here.
        events.add(loggingEvent);
    }

    public final void queueThrowableEvent(b_2 level, Ci.d_2 marker, String message, Throwable throwable) {
        queueEvent(level, marker, message, null, throwable);
    }

    public final void queueSingleArgEvent(b_2 level, Ci.d_2 marker, String message, Object obj) {
        Object[] arguments = {obj};
        queueEvent(level, marker, message, arguments, null);
    }

    public final void queueObjectsEvent(b_2 level, Ci.d_2 marker, String message, Object event1, Object event2) {
        // A Throwable in second position becomes the throwable, not a format argument: ("x {}", 5,
        // ex) stores arguments [5] and throwable ex.
        if (event2 instanceof Throwable) {
            Object[] arguments = {event1};
            queueEvent(level, marker, message, arguments, (Throwable) event2);
        } else {
            Object[] arguments = {event1, event2};
            queueEvent(level, marker, message, arguments, null);
        }
    }

    public final void queueVarargsEvent(b_2 level, Ci.d_2 marker, String message, Object[] arguments) {
        Throwable throwable = Ei.c_2.k(arguments);
        // When a throwable comes back, the array from Ei.c_2.s is stored in place of the original
        // arguments.
        if (throwable != null) {
            Object[] trimmed = Ei.c_2.s(arguments);
            queueEvent(level, marker, message, trimmed, throwable);
        }
        else {
            queueEvent(level, marker, message, arguments, null);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void warn(String message) {
        queueThrowableEvent(b_2.WARN, null, message, null);
    }

    @Override
    public void j(String message, Throwable t) {
        queueThrowableEvent(b_2.WARN, null, message, t);
    }

    @Override
    public void m(String message, Object obj) {
        queueSingleArgEvent(b_2.WARN, null, message, obj);
    }

    @Override
    public void a(String format, Object... arguments) {
        queueVarargsEvent(b_2.WARN, null, format, arguments);
    }

    @Override
    public void info(String message) {
        queueThrowableEvent(b_2.INFO, null, message, null);
    }

    @Override
    public void i(String message, Throwable t) {
        queueThrowableEvent(b_2.INFO, null, message, t);
    }

    @Override
    public void q(String format, Object... arguments) {
        queueVarargsEvent(b_2.INFO, null, format, arguments);
    }

    /**
     * Queues at TRACE, unlike the WARN, INFO, DEBUG and ERROR methods around it.
     */
    @Override
    public void k(String message, Throwable t) {
        queueThrowableEvent(b_2.TRACE, null, message, t);
    }

    @Override
    public void debug(String message) {
        queueThrowableEvent(b_2.DEBUG, null, message, null);
    }

    @Override
    public void p(String message, Throwable t) {
        queueThrowableEvent(b_2.DEBUG, null, message, t);
    }

    @Override
    public void o(String message, Object obj) {
        queueSingleArgEvent(b_2.DEBUG, null, message, obj);
    }

    @Override
    public void e(String format, Object arg1, Object arg2) {
        queueObjectsEvent(b_2.DEBUG, null, format, arg1, arg2);
    }

    @Override
    public void b(String format, Object... arguments) {
        queueVarargsEvent(b_2.DEBUG, null, format, arguments);
    }

    @Override
    public void error(String message) {
        queueThrowableEvent(b_2.ERROR, null, message, null);
    }

    @Override
    public void c(String message, Throwable t) {
        queueThrowableEvent(b_2.ERROR, null, message, t);
    }

    @Override
    public void n(String format, Object arg1, Object arg2) {
        queueObjectsEvent(b_2.ERROR, null, format, arg1, arg2);
    }
}
