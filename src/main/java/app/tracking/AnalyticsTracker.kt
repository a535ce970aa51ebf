/*
 * Contract for sending events, flushing, and setting user properties and device id.
 */
package app.tracking

interface AnalyticsTracker {
    fun trackEvent(event: String, properties: Map<String, Any>)
    fun flush()
    fun setUserProperties(userProperties: Map<String, Any>)
    fun setDeviceId(deviceId: String)
}
