/*
 * Restyles the main header into boxed controls. The title becomes a bold 14sp label on the square
 * icon background, 40dp tall with 12dp side padding and 8dp margins. Each icon from createIconView
 * is a 40 by 40dp FontIconView on the same background, so the title and the icons share one
 * height. All three containers wrap their content, so the header's height follows these boxes. The
 * background comes from the theme's header drawable, and a bitmap is drawn fitted to the width.
 */
package velnedex.corp.velderio.client.ui.header

import app.config.ConfigHolder
import app.lobby.DensityUtils
import app.tabs.HeaderView
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.core.data.SportType
import resources.ResourceUtils

open class SportHeaderView(context: Context) : MainFragmentHeaderView(context) {

    /**
     * Shared by the title height and both sides of each icon square, which keeps them the same
     * size.
     */
    private val titleHeight = DensityUtils.dpToPx(context, 40f)
    private val titlePadding = DensityUtils.dpToPx(context, 12f)

    init {
        titleView.run {
            gravity = Gravity.CENTER_VERTICAL
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            typeface = ConfigHolder.getTypefaces().getBoldTypeface(context)
            setTextColor(ResourceUtils.getColor(context, ResourceIds2.sportHeaderTitleColor))
            setBackgroundResource(ResourceIdsSecondary.FLASHSCORE_iconBackgroundSquare)
            setPadding(titlePadding, 0, titlePadding, 0)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                titleHeight
            ).apply {
                marginStart = DensityUtils.dpToPx(context, 8f)
                topMargin = DensityUtils.dpToPx(context, 8f)
                bottomMargin = DensityUtils.dpToPx(context, 8f)
            }
        }

        rightIconsContainer.run {
            // The height is changed in place on the existing params, so requestLayout is needed
            // for the change to take effect; the same holds for the two blocks below.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            requestLayout()
        }

        leftIconsContainer.run {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            requestLayout()
        }

        titleContainer.run {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            requestLayout()
        }
    }

    /**
     * The sport is ignored. A null theme drawable leaves the current background as it is. Bitmaps
     * go into the background image view, while any other drawable replaces this view's own
     * background.
     */
    override fun loadSportBackground(sport: SportType) {
        val background = ConfigHolder.getTheme().getHeaderDrawable(context)
        if (background != null) {
            if (background is BitmapDrawable) {
                backgroundImage.setImageDrawable(BitmapBackgroundDrawable(background.bitmap))
            } else {
                setBackground(background)
            }
        }
    }

    /**
     * Each call returns a new, unattached view, and callers attach it to a container.
     */
    override fun createIconView(icon: HeaderView.HeaderAction): TextView {
        return FontIconView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(ResourceUtils.getColorStateList(context, ResourceIds2.sportHeaderIconColor))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            setBackgroundResource(ResourceIdsSecondary.FLASHSCORE_iconBackgroundSquare)
            layoutParams = LinearLayout.LayoutParams(
                titleHeight,
                titleHeight
            ).apply {
                topMargin = DensityUtils.dpToPx(context, 8f)
                bottomMargin = DensityUtils.dpToPx(context, 8f)
            }
        }
    }

    /**
     * Fits the bitmap to the bounds width, keeps its aspect ratio and anchors it top-left; the
     * height can overflow the bounds or fall short of them. Example: bounds 1080 wide with a 540
     * by 200 bitmap gives ratio 2 and destRect (0, 0, 1080, 400).
     */
    class BitmapBackgroundDrawable(bitmap: Bitmap) : StatusBarBackgroundView.ScaledBitmapDrawable(bitmap) {
        override fun draw(canvas: Canvas) {
            with(bounds) {
                val ratio = width().toFloat() / bitmap.width
                destRect.set(0, 0, width(), (bitmap.height * ratio).toInt())
                canvas.drawBitmap(bitmap, null, destRect, paint)
            }
        }
    }
}
