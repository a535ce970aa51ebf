package com.zalmeza.android.fpjs_pro_internal

/**
 * Labels of component signals. Each entry is one of the SDK's encoded strings; its text is read with loadText().
 */
sealed class SignalComponents : SignalType() {

    object SingletonHolder392 : SignalComponents()

    object StateHolder35 : SignalComponents()
}
