package com.zalmeza.android.fpjs_pro_internal

/**
 * The name the SDK's stored config and its helper process are found under; one of the SDK's
 * encoded strings, read with loadText().
 */
class SdkComponents private constructor() : SignalType() {

    companion object {
        @JvmField
        val instance = SdkComponents()
    }
}
