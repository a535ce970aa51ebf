/*
 * Builds an alert card that slides down from above and is driven by gestures. A vertical fling
 * upward dismisses it, a fling downward triggers its action, and a tap opens its link and closes
 * it. The GestureDetector is created in onCreate, before onViewCreated attaches it to the card.
 * Touches on the root outside the card are forwarded to the activity. The presenter is built from
 * the "TITLE", "DESCRIPTION" and "link" arguments, and each missing one becomes an empty string.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.dialogs.ButtonDialogFragment
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.dialog.AuthDialogView
import velnedex.corp.velderio.core.live_alerts.LiveAlertUrlPresenter
import kotlin.math.abs

abstract class SwipeDismissFragment : ButtonDialogFragment<LiveAlertUrlPresenter,AuthDialogView>(), AuthDialogView {

    /**
     * Minimum vertical travel, in pixels, between the fling's start and end points.
     */
    private val swipeDistance = 120

    /**
     * Minimum vertical fling speed, in pixels per second as reported by GestureDetector.
     */
    private val swipeVelocity = 200

    private lateinit var gestureDetector: GestureDetector

    /**
     * The alert card that slides in and out; touches around it pass through.
     */
    private val dialogView: View
        get() = rootView.findViewById(ResourceIds3.live_alert_content)

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setButtonsVisible(false, false)

        view.findViewById<View>(ResourceIds3.live_alert_content).apply {
            clipToOutline = true
            isClickable = true
            // The card's touches feed the detector, and the detector's result decides whether the
            // event is consumed.
            setOnTouchListener { _, event ->
                gestureDetector.onTouchEvent(event)
            }
        }

        // Events that reach the root view are re-dispatched to the activity, so the screen under
        // the alert stays usable.
        view.setOnTouchListener { _, event ->
            activity?.dispatchTouchEvent(event) ?: false
        }
    }

    override fun createPresenter(context: ClientContext): LiveAlertUrlPresenter {
        val title = arguments?.getString("TITLE") ?: ""
        val description = arguments?.getString("DESCRIPTION") ?: ""
        val link = arguments?.getString("link") ?: ""
        return LiveAlertUrlPresenter(context, title, description, link)
    }

    override fun getPresenterView(): AuthDialogView = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        gestureDetector = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
            // Only vertical flings count: upwards dismisses, downwards triggers the action.
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // Flings that are more horizontal than vertical are ignored.
                if (abs(velocityX) > abs(velocityY)) {
                    return false
                }
                // y is positive when the finger moved up. For example, a start at 500 and an end
                // at 300 give y = 200. Without a start event, y is 0 and the fling fails the
                // distance check below.
                val y = if (e1 == null) 0.0f else e1.y - e2.y
                // Both thresholds must be exceeded. With y = 200 and velocityY = -900, the fling
                // passes (200 > 120 and 900 > 200); with y = 100 it falls through to the default
                // handling.
                if (abs(velocityY) <= swipeVelocity.toFloat() || abs(y) <= swipeDistance.toFloat()) {
                    return super.onFling(e1, e2, velocityX, velocityY)
                }
                when {
                    y > 0.0f ->
                        presenter.dismiss(getPresenterView())
                    else ->
                        presenter.onActionClick(getPresenterView())
                }
                return true
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                presenter.openUrlAndClose(getPresenterView())
                return true
            }
        })

    }

    /**
     * Starts one card height above the resting position and slides to 0, so the card drops in from
     * the top edge.
     */
    override fun createEnterAnimator(): Animator {
        return ObjectAnimator
            .ofFloat(dialogView, View.TRANSLATION_Y, -dialogView.height.toFloat(), 0.0f)
            .setDuration(getAnimationDuration().toLong())
    }

    override fun createExitAnimator(): Animator? {
        // Returns null when there is no view to animate, since dialogView reads from rootView.
        if (!hasView()) {
            return null
        }
        return ObjectAnimator
            .ofFloat(dialogView, View.TRANSLATION_Y, 0.0f, -dialogView.height.toFloat())
            .setDuration(getAnimationDuration().toLong());
    }
}
