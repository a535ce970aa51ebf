package app.jalvedor.settings

// Resolves the value for the list item at the given index.
private class IndexedItemLookupC<T, V>(
    private val transform: (T) -> V,
    private val items: List<T>,
) : (Int) -> V? {
    /**
     * Throws IndexOutOfBoundsException when p1 is outside items; null only if transform yields
     * null.
     */
    override fun invoke(p1: Int): V? {
        return transform(items[p1])
    }
}
