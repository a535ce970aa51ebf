/*
 * Builds a racing header entirely in code, inside the container of a status-bar-backed view, and
 * exposes it through the SelectionsPresenter methods. The init block creates the back button, a
 * FrameLayout holding the title, and a horizontal row for the live alerts, watch and map buttons.
 * The title and the three row buttons start GONE. setTitle, setTitleArrowVisible and
 * setButtonState change these views afterwards. Each click goes through a companion function that
 * forwards an Action to the listener given to setCallback, and clicks that arrive before
 * setCallback are dropped.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import app.config.ConfigHolder
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.header.StatusBarBackgroundView
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.core.single_event.SelectionsPresenter
import velnedex.corp.velderio.core.single_event.SelectionsPresenter.Action
import velnedex.corp.velderio.core.single_event.SelectionsPresenter.ButtonType
import velnedex.corp.velderio.core.single_event.SelectionsPresenter.Listener
import resources.ResourceUtils
import app.lobby.DensityUtils

/**
 * Racing header bar with the back button and title on the start side and a right-aligned row of
 * live alerts, watch and map buttons. Clicks are reported to the listener as Action values.
 */
class RacingSevHeaderView(context: Context, attributeSet: AttributeSet?) :
    StatusBarBackgroundView(context, attributeSet), SelectionsPresenter {

    /**
     * Read at click time rather than captured, so a later setCallback replaces the receiver for
     * all four buttons at once.
     */
    private var callback: Listener? = null
    /**
     * These view fields are declared above the init block, so their null initializers run first
     * and init then assigns the real views. If they were declared below init, their initializers
     * would reset the views to null.
     */
    private var backButton: TextView? = null
    private var mapButton: TextView? = null
    private var titleView: TextView? = null
    private var watchButton: TextView? = null
    private var liveAlertsButton: TextView? = null

    override fun setCallback(callback: Listener) {
        this.callback = callback
    }

    companion object {
        /**
         * The view argument is unused; each handler only maps its button to an Action, and the
         * three below follow the same pattern.
         */
        private fun onBackClick(racingSevHeaderView: RacingSevHeaderView, view: View?) {
            val callback = racingSevHeaderView.callback
            if (callback != null) {
                callback.onActionClicked(Action.BACK)
            }
        }

        private fun onMapClick(racingSevHeaderView: RacingSevHeaderView, view: View?) {
            val callback = racingSevHeaderView.callback
            if (callback != null) {
                callback.onActionClicked(Action.MAP)
            }
        }

        private fun onWatchClick(racingSevHeaderView: RacingSevHeaderView, view: View?) {
            val callback = racingSevHeaderView.callback
            if (callback != null) {
                callback.onActionClicked(Action.WATCH)
            }
        }

        private fun onLiveAlertsClick(racingSevHeaderView: RacingSevHeaderView, view: View?) {
            val callback = racingSevHeaderView.callback
            if (callback != null) {
                callback.onActionClicked(Action.LIVE_ALERTS)
            }
        }
    }

    /**
     * The chevron goes in the end slot of the relative compound drawables, so it follows the text
     * and flips in right-to-left layouts; passing 0 clears it.
     */
    override fun setTitleArrowVisible(flag: Boolean) {
        titleView?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            if (flag) ResourceIdsSecondary.ic_chevron_bottom else 0,
            0
        )
    }

    /**
     * The !! calls hold once init has run, because init assigns all three buttons.
     */
    override fun setButtonState(button: ButtonType, visible: Boolean, selected: Boolean) {
        val buttonView: TextView = when (button) {
            ButtonType.MAP -> mapButton!!
            ButtonType.WATCH -> watchButton!!
            ButtonType.LIVE_ALERTS -> liveAlertsButton!!
        }
        buttonView.visibility = if (visible) View.VISIBLE else View.GONE
        // Each type shows selection its own way: WATCH swaps its glyph and sets isSelected,
        // LIVE_ALERTS swaps its colour and glyph but leaves isSelected untouched, and MAP only
        // sets isSelected. For example, setButtonState(WATCH, true, true) makes the watch button
        // VISIBLE with iconWatchSelected and its selected state on.
        when (button) {
            ButtonType.WATCH -> {
                buttonView.setText(if (selected) StringRes.iconWatchSelected else StringRes.iconWatch)
                buttonView.isSelected = selected
            }

            ButtonType.LIVE_ALERTS -> {
                buttonView.setTextColor(
                    ResourceUtils.getColor(
                        context,
                        if (selected) ResourceIds2.liveAlertsActiveColor else ResourceIds2.headerTextColor
                    )
                )
                buttonView.setText(if (selected) StringRes.iconLiveAlertsSelected else StringRes.iconLiveAlertsUnselected)
            }

            else -> buttonView.isSelected = selected
        }
    }

    /**
     * The title starts GONE and becomes visible on the first call; nothing in this class hides it
     * again.
     */
    override fun setTitle(title: String) {
        titleView?.apply {
            text = title
            visibility = View.VISIBLE
        }
    }

    init {
        val dp12 = DensityUtils.dpToPx(context, 12.0f)
        val dp40 = DensityUtils.dpToPx(context, 40.0f)
        // Keeps the existing left and top padding, sets the right padding to 12 dp and the bottom
        // padding to half of that. dp12 / 2 is integer division, so an odd pixel value rounds
        // down; for example, 33 px gives 16 px.
        container.setPadding(paddingLeft, paddingTop, dp12, dp12 / 2)
        backButton = FontIconView(context).apply {
            id = ResourceIds3.racingBackButton
            setTextColor(ResourceUtils.getColorStateList(context, ResourceIds2.headerButtonColors))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            setText(StringRes.iconBack)
            gravity = Gravity.CENTER
            setOnClickListener { onBackClick(this@RacingSevHeaderView, it) }
            setBackgroundResource(ResourceIdsSecondary.headerButtonBackground)
            // A fixed 40 dp square, placed 12 dp in from the start edge and 8 dp down from the
            // top.
            layoutParams = RelativeLayout.LayoutParams(dp40, dp40).apply {
                marginStart = DensityUtils.dpToPx(context, 12.0f)
                topMargin = DensityUtils.dpToPx(context, 8.0f)
            }

        }
        container.addView(backButton)
        val frameLayout = FrameLayout(context)
        frameLayout.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Placed RIGHT_OF the back button and LEFT_OF the button row, so the
            // title sits between them. Both rules rely on those views carrying these ids.
            addRule(RelativeLayout.RIGHT_OF, backButton!!.id)
            addRule(RelativeLayout.LEFT_OF, ResourceIds3.racingHeaderButtons)
            marginStart = DensityUtils.dpToPx(frameLayout.context, 8.0f)
            topMargin = DensityUtils.dpToPx(frameLayout.context, 8.0f)
        }
        titleView = BaseTextView(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            maxLines = 1
            // Auto-sizes from 6 to 14 sp in steps of 1, so a long title shrinks to
            // fit its single line.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 6, 14, 1, TypedValue.COMPLEX_UNIT_SP)
            typeface = ConfigHolder.getTypefaces().getTypeface(context)
            setTextColor(ResourceUtils.getColor(context, ResourceIds2.headerTextColor))
            setBackgroundResource(ResourceIdsSecondary.headerButtonBackground)
            setPadding(dp12, 0, dp12, 0)
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp40)
            // Stays hidden until setTitle supplies text, so the title background never shows
            // without a title.
            visibility = View.GONE
            // Gap between the title text and the chevron that setTitleArrowVisible adds.
            compoundDrawablePadding = DensityUtils.dpToPx(context, 6.0f)
        }
        frameLayout.addView(titleView)
        container.addView(frameLayout)
        val linearLayout = LinearLayout(context)
        // The row is at least 40 dp high, matching the button size even when every button is GONE.
        linearLayout.minimumHeight = DensityUtils.dpToPx(context, 40.0f)
        // Buttons line up in add order: live alerts, watch, map.
        linearLayout.orientation = LinearLayout.HORIZONTAL
        linearLayout.id = ResourceIds3.racingHeaderButtons
        linearLayout.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Pinned to the parent's right edge; the title frame's LEFT_OF rule then keeps the
            // title to the left of this row.
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1)
            topMargin = DensityUtils.dpToPx(context, 8.0f)
        }
        container.addView(linearLayout)
        liveAlertsButton = FontIconView(context).apply {
            // Each row button stays hidden until setButtonState makes it visible.
            visibility = View.GONE
            id = ResourceIds3.racingLiveAlertsButton
            setTextColor(ResourceUtils.getColorStateList(context, ResourceIds2.headerButtonColors))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            setText(StringRes.iconLiveAlerts)
            gravity = Gravity.CENTER
            setBackgroundResource(ResourceIdsSecondary.headerButtonBackground)
            setOnClickListener { onLiveAlertsClick(this@RacingSevHeaderView, it) }
            layoutParams = LinearLayout.LayoutParams(dp40, dp40).apply {
                gravity = Gravity.CENTER_VERTICAL
                // The 8 dp start margin on each button separates the buttons from each other and
                // from the title.
                marginStart = DensityUtils.dpToPx(context, 8.0f)
            }
        }
        linearLayout.addView(liveAlertsButton)
        watchButton = FontIconView(context).apply {
            visibility = View.GONE
            id = ResourceIds3.racingWatchButton
            setTextColor(ResourceUtils.getColorStateList(context, ResourceIds2.headerButtonColors))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            setText(StringRes.iconWatch)
            gravity = Gravity.CENTER
            setBackgroundResource(ResourceIdsSecondary.headerButtonBackground)
            setOnClickListener { onWatchClick(this@RacingSevHeaderView, it) }
            layoutParams = LinearLayout.LayoutParams(dp40, dp40).apply {
                gravity = Gravity.CENTER_VERTICAL
                marginStart = DensityUtils.dpToPx(context, 8.0f)
            }
        }
        linearLayout.addView(watchButton)
        mapButton = FontIconView(context).apply {
            // Gets an id generated at runtime, unlike the other buttons, which use resource ids.
            id = View.generateViewId()
            setTextColor(ResourceUtils.getColorStateList(context, ResourceIds2.headerButtonColors))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            setText(StringRes.iconMap)
            setBackgroundResource(ResourceIdsSecondary.headerButtonBackground)
            // 12 dp of padding on each side of the 40 dp square leaves about 16 dp for the glyph.
            // The other row buttons set no padding here and centre their glyph with gravity
            // instead.
            setPadding(dp12, dp12, dp12, dp12)
            setOnClickListener { onMapClick(this@RacingSevHeaderView, it) }
            visibility = View.GONE
            layoutParams = LinearLayout.LayoutParams(dp40, dp40).apply {
                gravity = Gravity.CENTER_VERTICAL
                marginStart = DensityUtils.dpToPx(context, 8.0f)
            }
        }
        linearLayout.addView(mapButton)
    }
}
