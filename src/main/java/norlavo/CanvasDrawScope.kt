/*
 * Implements Compose's DrawScope on top of the canvas in drawParams, turning each draw call into
 * one canvas call with a prepared Paint. Each scope holds at most two Paint objects, one for fills
 * and one for strokes. Each is created on first use and then reused, and the helpers rewrite only
 * the properties that differ from the last call. A Paint returned for one draw is therefore only
 * valid until the next draw reconfigures it. The scope-wide alpha field is multiplied into every
 * call's alpha, and layout direction, density and font scale are read from drawParams.
 */
package norlavo

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.PointMode
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size

class CanvasDrawScope(val drawParams: DrawParams) : DrawScope, ContentDrawScope {
    /**
     * Returned by drawContext, so every caller of this scope gets the same adapter instance.
     */
    private val canvasDrawContext: CanvasDrawScopeAdapter = CanvasDrawScopeAdapter(this)
    // Paint used for all drawing operations that use the paint parameters of DrawScope and
    // DrawStyle being either Fill or Stroke
    private var fillPaint: Paint? = null
    /**
     * Shared by stroked shapes through paintForDrawStyle and by lines and points through the
     * stroke helpers, so each user must set every stroke property it relies on rather than trust
     * what is already there.
     */
    private var strokePaint: Paint? = null
    /**
     * Scope-wide opacity multiplied into each call's alpha: 0.5 here and 0.6 in a call gives 0.3.
     * It also seeds the alpha of each Paint when that Paint is first created.
     */
    internal var alpha: Float = 1.0f

    override val drawContext: DrawContext
        get() = canvasDrawContext

    override val layoutDirection: LayoutDirection
        get() = drawParams.layoutDirection

    override val density: Float
        get() = drawParams.density.density

    override val fontScale: Float
        get() = drawParams.density.fontScale

    /**
     * Content drawing is a no-op here, so ContentDrawScope callers get only what they draw
     * themselves.
     */
    override fun drawContent() {}

    /**
     * Uses the brush path with a null brush, which clears any shader and sets opaque black, so the
     * paint carries just the combined alpha, color filter and blend mode; filter quality is always
     * the default here.
     */
    override fun drawImage(
        image: ImageBitmap,
        topLeft: Offset,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode
    ) {
        drawParams.canvas.drawImage(
            image,
            topLeft,
            brushPaintForStyle(
                this,
                null,
                style,
                alpha,
                colorFilter,
                blendMode
            )
        )
    }

    /**
     * Copies the srcSize region at srcOffset into a dstSize box at dstOffset, scaling when the
     * sizes differ: a 10x10 source into 20x20 doubles it. Unlike the topLeft overload, this one
     * honours the caller's filterQuality.
     */
    override fun drawImage(
        image: ImageBitmap,
        srcOffset: IntOffset,
        srcSize: IntSize,
        dstOffset: IntOffset,
        dstSize: IntSize,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
        filterQuality: FilterQuality
    ) {
        drawParams.canvas.drawImageRect(
            image,
            srcOffset,
            srcSize,
            dstOffset,
            dstSize,
            obtainPaintForBrush(null, style, alpha, colorFilter, blendMode, filterQuality)
        )
    }

    /**
     * Converts topLeft and size to edges: topLeft (10, 20) with size 30x40 becomes left 10, top
     * 20, right 40, bottom 60. A negative size is passed on without any check.
     */
    override fun drawRect(
        color: Color,
        topLeft: Offset,
        size: Size,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode
    ) {
        drawParams.canvas.drawRect(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            colorPaintForStyle(this, color.value, style, alpha, colorFilter, blendMode)
        )
    }

    /**
     * Same edge conversion as the color variant, but the brush is applied over the whole scope
     * size rather than this rectangle, so a gradient spans the scope.
     */
    override fun drawRect(
        brush: Brush,
        topLeft: Offset,
        size: Size,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode
    ) {
        drawParams.canvas.drawRect(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            brushPaintForStyle(this, brush, style, alpha, colorFilter, blendMode)
        )
    }

    /**
     * cornerRadius.x and cornerRadius.y become separate horizontal and vertical radii, so
     * CornerRadius(8, 4) gives elliptical corners.
     */
    override fun drawRoundRect(
        brush: Brush,
        topLeft: Offset,
        size: Size,
        cornerRadius: CornerRadius,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode
    ) {
        drawParams.canvas.drawRoundRect(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            cornerRadius.x,
            cornerRadius.y,
            brushPaintForStyle(this, brush, style, alpha, colorFilter, blendMode)
        )
    }

