/*
 * Four status constants; allStatuses returns a new array of them on each call.
 */
package velnedex.corp.velderio.core.bean;

public enum EventStatus {
    NOTSTARTED,
    INPLAY,
    FINISHED,
    OTHER;

    public static EventStatus[] allStatuses() {
        return new EventStatus[] {NOTSTARTED, INPLAY, FINISHED, OTHER};
    }
}
