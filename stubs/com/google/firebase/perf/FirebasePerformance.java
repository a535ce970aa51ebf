// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), which no
// registry serves: only what this app calls. Traces are timed and logged here instead of being
// uploaded.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {

    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public Trace newTrace(String traceName) {
        return new Trace(traceName);
    }
}
