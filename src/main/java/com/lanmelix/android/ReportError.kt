/*
 * Declares ReportError, an Error subclass passing both arguments straight through.
 */
package com.lanmelix.android

class ReportError(eventId: String, errorDescription: String?) : Error(eventId, errorDescription)
