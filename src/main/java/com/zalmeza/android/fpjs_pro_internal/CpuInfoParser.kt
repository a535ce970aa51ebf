package com.zalmeza.android.fpjs_pro_internal

/**
 * Parses "key: value" lines, as the CPU info listing prints them. Lines without a colon and blank
 * lines are skipped; keys and values are trimmed.
 */
class CpuInfoParser {

    fun parse(text: String): Outcome<List<KeyValue>, Throwable> =
        try {
            Success(
                text.lines()
                    .filter { it.contains(':') }
                    .map { line ->
                        val separator = line.indexOf(':')
                        KeyValue(line.substring(0, separator).trim(), line.substring(separator + 1).trim())
                    }
            )
        } catch (t: Throwable) {
            Failure(t)
        }
}
