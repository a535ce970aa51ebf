/*
 * Declares EventError, an Error subclass passing both arguments straight through.
 */
package com.lanmelix.android

class EventError(eventId: String, errorDescription: String?) : Error(eventId, errorDescription)
