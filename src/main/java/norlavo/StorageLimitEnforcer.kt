/*
 * Keeps the session's storage directory within its byte limit by deleting whole groups of files.
 * It first sums every file's size, including files in nested directories. It then groups the
 * top-level names by the text before the first '-'. Groups are deleted in the order listFiles
 * returned them until the total fits, but the last remaining group is never deleted.
 */
package norlavo

import com.amplitude.android.sessionreplay.SessionReplay
import java.io.File
import java.util.LinkedHashMap
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope

class StorageLimitEnforcer(private val session: SessionReplay) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // total size of all files below the storage directory
        val directory = session.storage.directory
        var totalSize: Long
        // A missing directory counts as 0 bytes; a plain file in its place counts its own length.
        if (!directory.exists()) {
            totalSize = 0L
        } else if (!directory.isDirectory) {
            totalSize = directory.length()
        } else {
            // Breadth-first walk: subdirectories are queued and file lengths are added. A
            // directory holding a.bin (100 bytes) and sub/b.bin (50 bytes) totals 150.
            val pending = LinkedList<File>()
            pending.add(directory)
            totalSize = 0L
            while (pending.isNotEmpty()) {
                val file = pending.removeAt(0)
                if (file.exists()) {
                    val children = file.listFiles()
                    if (children != null && children.isNotEmpty()) {
                        for (child in children) {
                            if (child.isDirectory) {
                                pending.add(child)
                            } else {
                                totalSize += child.length()
                            }
                        }
                    }
                }
            }
        }
        if (totalSize > session.storageLimitBytes) {
            // sort the files into queues by session id
            val sessions: ArrayDeque<String> = ArrayDeque()
            // LinkedHashMap keeps groups in first-seen order, matching the order of the sessions
            // deque.
            val files: MutableMap<String, MutableList<String>> = LinkedHashMap()
            // Only top-level entries are grouped, although the total above also counted nested
            // files.
            val fileNames: List<String> = session.storage.directory.listFiles()?.map { it.name } ?: emptyList()
            for (fileName in fileNames) {
                // Example: file "s42-7" is grouped under "s42".
                val sessionId = fileName.substring(0, fileName.indexOf('-'))
                var sessionFiles = files[sessionId]
                if (sessionFiles == null) {
                    sessions.add(sessionId)
                    sessionFiles = ArrayList()
                    files[sessionId] = sessionFiles
                }
                sessionFiles.add(fileName)
            }
            // Requiring more than one group leaves the last group in place even if the total still
            // exceeds the limit.
            while (sessions.size > 1 && (totalSize > session.storageLimitBytes)) {
                val sessionId = sessions.removeFirst()
                session.norlaVoLogger.warn("Storage limit reached, removing storage of $sessionId")
                val sessionFiles: MutableList<String>? = files[sessionId]
                sessionFiles?.forEach {
                    try {
                        val storage = session.storage
                        val file = File(storage.directory, it)
                        val size: Long
                        if (!file.exists()) {
                            storage.logger.logDebugLazy(MissingFileMessage(it))
                            // A missing file subtracts nothing, but deleteFile is still called
                            // with its name.
                            size = -1L
                        } else {
                            size = file.length()
                        }
                        // Zero-length files and missing files leave totalSize unchanged.
                        if (size > 0L) {
                            totalSize -= size
                        }
                        session.storage.deleteFile(it)
                    } catch (e: Throwable) {
                        session.norlaVoLogger.logDebugLazy(BlockClearErrorMessage(e))
                    }
                }
            }
        }
    }
}
