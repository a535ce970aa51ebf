/*
 * Loads bitmaps by URL through an in-memory LRU cache, a disk cache with JSON sidecar metadata,
 * and HTTP, and remembers URLs that answered 404 so they are not fetched again. init must run
 * before any request, because it sets the lateinit disk cache, HTTP client and failed-URL file.
 * Callers go through requestImage, which shares one in-flight coroutine per URL. That coroutine
 * runs requestImageSync, which tries memory, then disk, revalidates disk entries older than 48
 * hours with If-Modified-Since, and otherwise downloads. New downloads and their metadata are
 * written to disk in background coroutines on the same scope.
 */
package app.platform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.json.Parser
import app.lobby.BitmapUtils
import com.nostra13.universalimageloader.cache.disc.DiskCache
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache
import com.nostra13.universalimageloader.utils.StorageUtils
import velnedex.corp.velderio.core.network.http.HttpClient
import velnedex.corp.velderio.core.network.http.HttpException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.io.InputStream
import java.util.concurrent.TimeUnit

object SbImageLoader {
    /**
     * SupervisorJob keeps one failed child coroutine (a download or disk write) from cancelling
     * the others; all work runs on the IO dispatcher.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private lateinit var discCache: DiskCache
    private lateinit var httpClient: HttpClient
    private val memoryCache = LruMemoryCache(6 * 1024 * 1024)

    /**
     * Disk entries whose last update is older than this are revalidated with the server before
     * use.
     */
    private val maxAgeMs = TimeUnit.HOURS.toMillis(48)
    
    /**
     * URLs that answered 404 on a first download; both requestImage overloads return null for them
     * at once. Reads and writes are guarded by failedUrlsLock, and the set is mirrored to
     * failedUrlsFile.
     */
    private val failedUrls = mutableSetOf<String>()
    private val failedUrlsLock = Any()
    private lateinit var failedUrlsFile: File

    /**
     * In-flight downloads keyed by URL, guarded by pendingRequestsMutex, so concurrent callers for
     * one URL share a single Deferred.
     */
    private val pendingRequests = mutableMapOf<String, Deferred<Bitmap?>>()
    private val pendingRequestsMutex = Mutex()

    fun init(context: Context, httpClient: HttpClient) {
        discCache = LruDiskCache(
            StorageUtils.getIndividualCacheDirectory(context, "sb_images"),
            HashCodeFileNameGenerator(),
            10 * 1024 * 1024L
        )
        this.httpClient = httpClient
        // Any error while reading the failed-URL file is swallowed, so init still completes with
        // an empty failure set.
        try {
            loadFailedUrls(context)
        } catch (e: Exception) {
        }
    }

    private fun loadFailedUrls(context: Context) {
        failedUrlsFile = File(context.filesDir, "failed_kit_urls.txt")
        if (!failedUrlsFile.exists()) {
            failedUrlsFile.createNewFile()
        }
        
        // Blank lines are dropped, and only the newest 50 entries are kept. For example, 70 stored
        // lines become the last 50, and the file is rewritten with them; at 50 or fewer lines the
        // file is left as it is.
        val lines = failedUrlsFile.readLines().map { it.trim() }.filter { it.isNotEmpty() }
        
        val limit = 50
        val linesToKeep = lines.takeLast(limit)
        
        failedUrls.clear()
        failedUrls.addAll(linesToKeep)
        
        if (lines.size > limit) {
            failedUrlsFile.writeText(linesToKeep.joinToString("\n"))
        }
    }

    private fun isKnownFailure(url: String): Boolean {
        synchronized(failedUrlsLock) {
            return failedUrls.contains(url)
        }
    }

    interface ImageCallback {
        fun onResult(bitmap: Bitmap?)
    }

    /**
     * Stores the decoded bitmap in a field, so fetchNetworkImage can read it after
     * httpClient.getAs returns the response.
     */
    class BitmapStreamDecoder : Parser<Bitmap> {

        var bitmap: Bitmap? = null

        override fun parse(inputStream: InputStream): Bitmap? {
            return BitmapFactory.decodeStream(inputStream).also { bitmap = it }
        }
    }

    private data class FileMeta(val updateTime: Long, val lastModified: String)
    private data class FileImage(val file: File, val image: Bitmap, val fileMeta: FileMeta?)

    private fun loadFromDisk(imgUrl: String, reqWidth: Int, reqHeight: Int): FileImage? {
        val file = discCache.get(imgUrl)
        if (file != null && file.exists()) {
            // The first decode reads only the dimensions, so inSampleSize can be worked out before
            // the second pass allocates the downscaled bitmap.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.absolutePath, options)
            options.inSampleSize = BitmapUtils.calculateInSampleSize(options, reqWidth, reqHeight)
            options.inJustDecodeBounds = false

            // The sidecar ".meta" file sits next to the cached image. If it is missing or cannot
            // be parsed, fileMeta is null and the caller falls back to the file's modification
            // time.
            val metaFile = File(file.parentFile, file.name + ".meta")
            val fileMeta = try {
                val json = JSONObject(metaFile.readText())
                FileMeta(json.getLong("updateTime"), json.getString("lastModified"))
            } catch (e: Exception) {
                null
            }

            val bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
            return FileImage(file, bitmap, fileMeta)
        }
        return null
    }
 
