package com.zalmeza.android.fpjs_pro_internal

import kotlin.random.Random

/**
 * Filler values for the response dispatcher; its branch never depends on them.
 */
internal class CallNoise private constructor() {

    object Generator {
        @JvmStatic
        fun next(): Int = Random.nextInt()
    }
}
