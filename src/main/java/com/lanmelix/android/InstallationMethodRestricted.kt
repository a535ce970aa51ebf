package com.lanmelix.android

public class InstallationMethodRestricted(eventId: String, errorDescription: String?) : Error(eventId, errorDescription)
