/*
 * Ties scroll events to an animated slide of the bottom and middle bars. onScrolled adds up dy for
 * the current direction. Once that passes the bottom bar's height, it calls hideSnackBar or
 * showSnackBar, which move both bars by that height over 300 ms. While the bottom bar moves, each
 * frame turns its still-visible height into the lower layer's bottom padding, and applyPadding
 * re-clips both layers to it. The height comes only from the bottom bar's layout listener, so
 * until a layout with a positive height, neither onScrolled nor hideSnackBar moves anything.
 */
package app.lobby

import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.animation.interpolation.Interpolators
import app.drawables.ShadowDrawable
import app.ui.JalveDorSnackbar
import velnedex.corp.velderio.client.ResourceIds3

/**
 * Slides the bottom and middle bars out of view while scrolling down and back on scrolling up,
 * keeping the lower layer's bottom padding equal to the visible part of the bottom bar (the upper
 * layer, the system message's, sits above the pages at the top and takes none).
 */
class FloatingAccaSnackBarHelper(parentView: ConstraintLayout, floatingAccaSnackBar: JalveDorSnackbar?) {
    private val upperLayer: ViewGroup = parentView.findViewById(ResourceIds3.resourceIdUpperLayer)
    val lowerLayer: ViewGroup = parentView.findViewById(ResourceIds3.resourceIdLowerLayer)
    private val bottomBar: View = parentView.findViewById(ResourceIds3.resourceIdBottomBar)
    private val middleBar: View = parentView.findViewById(ResourceIds3.resourceIdMiddleBar)
    private val contentView: View = parentView.findViewById(ResourceIds3.resourceIdContentView)
    /**
     * Shared by both bars so they slide along the same curve.
     */
    internal val interpolator = Interpolators.defaultInterpolator()
    /**
     * Bottom bar's laid-out height in pixels: the slide distance and the full padding value. It
     * stays 0 until the bar lays out with a positive height.
     */
    var currentHeight: Float = 0f
    /**
     * True while both bars sit at translation 0. hideSnackBar sets it false as it slides them away
     * and showSnackBar sets it true as it brings them back, so each call acts once per state
     * change.
     */
    private var isHidden = true
    /**
     * Scroll distance needed before toggling; always assigned together with currentHeight, so the
     * two are equal.
     */
    private var maxTranslation = 0f
    /**
     * Signed scroll total in the current direction; hideSnackBar and showSnackBar reset it to 0
     * even when they return early.
     */
    var scrollOffset = 0
    var snackBar: JalveDorSnackbar? = floatingAccaSnackBar

