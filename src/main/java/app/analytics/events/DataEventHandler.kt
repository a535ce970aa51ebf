package app.analytics.events

import velnedex.corp.velderio.core.FirebasePerformanceData

/**
 * Ready and failed callbacks both receive FirebasePerformanceData.
 */
interface DataEventHandler {
    // Both callbacks do nothing unless an implementation overrides them.
    fun onDataReady(data: FirebasePerformanceData) {}
    fun onDataFailed(data: FirebasePerformanceData) {}
}
