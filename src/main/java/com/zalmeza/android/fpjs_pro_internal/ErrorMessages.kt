package com.zalmeza.android.fpjs_pro_internal

/**
 * Messages of the SDK's internal failures. Each entry is one of the SDK's encoded strings; its
 * text is read with loadText().
 */
sealed class ErrorMessages : SignalType() {

    object InvalidPayload : ErrorMessages()

    companion object {
        @JvmStatic
        fun invalidPayload(): String = InvalidPayload.loadText()
    }
}
