/*
 * Holds the offered and active user bonus ids, both defaulting to empty.
 */
package dorrefen

data class DorreFenConfirmationState(
    val offeredUserBonusId: String = "",
    val activeUserBonusId: String = "",
)
