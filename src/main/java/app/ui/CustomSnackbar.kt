/*
 * Builds custom bottom bars on Material's BaseTransientBottomBar. Each factory inflates a layout,
 * fills in its text, sets a bottom margin and wraps the result in a CustomSnackbar. Construction
 * removes the base bar's padding, background and touch handling, then registers the callback and
 * duration. Content fades in and out through AnimatedViewCallback. SwipeDismissListener lets the
 * user drag the bar downward and dismisses it on release, treating short drags as clicks.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.BaseTransientBottomBar.BaseCallback
import com.google.android.material.snackbar.BaseTransientBottomBar.ContentViewCallback
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.live_alerts.AlertsSubscriptions
import velnedex.corp.velderio.core.live_alerts.LiveAlertsHelper
import app.lobby.DensityUtils
import androidx.core.view.ViewCompat
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * Duration defaults to 5000 ms. The default view callback fades the same content view that is
 * passed to the base bar.
 */
internal open class CustomSnackbar(
    private val parent: ViewGroup,
    private val content: View,
    callback: BaseCallback<CustomSnackbar>,
    duration: Int = TimeUnit.SECONDS.toMillis(5).toInt(),
    viewCallback: ContentViewCallback = AnimatedViewCallback(
        content
    )
) :
    BaseTransientBottomBar<CustomSnackbar>(parent, content, viewCallback) {

    companion object Factory {

        fun createLiveAlert(
            parent: ViewGroup,
            callback: BaseCallback<CustomSnackbar>,
            subscription: AlertsSubscriptions.Subscription,
            marginBottom: Int,
            clickListener: View.OnClickListener,
            customText: String?
        ): CustomSnackbar {
            val content =
                LayoutInflater.from(parent.context).inflate(ViewResources.snackbar_live_alert, parent, false)
            val textView = content.findViewById<TextView>(ResourceIds3.live_alert_message)
            val descriptionView = content.findViewById<TextView>(ResourceIds3.live_alert_description)
            // Market selections exist when the subscription has any happenings. An outcome
            // selection exists when the category id is not empty.
            val hasMarketSelections = subscription.happenings.isNotEmpty()
            val hasOutcomeSelection = subscription.eventInfo.categoryId != ""
            val swipeView = content.findViewById<View>(ResourceIds3.swipe_layout)

            content.isActivated = hasMarketSelections

            // A non-null customText overrides the title. Otherwise hasMarketSelections picks the
            // title string, and it picks the description below in the same way.
            val text = customText ?: if (hasMarketSelections)
                parent.context.getString(StringRes.LIVE_ALERTS_SUCCESS_BANNER_TITLE_SOME_SELECTIONS) else parent.context
                .getString(StringRes.LIVE_ALERTS_SUCCESS_BANNER_TITLE_ALL_SELECTIONS)

            val sportType = SportType.fromSportId(subscription.eventInfo.sportId)
            // The third argument is false for sports that are outright-only.
            textView.text = LiveAlertsHelper.formatMessage(
                text,
                sportType,
                !sportType.isOutrightOnly(),
                VelderioClient.getInstance()
            )

            descriptionView.setText(if (hasMarketSelections) StringRes.LIVE_ALERTS_SUCCESS_BANNER_MESSAGE_SOME_SELECTIONS else StringRes.LIVE_ALERTS_SUCCESS_BANNER_MESSAGE_ALL_SELECTIONS)
            // The cross and the more-alerts view follow one rule: they appear only when both
            // market and outcome selections are present.
            content.findViewById<View>(ResourceIds3.live_alert_cross).visibility =
                if (hasMarketSelections && hasOutcomeSelection) View.VISIBLE else View.GONE

            content.findViewById<View>(ResourceIds3.live_alert_more_alerts).visibility =
                if (hasMarketSelections && hasOutcomeSelection) View.VISIBLE else View.GONE

            // The cast needs the swipe view's parent layout to supply MarginLayoutParams. The
            // margin goes on the inner swipe view, not on the inflated root.
            val layoutParams = swipeView.layoutParams as MarginLayoutParams
            layoutParams.bottomMargin = marginBottom

            // The listener needs the snackbar itself in order to dismiss it, so it is attached
            // inside apply, after construction.
            return CustomSnackbar(parent, content, callback).apply {
                swipeView.setOnTouchListener(SwipeDismissListener(parent.context, clickListener, this))
            }
        }

        fun createWithSubtitle(
            parent: ViewGroup,
            callback: BaseCallback<CustomSnackbar>,
            subtitle: String,
            marginBottom: Int,
            clickListener: View.OnClickListener
        ): CustomSnackbar {
            val content =
                LayoutInflater.from(parent.context).inflate(ViewResources.snackbar_subtitle, parent, false)
            val swipeView = content.findViewById<View>(ResourceIds3.subtitle_swipe_layout)

            swipeView.findViewById<TextView>(ResourceIds3.market_name).text = subtitle

            val layoutParams = swipeView.layoutParams as MarginLayoutParams
            layoutParams.bottomMargin = marginBottom

            return CustomSnackbar(parent, content, callback).apply {
                swipeView.setOnTouchListener(SwipeDismissListener(parent.context, clickListener, this))
            }
        }

        /**
         * Uses a 3000 ms duration instead of the 5000 ms default and adds no touch or click
         * handling.
         */
        fun createBetCodeCopied(
            parent: ViewGroup,
            callback: BaseCallback<CustomSnackbar>,
            marginBottom: Int,
            isBetCodCopied: Boolean
        ): CustomSnackbar {
            val content =
                LayoutInflater.from(parent.context).inflate(ViewResources.snackbar_bet_code, parent, false)

            content.findViewById<TextView>(ResourceIds3.text).text =
                if (isBetCodCopied) parent.context.getString(StringRes.BET_CODE_COPIED) else parent.context
                    .getString(StringRes.BET_CODE_NOT_COPIED)

            // Here the margin is set on the root. Its params come from parent because inflation
            // passed parent as root without attaching to it.
            val layoutParams = content.layoutParams as MarginLayoutParams
            layoutParams.bottomMargin = marginBottom

            return CustomSnackbar(parent, content, callback, TimeUnit.SECONDS.toMillis(3).toInt())
        }

        fun createWithClickListener(
            parent: ViewGroup,
            callback: BaseCallback<CustomSnackbar>,
            marginBottom: Int,
            clickListener: View.OnClickListener
        ): CustomSnackbar {
            val content =
                LayoutInflater.from(parent.context).inflate(ViewResources.snackbar_clickable, parent, false)

            val layoutParams = content.layoutParams as MarginLayoutParams
            layoutParams.bottomMargin = marginBottom

            // The touch listener below returns true for every event. Taps therefore reach
            // clickListener through its release handling rather than through this click listener.
            content.setOnClickListener(clickListener)

            return CustomSnackbar(parent, content, callback).apply {
                content.setOnTouchListener(SwipeDismissListener(parent.context, clickListener, this))
            }
        }
    }

    /**
     * view is the base bar's own container around content. It gets a 10 dp bottom padding and
     * loses its default background.
     */
    init {
        view.setPadding(0, 0, 0, DensityUtils.dpToPx(parent.context, 10f))
        view.background = null
        view.setOnTouchListener(null)  // clear out touch controller handler
        addCallback(callback)
        setDuration(duration)
    }

    /**
     * Animates only alpha, toward 1 on entry and 0 on exit, starting from whatever alpha the view
     * already has. ViewCompat.animate starts the animation without an explicit start call.
     */
    class AnimatedViewCallback(private val view: View) : ContentViewCallback {

        override fun animateContentIn(delay: Int, duration: Int) {
            ViewCompat.animate(view)
                .alpha(1f)
                .setDuration(duration.toLong())
                .setStartDelay(delay.toLong())
        }

        override fun animateContentOut(delay: Int, duration: Int) {
            ViewCompat.animate(view)
                .alpha(0f)
                .setDuration(duration.toLong())
                .setStartDelay(delay.toLong())
        }
    }

    /**
     * Drag-to-dismiss handler: the view follows the finger downward only, and every release
     * dismisses the bar. A release that has moved less than clickSlop also counts as a click. If
     * dpToPx gives 20 px, a 15 px drag dismisses and clicks, while a 30 px drag only dismisses.
     */
    class SwipeDismissListener(
        private val context: Context,
        private val clickListener: View.OnClickListener,
        private val snackbar: BaseTransientBottomBar<*>,
    ) : View.OnTouchListener {

        private val clickSlop =
            DensityUtils.dpToPx(context, 10f)

        /**
         * Raw screen Y is used because the view's own coordinates shift as it is translated.
         */
        private var startY = 0f

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startY = event.rawY
                }

                MotionEvent.ACTION_MOVE -> {
                    // Clamping at 0 stops upward drags from lifting the bar above its resting
                    // place.
                    v.translationY = max(0f, event.rawY - startY)
                }

                MotionEvent.ACTION_UP -> {
                    snackbar.dismiss()
                    if (v.translationY < clickSlop) {
                        clickListener.onClick(v)
                    }
                }
            }
            return true
        }

    }

}