    /**
     * Same geometry as the brush variant; colorPaintForStyle scales the color's own alpha by the
     * scope alpha and by this call's alpha.
     */
    override fun drawRoundRect(
        color: Color,
        topLeft: Offset,
        size: Size,
        cornerRadius: CornerRadius,
        style: DrawStyle,
        alpha: Float,
        colorFilter: ColorFilter?,
        blendMode: BlendMode
    ) {
        drawParams.canvas.drawRoundRect(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            cornerRadius.x,
            cornerRadius.y,
            colorPaintForStyle(this, color.value, style, alpha, colorFilter, blendMode)
        )
    }

    /**
     * The style picks the shared fill or stroke paint; a Stroke style also copies its width, cap,
     * join, miter limit and path effect onto it.
     */
    override fun drawPath(
        path: Path,
        brush: Brush,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
    ) {
        drawParams.canvas.drawPath(
            path,
            brushPaintForStyle(this, brush, style, alpha, colorFilter, blendMode)
        )
    }

    /**
     * Lines take no DrawStyle: they always use the stroke paint with a miter join and a fixed
     * miter limit of 4, at the given strokeWidth.
     */
    override fun drawLine(
        color: Color,
        start: Offset,
        end: Offset,
        strokeWidth: Float,
        cap: StrokeCap,
        pathEffect: PathEffect?,
        alpha: Float,
        colorFilter: ColorFilter?,
        blendMode: BlendMode
    ) {
        drawParams.canvas.drawLine(
            start,
            end,
            configureColorStrokePaint(
                this,
                color.value,
                strokeWidth,
                cap,
                StrokeJoin.Miter,
                pathEffect,
                alpha,
                colorFilter,
                blendMode
            )
        )
    }

    /**
     * Brush version of the line; the brush is laid out over the full scope size, so a gradient
     * runs across the scope rather than along the line.
     */
    override fun drawLine(
        brush: Brush,
        start: Offset,
        end: Offset,
        strokeWidth: Float,
        cap: StrokeCap,
        pathEffect: PathEffect?,
        alpha: Float,
        colorFilter: ColorFilter?,
        blendMode: BlendMode
    ) {
        drawParams.canvas.drawLine(
            start,
            end,
            configureBrushStrokePaint(
                this,
                brush,
                strokeWidth,
                cap,
                StrokeJoin.Miter,
                pathEffect,
                alpha,
                colorFilter,
                blendMode
            )
        )
    }

    override fun drawPath(
        path: Path,
        color: Color,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode
    ) {
        drawParams.canvas.drawPath(
            path,
            colorPaintForStyle(this, color.value, style, alpha, colorFilter, blendMode)
        )
    }

    /**
     * With Fill the circle uses the fill paint; with a Stroke style the outline uses the stroke
     * paint configured from that Stroke.
     */
    override fun drawCircle(
        color: Color,
        radius: Float,
        center: Offset,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode
    ) {
        drawParams.canvas.drawCircle(
            center,
            radius,
            colorPaintForStyle(this, color.value, style, alpha, colorFilter, blendMode)
        )
    }

    /**
     * Forwards to the newer overload with the default filter quality, so both image-rectangle
     * calls share one paint path.
     */
    @Deprecated("Prefer usage of drawImage that consumes an optional FilterQuality parameter")
    override fun drawImage(
        image: ImageBitmap,
        srcOffset: IntOffset,
        srcSize: IntSize,
        dstOffset: IntOffset,
        dstSize: IntSize,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode
    ) {
        drawImage(image, srcOffset, srcSize, dstOffset, dstSize, alpha, style, colorFilter, blendMode, DrawScope.DefaultFilterQuality)
    }

    override fun drawCircle(
        brush: Brush,
        radius: Float,
        center: Offset,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode
    ) {
        drawParams.canvas.drawCircle(
            center,
            radius,
            brushPaintForStyle(this, brush, style, alpha, colorFilter, blendMode)
        )
    }

    /**
     * The oval is inscribed in the box from topLeft and size: topLeft (0, 0) with size 100x50
     * gives an oval 100 wide and 50 tall.
     */
    override fun drawOval(
        brush: Brush,
        topLeft: Offset,
        size: Size,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode
    ) {
        drawParams.canvas.drawOval(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            brushPaintForStyle(this, brush, style, alpha, colorFilter, blendMode)
        )
    }

