/*
 * Records Compose draw modifiers into Pictures at reduced scale when the object is built. On the
 * first resolve it composites them into one bitmap and returns that bitmap as Base64. The
 * constructor walks compositionData.groups in order. A group with a draw modifier node is drawn
 * into its own Picture, stored with its root offset. A group without one lowers the running
 * opacity used by later groups. resolve draws each picture relative to the layer's position,
 * through RenderNode and HardwareRenderer when any picture needs hardware acceleration on API 29+,
 * or otherwise into a pooled software bitmap. The pictures list is emptied after the first
 * resolve, so later calls return the stored string, which is null if rendering failed.
 */
package norlavo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.HardwareRenderer
import android.graphics.Picture
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.RenderNode
import android.hardware.HardwareBuffer
import android.media.Image
import android.media.ImageReader
import android.os.Build
import androidx.compose.ui.layout.boundsInRoot

internal class CachedPictureRenderer(
    compositionData: CompositionData,
    logger: LoggerWrapper,
) : ResponseResolver {
    /**
     * Layer size after scaling, used for the render node, the image reader and the bitmap; a 1000
     * by 600 layer gives 400 by 240.
     */
    private val scaledWidth: Int
    private val scaledHeight: Int
    val layerId = compositionData.id
    val width = compositionData.width
    val height = compositionData.height
    /**
     * Layer origin in root coordinates, subtracted from each picture's root offset so pictures
     * land at layer-relative positions.
     */
    private val packedSize = compositionData.position
    /**
     * Base64 of the rendered bitmap; once set, resolve returns it without drawing again.
     */
    private var bitmapHash: String? = null
    /**
     * Filled by the constructor and emptied in the finally block of the first resolve.
     */
    private val pictures: ArrayList<PictureData> = ArrayList()

    init {
        scaledWidth = (width * ScaleFactor).toInt()
        scaledHeight = (height * ScaleFactor).toInt()
        // A layer that scales to zero in either dimension records nothing, so resolve later
        // returns null.
        if (scaledWidth > 0 && scaledHeight > 0) {
            // Running opacity: it starts at the layer alpha and is multiplied by the alpha of each
            // earlier group that has a layerScope but no draw modifier.
            var opacity = compositionData.alpha
            for (group in compositionData.groups) {
                val painter = group.drawModifierNode
                if (painter != null) {
                    // Bounds in root coordinates; their size is the unscaled draw size and their
                    // top-left becomes the picture's stored offset.
                    val size = group.modifierData.info.coordinates.boundsInRoot()
                    val scaledWidth = (size.right - size.left) * ScaleFactor
                    val scaledHeight = (size.bottom - size.top) * ScaleFactor
                    val pictures = pictures
                    // The recording is sized in scaled pixels while the draw scope keeps the
                    // unscaled size, and the canvas scale below maps one onto the other; bounds
                    // 250 wide record 100 pixels wide.
                    val recordingWidth = scaledWidth.toInt()
                    val recordingHeight = scaledHeight.toInt()
                    val picture = Picture()
                    val canvas =
                        if (compositionData.wrapRecordingCanvas) {
                            MaskCanvas(picture.beginRecording(recordingWidth, recordingHeight))
                        } else {
                            picture.beginRecording(recordingWidth, recordingHeight)
                        }
                    val composeCanvas = androidx.compose.ui.graphics.Canvas(canvas)
                    val drawScope =
                        CanvasDrawScope(
                            drawParams =
                                DrawParams(
                                    density = compositionData.density,
                                    layoutDirection = compositionData.layoutDirection,
                                    canvas = composeCanvas,
                                    size = size.size,
                                ),
                        )
                    // With layer alpha 1 and an earlier layerScope alpha of 0.5, this group draws
                    // at half of the scope's own alpha.
                    drawScope.alpha *= opacity
                    composeCanvas.scale(ScaleFactor, ScaleFactor)
                    // A failing draw is only logged, and the partly recorded picture is still
                    // ended and kept.
                    try {
                        with(painter) { drawScope.draw() }
                    } catch (ex: Exception) {
                        logger.logErrorLazy(ComposeDrawErrorMessage(ex))
                    }
                    picture.endRecording()
                    pictures.add(
                        PictureData(
                            picture = picture,
                            offset = size.topLeft,
                        ),
                    )
                } else {
                    // Groups without a draw modifier change only the opacity of the groups that
                    // come after them.
                    group.modifierData.layerScope?.let { colorFilter ->
                        opacity *= colorFilter.alpha
                    }
                }
            }
        }
    }

    override fun resolve(
        viewCache: ViewRenderer,
        logger: LoggerWrapper,
    ): String? {
        var bitmap: Bitmap? = null
        try {
            // use cached bitmap if it exists
            if (bitmapHash == null && pictures.isNotEmpty()) {
                // RenderNode and HardwareRenderer need API 29 (Q), so older devices always take
                // the software path below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    var hasHardwareAcceleratedPicture = false
                    // One picture that needs hardware acceleration is enough to send the whole
                    // layer through the GPU path.
                    hardwarePictureCheck@ for (pictureData in pictures) {
                        if (pictureData.picture.requiresHardwareAcceleration()) {
                            hasHardwareAcceleratedPicture = true
                            break@hardwarePictureCheck
                        }
                    }
                    if (hasHardwareAcceleratedPicture) {
                        logger.logDebugLazy(HardwareAccelerationLog(this))
                        val node = RenderNode(layerId.toString())
                        // The node covers the scaled layer area, and pictures draw into it at
                        // layer-relative offsets.
                        node.setPosition(0, 0, scaledWidth, scaledHeight)
                        val canvas = node.beginRecording()
                        for (pictureData in pictures) {
                            // restoreToCount undoes each picture's translation even when drawing
                            // throws, so offsets never build up across pictures.
                            val save = canvas.save()
                            try {
                                // The picture's offset from the node, scaled like the picture.
                                val offsetSize = (pictureData.offset - packedSize) * ScaleFactor
                                canvas.translate(offsetSize.x, offsetSize.y)
                                canvas.drawPicture(pictureData.picture)
                            } finally {
                                canvas.restoreToCount(save)
                            }
                        }
                        node.endRecording()
                        // Declared outside the try so the finally block can release whatever was
                        // created before a failure.
                        var end: HardwareBuffer? = null
                        var image: Image? = null
                        var reader: ImageReader? = null
                        var renderer: HardwareRenderer? = null
                        var error: Throwable? = null

                        try {
                            // A single-image RGBA reader whose buffers the GPU can render into and
                            // sample from, as a hardware-backed Bitmap requires.
                            reader =
                                ImageReader
                                    .newInstance(
                                        scaledWidth,
                                        scaledHeight,
                                        PixelFormat.RGBA_8888,
                                        1,
                                        HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE or
                                            HardwareBuffer.USAGE_GPU_COLOR_OUTPUT,
                                    )
                            renderer = HardwareRenderer()
                            renderer.setSurface(reader.surface)
                            renderer.setContentRoot(node)
                            // Waiting for present makes sure the frame has reached the reader
                            // before acquireNextImage is called.
                            renderer
                                .createRenderRequest()
                                .setWaitForPresent(true)
                                .syncAndDraw()
                            image = reader.acquireNextImage()
                            image ?: throw RuntimeException("No Image")
                            end = image.hardwareBuffer
                            end ?: throw RuntimeException("No HardwareBuffer")

                            // The bitmap wraps the buffer, so it is encoded here, before finally
                            // closes that buffer.
                            val hardwareBitmap =
                                Bitmap.wrapHardwareBuffer(end, null)
                                    ?: throw RuntimeException("Create Bitmap Failed")
                            bitmapHash = hardwareBitmap.encodeToBase64()
                        } catch (e: Throwable) {
                            error = e
                        } finally {
                            // Released in the reverse order of creation, and then the node's
                            // display list is dropped.
                            end?.close()
                            image?.close()
                            renderer?.destroy()
                            reader?.close()
                            node.discardDisplayList()
                        }
                        // Rethrown to the outer catch, which logs it and returns bitmapHash as it
                        // stands.
                        error?.let { throw it }
                        return bitmapHash
                    }
                }

                // software rendering to bitmap
                logger.logDebugLazy(SoftwareRenderLog(this))
                // The bitmap is taken from a pool and is returned to it after encoding or after a
                // failure.
                bitmap = viewCache.obtainBitmap(scaledWidth, scaledHeight)
                val canvas = Canvas(bitmap)
                for (pictureData in pictures) {
                    val save = canvas.save()
                    try {
                        // An offset of (120, 300) with a layer position of (100, 200) gives (20,
                        // 100), scaled to (8, 40).
                        val offsetSize = (pictureData.offset - packedSize) * ScaleFactor
                        canvas.translate(offsetSize.x, offsetSize.y)
                        canvas.drawPicture(pictureData.picture)
                    } finally {
                        canvas.restoreToCount(save)
                    }
                }
                bitmapHash = bitmap.encodeToBase64()
                // Clear the canvas before recycling
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            }
        } catch (t: Throwable) {
            // Failures from either path end here; the hash stays null unless encoding had already
            // finished.
            logger.logError(t, Base64ErrorMessage)
            // The bitmap is erased before release because the clear after encoding may not have
            // run.
            bitmap?.let {
                it.eraseColor(Color.TRANSPARENT)
                viewCache.bitmapPool.release(it)
            }
            return bitmapHash
        } finally {
            // Runs on every exit, so the pictures are drawn at most once per renderer.
            pictures.clear()
        }
        // Only recycle bitmap if we actually created one (software path)
        bitmap?.let { viewCache.bitmapPool.release(it) }
        return bitmapHash
    }

    companion object {
        /**
         * Every capture is stored at 40% of its layout size in each dimension.
         */
        private const val ScaleFactor = 0.4f
    }
}