    init {
        ShadowDrawable.attach(upperLayer)
        ShadowDrawable.attach(lowerLayer)
        // Clip rects depend on layer size, which is 0 before layout, so every layout change
        // re-clips the layer.
        this.upperLayer.let { layer -> layer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                this@FloatingAccaSnackBarHelper.clipLayerBounds(view)
            }
        }) }
        lowerLayer.let { layer -> layer.addOnLayoutChangeListener( object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                this@FloatingAccaSnackBarHelper.clipLayerBounds(view)
            }
        }) }
        bottomBar.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                val layoutHeight = (bottom - top).toFloat()
                // Zero heights and unchanged sizes are ignored, so repeat layouts don't touch
                // padding. The full height is applied as padding, the value for a bar at
                // translation 0.
                if (layoutHeight > 0 && this@FloatingAccaSnackBarHelper.currentHeight != layoutHeight) {
                    this@FloatingAccaSnackBarHelper.currentHeight = layoutHeight
                    this@FloatingAccaSnackBarHelper.maxTranslation = layoutHeight
                    this@FloatingAccaSnackBarHelper.applyPadding(layoutHeight)
                }
            }
        })
    }

    fun hideSnackBar() {
        scrollOffset = 0
        // Acts only while the bars are at rest and the height is known; a second call, or a call
        // before layout, does nothing.
        if (!isHidden || currentHeight <= 0f) {
            return
        }
        isHidden = false
        animateBottomBar(currentHeight)
        animateMiddleBar(currentHeight)
        this.snackBar?.setAnchorView(contentView)
    }

    fun showSnackBar() {
        scrollOffset = 0
        if (isHidden) {
            return
        }
        isHidden = true
        this.snackBar?.setAnchorView(bottomBar)
        animateBottomBar(0f)
        animateMiddleBar(0f)
    }

    fun animateBottomBar(targetTranslationY: Float) {
        // Cancelling first lets a reversal start from wherever the bar is now rather than after
        // the running slide.
        bottomBar.animate().cancel()
        bottomBar.animate().translationY(targetTranslationY).setDuration(300L).setInterpolator(interpolator).setUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                // Padding is the bar's visible height: e.g. height 150 and translationY 60 give
                // 90, falling to 0 when fully slid and back to 150 at rest.
                val padding = currentHeight - bottomBar.translationY
                applyPadding(padding)
            }
        }).start()
    }

    fun animateMiddleBar(targetTranslationY: Float) {
        middleBar.animate().cancel()
        // Same duration and interpolator as the bottom bar but no padding update; only the bottom
        // bar drives the lower layer's padding.
        middleBar.animate().translationY(targetTranslationY ).setDuration(300L).setInterpolator(interpolator).start()
    }

    fun onScrolled(dy: Int, totalYScroll: Int = Int.Companion.MAX_VALUE) {
        // Restart the accumulated offset when the scroll direction changes
        val previousOffset = scrollOffset;
        // E.g. offset 180 then dy -40: the offset resets and becomes -40, not 140.
        if (dy > 0 && previousOffset < 0 || dy < 0 && previousOffset > 0) {
            scrollOffset = 0
        }
        scrollOffset += dy
        val threshold = maxTranslation;
        // Before the height is known the offset still accumulates but nothing toggles.
        if (threshold <= 0f){
            return
        }
        // Hiding needs more than one bar height of downward scroll in this direction. When
        // totalYScroll is passed, the total must also reach two bar heights; the MAX_VALUE default
        // skips that check. E.g. height 150 and dy steps of 60 give offsets 60, 120, 180, so the
        // third step hides if totalYScroll is at least 300.
        if (scrollOffset > threshold && isHidden && totalYScroll >= currentHeight + threshold) {
            hideSnackBar()
        } else if (scrollOffset < -threshold && !isHidden) {
            showSnackBar()
        }
    }

    fun hideIfNotScrollable(view: View) {
        val curView = view
        // Only while the bars are slid away: brings them back when the view can scroll neither
        // way, unless it is the view with id resourceIdScrollable.
        if (!isHidden) {
            val changeState = (curView.id != ResourceIds3.resourceIdScrollable
                    && !curView.canScrollVertically(1)
                    && !curView.canScrollVertically(-1))
            if (changeState) {
                showSnackBar()
            }
        }
    }

    private fun applyPadding(padding: Float) {
        // Truncates to whole pixels and floors at 0. Setting padding only when it differs avoids a
        // relayout request on frames that round to the same value.
        val padValue = padding.toInt().coerceAtLeast(0)
        if (lowerLayer.paddingBottom != padValue) {
            lowerLayer.setPadding(lowerLayer.paddingLeft, lowerLayer.paddingTop, lowerLayer.paddingRight, padValue)
        }
        clipLayerBounds(upperLayer)
        clipLayerBounds(lowerLayer)
    }

    // Clips away whatever the layer draws inside its bottom padding
    private fun clipLayerBounds(layer: View) {
        val layerWidth = layer.width
        val layerHeight = layer.height
        if (layerWidth <= 0 || layerHeight <= 0) {
            return
        }
        // Left, top and right reach a full layer size past the view, so drawing beyond those edges
        // is kept. Only the bottom is cut, at height minus paddingBottom, e.g. height 800 and
        // padding 150 clip at 650.
        val clipRect = Rect(-layerWidth, -layerHeight, layerWidth * 2, layerHeight - layer.paddingBottom)
        // Skips setClipBounds when unchanged, since applyPadding runs every animation frame.
        if (clipRect != layer.clipBounds) {
            layer.setClipBounds(clipRect)
        }
    }
}
