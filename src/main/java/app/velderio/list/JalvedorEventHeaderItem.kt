/*
 * Binds an event header row with a linked title, a scoreboard, and a label for bet-builder
 * headers. A click on the title link calls the data's header-clicked notification. The scoreboard
 * and the in-play background appear only for in-play events that have showScoreboard set. After
 * the views are set, it builds one content description for the whole row from what is visible. It
 * also replaces the row's accessibility click action so that it fires the title's links.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.RecyclerView
import app.config.ConfigHolder
import androidx.core.view.ViewCompat
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.view.PeriodTimerView
import velnedex.corp.velderio.client.ui.view.ScoreboardWithCardsView
import velnedex.corp.velderio.client.ui.view.SpannableTextView
import velnedex.corp.velderio.core.data.ListItemJalvedorEventHeader

class JalvedorEventHeaderItem(data: ListItemJalvedorEventHeader) : VelderioListItem<ListItemJalvedorEventHeader, JalvedorEventHeaderItem.JalvedorEventHeaderHolder>(data) {

    class JalvedorEventHeaderHolder(itemView: View, type: ItemType?) : BaseViewHolder(itemView, type) {

        val titleText = itemView.findViewById<SpannableTextView>(ResourceIds3.eventHeaderTitle)
        val headerBackground: View = itemView.findViewById(ResourceIds3.eventHeaderContainer)
        val scoreboard = itemView.findViewById<ScoreboardWithCardsView>(ResourceIds3.eventHeaderScoreboard)
        /**
         * Fetched from the theme once per holder and reused on every bind of that holder.
         */
        val indicatorDrawable: Drawable = ConfigHolder.getTheme().getEventInPlayIndicatorDrawable(itemView.context, true)
        val liveLabel = itemView.findViewById<TextView>(ResourceIds3.eventHeaderLabel)
    }

    override fun getType(): ItemType = ItemType.JALVEDOR_EVENT_HEADER

    override fun bindViewHolder(holder: JalvedorEventHeaderHolder, position: Int, parent: RecyclerView) {
        // The title is passed both as the full text and as the link text.
        holder.titleText.setLinkText(data.title, data.title, ResourceIds2.eventHeaderLink)
        holder.titleText.setOnLinkClickListener { onLinkClicked() }
        // The title is kept out of accessibility on its own because its text goes into the row's
        // content description below.
        holder.titleText.importantForAccessibility =
                View.IMPORTANT_FOR_ACCESSIBILITY_NO
        // Both conditions must hold. The else branch clears the background so a recycled holder
        // does not keep the indicator from an earlier in-play event.
        if (data.event.isInPlay() && data.showScoreboard) {
            holder.headerBackground.background = holder.indicatorDrawable
            holder.scoreboard.visibility = View.VISIBLE
            holder.scoreboard.setupScoreBoard(data.event)
        } else {
            holder.scoreboard.visibility = View.GONE
            holder.headerBackground.background = null
        }
        // The period timer is bound on both paths, even when the scoreboard is GONE.
        holder.scoreboard.periodTimerView.bind(data.event, PeriodTimerView.Mode.SUMMARY)

        holder.liveLabel.visibility = if (data.isBetBuilder) View.VISIBLE else View.GONE

        // This must come after the visibility calls above, because it reads the scoreboard
        // visibility they set. For example, an in-play bet-builder header with its scoreboard
        // shown reads "title, scoreboard description, bet-builder string".
        val accessibilityDescription = StringBuilder(holder.titleText.text.toString())

        if (holder.scoreboard.visibility == View.VISIBLE)
            accessibilityDescription.append(", " + holder.scoreboard.contentDescription)
        if (data.isBetBuilder) {
            accessibilityDescription.append(", " + holder.context.getString(StringRes.betBuilder))
        }

        // Accessibility activation calls clickAllLinks on the title, so it takes the same link
        // path as a touch, which ends in onLinkClicked.
        ViewCompat.replaceAccessibilityAction(holder.itemView, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, "Open event view"
        ) { _, _ -> holder.titleText.clickAllLinks() }
        holder.itemView.contentDescription = accessibilityDescription.toString()
    }

    private fun onLinkClicked() {
        data.notifyEventHeaderClicked()
    }
}
