/*
 * Stacks a full-size ImageView under a RelativeLayout container whose top margin keeps room for
 * the status bar. updateContainerMargin sets that margin from two flags and the navigator state.
 * It runs at construction, after a post, on attach, and from a navigation listener that is
 * registered only while the view is attached. loadSportBackground fills the image from the theme.
 * The posted refreshLayoutIfNoImage loads it only if nothing has been set by then.
 * ScaledBitmapDrawable draws bitmaps fitted to the height and aligned to the right edge.
 */
package velnedex.corp.velderio.client.ui.header

import app.lobby.DensityUtils
import app.config.ConfigHolder
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.PageType
import resources.ResourceUtils

/**
 * This view displays background which has top margin in regards of system status bar
 */
open class StatusBarBackgroundView : FrameLayout {

    /**
     * Holds the content; its top margin is the only layout property that updateContainerMargin
     * changes.
     */
    val container: RelativeLayout
    /**
     * Added first, so it draws under container and covers the whole frame, including the status
     * bar strip.
     */
    val backgroundImage: ImageView
    /**
     * Whether to apply status bar margin automatically. Default is true.
     */
    var applyStatusBarMargin : Boolean = true
    /**
     * if true this view doesn't set margins, even if applyStatusBarMargin is true,
     * when event widgets is shown.
     */
    var hidePaddingWhenVideoOpened : Boolean = true
    /**
     * Push and close events matter only for EVENT_WIDGETS pages, because only that page type
     * enters the margin rule; visibility changes always trigger a recompute.
     */
    private val navigationListener = object : Navigator.NavigationListener {
        override fun onPagePushed(navigation: Navigator, page: NavigationEntry) {
            if (page.type ==  PageType.EVENT_WIDGETS) {
                refreshLayout(this@StatusBarBackgroundView)
            }
        }

        override fun onPageClosed(navigation: Navigator, page: NavigationEntry) {
            if (page.type ==  PageType.EVENT_WIDGETS) {
                refreshLayout(this@StatusBarBackgroundView)
            }
        }

        override fun onVisibilityChanged(visible: Boolean) {
            refreshLayout(this@StatusBarBackgroundView)
        }
    }
    /**
     * The default casts context to Activity, so a view built with any other context throws when
     * this is read.
     */
    open val statusBarContentMargin: Int
        get() = DensityUtils.getStatusBarHeight(context as Activity)

    /**
     * Both constructors run the same setup; they differ only in passing attrs to FrameLayout.
     */
    constructor(context: Context) : super(context) {
        isClickable = true
        backgroundImage = ImageView(context)
        addView(backgroundImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        container = RelativeLayout(context)
        container.id = ResourceIds3.statusBarBackgroundViewContainer
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        setBackgroundColor(ResourceUtils.getColor(context, ResourceIds2.headerBackgroundColor))
        // At this point the navigator may be null, and the call then returns without touching the
        // margin. The posted call recomputes it later, so flags set just after construction still
        // take effect.
        updateContainerMargin()
        post { refreshLayoutIfNoImage(this) }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        isClickable = true
        backgroundImage = ImageView(context)
        addView(backgroundImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        container = RelativeLayout(context)
        container.id = ResourceIds3.statusBarBackgroundViewContainer
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        setBackgroundColor(ResourceUtils.getColor(context, ResourceIds2.headerBackgroundColor))
        updateContainerMargin()
        post { refreshLayoutIfNoImage(this) }
    }

    /**
     * Tries the sport bitmap first and then the theme icon bitmap. If both are null, the current
     * image stays.
     */
    open fun loadSportBackground(sport: SportType) {
        var bitmap = ConfigHolder.getTheme().getBitmapFor(context, sport)
        if (bitmap != null) {
            setBackgroundBitmap(bitmap)
            return
        }
        bitmap = ConfigHolder.getTheme().getIconBitmap(context)
        if (bitmap != null) {
            setBackgroundBitmap(bitmap)
        }
    }

    /**
     * A null bitmap clears the image.
     */
    fun setBackgroundBitmap(bmp : Bitmap?) {
        backgroundImage.setImageDrawable(bmp?.let { ScaledBitmapDrawable(it) })
    }

    fun updateContainerMargin() {
        // With no navigator the margin keeps its previous value.
        val navigation = VelderioClient.getInstance().navigation ?: return
        // Example: applyStatusBarMargin true, widgets visible and hidePaddingWhenVideoOpened true
        // gives margin 0. With no widgets and an opaque status bar, the margin equals
        // statusBarContentMargin.
        val isHideStatusPaddingWhenWidget = hidePaddingWhenVideoOpened && navigation.isPageVisible(PageType.EVENT_WIDGETS)
        val isTranslucentOn = navigation.isStatusBarTranslucent()
        (container.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // no margin, if status bar is translucent.
            topMargin = if (applyStatusBarMargin && !isHideStatusPaddingWhenWidget && !isTranslucentOn) {
                statusBarContentMargin
            } else {
                0
            }
        }
        // The params were changed in place, so a layout pass must be requested explicitly.
        container.requestLayout()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration lasts only while attached, and the margin is recomputed because navigation
        // may have changed while the view was detached.
        VelderioClient.getInstance().navigation?.addNavigationListener(navigationListener)
        updateContainerMargin()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        VelderioClient.getInstance().navigation?.removeNavigationListener(navigationListener)
    }

    /**
     * Fits the bitmap to the bounds height, keeps its aspect ratio and right-aligns it. Example:
     * bounds 1080 by 300 with a 400 by 200 bitmap gives ratio 2, width 600 and destRect (480, 0,
     * 1080, 300); the left 480px show the view background.
     */
    open class ScaledBitmapDrawable(val bitmap: Bitmap) : Drawable() {
        val destRect = Rect()
        val paint = Paint()

        override fun draw(canvas: Canvas) {
            with(bounds) {
                val ratio = bitmap.width.toFloat() / bitmap.height
                val bitmapWidth = (height() * ratio).toInt()
                destRect.set(width() - bitmapWidth, 0, width(), height())
                canvas.drawBitmap(bitmap, null, destRect, paint)
            }
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        /**
         * Always reports TRANSLUCENT, whatever the bitmap contains.
         */
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }

    companion object {

        /**
         * Loading only when the image is empty keeps any image set before the posted call ran.
         */
        fun refreshLayoutIfNoImage(view: StatusBarBackgroundView) {
            view.updateContainerMargin()
            if (view.backgroundImage.drawable == null) {
                view.loadSportBackground(SportType.UNKNOWN)
            }
        }

        /**
         * Only the margin is recomputed; the image is left unchanged.
         */
        fun refreshLayout(view: StatusBarBackgroundView) {
            view.updateContainerMargin()
        }
    }
}
