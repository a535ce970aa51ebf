package norlavo

/**
 * Formats an inlined image is encoded in; bitmaps are encoded as WebP.
 */
enum class ImageFormat2 {
    WEBP,
    PNG,
}
