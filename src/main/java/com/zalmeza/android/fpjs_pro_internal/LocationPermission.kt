package com.zalmeza.android.fpjs_pro_internal

/**
 * A location permission the app holds. Both are singletons, so a when over them needs no else.
 */
sealed class LocationPermission {

    object Fine : LocationPermission()

    object Coarse : LocationPermission()
}
