package app.valtaren.az

/**
 * Content of the toast shown over the sports A-Z list: an icon-font glyph and a message, both
 * string resources.
 */
data class IconToastData(
    val iconRes: Int,
    val messageRes: Int,
)
