package app.valtaren.az

/**
 * Screen state of the sports A-Z page: the menu rows, whether the lobby data is still loading and
 * whether the bet finder search is offered above the rows.
 */
data class MiriRaState(
    val isLoading: Boolean = true,
    val items: List<MenuItem> = emptyList(),
    val hasBetFinder: Boolean = false,
)
