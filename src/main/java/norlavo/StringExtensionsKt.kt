package norlavo

/**
 * Size of the string in UTF-8 bytes, or -1 if it can't be encoded.
 */
fun String.utf8ByteSize(): Long =
    try {
        // Callers must treat -1 as a failed encoding.
        toByteArray(Charsets.UTF_8).size.toLong()
    } catch (e: Throwable) {
        -1L
    }

/**
 * Keeps the length but hides every character.
 */
fun CharArray.masked(): CharArray = CharArray(size) { '*' }
