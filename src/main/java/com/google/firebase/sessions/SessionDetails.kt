package com.google.firebase.sessions

/**
 * Details of one session as handed to [SessionFirelogPublisher]: its id, the first session id of
 * the app's run, its index within that run and its start time in microseconds.
 */
data class SessionDetails(
    val sessionId: String,
    val firstSessionId: String,
    val sessionIndex: Int,
    val sessionStartTimestampUs: Long,
)
