package com.zalmeza.android.fpjs_pro_internal

/**
 * Source of paired readings; each item carries its two parts.
 */
class ReadingSource private constructor() {

    class ReadingItem(private val firstPart: Any, private val secondPart: Any) {
        fun first(): Any = firstPart

        fun second(): Any = secondPart
    }
}
