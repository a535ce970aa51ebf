package app.valtaren.az

/**
 * The pin toggle shown at the end of a category row: whether the category is pinned and what a
 * tap on the pin does.
 */
data class PinAction(
    val isPinned: Boolean,
    val onClick: () -> Unit,
)
