/*
 * Captures a downscaled image of an Android View in two stages. Construction either records a
 * Picture of the view, or, for TextureView and SurfaceView, starts a PixelCopy into a pooled
 * bitmap whose callback runs on the renderer's pixelCopyThread. Later, resolve draws whatever was
 * captured into a bitmap, encodes it as Base64 WebP and caches the string. The bitmap and picture
 * fields carry state between these stages: the PixelCopy callback may set bitmap on another
 * thread, and every resolve call returns the bitmap to the pool and drops both fields.
 */
package norlavo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Picture
import android.graphics.PorterDuff
import android.os.Build
import android.os.Handler
import android.view.PixelCopy
import android.view.Surface
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.RequiresApi

import kotlin.math.max
import kotlin.time.TimeSource

internal class AndroidViewBitmapRenderer(
    view: View,
    logger: LoggerWrapper,
    useBasicDraw: Boolean,
    viewCache: ViewRenderer,
) : ResponseResolver {
    private val bitmapWidth: Int
    private val bitmapHeight: Int
    /**
     * Only the ViewGroup-with-background path sets this, to the measured recording time times 1000
     * with a floor of 1000; every other path leaves it at 1000.
     */
    var durationMs = 1000L
        private set
    /**
     * Stays null when either scaled dimension truncates to zero, because render returns before
     * setting it.
     */
    var renderType: NodeKind? = null
        private set
    private var picture: Picture? = null
    private var bitmap: Bitmap? = null
    private var encodedBitmap: String? = null
    val creationTimeMillis = System.currentTimeMillis()

    init {
        val currentWidth = view.width
        val currentHeight = view.height
        val isViewGroup = view is ViewGroup
        // Calculate bitmap resolution using downscaleFactor
        val downscaleFactor =
            if (isViewGroup || view is ImageView || view is TextureView || view is SurfaceView) {
                0.25f
            } else {
                0.5f
            }

        // Example: a 400×200 ViewGroup at 0.25 gives a 100×50 bitmap, and a 400×200 plain View at
        // 0.5 gives 200×100; a width under 4 px at 0.25 truncates to 0.
        bitmapWidth = (view.width * downscaleFactor).toInt()
        bitmapHeight = (view.height * downscaleFactor).toInt()
        render(view, logger, useBasicDraw, viewCache, currentWidth, currentHeight, isViewGroup, downscaleFactor)
    }

    // --- Main capture method ---
    private fun render(
        view: View,
        logger: LoggerWrapper,
        useBasicDraw: Boolean,
        viewCache: ViewRenderer,
        currentWidth: Int,
        currentHeight: Int,
        isViewGroup: Boolean,
        downscaleFactor: Float,
    ) {
        // With a zero size nothing is recorded, so resolve finds neither bitmap nor picture and
        // returns null.
        if (bitmapWidth <= 0 || bitmapHeight <= 0) return
        if (isViewGroup) {
            renderType = NodeKind.VIEW_GROUP
            // Only the group's background drawable is recorded, not its children; a group without
            // a background leaves picture null.
            val background = (view as ViewGroup).background
            if (background != null) {
                val mark = TimeSource.Monotonic.markNow()
                val newPicture = Picture()
                // Here the Picture is sized to the bitmap and the canvas is scaled, so the
                // view-sized background lands in the downscaled area.
                newPicture
                    .beginRecording(bitmapWidth, bitmapHeight)
                    .let { canvas ->
                        canvas.scale(downscaleFactor, downscaleFactor)
                        background.draw(canvas)
                    }.also {
                        newPicture.endRecording()
                    }

                picture = newPicture
                val elapsed = mark.elapsedNow().inWholeMilliseconds
                // Example: 3 ms gives 3000, and 0 ms gives 0, which is raised to the 1000 floor.
                this.durationMs = (elapsed * 1000).coerceIn(1000, max(elapsed, 1000) * 1000)
            }
            return
        }
        when (view) {
            is TextureView -> {
                renderType = NodeKind.TEXTURE_VIEW
                // When useBasicDraw is set, or the API level is below 24 (where PixelCopy is
                // unavailable), no capture happens and resolve yields null; the SurfaceView branch
                // is gated the same way.
                if (!useBasicDraw && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) copyTextureView(view, viewCache, logger)
            }
            is SurfaceView -> {
                renderType = NodeKind.SURFACE_VIEW
                if (!useBasicDraw && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) copySurfaceView(view, viewCache, logger)
            }
            else -> {
                // Generic View rendering
                renderType = NodeKind.BASIC_VIEW
                if (useBasicDraw) {
                    val newPicture = Picture()
                    // Unlike the ViewGroup path, the Picture is sized to the full view and only
                    // the canvas is scaled, so the drawing still fits the smaller bitmap that
                    // resolve draws it into.
                    val canvas = newPicture.beginRecording(currentWidth, currentHeight)
                    val recorder = MaskCanvas(canvas)
                    // The scale is applied to the wrapped canvas, while the view draws through the
                    // MaskCanvas wrapper rather than the raw canvas.
                    recorder.canvas.scale(downscaleFactor, downscaleFactor)
                    view.draw(recorder)
                    newPicture.endRecording()
                    picture = newPicture
                } else {
                    val newPicture = Picture()
                    val canvas = newPicture.beginRecording(currentWidth, currentHeight)
                    canvas.scale(downscaleFactor, downscaleFactor)
                    view.draw(canvas)
                    newPicture.endRecording()
                    picture = newPicture
                }
            }
        }
    }

    // --- SurfaceView ---
    @RequiresApi(Build.VERSION_CODES.N)
    private fun copySurfaceView(
        view: SurfaceView,
        viewCache: ViewRenderer,
        logger: LoggerWrapper,
    ) {
        val surface = view.holder.surface
        if (surface.isValid) {
            // The pooled bitmap becomes this.bitmap on success and is then released by resolve; on
            // failure the callback releases it immediately.
            val tmpBitmap = viewCache.obtainBitmap(bitmapWidth, bitmapHeight)
            // The copy is asynchronous and its callback is posted to the pixelCopyThread looper,
            // so bitmap is written on that thread after render has returned.
            PixelCopy.request(
                surface,
                tmpBitmap,
                { copyResult ->
                    onSurfaceCopied(tmpBitmap, logger, viewCache, copyResult)
                },
                Handler(viewCache.pixelCopyThread.looper),
            )
        } else {
            logger.delegate?.warn("AndroidViewBitmapRendering: SurfaceView holder surface is not valid, skipping screenshot")
        }
    }

    // Function to process the result of PixelCopy for a SurfaceView
    @RequiresApi(Build.VERSION_CODES.N)
    private fun onSurfaceCopied(
        tmpBitmap: Bitmap,
        logger: LoggerWrapper,
        viewCache: ViewRenderer,
        copyResult: Int,
    ) {
        if (copyResult == PixelCopy.SUCCESS) {
            bitmap = tmpBitmap
            logger.delegate?.debug("AndroidViewBitmapRendering: Successfully copied surface view to bitmap")
        } else {
            viewCache.bitmapPools.value.release(tmpBitmap)
            logger.error("AndroidViewBitmapRendering: Failed to copy surface view to bitmap: $copyResult")
        }
    }

    // --- TextureView ---
    @RequiresApi(Build.VERSION_CODES.N)
    private fun copyTextureView(
        view: TextureView,
        viewCache: ViewRenderer,
        logger: LoggerWrapper,
    ) {
        val surface: Surface
        if (view.isAvailable) {
            logger.delegate?.debug("TextureView is available, proceeding with screenshot")
            val surfaceTexture = view.surfaceTexture
            // A new Surface is built over the SurfaceTexture for the copy; onTextureCopied
            // releases it once the copy finishes, whatever the result.
            surface = Surface(surfaceTexture)
            val tmpBitmap = viewCache.obtainBitmap(bitmapWidth, bitmapHeight)
            PixelCopy.request(
                surface,
                tmpBitmap,
                { copyResult ->
                    onTextureCopied(surface, tmpBitmap, logger, viewCache, copyResult)
                },
                Handler(viewCache.pixelCopyThread.looper),
            )
        } else {
            logger.delegate?.warn("AndroidViewBitmapRendering: TextureView is not available, skipping screenshot")
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun onTextureCopied(
        surface: Surface,
        tmpBitmap: Bitmap,
        logger: LoggerWrapper,
        viewCache: ViewRenderer,
        copyResult: Int,
    ) {
        surface.release()
        if (copyResult == PixelCopy.SUCCESS) {
            bitmap = tmpBitmap
            logger.debug("AndroidViewBitmapRendering: Successfully copied texture view to bitmap ${this}")
        } else {
            viewCache.bitmapPools.value.release(tmpBitmap)
            logger.error("AndroidViewBitmapRendering: Failed to copy texture view to bitmap: $copyResult")
        }
    }

    override fun resolve(
        viewCache: ViewRenderer,
        logger: LoggerWrapper,
    ): String? {
        try {
            // Encoding happens at most once. A cached string is returned as is, and with neither
            // bitmap nor picture (zero size, a group without background, basic draw, or a
            // PixelCopy not yet finished) the cached value, possibly null, is returned.
            if (
                this.encodedBitmap == null && (this.bitmap != null || this.picture != null)
            ) {
                logger.logDebugLazy(ViewBitmapMessage(this))

                // A PixelCopy result is reused as the target; otherwise a pooled bitmap of the
                // scaled size receives the Picture.
                val b = this.bitmap ?: viewCache.obtainBitmap(bitmapWidth, bitmapHeight)

                val canvas = Canvas(b)
                this.picture?.let {
                    it.draw(canvas)
                }
                this.encodedBitmap = b.encodeToBase64()
                // The bitmap is wiped after encoding so it goes back to the pool blank.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

                // This is stored so the finally block also releases a bitmap obtained here.
                this.bitmap = b
            }
        } catch (t: Throwable) {
            logger.logError(t, BitmapBase64ErrorMessage)
        } finally {
            // This runs on every call, including errors and already-encoded cases, so a null
            // encoding (which encodeToBase64 returns for a recycled bitmap) or a failed one is
            // never retried.
            this.bitmap?.let { viewCache.bitmapPools.value.release(it) }
            this.bitmap = null
            this.picture = null
        }

        return this.encodedBitmap
    }
}
