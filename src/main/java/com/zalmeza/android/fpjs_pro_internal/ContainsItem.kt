package com.zalmeza.android.fpjs_pro_internal

/**
 * Whether one looked-for item was found. Both states are singletons, so a when over them needs no
 * else branch.
 */
sealed class ContainsItem {

    object Present : ContainsItem()

    object Absent : ContainsItem()
}