    override fun drawOval(
        color: Color,
        topLeft: Offset,
        size: Size,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode
    ) {
        drawParams.canvas.drawOval(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            colorPaintForStyle(this, color.value, style, alpha, colorFilter, blendMode)
        )
    }

    /**
     * Angles are in degrees, clockwise from the positive x axis, so start 0 with sweep 90 covers
     * the lower-right quarter. With useCenter the ends are joined through the box center, giving a
     * wedge.
     */
    override fun drawArc(
        brush: Brush,
        startAngle: Float,
        sweepAngle: Float,
        useCenter: Boolean,
        topLeft: Offset,
        size: Size,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode
    ) {
        drawParams.canvas.drawArc(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            startAngle,
            sweepAngle,
            useCenter,
            brushPaintForStyle(this, brush, style, alpha, colorFilter, blendMode)
        )
    }

    override fun drawArc(
        color: Color,
        startAngle: Float,
        sweepAngle: Float,
        useCenter: Boolean,
        topLeft: Offset,
        size: Size,
        alpha: Float,
        style: DrawStyle,
        colorFilter: ColorFilter?,
        blendMode: BlendMode
    ) {
        drawParams.canvas.drawArc(
            topLeft.x,
            topLeft.y,
            topLeft.x + size.width,
            topLeft.y + size.height,
            startAngle,
            sweepAngle,
            useCenter,
            colorPaintForStyle(this, color.value, style, alpha, colorFilter, blendMode)
        )
    }

    /**
     * pointMode decides how the list is read: as separate dots, as pairs forming segments, or as
     * one connected polyline. With pairs, an odd last point is left unused.
     */
    override fun drawPoints(
        points: List<Offset>,
        pointMode: PointMode,
        color: Color,
        strokeWidth: Float,
        cap: StrokeCap,
        pathEffect: PathEffect?,
        alpha: Float,
        colorFilter: ColorFilter?,
        blendMode: BlendMode
    ) {
        // Points are always stroked, like lines.
        drawParams.canvas.drawPoints(
            pointMode,
            points,
            configureColorStrokePaint(this, color.value, strokeWidth, cap, StrokeJoin.Miter, pathEffect, alpha, colorFilter, blendMode)
        )
    }

    /**
     * Brush counterpart of the color points call, with the same miter join and miter limit of 4 as
     * brush lines.
     */
    override fun drawPoints(
        points: List<Offset>,
        pointMode: PointMode,
        brush: Brush,
        strokeWidth: Float,
        cap: StrokeCap,
        pathEffect: PathEffect?,
        alpha: Float,
        colorFilter: ColorFilter?,
        blendMode: BlendMode
    ) {
        drawParams.canvas.drawPoints(
            pointMode,
            points,
            configureBrushStrokePaint(this, brush, strokeWidth, cap, StrokeJoin.Miter, pathEffect, alpha, colorFilter, blendMode)
        )
    }

    /**
     * Returns the scope's single fill or stroke Paint for the style, creating it on first use.
     * Each property is written only when it differs from the current value.
     */
    private fun paintForDrawStyle(style: DrawStyle): Paint {
        when (style) {
            Fill -> {
                // First use stores the new fill Paint in fillPaint for reuse. Its alpha starts at
                // the scope alpha, but callers then overwrite the color or alpha.
                val paint = fillPaint ?: Paint().apply {
                    this.style = PaintingStyle.Fill
                    fillPaint = this
                    alpha = this@CanvasDrawScope.alpha
                }

                return paint
            }

            is Stroke -> {
                // First use stores the new stroke Paint in strokePaint; the stroke helpers for
                // lines and points read and create the same field.
                val paint = strokePaint ?: Paint().apply {
                    this.style = PaintingStyle.Stroke
                    strokePaint = this
                    alpha = this@CanvasDrawScope.alpha
                }
                // The Stroke values are checked on every call because lines and points reconfigure
                // this same Paint with their own width, cap and a miter limit of 4.
                if (paint.strokeWidth != style.width) {
                    paint.strokeWidth = style.width
                }
                if (paint.strokeCap != style.cap) {
                    paint.strokeCap = style.cap
                }
                if (paint.strokeMiterLimit != style.miter) {
                    paint.strokeMiterLimit = style.miter
                }
                if (paint.strokeJoin != style.join) {
                    paint.strokeJoin = style.join
                }
                if (paint.pathEffect != style.pathEffect) {
                    paint.pathEffect = style.pathEffect
                }
                return paint
            }
        }
    }

