package velnedex.corp.velderio.core.device_intel

/**
 * Aggregated device-intelligence signals.
 *
 * All fields are nullable and default to null.
 */
data class DeviceIntel(
    val captchaToken: String? = null,
    val firebaseAppInstanceId: String? = null,
    val fingerprintEventId: String? = null
)
