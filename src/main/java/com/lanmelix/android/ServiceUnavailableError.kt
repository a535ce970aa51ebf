package com.lanmelix.android

public class ServiceUnavailableError(eventId: String, errorDescription: String?) : Error(eventId, errorDescription)
