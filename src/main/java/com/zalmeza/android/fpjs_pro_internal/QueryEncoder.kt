/*
 * Builds a request path by joining a loaded prefix and the given path with a slash.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object QueryEncoder {
    @JvmStatic
    val hexRange = 0..15

    @JvmStatic
    fun buildUrl(path: String): String = "${SignalKey.PathPrefix.loadText()}/$path"
}