    /**
     * Prepares the style's paint for a brush or, when brush is null, for image drawing. Color
     * filter, blend mode and quality are then set from the arguments.
     */
    private fun obtainPaintForBrush(
        brush: Brush?,
        style: DrawStyle,
        alpha: Float,
        colorFilter: ColorFilter?,
        blendMode: BlendMode,
        quality: FilterQuality
    ): Paint {
        val paint = paintForDrawStyle(style)
        if (brush != null) {
            // The brush fills in the color or a shader sized to the whole scope, at alpha scope
            // times call: 0.5 and 0.5 give 0.25.
            brush.applyTo(size, paint, this@CanvasDrawScope.alpha * alpha)
        } else {
            if (paint.shader != null) {
                // If there was a shader set previously - clear it
                paint.shader = null
            }
            // Opaque black means the alpha set next is the only color-related value left in effect
            // for images.
            if (paint.color != Color.Black) {
                paint.color = Color.Black
            }
            paint.alpha = this@CanvasDrawScope.alpha * alpha
        }
        // These are rewritten on every call when they differ, because the shared paint keeps
        // whatever the previous draw left on it.
        if (paint.colorFilter != colorFilter) {
            paint.colorFilter = colorFilter
        }

        if (paint.blendMode != blendMode) {
            paint.blendMode = blendMode
        }
        if (paint.filterQuality != quality) {
            paint.filterQuality = quality
        }
        return paint
    }

