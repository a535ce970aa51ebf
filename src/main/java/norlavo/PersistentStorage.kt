package norlavo

import android.content.Context
import android.content.SharedPreferences
import com.amplitude.android.sessionreplay.Diagnostics
import java.io.File

/**
 * PersistentStorage is a base class for storage that persists data to disk.
 * It provides file-based storage capabilities with automatic file rotation.
 *
 * @param context Android context for accessing storage.
 * @property logger Logger wrapper for debugging and error tracking.
 */
internal abstract class PersistentStorage(
    context: Context,
    internal val logger: LoggerWrapper
) : ReplayStorage {

    companion object {
        /**
         * Default preferences key for storing the current file URI.
         */
        public const val DEFAULT_CURRENT_FILE_URI_KEY: String = "persistent-storage-current-file-uri"
    }

    internal val prefs: SharedPreferences = context.getSharedPreferences("amplitude-session-replay-replay-sequence", Context.MODE_PRIVATE)
    internal val directory: File = context.getDir("amplitude-session-replay", Context.MODE_PRIVATE)

    /**
     * Only works on a ReplaySequenceStorage; the cast throws otherwise. Session 42 with sequence
     * 3 gives replay-sequence-42-3. The sequence is then advanced and saved, so the next name
     * differs.
     */
    internal fun createNextFile(): String {
        val oldCurrentFileUri = prefs.getString(DEFAULT_CURRENT_FILE_URI_KEY, null)
        val storage = this as ReplaySequenceStorage
        val newCurrentFileUri = "replay-sequence-${storage.replayConfig.sessionId}-${storage.sequenceId}"
        storage.sequenceId++
        storage.saveString(storage.sequenceIdKey, storage.sequenceId.toString())
        prefs.edit()
            .putString(DEFAULT_CURRENT_FILE_URI_KEY, newCurrentFileUri)
            .apply()

        // The previous file is removed only when it holds no entries. A missing file is logged by
        // readEntries and again by deleteFile.
        if (oldCurrentFileUri != null) {
            val oldFileData = readEntries(oldCurrentFileUri)
            if (oldFileData.isNullOrEmpty()) {
                deleteFile(oldCurrentFileUri)
            }
        }

        return newCurrentFileUri
    }

    /**
     * Writes replay event data to disk storage.
     *
     * @param data The replay event data to persist.
     */
    override fun writeEvent(data: ReplayEvent) {
        val events = listOf(data)

        // With no stored file name, the first write starts a new file.
        val storedFileUri = prefs.getString(DEFAULT_CURRENT_FILE_URI_KEY, null)
        val currentFileUri = storedFileUri ?: createNextFile()
        logger.logDebugLazy(WriteFileLog(currentFileUri, storedFileUri, events))

        try {
            val entries: MutableList<String> = mutableListOf()
            var newDataSize = 0L
            events.forEach {
                val data = (this as ReplaySequenceStorage).replayConfig.packFn(it)
                if (data == null) {
                    logger.delegate?.error("Failed to serialize data")
                } else if (data.contains("\u0000")) {
                    logger.delegate?.error("Data contains delimiter, rejecting data")
                    Diagnostics.trackError("DelimiterInData", "PersistentStorage")
                } else {
                    val dataSize = data.utf8ByteSize()
                    newDataSize += dataSize
                    entries.add(data)
                    logger.logInfoLazy(EventSizeMessage(dataSize))
                }
            }
            // Every entry ends with NUL, so entries a and b give a NUL b NUL. With nothing
            // accepted, this is a lone NUL, which readEntries filters out.
            val fileContents = entries.joinToString(separator = "\u0000", postfix = "\u0000")

            var currentFile = File(directory, currentFileUri)
            val currentFileSize = currentFile.length()

            // Rotates when existing bytes plus the new utf8Length total exceed 9 MiB (9,437,184).
            // Separators are not counted, and a batch over the limit still goes whole into the new
            // file.
            if (currentFileSize + newDataSize > 9 * 1024 * 1024) {
                val newFileUri = createNextFile()
                currentFile = File(directory, newFileUri)
                logger.logInfoLazy(FileRotatedEvent(currentFileUri, newFileUri))
            }

            if (!currentFile.exists()) {
                currentFile.parentFile?.mkdirs()
                currentFile.createNewFile()
            }

            // Append failures are also reported to Diagnostics; earlier failures in this method
            // are only logged.
            try {
                currentFile.appendUtf8(fileContents)
                logger.logDebugLazy(WriteSuccessEvent(currentFile))
            } catch (e: Throwable) {
                Diagnostics.trackError(e, "PersistentStorage")
                logger.logErrorLazy(FileWriteErrorMessage(e))
            }
        } catch (e: Throwable) {
            logger.logErrorLazy(WriteDataErrorMessage(e))
        }
    }

    /**
     * Saves a string value to shared preferences.
     *
     * @param key The preference key.
     * @param value The value to store.
     */
    internal fun saveString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    /**
     * Deletes every stored file and forgets the current file, so the next write starts a new one.
     */
    public fun clear() {
        directory.listFiles()?.forEach { it.delete() }
        prefs.edit().remove(DEFAULT_CURRENT_FILE_URI_KEY).apply()
    }

    /**
     * Deletes a file from storage.
     *
     * @param uri The URI/filename of the file to delete.
     * @return True if the file was deleted successfully, false otherwise.
     */
    public fun deleteFile(uri: String): Boolean {
        val file = File(directory, uri)
        if (!file.exists()) {
            logger.logErrorLazy(ClearDataMessage(uri))
            return false
        }
        return file.delete()
    }

    /**
     * Reads and parses entries from a storage file.
     *
     * @param uri The URI/filename of the file to read.
     * @return List of non-empty entries, or null if the file does not exist.
     */
    public fun readEntries(uri: String): List<String>? {
        val file = File(directory, uri)
        val fileData = if (!file.exists()) {
            logger.logErrorLazy(MissingDataBlockMessage(uri))
            null
        } else {
            file.readText()
        }
        // Drops empty pieces, such as the one after the trailing NUL.
        return fileData?.split("\u0000")?.filter { it.isNotEmpty() }
    }
}
