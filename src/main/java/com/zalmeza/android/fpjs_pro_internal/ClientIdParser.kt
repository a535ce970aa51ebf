package com.zalmeza.android.fpjs_pro_internal

/**
 * The client id read from a server response: [Matched] when the response carried one, otherwise
 * [Missing].
 */
sealed class ClientIdParser {

    class Matched(val clientId: String) : ClientIdParser()

    object Missing : ClientIdParser()

    object Factory {
        /** An absent or empty id gives Missing. */
        @JvmStatic
        fun parse(clientId: String?): ClientIdParser =
            if (clientId.isNullOrEmpty()) Missing else Matched(clientId)
    }
}
