package com.zalmeza.android.fpjs_pro_internal

/**
 * Thrown by a Resolver when an Outcome holds a failure; the failure itself is kept by the resolver.
 * One shared instance, since it carries nothing of its own.
 */
class DispatchException private constructor() : Exception() {

    companion object {
        @JvmField
        val instance = DispatchException()
    }
}
