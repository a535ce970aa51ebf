/*
 * An Error subtype carrying only an event id and description.
 */
package com.lanmelix.android

public class ResponseParseError(eventId: String, errorDescription: String?) : Error(eventId, errorDescription)
