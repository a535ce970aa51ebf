/*
 * Appends the string to the file as UTF-8 in append mode and closes the stream afterward; IO
 * errors reach the caller.
 */
package norlavo

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

@Throws(IOException::class)
fun File.appendUtf8(content: String) {
    FileOutputStream(this, true).use { stream ->
        stream.write(content.toByteArray(Charsets.UTF_8))
        stream.flush()
    }
}
