package com.zalmeza.android.fpjs_pro_internal

/**
 * Names of the providers that signals are read from. Each entry is one of the SDK's encoded strings; its text is read with loadText().
 */
sealed class StringHolders : SignalType() {

    object ProviderNameHolder : StringHolders()

    object StateHolder23 : StringHolders()
}
