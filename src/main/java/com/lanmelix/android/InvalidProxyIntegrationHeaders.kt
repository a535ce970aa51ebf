package com.lanmelix.android

public class InvalidProxyIntegrationHeaders(eventId: String, errorDescription: String?) : Error(eventId, errorDescription)
