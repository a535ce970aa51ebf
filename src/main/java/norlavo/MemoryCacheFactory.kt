package norlavo

/**
 * Function that creates the bitmap cache, sized to a fifth of the maximum heap
 */
internal object MemoryCacheFactory : () -> Any {
    override fun invoke(): Any {
        // For example, a max heap of 268435456 bytes gives a size of 53687091.
        val memoryCacheSize = (java.lang.Runtime.getRuntime().maxMemory() / 5).toInt()
        return BitmapCachePool(memoryCacheSize)
    }
}
