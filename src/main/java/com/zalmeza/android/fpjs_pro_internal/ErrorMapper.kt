/*
 * Turns an outcome that holds root file-descriptor counts into a labelled SignalResult, and sorts
 * failures into error kinds. A success reports the SELinux descriptor count. A failure reports the
 * kind chosen by classifyError. The init block fills the byte table before the label initializer
 * runs, because initializers run in declaration order, so get always sees a filled table.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object ErrorMapper {

    private var encodedBytes: ByteArray? = null
    private var keyValue: Int = 0

    init {
        initEncodedBytes()
    }

    // Fills the table that class names are decoded from.
    private fun initEncodedBytes() {
        encodedBytes = byteArrayOf(
            71, -6, -20, -108, 18, 4, -57,
            62, 9, 11, -1, 4, 19, 4,
            8, -3, 11, 12, -4, 15,
            -63, 57, 19, -4, 20, 3,
            0, 1, -48, 62, 16, 0,
            15, -14, 23, 8, 3, -10,
            16, 11, 12, -9, 19, 2,
            -7, 17, -56, 59, 12
        )
        keyValue = 231
    }

    private val label: String = SignalComponents.StateHolder35.loadText()

    /**
     * Checks the throwable and only its direct cause. InternalException in either one gives
     * Internal. Otherwise, if either is an instance of the class whose name get builds from the
     * table, the result is Fallback. Anything else gives Unknown.
     */
    fun classifyError(e: Throwable): ErrorCategory.ErrorKind {
        val cause = e.cause
        val fromThrowableClass = e is InternalException
        val fromCauseClass = cause is InternalException
        return if (fromThrowableClass || fromCauseClass) {
            ErrorCategory.ErrorKind.Internal
        } else if (Class.forName(get(encodedBytes!![26].toInt(), encodedBytes!![26], encodedBytes!![26].toInt())).isInstance(e)
            || Class.forName(get(encodedBytes!![26].toInt(), encodedBytes!![26], encodedBytes!![26].toInt())).isInstance(cause)
        ) {
            ErrorCategory.ErrorKind.Fallback
        } else {
            ErrorCategory.ErrorKind.Unknown
        }
    }

    /**
     * On failure the exception itself is dropped (null) and only its classified kind is kept.
     */
    fun toResult(component: Outcome<RootFdDetectionCounts, Throwable>): SignalResult<Int> {
        return when (component) {
            is Success -> {
                val counts = component.value as RootFdDetectionCounts
                SignalResult.SuccessResult(label, counts.getFdSelinuxCount())
            }
            is Failure -> {
                val error = component.value as Throwable
                SignalResult.ErrorResult(label, null, classifyError(error))
            }
        }
    }

    // Decodes a class name from the byte table.
    private fun get(offset: Int, start: Byte, extraLength: Int): String {
        // Output holds extraLength*2+46 bytes. The first byte is 99 - start*2. Each later byte
        // adds the next table byte, minus 6, to the previous byte, and reading starts at index 3 -
        // offset*2 + 1. The bytes are read as ISO-8859-1.
        val bytes = encodedBytes
        val extra = extraLength * 2
        var index = 3 - offset * 2
        var value = 99 - start * 2
        val out = ByteArray(extra + 46)
        val last = extra + 45
        var position = -1
        if (bytes == null) {
            value = last + index - 6
            position = -1
        }
        while (true) {
            position++
            out[position] = value.toByte()
            if (position == last) {
                return String(out, Charsets.ISO_8859_1)
            }
            index++
            value = value + bytes!![index] - 6
        }
    }
}
