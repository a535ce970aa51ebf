package com.zalmeza.android.fpjs_pro_internal

import kotlin.random.Random

/**
 * Draws the filler values passed to the dispatchers; a dispatcher's branch never depends on them.
 */
internal object SeedSource {

    @JvmStatic
    fun next(): Int = Random.nextInt()
}
