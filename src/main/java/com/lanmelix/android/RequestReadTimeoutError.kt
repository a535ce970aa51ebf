package com.lanmelix.android

public class RequestReadTimeoutError(eventId: String, errorDescription: String?) : Error(eventId, errorDescription)
