package com.lanmelix.android

import kotlin.random.Random

/**
 * Draws the guard tokens passed to the dispatchers; a dispatcher's branch never depends on them.
 */
internal object BaseEventItem {

    @JvmStatic
    fun nextGuardToken(): Int = Random.nextInt()
}
