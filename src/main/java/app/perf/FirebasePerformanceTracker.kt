/*
 * Starts and stops Firebase Performance traces, keyed by name, in response to data events.
 * startTrace creates, starts, tags and stores a trace. stopTrace removes and stops the trace with
 * the same name. Events whose name is null or empty are ignored. The consent and client-context
 * hooks do nothing.
 */
package app.perf

import app.analytics.events.DataEventHandler
import app.consent2.ConsentManager
import eventbus.BaseController
import velnedex.corp.velderio.core.StringUtils
import com.google.firebase.Firebase
import com.google.firebase.perf.metrics.Trace
import com.google.firebase.perf.performance
import velnedex.corp.velderio.client.BaseApplication
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.FirebasePerformanceData

class FirebasePerformanceTracker(app: BaseApplication): BaseController(app),
    DataEventHandler {

    /**
     * Holds the running traces by name. Only startTrace adds entries, and only the two trace
     * methods remove them.
     */
    @JvmField
    val traces = mutableMapOf<String, Trace>()

    override fun setClientContext(clientContext: ClientContext?) {
    }

    override fun startTrace(data: FirebasePerformanceData) {
        super.startTrace(data)

        val traceName = data.trackName
        if (!StringUtils.isEmpty(traceName)) {
            // Any earlier trace under the same name is dropped here without being stopped, then
            // replaced.
            traces.remove(traceName)
            val trace: Trace = Firebase.performance
                .newTrace(traceName!!)
            trace.start()

            data.attributes.entries.forEach {
                trace.putAttribute(it.key, it.value)
            }
            traces[traceName] = trace
            logger.debug("FirebasePerformance Tracker onFragmentTraceStart $traceName")
        }
    }

    override fun stopTrace(data: FirebasePerformanceData) {
        super.stopTrace(data)

        val traceName = data.trackName
        if (!StringUtils.isEmpty(traceName)){
            // A name that was never started, or was already stopped, matches nothing, so nothing
            // is stopped or logged.
            traces.remove(traceName)?.let {
                it.stop()
                logger.error("FirebasePerformance Tracker onFragmentTraceFinish {}, attributes: {}", traceName, data.attributes)
            }
        }
    }

    override fun setOptOut(isOptOut: Boolean) {}

    override fun createStyle(): ConsentManager.ConsentCategory? {
        return null
    }

}
