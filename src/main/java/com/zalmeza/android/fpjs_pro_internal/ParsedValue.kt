package com.zalmeza.android.fpjs_pro_internal

/**
 * A package name with the data directory it resolved to; either may be missing.
 */
data class ParsedValue(
    val dataDir: String?,
    val packageName: String?,
)
