package app.jalvedor.settings

// Maps a list index to the result of the callback for the item at that index.
class IndexedItemMapper(
    private val callback: (Unit) -> Any?,
    private val items: List<Unit>
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException; callback runs on each call.
     */
    fun mapItem(index: Int): Any? {
        return callback(items[index])
    }
    override fun invoke(index: Int): Any? {
        return mapItem(index)
    }
}
