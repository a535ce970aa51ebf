/*
 * A snackbar that is added to the parent, hidden, when it is built. It slides up from below on
 * show and back down on a back press. Only one animator is tracked at a time, and isHiding lets
 * show interrupt an exit. notifyShown is called when the entry starts, and notifyDismissed when
 * the exit ends.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import app.lobby.DensityUtils
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.betting.JalvedorPresenter2

class SlideInSnackbar internal constructor(
    parent: ViewGroup,
    content: View,
    clientContext: ClientContext
) : JalveDorSnackbar(parent, content, JalveDorSnackbar.SnackbarHolder(content), clientContext) {

    private val slideDistance: Float
    private var currentAnimator: Animator? = null
    private var isShowing: Boolean = false
    private var isHiding: Boolean = false

    init {
        (content.parent as? ViewGroup)?.removeView(content)
        // The bar rests navigationHeight above the parent's bottom edge. slideDistance adds the
        // bar height and another 12 dp, so the entry starts 12 dp past the bottom edge. For
        // example, 56 + 8 + 12 = 76 px, plus 48 + 12 gives 136 px.
        val navigationHeight =
            content.resources.getDimension(ResourceIdsPrimary.bottom_bar_height) +
                content.resources.getDimension(ResourceIdsPrimary.bottom_bar_margin) +
                DensityUtils.dpToPx(context, 12f)

        slideDistance =
            (navigationHeight + content.resources.getDimension(ResourceIdsPrimary.snackbar_height) +
                    DensityUtils.dpToPx(context, 12f))

        (content.layoutParams as FrameLayout.LayoutParams).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            bottomMargin = navigationHeight.toInt()
        }

        content.visibility = View.GONE
        parent.addView(content)
    }

    override fun isShown(): Boolean = holder.shown.visibility == View.VISIBLE

    override fun show() {
        if (holder.shown.visibility == View.VISIBLE && !isHiding) return
        // Cancelling a running exit still fires its end listener, which hides the view and reports
        // dismissal. Visibility must therefore be set after the cancel.
        currentAnimator?.cancel()
        holder.shown.visibility = View.VISIBLE
        currentAnimator = ObjectAnimator.ofFloat(
            holder.shown,
            View.TRANSLATION_Y,
            slideDistance,
            0f
        ).setDuration(250).apply {
            interpolator = AccelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    currentAnimator = null
                    isShowing = false
                }
            })
        }
        isShowing = true
        currentAnimator?.start()
        notifyShown()
    }

    override fun onBackPressed(): Boolean {
        // Returning true consumes the back press only when an exit actually starts.
        if (holder.shown.isShown && !isHiding) {
            currentAnimator?.cancel()
            currentAnimator = ObjectAnimator.ofFloat(
                holder.shown,
                View.TRANSLATION_Y,
                0f,
                slideDistance
            ).setDuration(180).apply {
                interpolator = AccelerateInterpolator()
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        currentAnimator = null
                        isHiding = false
                        holder.shown.visibility = View.GONE
                        notifyDismissed()
                    }
                })
            }
            isHiding = true
            currentAnimator?.start()
            return true
        }
        return false
    }

    override fun createController(context: ClientContext) = JalvedorPresenter2(context)
}
