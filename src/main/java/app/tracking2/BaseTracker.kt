package app.tracking2

import app.tracking.AnalyticsTracker
import app.tracking.Tracker

/**
 * Base of the Kotlin trackers that report through an AnalyticsTracker backend. Payload entries
 * with a null value are left out, since the backend takes non-null values only.
 */
open class BaseTracker(protected val tracker: AnalyticsTracker) : Tracker {

    override fun isEnabled(): Boolean = true

    fun track(event: String, payload: Map<String, Any?>) {
        val properties = HashMap<String, Any>()
        for ((key, value) in payload) {
            if (value != null) properties[key] = value
        }
        tracker.trackEvent(event, properties)
    }

    fun trackPageView(properties: Map<String, Any>) {
        track("page_view", properties)
    }
}
