package norlavo

import java.io.File

/**
 * Message after data was appended to a storage file; the size is read when the message is built.
 */
internal class WriteSuccessEvent(private val file: File) : () -> String {
    override fun invoke(): String = "Successfully wrote data to file: ${file.name}, size=${file.length()}"
}
