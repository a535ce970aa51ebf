// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), which no
// registry serves: only what this app calls.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named span of time with attributes. It is measured from start() to stop(); stop() logs the
 * name, duration and attributes where the real SDK would upload them.
 */
public class Trace {

    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private long startMillis = -1;
    private long stopMillis = -1;

    public Trace(String name) {
        this.name = name;
    }

    /** Starts the clock; a trace starts once, later calls are ignored. */
    public synchronized void start() {
        if (startMillis < 0) {
            startMillis = SystemClock.elapsedRealtime();
        }
    }

    /** Stops the clock of a started trace and reports it once. */
    public synchronized void stop() {
        if (startMillis < 0 || stopMillis >= 0) {
            return;
        }
        stopMillis = SystemClock.elapsedRealtime();
        Log.d("FirebasePerformance", "trace " + name + ": " + (stopMillis - startMillis) + " ms, attributes " + attributes);
    }

    public synchronized void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }
}
