package velnedex.corp.velderio.client.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import velnedex.corp.velderio.client.ResourceIds2
import app.lobby.DensityUtils

/**
 * The selections of a bet builder as a chain: one text row per selection, with a dot before each
 * row and, when the direction is shown, a line joining the dots from the first to the last. A
 * collapsed expandable chain shows only its first rows and a "+n" row that asks to expand.
 */
class BetBuilderDirectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val chainPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dotRadius = DensityUtils.dpToPx(context, 3f).toFloat()
    private val chainWidth = DensityUtils.dpToPx(context, 1f).toFloat()
    private val markerWidth = DensityUtils.dpToPx(context, 16f)
    private val rows = mutableListOf<TextView>()
    private var showDirection = true

    init {
        orientation = VERTICAL
        setWillNotDraw(false)
        chainPaint.style = Paint.Style.STROKE
        dotPaint.style = Paint.Style.FILL
    }

    /**
     * Colours are resource ids; a highlight of 0 paints the dots in the chain colour. A null
     * maxLines leaves each row unlimited.
     */
    fun populateChain(
        selections: List<CharSequence>,
        textSize: Float = 14f,
        maxLines: Int? = null,
        chainColor: Int = ResourceIds2.betBuilderChain,
        highlightColor: Int = 0,
        itemSpacing: Int = 0,
        showDirection: Boolean = true,
        isExpanded: Boolean = true,
        onExpandToggle: (() -> Unit)? = null,
        isExpandable: Boolean = false,
        isSingleSelection: Boolean = false,
    ) {
        removeAllViews()
        rows.clear()
        this.showDirection = showDirection && !isSingleSelection && selections.size > 1
        chainPaint.color = ContextCompat.getColor(context, chainColor)
        chainPaint.strokeWidth = chainWidth
        dotPaint.color = ContextCompat.getColor(context, if (highlightColor != 0) highlightColor else chainColor)

        val collapsed = isExpandable && !isExpanded && selections.size > COLLAPSED_ROWS
        val shown = if (collapsed) selections.take(COLLAPSED_ROWS) else selections
        shown.forEachIndexed { index, text ->
            val row = createRow(text, textSize, maxLines)
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            if (index > 0) {
                params.topMargin = itemSpacing
            }
            addView(row, params)
            // A single selection has no chain, so no dot either.
            if (!isSingleSelection) {
                rows.add(row)
            }
        }
        if (isExpandable) {
            val toggle = createRow(
                if (collapsed) "+${selections.size - COLLAPSED_ROWS}" else "\u2212",
                textSize,
                1
            )
            toggle.setTextColor(dotPaint.color)
            toggle.setOnClickListener { onExpandToggle?.invoke() }
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            params.topMargin = itemSpacing
            addView(toggle, params)
        }
        invalidate()
    }

    private fun createRow(text: CharSequence, textSize: Float, maxLines: Int?): TextView {
        return TextView(context).apply {
            this.text = text
            setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
            setPaddingRelative(markerWidth, 0, 0, 0)
            if (maxLines != null) {
                this.maxLines = maxLines
                ellipsize = TextUtils.TruncateAt.END
            }
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (rows.isEmpty()) {
            return
        }
        val centerX = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) width - markerWidth / 2f else markerWidth / 2f
        var previousY = -1f
        for (row in rows) {
            if (row.parent !== this) {
                continue
            }
            // The dot sits on the middle of the row's first line.
            val lineHeight = if (row.lineCount > 0) row.layout?.getLineBottom(0)?.toFloat() ?: row.lineHeight.toFloat() else row.lineHeight.toFloat()
            val y = row.top + row.paddingTop + lineHeight / 2f
            if (showDirection && previousY >= 0f) {
                canvas.drawLine(centerX, previousY + dotRadius, centerX, y - dotRadius, chainPaint)
            }
            canvas.drawCircle(centerX, y, dotRadius, dotPaint)
            previousY = y
        }
    }

    companion object {
        /**
         * Rows a collapsed expandable chain keeps.
         */
        const val COLLAPSED_ROWS = 2
    }
}
