// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), which no
// registry serves: only what this app calls.
package com.google.firebase.perf.network;

/**
 * Network monitoring: the real SDK wraps a connection to measure its requests. No measurements
 * are sent here, so the connection is handed back as it is, still of its own class.
 */
public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
