/*
 * Supplies the shared parts of summary upsell list items: a header with title and bets count, and
 * a reusable event row. Each subclass provides its title and its content layout. The base view
 * holder inflates that layout into contentContainer during construction, and the subclass's
 * bindViewHolder calls bindCommon before filling its own content. SummaryUpsellEventHolder sets up
 * the styling of one event row in its init, and bindEvent fills that row from an Event.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.TextDrawable
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.view.PeriodTimerView
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventUtils
import velnedex.corp.velderio.core.data.SummaryUpsellBetListItem
import resources.ResourceUtils

abstract class SummaryUpsellBetBaseItem<H : SummaryUpsellBetBaseItem.SummaryUpsellBaseViewHolder>(data: SummaryUpsellBetListItem) :
    VelderioListItem<SummaryUpsellBetListItem, H>(data) {

    abstract fun getTitle(context: Context): String

    /**
     * Binds the header shared by all upsell items: title, body visibility and bets count.
     */
    open fun bindCommon(holder: H, position: Int, recyclerView: RecyclerView) {
        // Uses the RecyclerView's context to look up the subclass title string.
        val context = recyclerView.context
        holder.titleText.text = getTitle(context)
        // Hides the body when betsCount is zero or negative.
        holder.bodyContainer.visibility =
            if (data.data.betsCount <= 0) View.GONE else View.VISIBLE
        // Replaces every case-sensitive "{bets_count}" placeholder in the resource string. For
        // example, betsCount 3 turns "{bets_count} bets" into "3 bets".
        holder.subtitleText.text =
            holder.subtitleText.resources.getString(StringRes.summaryUpsellBetsCount).replace(
                "{bets_count}",
                java.lang.String.valueOf(data.data.betsCount), false
            )
    }

    /**
     * Header holder; subclasses supply [layoutId] to be inflated into [contentContainer].
     */
    open class SummaryUpsellBaseViewHolder(itemView: View, type: ItemType) :
        BaseViewHolder(itemView, type) {

        val titleText: TextView = itemView.findViewById(ResourceIds3.upsellTitle)
        val bodyContainer: ViewGroup = itemView.findViewById(ResourceIds3.upsellBody)
        val subtitleText: TextView = itemView.findViewById(ResourceIds3.upsellSubtitle)
        val contentContainer: FrameLayout = itemView.findViewById(ResourceIds3.upsellContent)

        init {
            // Subclasses must override layoutId, because the default getter throws. The content is
            // attached straight into contentContainer.
            layoutId?.let { LayoutInflater.from(context).inflate(it, contentContainer, true) }
            subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        }

        /**
         * Has no backing field, so an override is evaluated each time it is read, including once
         * during construction.
         */
        open val layoutId: Int?
            get() = throw NullPointerException()
    }

    /**
     * Holder for a single event row of an upsell item.
     */
    open class SummaryUpsellEventHolder(itemView: View) {

        val rootView: View = itemView.findViewById(ResourceIds3.upsellEventRoot)
        val eventNameText: TextView = itemView.findViewById(ResourceIds3.upsellEventName)
        val periodTimer: PeriodTimerView = itemView.findViewById(ResourceIds3.upsellEventTimer)
        val badgeView: View = itemView.findViewById(ResourceIds3.upsellEventBadge)

        init {
            // Builds a text-based icon in the event text colour and places it at the end of the
            // event name.
            val textColor = ResourceUtils.getColor(
                itemView.context,
                ResourceIds2.upsellEventText
            )
            val textSize =
                itemView.context.resources.getDimensionPixelSize(ResourceIdsPrimary.upsellEventIconSize)
            val iconDrawable =
                TextDrawable(itemView.context)
            iconDrawable.setTextColor(textColor)
            iconDrawable.setTextSize(textSize.toFloat())
            iconDrawable.setText(StringRes.upsellEventIcon)
            eventNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, iconDrawable, null)
            // Gives the timer's scoreboard text the same event text resource as the icon.
            periodTimer.setDefaultScoreboardTextColor(ResourceIds2.upsellEventText)
        }

        open fun bindEvent(
            event: Event,
            showBadge: Boolean,
            eventNameClickCallBack: (Event) -> Unit
        ) {
            // A null event name is shown as empty text.
            eventNameText.text = event.name ?: ""

            // Binds the timer first, because its text is read back just below.
            periodTimer.bind(event, PeriodTimerView.Mode.MEV)
            val firstNameOfParticipant = EventUtils.firstName(event.participants)
            // Appends the first participant's name after the timer text when there is one. For
            // example, timer text "45'" with first name "Home" becomes "45', Home".
            val textToDisplay = StringBuilder(periodTimer.text.toString())
            if (firstNameOfParticipant.isNotEmpty()) {
                textToDisplay.append(",").append(" ").append(firstNameOfParticipant)
            }
            periodTimer.setText(textToDisplay)

            badgeView.visibility = if (showBadge) View.VISIBLE else View.GONE

            // Replaces any earlier listener, so a tap reports the event from the latest bind.
            eventNameText.setOnClickListener {
                eventNameClickCallBack.invoke(event)
            }
        }

        /**
         * Sets the given visibility on the root, timer and badge views together.
         */
        fun setAllVisibility(visibility: Int) {
            rootView.visibility = visibility
            periodTimer.visibility = visibility
            badgeView.visibility = visibility
        }
    }
}