    companion object {
        /**
         * Brush shapes and the topLeft image call all draw with DrawScope.DefaultFilterQuality.
         */
        private fun brushPaintForStyle(
            scope: CanvasDrawScope,
            brush: Brush?,
            style: DrawStyle,
            alpha: Float,
            colorFilter: ColorFilter?,
            blendMode: BlendMode
        ): Paint =
            scope.obtainPaintForBrush(
                brush,
                style,
                alpha,
                colorFilter,
                blendMode,
                DrawScope.DefaultFilterQuality
            )

        /**
         * Builds the stroke settings from explicit arguments instead of a Stroke style. It creates
         * the shared stroke Paint if no stroked draw has run yet, and fixes the miter limit at 4.
         */
        private fun configureBrushStrokePaint(
            scope: CanvasDrawScope,
            brush: Brush?,
            strokeWidth: Float,
            cap: StrokeCap,
            join: StrokeJoin,
            pathEffect: PathEffect?,
            alpha: Float,
            colorFilter: ColorFilter?,
            blendMode: BlendMode
        ): Paint {
            // scope.alpha goes in as alpha and the call's alpha as blendAlpha; configureStroke
            // multiplies the two.
            return configureStroke(
                scope.strokePaint ?: Paint().apply {
                    style = PaintingStyle.Stroke
                    scope.strokePaint = this
                    this.alpha = scope.alpha
                },
                brush,
                scope.size,
                scope.alpha,
                strokeWidth,
                4f,
                cap,
                join,
                alpha,
                colorFilter,
                blendMode,
                pathEffect,
                DrawScope.DefaultFilterQuality
            )
        }

        /**
         * Color counterpart of configureBrushStrokePaint, with the same shared Paint, miter limit
         * of 4 and default filter quality.
         */
        private fun configureColorStrokePaint(
            scope: CanvasDrawScope,
            color: ULong,
            strokeWidth: Float,
            cap: StrokeCap,
            join: StrokeJoin,
            pathEffect: PathEffect?,
            alpha: Float,
            colorFilter: ColorFilter?,
            blendMode: BlendMode
        ): Paint {
            return configureStrokeWithColor(
                scope.strokePaint ?: Paint().apply {
                    style = PaintingStyle.Stroke
                    scope.strokePaint = this
                    this.alpha = scope.alpha
                },
                color,
                scope.alpha,
                strokeWidth,
                4f,
                cap,
                join,
                alpha,
                colorFilter,
                blendMode,
                pathEffect,
                DrawScope.DefaultFilterQuality
            )
        }


        /**
         * Every stroke property is compared and rewritten, because the same Paint may last have
         * been set by a stroked shape or by a color line. Callers in this class always pass a
         * non-null brush.
         */
        private fun configureStroke(
            paint: Paint,
            brush: Brush?,
            size: Size,
            alpha: Float = 1.0f,
            strokeWidth: Float,
            strokeMiterLimit: Float,
            strokeCap: StrokeCap,
            strokeJoin: StrokeJoin,
            blendAlpha: Float,
            colorFilter: ColorFilter?,
            blendMode: BlendMode,
            pathEffect: PathEffect?,
            quality: FilterQuality
        ): Paint {
            if (brush != null) {
                brush.applyTo(size, paint, alpha * blendAlpha)
            } else {
                paint.alpha = alpha * blendAlpha
            }

            if (paint.colorFilter != colorFilter) {
                paint.colorFilter = colorFilter
            }
            if (paint.blendMode != blendMode) {
                paint.blendMode = blendMode
            }
            if (paint.strokeWidth != strokeWidth) {
                paint.strokeWidth = strokeWidth
            }
            if (paint.strokeMiterLimit != strokeMiterLimit) {
                paint.strokeMiterLimit = strokeMiterLimit
            }
            if (paint.strokeCap != strokeCap) {
                paint.strokeCap = strokeCap
            }
            if (paint.strokeJoin != strokeJoin) {
                paint.strokeJoin = strokeJoin
            }
            if (paint.pathEffect != pathEffect) {
                paint.pathEffect = pathEffect
            }
            if (paint.filterQuality != quality) {
                paint.filterQuality = quality
            }

            return paint
        }

        /**
         * Like configureStroke, but it sets a solid color with the alpha scaled in and removes any
         * shader.
         */
        private fun configureStrokeWithColor(
            paint: Paint,
            color: ULong,
            alpha: Float = 1.0f,
            strokeWidth: Float,
            strokeMiterLimit: Float,
            strokeCap: StrokeCap,
            strokeJoin: StrokeJoin,
            blendAlpha: Float,
            colorFilter: ColorFilter?,
            blendMode: BlendMode,
            pathEffect: PathEffect?,
            quality: FilterQuality
        ): Paint {
            // Example: a color with alpha 0.8, scope alpha 1 and call alpha 0.5 give modulate 0.5
            // and a color alpha of 0.4. A modulate of exactly 1 keeps the packed color as it is.
            val modulate = alpha * blendAlpha
            val modulatedColor = if (modulate == 1.0f) {
                color
            } else {
                Color(color).copy(alpha = Color(color).alpha * modulate).value
            }
            // Compares the packed ULong values, so an unchanged color is not reassigned.
            if (paint.color.value != modulatedColor) {
                paint.color = Color(modulatedColor)
            }
            // A shader left by an earlier brush draw would paint instead of the solid color, so it
            // is removed.
            if (paint.shader != null) {
                paint.shader = null
            }
            if (paint.colorFilter != colorFilter) {
                paint.colorFilter = colorFilter
            }
            if (paint.blendMode != blendMode) {
                paint.blendMode = blendMode
            }
            if (paint.strokeWidth != strokeWidth) {
                paint.strokeWidth = strokeWidth
            }
            if (paint.strokeMiterLimit != strokeMiterLimit) {
                paint.strokeMiterLimit = strokeMiterLimit
            }
            if (paint.strokeCap != strokeCap) {
                paint.strokeCap = strokeCap
            }
            if (paint.strokeJoin != strokeJoin) {
                paint.strokeJoin = strokeJoin
            }
            if (paint.pathEffect != pathEffect) {
                paint.pathEffect = pathEffect
            }
            if (paint.filterQuality != quality) {
                paint.filterQuality = quality
            }

            return paint
        }

        /**
         * Solid-color version of obtainPaintForBrush. Stroke geometry comes from
         * paintForDrawStyle, the color's alpha is scaled by scope times call alpha, and quality is
         * always the default.
         */
        private fun colorPaintForStyle(
            scope: CanvasDrawScope,
            color: ULong,
            style: DrawStyle,
            alpha: Float,
            colorFilter: ColorFilter?,
            blendMode: BlendMode
        ): Paint {
            val quality = DrawScope.DefaultFilterQuality
            val paint = scope.paintForDrawStyle(style)
            // Same alpha scaling as the stroke color path: scope alpha 0.5 with call alpha 1
            // halves the color's own alpha.
            val modulate = scope.alpha * alpha
            val modulatedColor = if (modulate == 1.0f) {
                color
            } else {
                Color(color).copy(alpha = Color(color).alpha * modulate).value
            }
            if (paint.color.value != modulatedColor) {
                paint.color = Color(modulatedColor)
            }
            if (paint.shader != null) {
                paint.shader = null
            }
            if (paint.colorFilter != colorFilter) {
                paint.colorFilter = colorFilter
            }
            if (paint.blendMode != blendMode) {
                paint.blendMode = blendMode
            }
            if (paint.filterQuality != quality) {
                paint.filterQuality = quality
            }

            return paint
        }
    }
}
