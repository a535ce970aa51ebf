package norlavo

import android.graphics.Bitmap
import android.os.Build
import android.util.Base64

import java.io.ByteArrayOutputStream

/**
 * Compresses the Bitmap to WebP format and encodes it to a Base64 string.
 */
internal fun Bitmap.encodeToBase64(): String? {
    // A recycled bitmap can no longer be compressed, so there is nothing to encode and the caller
    // gets null.
    if (isRecycled) return null

    // Use initial capacity hint for performance
    val byteArrayOutputStream = ByteArrayOutputStream(allocationByteCount)

    byteArrayOutputStream.use { stream ->
        // Using modern WebP format
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Quality 50 trades detail for size. WEBP_LOSSY exists only from API 30; older
            // releases use the deprecated WEBP constant.
            compress(Bitmap.CompressFormat.WEBP_LOSSY, 50, stream)
        } else {
            @Suppress("DEPRECATION")
            compress(Bitmap.CompressFormat.WEBP, 50, stream)
        }
        val byteArray = stream.toByteArray()

        // NO_WRAP keeps the encoded string on a single line
        return Base64.encodeToString(byteArray, Base64.NO_WRAP)
    }
}
