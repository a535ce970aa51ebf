/*
 * Holds one shared concurrent map from String keys to Long values, and setPivotYN16904 hands out
 * that live map.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.util.concurrent.ConcurrentHashMap

internal object ValueCache {

    private val valueCache: MutableMap<String, Long> = ConcurrentHashMap()

    fun setPivotYN16904(): MutableMap<String, Long> = valueCache

}
