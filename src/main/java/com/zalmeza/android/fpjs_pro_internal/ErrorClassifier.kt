/*
 * Turns a snapshot outcome into an Int envelope under the SnapshotValue label. A success passes
 * through SignalSnapshot2.dispatch and is cast to Int. A failure gets a null payload and a kind
 * from classifyError. The Internal check needs a class name that is rebuilt on each call from the
 * byte table, so init must fill the table before any failure is classified.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fpjs_pro_internal.ErrorCategory.ErrorKind

internal object ErrorClassifier {

    private val label: String = SignalType.SnapshotValue.loadText()

    fun toIntResult(
        component: Outcome<SignalSnapshot2, Throwable>
    ): MappedResult<Int> {
        return when (component) {
            is Success -> MappedResult.SuccessResult(
                type = label,
                payload = SignalSnapshot2.dispatch(
                    -425283474,
                    DispatchSeed.next(),
                    arrayOf<Any?>(component.value),
                    425283475,
                    DispatchSeed.next(),
                    DispatchSeed.next(),
                    DispatchSeed.next(),
                ) as Int,
            )

            is Failure -> MappedResult.ErrorResult(
                type = label,
                payload = null,
                kind = classifyError(component.value),
            )
        }
    }

    private fun classifyError(e: Throwable): ErrorKind {
        val cause = e.cause
        // Only the throwable and its direct cause are inspected, and a NetworkException there wins
        // over the Internal check.
        return if ((e is NetworkException)
            || (cause is NetworkException)
        ) {
            ErrorKind.Network
        } else if ((Class.forName(decodeClassName()).isInstance(e))
            || (Class.forName(decodeClassName()).isInstance(cause))
        ) {
            ErrorKind.Internal
        } else {
            ValueCache.setPivotYN16904()
            ValueCache.setPivotYN16904()
            ErrorKind.Unknown
        }
    }

    private var salt: Int = 0
    private var table: ByteArray? = null

    /**
     * Initializers and init blocks run in declaration order, so this block must stay below salt
     * and table, or their initial 0 and null would overwrite the filled values.
     */
    init {
        initTable()
    }

    private fun initTable() {
        table = byteArrayOf(
            81, 71, -79, 104, 18, 4, -57, 62, 9, 11, -1, 4, 19, 4, 8, -3, 11, 12, -4, 15,
            -63, 57, 19, -4, 20, 3, 0, 1, -48, 62, 16, 0, 15, -14, 23, 8, 3, -10, 16, 11,
            12, -9, 19, 2, -7, 17, -56, 59, 12,
        )
        salt = 217
    }

    // The class name checked in classifyError is stored encoded in the table
    private fun decodeClassName(): String {
        val seed = table!![26]
        val sArr = arrayOfNulls<Any>(1)
        decodeChars(seed.toShort(), seed.toShort(), seed.toInt(), sArr)
        return sArr[0] as String
    }

    /**
     * Emits length bytes as a running sum. The first byte is startKey*2+99, and each later one
     * adds data at the incremented index, minus 6. The index starts at 3-offsetKey*2 and rises by
     * one per byte.
     */
    private fun decodeChars(lengthKey: Short, startKey: Short, offsetKey: Int, destination: Array<Any?>) {
        val data = table
        var index = 3 - (offsetKey * 2)
        val length = 46 - (lengthKey * 2)
        var current: Int = startKey * 2 + 99
        val bytes = ByteArray(length)
        var position = 0
        if (data == null) {
            current = index + current - 6
        }
        while (true) {
            val next = position + 1
            bytes[position] = current.toByte()
            index++
            if (next == length) {
                // This constructor uses a high byte of 0, so each byte becomes one char from 0 to
                // 255.
                destination[0] = java.lang.String(bytes, 0).toString()
                return
            }
            current = current + data!![index] - 6
            position = next
        }
    }
}
