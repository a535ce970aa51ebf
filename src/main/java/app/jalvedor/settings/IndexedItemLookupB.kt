package app.jalvedor.settings

// Resolves the value for the list item at the given index.
private class IndexedItemLookupB<T, V>(
    private val transform: (T) -> V,
    private val items: List<T>,
) : (Int) -> V? {
    /**
     * Throws IndexOutOfBoundsException when index is outside items; null only if transform yields
     * null.
     */
    override fun invoke(index: Int): V? {
        return transform(items[index])
    }
}
