package com.lanmelix.android

/**
 * Represent successful fingerprint response
 */
public data class FingerprintResponse(
    /**
     * Identifier of the corresponding event
     */
    public val eventId: String,
    /**
     * Identifier of the device
     */
    public val visitorId: String,
    /**
     * An assessment score for this identification event
     */
    public val suspectScore: Int? = null,
    /**
     * An encrypted form of the response
     */
    public val sealedResult: String? = null,
    /**
     * Full fingerprint response as raw JSON string.
     */
    public val asJson: String = "",
    /**
     * Error message attached to the response, if any
     */
    public val errorMessage: String? = null
)