    private fun fetchNetworkImage(url: String, lastModified: String?): NetworkImage {
        return try {
            val req = BitmapStreamDecoder()
            // A stored Last-Modified value turns the request into a conditional GET, so an
            // unchanged image comes back as 304 with no body.
            val headers = if (lastModified != null) mapOf("if-modified-since" to lastModified) else emptyMap()

            val response = httpClient.getAs(url, headers, req, null)

            val newLastModified = response.headers["last-modified"]?.firstOrNull()

            NetworkImage(
                image = req.bitmap,
                responseCode = response.statusCode,
                lastModified = newLastModified
            )
        } catch (e: Exception) {
            // HTTP errors carry their status code; any other failure counts as 400
            val status = (e as? velnedex.corp.velderio.core.network.http.HttpException)?.response?.statusCode ?: 400
            NetworkImage(image = null, responseCode = status, lastModified = null)
        }
    }

    private data class NetworkImage(val image: Bitmap?, val responseCode: Int, val lastModified: String?)

    suspend fun requestImage(url: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        if (isKnownFailure(url)) return null
        /**
         * The lookup and insert happen under one lock, so two callers cannot both start a download
         * for the same URL. A caller that joins an existing request gets the bitmap sized for the
         * first caller's reqWidth and reqHeight. The await runs after the lock is released.
         */
        return pendingRequestsMutex.withLock {
            val existing = pendingRequests[url]
            if (existing != null) {
                existing
            } else {
                val deferred = scope.async {
                    try {
                        requestImageSync(url, reqWidth, reqHeight)
                    } finally {
                        pendingRequestsMutex.withLock {
                            pendingRequests.remove(url)
                        }
                    }
                }
                pendingRequests[url] = deferred
                deferred
            }
        }.await()
    }

    /**
     * A memory hit or a known failure invokes the callback synchronously on the calling thread.
     * Every other result is delivered on the main thread.
     */
    fun requestImage(url: String, reqWidth: Int, reqHeight: Int, callback: ImageCallback) {
        val cached = memoryCache.get(url)
        if (cached != null) {
            callback.onResult(cached)
            return
        }

        if (isKnownFailure(url)) {
            callback.onResult(null)
            return
        }

        scope.launch {
            val bitmap = requestImage(url,reqWidth,reqHeight)
            withContext(Dispatchers.Main) {
                callback.onResult(bitmap)
            }
        }
    }

    private fun requestImageSync(url: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        return try {
            val memCached = memoryCache.get(url)
            if (memCached != null) {
                return memCached
            }

            var image: Bitmap? = null

            val fileData = try {
                loadFromDisk(url, reqWidth, reqHeight)
            } catch (e: Exception) {
                null
            }

            if (fileData != null) {
                image = fileData.image

                // Age is measured from the metadata's updateTime, or from the file's modification
                // time when there is no metadata. For example, an entry updated 50 hours ago
                // exceeds the 48-hour maxAgeMs and is revalidated.
                val lastUpdateTime = fileData.fileMeta?.updateTime ?: fileData.file.lastModified()
                val currentTime = System.currentTimeMillis()
                val isOlderThanOneMinute = (currentTime - lastUpdateTime) > maxAgeMs

                if (isOlderThanOneMinute) {
                    val networkImage = fetchNetworkImage(url, fileData.fileMeta?.lastModified)

                    if (networkImage.responseCode == 304) {
                        // A 304 only rewrites the metadata, which resets updateTime so the next
                        // check starts a new 48-hour window, and the cached bitmap is kept.
                        writeMeta(fileData.file, url, fileData.fileMeta?.lastModified ?: "")
                    } else if (networkImage.image != null) {
                        image = networkImage.image
                        discCache.remove(url)
                        if (networkImage.lastModified != null) {
                            scope.launch {
                                storeBitmap(url, networkImage.image, networkImage.lastModified)
                            }
                        }
                    } else {
                        // On any other failed revalidation, the disk entry is dropped, but the
                        // stale bitmap already in image is still returned and put in memory.
                        discCache.remove(url)
                    }
                }

            } else {
                val networkImage = fetchNetworkImage(url, null)

                // Only a 404 on a first download marks the URL as failed. The set and the file are
                // updated together under the lock in a background coroutine.
                if (networkImage.responseCode == 404) {
                    scope.launch {
                        synchronized(failedUrlsLock) {
                            failedUrls.add(url)
                            failedUrlsFile.appendText("$url\n")
                        }
                    }
                } else if (networkImage.image != null) {
                    image = networkImage.image

                    if (networkImage.lastModified != null) {
                        scope.launch {
                            storeBitmap(url, networkImage.image, networkImage.lastModified)
                        }
                    }
                }
            }

            if (image != null) {
                memoryCache.put(url, image)
            }

            image
        } catch (e: Exception) {
            null
        }
    }

    private fun storeBitmap(imgUrl: String, image: Bitmap, lastModified: String?) {
        // Metadata is written only after a successful save. discCache.get resolves the file path
        // the cache chose for this URL.
        if (discCache.save(imgUrl, image)) {
            discCache.get(imgUrl)?.let {
                writeMeta(it, imgUrl, lastModified)
            }
        }
    }

    private fun writeMeta(file: File, url: String, lastModified: String?) {
        val meta = JSONObject()
        meta.put("v", 1)
        meta.put("lastModified", lastModified)
        meta.put("url", url)
        // updateTime is the timestamp that requestImageSync compares against maxAgeMs.
        meta.put("updateTime", System.currentTimeMillis())
        
        val metaFile = File(file.parentFile, file.name + ".meta")
        metaFile.writeText(meta.toString())
    }

}
