package com.lanmelix.android

public class SubscriptionRestrictedError(eventId: String, errorDescription: String?) : Error(eventId, errorDescription)
