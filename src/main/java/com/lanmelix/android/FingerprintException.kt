/*
 * Wraps an Error as a throwable, using its description as the message and exposing its event id.
 */
package com.lanmelix.android

public class FingerprintException(public val error: Error) : Exception(error.description) {
    public val eventId: String
        get() = error.eventId

    public override fun toString(): String =
        "FingerprintException(type=${error::class.simpleName}, eventId=$eventId, description=${error.description})"
}
