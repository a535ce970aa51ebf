package velnedex.corp.velderio.client.sev

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.header.MainFragmentHeaderView
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.single_event.new_sev.NewSingleEventView
import velnedex.corp.velderio.core.single_event.new_sev.SevToolbar

/**
 * Header of the single event page. The expanded header shows the sport background; the collapsed
 * one, shown once the page scrolls, shows the event name. Both carry the toolbar buttons (back,
 * alerts, match info, tracker, video, audio, more matches), each shown, activated and labelled as
 * the presenter sets it.
 */
class SingleEventHeaderView(context: Context, attrs: AttributeSet?) : MainFragmentHeaderView(context, attrs) {

    enum class Mode {
        EXPANDED,
        COLLAPSED
    }

    var mode = Mode.EXPANDED
        private set
    private var iconListener: SevToolbar.Listener? = null
    private val buttons = HashMap<SevToolbar.IconType, TextView>()

    fun setMode(mode: Mode) {
        this.mode = mode
        // Only the collapsed header has a title; the expanded one shows the scoreboard below it.
        titleView.visibility = if (mode == Mode.COLLAPSED) View.VISIBLE else View.GONE
    }

    /**
     * Sets the title to the event's name; the expanded header keeps it hidden.
     */
    fun bind(event: Event) {
        setTitle(event.getName() ?: "")
    }

    fun setIconClickedListener(listener: SevToolbar.Listener) {
        iconListener = listener
    }

    fun setHeaderColorRes(colorRes: Int) {
        setBackgroundColor(ContextCompat.getColor(context, colorRes))
    }

    fun setHeaderDrawableRes(drawableRes: Int) {
        backgroundImage.setImageResource(drawableRes)
    }

    fun setMoreMatchesVisible(visible: Boolean) {
        getButton(SevToolbar.IconType.MORE_MATCHES).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Shows the button; the glyph is the same for every sport.
     */
    fun showIcon(iconType: SevToolbar.IconType, sport: SportType) {
        getButton(iconType).visibility = View.VISIBLE
    }

    fun setButtonProperties(properties: NewSingleEventView.ButtonProperties) {
        val button = getButton(properties.iconType)
        button.visibility = if (properties.visible) View.VISIBLE else View.GONE
        button.isActivated = properties.active
        // the icon shows its glyph; the text (the match info title) names it
        button.text = context.getString(glyphOf(properties.iconType, properties.active))
        properties.text?.let { button.contentDescription = it }
        // The badge marks new content behind the button, for example a new stream.
        button.isSelected = properties.hasBadge
    }

    private fun getButton(iconType: SevToolbar.IconType): TextView {
        return buttons.getOrPut(iconType) {
            createToolbarButton(iconType)
        }
    }

    private fun createToolbarButton(iconType: SevToolbar.IconType): TextView {
        val button = styleIconView(context, createIconLayoutParams())
        button.text = context.getString(glyphOf(iconType, false))
        button.tag = iconType
        button.visibility = View.GONE
        button.setOnClickListener { iconListener?.onIconClick(iconType) }
        if (iconType == SevToolbar.IconType.BACK) leftIconsContainer.addView(button) else rightIconsContainer.addView(button)
        return button
    }

    private fun createIconLayoutParams() = android.widget.LinearLayout.LayoutParams(
        context.resources.getDimensionPixelSize(velnedex.corp.velderio.client.ResourceIdsPrimary.headerIconSize),
        context.resources.getDimensionPixelSize(velnedex.corp.velderio.client.ResourceIdsPrimary.headerIconSize)
    )

    private fun glyphOf(iconType: SevToolbar.IconType, active: Boolean): Int = when (iconType) {
        SevToolbar.IconType.BACK -> StringRes.iconBack
        SevToolbar.IconType.LIVE_ALERTS -> if (active) StringRes.iconLiveAlertsSelected else StringRes.iconLiveAlertsUnselected
        SevToolbar.IconType.MATCH_INFO -> if (active) StringRes.infoIconExpanded else StringRes.infoIconCollapsed
        SevToolbar.IconType.MATCH_TRACKER -> StringRes.iconMap
        SevToolbar.IconType.VIDEO -> if (active) StringRes.iconWatchSelected else StringRes.iconWatch
        SevToolbar.IconType.AUDIO_COMMENTS -> StringRes.iconAudio
        SevToolbar.IconType.MORE_MATCHES -> StringRes.iconMoreMatches
    }
}
