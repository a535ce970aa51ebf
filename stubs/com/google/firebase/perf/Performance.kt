// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), which no
// registry serves: only what this app calls.
package com.google.firebase.perf

import com.google.firebase.Firebase

/** The FirebasePerformance instance, reached from the Firebase object. */
val Firebase.performance: FirebasePerformance
    get() = FirebasePerformance.getInstance()
