package app.jalvedor.settings

// Content type lookup that assigns no content type to any item.
object NullResultFunction : (Any?) -> Nothing? {
    /**
     * Every item, null included, gets null, meaning no content type.
     */
    override operator fun invoke(item: Any?): Nothing? { return null }
}
