/*
 * An Error subtype whose companion holds two empty key arrays with offsets, two pairs of counters
 * and several seed values. All of them are set by the static initializer, and no method in this
 * class reads them.
 */
package com.lanmelix.android

public class ConfigurationError(eventId: String, errorDescription: String?) :
    Error(eventId, errorDescription) {

    companion object {
        @JvmField
        var keyBytesK: ByteArray? = null

        @JvmField
        var keyOffsetK: Int = 0

        @JvmField
        var keyBytesO: ByteArray? = null

        @JvmField
        var keyOffsetO: Int = 0

        @JvmField
        var stateM: Int = 0

        @JvmField
        var stateN: Int = 0

        @JvmField
        var stateI: Int = 0

        @JvmField
        var stateJ: Int = 0

        @JvmField
        var seedLongE: Long = 0L

        @JvmField
        var seedLongF: Long = 0L

        @JvmField
        var seedInt: Int = 0

        @JvmField
        var seedChar: Char = '\u0000'

        /**
         * initKeyBytesO and initKeyBytesK run first, leaving empty arrays with offsets 246 and 61;
         * each counter pair then starts at 0 and 1.
         */
        init {
            initKeyBytesO()
            stateM = 0
            stateN = 1
            initKeyBytesK()
            stateI = 0
            stateJ = 1
            seedLongE = 3385604132313873111L
            seedLongF = -1522398663585377689L
            seedInt = 1115083367
            seedChar = '\ue417'
        }

        @JvmStatic
        fun initKeyBytesK() {
            keyBytesK = ByteArray(0)
            keyOffsetK = 61
        }

        @JvmStatic
        fun initKeyBytesO() {
            keyBytesO = ByteArray(0)
            keyOffsetO = 246
        }
    }
}
