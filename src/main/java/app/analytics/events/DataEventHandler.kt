package app.analytics.events

import velnedex.corp.velderio.core.FirebasePerformanceData

/**
 * Trace start and stop callbacks both receive FirebasePerformanceData.
 */
interface DataEventHandler {
    // Both callbacks do nothing unless an implementation overrides them.
    fun stopTrace(data: FirebasePerformanceData) {}
    fun startTrace(data: FirebasePerformanceData) {}
}
