package com.lanmelix.android

public class RulesetNotFoundError(eventId: String, errorDescription: String?) : Error(eventId, errorDescription)
