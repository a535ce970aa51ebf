package velnedex.corp.velderio.core.device_intel

/**
 * Aggregated device-intelligence signals.
 *
 * All fields are nullable and default to null.
 */
data class DeviceIntel(
    @JvmField val captchaToken: String? = null,
    @JvmField val firebaseAppInstanceId: String? = null,
    @JvmField val fingerprintEventId: String? = null
)
