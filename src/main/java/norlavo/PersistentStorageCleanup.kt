/*
 * Chooses which stored files become pending upload data and hands that list to the uploader. Files
 * other than the one recorded as current in prefs are chosen first. Only when none exist is the
 * current file used, and a new current file is created before it is listed. A
 * FileNotFoundException is logged, and pendingDataItems is then left as it was.
 */
package norlavo

import java.io.File
import java.io.FileNotFoundException

/** Collects the stored files other than the current one; if there are none, falls back to the current file when it still exists. */
internal class PersistentStorageCleanup(private val storage: NorlaVoUploader) {

    fun cleanUp() {
        try {
            val persistentStorage = storage.storage
            val currUrlItem =
                persistentStorage.prefs.getString("persistent-storage-current-file-uri", null)
            val dir = persistentStorage.directory
            // A null listing from a missing or unreadable directory counts as no files.
            val filesList = dir.listFiles()?.map { it.name } ?: emptyList()

            val filesToRemove = mutableListOf<String>()
            // A null current name matches no file, so every listed file is queued.
            for (fileName in filesList) if (fileName != currUrlItem) filesToRemove.add(fileName)
            storage.logger.logDebugLazy(RemoveStaleFilesAction(filesToRemove, currUrlItem))

            var urlItems: List<String> = filesToRemove
            if (urlItems.isEmpty()) {
                urlItems = if (currUrlItem != null) {
                    val file = File(dir, currUrlItem)
                    val size = if (file.exists()) {
                        file.length()
                    } else {
                        persistentStorage.logger.logErrorLazy(BlockSizeErrorMessage(currUrlItem))
                        -1L
                    }

                    // A zero-length file still qualifies; only the -1 marker for a missing file
                    // yields an empty list.
                    if (size >= 0) {
                        persistentStorage.createNextFile()
                        listOf(currUrlItem)
                    } else emptyList()
                } else emptyList()
            }
            storage.pendingDataItems = urlItems
        }catch (e: FileNotFoundException){
            e.message?.let {
                storage.logger.logErrorLazy(MissingStorageFileMessage(it))
            }
        }
    }
}
