package com.zalmeza.android.fpjs_pro_internal

/**
 * Keys of the error object in a server response. Each entry is one of the SDK's encoded strings;
 * its text is read with loadText().
 */
sealed class ErrorJsonKeys : SignalType() {

    object ErrorObject : ErrorJsonKeys()

    object ErrorMessage : ErrorJsonKeys()

    object ErrorCode : ErrorJsonKeys()

    companion object {
        @JvmStatic
        fun errorObjectKey(): String = ErrorObject.loadText()

        @JvmStatic
        fun errorMessageKey(): String = ErrorMessage.loadText()

        @JvmStatic
        fun errorCodeKey(): String = ErrorCode.loadText()
    }
}
