package dorrefen

/**
 * Holds the offered and active bonus ids, both defaulting to empty.
 */
data class LeaveWithoutCollectingState (
    val offeredUserBonusId: String = "",
    val activeUserBonusId: String = "",
)
