package app.jalvedor.settings

// Yields no value for any item.
private object NullVoidMapperAlt : (Any?) -> Nothing? {
    /**
     * Always returns null, for any input including null.
     */
    override fun invoke(item: Any?): Nothing? = null
}
