/*
 * Sheet state: the rows shown and whether the pending choice differs from the applied one.
 */
package app.evdenix

data class FreeBetSelectionUiState(
    val items: List<FreeBetItemUi> = emptyList(),
    val hasChanges: Boolean = false
)
