/*
 * Immutable state with a private header id and optional team and period selections.
 */
package velnedex.corp.velderio.core.single_event.data.list

data class GroupedMarketsState(
    private val marketHeaderId: String,
    val selectedTeam: String?,
    val selectedPeriod: String?
)
