/*
 * Builds, only when invoked, a message with file name, current URI and element count.
 */
package norlavo

internal class WriteFileLog(val fileName: String, val currentFileUri: String?, val data: List<*>) : () -> String {
    override fun invoke(): String =
        "Writing data to file: $fileName, currentFileUri=$currentFileUri, dataSize=${data.size}"
}
